/*
 * Records how one task is run as a chain of time slots that must follow each other with no gap.
 * Each slot covers a time span and a band of resource heights. The surface is the sum of slot
 * areas, each being duration times band height, and the finish time is the end of the last slot.
 */
package malleable;

import java.util.LinkedList;
import java.util.List;

/**
 * Execution of a task (allocation of resources)
 * It is a list of rectangles (time slots) [begin,end] with 2 different
 * heights b1,b2
 */
public class Execution {
	 private List<TimeSlot> timeSlots;
	 public Execution(){
		 timeSlots = new LinkedList<TimeSlot>();
	 }
	 public List<TimeSlot> getTimeSlots()
	 {
		 return timeSlots;
	 }
	 public void appendTimeSlot(TimeSlot timeSlot){
		 // The first slot is always accepted; any later slot must begin exactly where the previous
		 // one ended, compared as exact doubles.
		 if (!timeSlots.isEmpty() && timeSlots.get(timeSlots.size()-1).getTEnd()!=timeSlot.getTBegin())
			 throw new RuntimeException("TEnd != TBegin "+timeSlots.get(timeSlots.size()-1).getTEnd()+" "+timeSlot.getTBegin());
		timeSlots.add(timeSlot); 
	 }
	 
	 public double getSurface(){
		 double q = 0;
		 for (TimeSlot t : timeSlots){
			 q+= t.getSurface();
		 }
		 return q;
	 }
	 
	 public double getFinishTime(){
		 // At least one slot must have been appended, otherwise the list lookup fails.
		 return timeSlots.get(timeSlots.size()-1).getTEnd();
	 }
	 
	 
	 public String toString(){
		 StringBuilder result = new StringBuilder();
		 result.append(" Surface = "+getSurface()+" tEnd="+getFinishTime()+"(");
		 for(TimeSlot timeSlot : timeSlots)
			 result.append(timeSlot+";");
		 result.append(")");
		 return result.toString();
	 }
}
