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
	public void setB0(double b0) {
		this.p = b0;
	}
	public Problem(List<Task> tasks, double b0) {
		super();
		this.tasks = tasks;
		this.p = b0;
	}
	public Problem(double b0) {
		super();
		this.tasks = new ArrayList<Task>();
		this.p = b0;
	}
	
	public void addTask(Task proc){
		tasks.add(proc);
	}
	
	public int getNbTasks(){
		return tasks.size();
	}
	
	
	public String toString(){
		StringBuilder result = new StringBuilder();
		result.append("P = "+p+" Tasks :");
		for(Task p : tasks){
			result.append("("+p.getBi()+","+p.getWi()+","+p.getVi()+") ");
		}
		return result.toString();
	}
	
	
}
