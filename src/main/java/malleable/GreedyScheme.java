/*
 * Builds a schedule by placing tasks one at a time in permutation order onto a shared profile of
 * free resources, which is kept as a time-ordered list of slots. Each task takes as much of the
 * free capacity as its bi allows in each slot until its work vi is done, and the result is stored
 * as an Execution per task. Later tasks only see what earlier tasks left free. getSumT then weighs
 * finish times, and generateGlpkData exports the same ordered data.
 */
package malleable;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Compute a moldable scheme from a sequential solution (a permutation)
 * using a greedy method
 */
public class GreedyScheme {
	
	/**
	 * Represent a resource availability
	 *
	 */
	private class Slot{
		public double t;
		/**
		 * Free resources from t until the t of the following slot in the list.
		 */
		public double b;
		/**
		 * 
		 * @param t start time
		 * @param b nb of resources
		 */
		public Slot(double t, double b){
			this.t =t;
			this.b= b;
		}
	}
	
	
	/**
	 * Keyed by Task, which has no equals override, so lookups go by object identity.
	 */
	private Map<Task, Execution> executions;
	private Problem problem;
	private Permutation permutation;
	
	public GreedyScheme(Problem problem, Permutation permutation){
		this.problem = problem;
		this.permutation = permutation;
		executions = new HashMap<Task, Execution>();
		List<Slot> slots = new LinkedList<Slot>();
		slots.add(new Slot(0,problem.getP()));
		// Sentinel at Double.MAX_VALUE, so every real slot always has a next slot and the walk
		// cannot run off the list.
		slots.add(new Slot(Double.MAX_VALUE,problem.getP()));
		for(int i = 0; i<problem.getNbTasks();i++){
			Task task = problem.getTasks().get(permutation.getValue(i));
			Execution exec = new Execution();
			double qTreated = 0;
			double tEnd = Double.MAX_VALUE;
			ListIterator<Slot> itSlot = slots.listIterator();
			Slot currentSlot = itSlot.next();
			do{
				Slot nextSlot = itSlot.next();
				
				if (currentSlot.b>0){
					// The task is stacked above the part already used (P-b) and takes at most bi.
					// tEnd is when it would finish if the remaining work ran at this rate. For
					// example, with P=4, an empty profile and a task with bi=2 and vi=6: slotBi=2,
					// tEnd=3, and the slot [0,3] is drawn from height 0 to 2.
					double slotBi = Math.min(currentSlot.b,task.getBi());
					tEnd = currentSlot.t + (task.getVi()-qTreated)/slotBi;
	
					TimeSlot newTimeSlot = 
						new TimeSlot(currentSlot.t,
							     Math.min(tEnd,nextSlot.t),
							     problem.getP()-currentSlot.b,
							     problem.getP()-currentSlot.b+slotBi);
					
					qTreated += newTimeSlot.getSurface();
					
					exec.appendTimeSlot(newTimeSlot);
					
					if (newTimeSlot.getSurface() < 0) throw new RuntimeException("surface negative "+newTimeSlot.getSurface());
					// When the task ends inside this slot, a slot is inserted at tEnd that keeps
					// the old free amount, before the subtraction below. This way only [t,tEnd]
					// loses capacity; in the example, Slot(3,4) is added and slot 0 drops to b=2.
					if (tEnd < nextSlot.t){
						// previous() steps back over nextSlot so that add() inserts before it,
						// keeping the list sorted by time.
						itSlot.previous();
						itSlot.add(new Slot(tEnd, currentSlot.b));
					}
	
					currentSlot.b -= slotBi;
					if (currentSlot.b < 0) throw new RuntimeException("current b "+currentSlot.b);
				}
				currentSlot = nextSlot;
				
			}while(tEnd>currentSlot.t);
			
			if ((Math.abs(tEnd-1)>0.0001) && (Math.abs(qTreated-task.getVi())>0.0001))
				throw new RuntimeException("qTreated "+qTreated+" tEnd = "+tEnd); 
			executions.put(task, exec);
		}
	}
	
	public double getSumT(){
		double q = 0;
		for(Task task : problem.getTasks()){
			// Weighted sum of completion times, using each task's wi.
			q += Math.max(0,executions.get(task).getFinishTime()*task.getWi());
		}
		return q;
	}
	
	public Execution getExecution(Task task){
		return executions.get(task);
	}
	
	public Problem getProblem() {
		return problem;
	}
	
	public Permutation getPermutation() {
		return permutation;
	}

	public String toString(){
		StringBuilder result = new StringBuilder();
		result.append("Permutation "+ permutation + " sumT = "+getSumT());
		for(Task task : problem.getTasks()){
			result.append("["+executions.get(task)+"]");
		}
		return result.toString();
	}
	
	/**
	 * Writes a MathProg data section with n, P and the indexed params b, w and V. Indices are
	 * 1-based and follow permutation order. If the file cannot be opened, the stack trace is
	 * printed and nothing is written.
	 */
	public void generateGlpkData(String filename){
		try {
			PrintStream outData = new PrintStream(new FileOutputStream(filename));
			outData.println("data;");
			outData.println("param n := "+problem.getNbTasks() +";");
			outData.println("param P := "+problem.getP()+";");
			
			outData.println("param b :=");
			for(int i=0; i<problem.getNbTasks();i++){
				Task task = problem.getTasks().get(permutation.getValue(i));
				outData.println((i+1)+" "+task.getBi());
			}
			outData.println(";");
			outData.println();
		
			outData.println("param w :=");
			for(int i=0; i<problem.getNbTasks();i++){
				Task task = problem.getTasks().get(permutation.getValue(i));
				outData.println((i+1)+" "+task.getWi());
			} 
			outData.println(";");
			outData.println();
		
			outData.println("param V :=");
			for(int i=0; i<problem.getNbTasks();i++){
				Task task = problem.getTasks().get(permutation.getValue(i));
				outData.println((i+1)+" "+task.getVi());
			} 
			outData.println(";");
			outData.println();
			outData.println("end;");
			outData.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
}
