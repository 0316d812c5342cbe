package malleable;

/**
 * Represents a slot of an execution
 * Defined by 2 functions f and g (t) (lower function and higher function)
 * the 2 functions verify: g(t)=f(t)+constante, so we can define them with 2 points
 * we use the [begin,end] y-axis
 *
 */
public class TimeSlot {
	private double tBegin;
	private double tEnd;
	private double bTop;
	private double bBottom;
	
	/**
	 * Takes bottom before top, unlike the field order. Callers must pass bottom <= top, or
	 * getSurface goes negative.
	 */
	public TimeSlot(double begin, double end, double bottom, double top) {
		this.tBegin = begin;
		this.tEnd = end;
		this.bTop = top;
		this.bBottom = bottom;
	}
	
	public double getTBegin() {
		return tBegin;
	}
	public double getTEnd() {
		return tEnd;
	}
	public double getBTop() {
		return bTop;
	}
	public double getBBottom() {
		return bBottom;
	}
	
	/**
	 * compute the surface corresponding to this TimeSlot
	 * it's a trapeze...
	 * @return the surface
	 */
	public double getSurface(){
		return (tEnd-tBegin)*(bTop- bBottom); 
	}
	public String toString(){
		return Double.toString(getSurface());
	}
}
