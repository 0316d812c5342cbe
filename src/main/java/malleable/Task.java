package malleable;

/**
 * Represents a task
 * defined by 3 values (bi,wi,vi)
 * bi is the max number of resources the task can use
 * wi is the weight of the task
 * vi is the size of the task (amount of work)
 */
public class Task {
	private double bi;
	private double wi;
	private double vi;
	
	/**
	 * Volume vi defaults to 0.1.
	 */
	public Task(double bi, double wi) {
		this(bi,wi,0.1d);
	}

	public Task(double bi, double wi, double vi) {
		this.bi = bi;
		this.wi = wi;
		this.vi = vi;
	}
	
	/**
	 * GreedyScheme divides by min(free, bi), so bi should be positive.
	 */
	public double getBi() {
		return bi;
	}
	public double getWi() {
		return wi;
	}
	public double getVi() {
		return vi;
	}

	
	
	
}
