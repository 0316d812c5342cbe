package malleable;

import java.util.ArrayList;
import java.util.List;

/**
 * Malleable problem
 * it's composed of a list of Tasks (each task is represented by 3 parameters)
 * and by the number of resources (processors)
 */
public class Problem {
	private List<Task> tasks;
	/**
	 * Total resource capacity; GreedyScheme starts every time slot with this many free resources.
	 */
	private double p;
	public List<Task> getTasks() {
		return tasks;
	}
	public void setTasks(List<Task> tasks) {
		this.tasks = tasks;
	}
	public double getP() {
		return p;
	}
	public void setP(double p) {
		this.p = p;
	}
	/**
	 * The given list is stored by reference, so addTask also changes the caller's list.
	 */
	public Problem(List<Task> tasks, double p) {
		super();
		this.tasks = tasks;
		this.p = p;
	}
	public Problem(double p) {
		super();
		this.tasks = new ArrayList<Task>();
		this.p = p;
	}
	
	public void addTask(Task task){
		tasks.add(task);
	}
	
	public int getNbTasks(){
		return tasks.size();
	}
	
	
	public String toString(){
		StringBuilder result = new StringBuilder();
		result.append("P = "+p+" Tasks :");
		for(Task task : tasks){
			result.append("("+task.getBi()+","+task.getWi()+","+task.getVi()+") ");
		}
		return result.toString();
	}
	
	
}
