/*
 * Holds an ordering of n indices, starting as the identity, and steps through orderings in
 * lexicographic order. nextPerm finds the rightmost ascent i, swaps it with the rightmost larger
 * value j, and then reverses the suffix. For example, 1 3 2 gives i=0 and j=2, the swap yields 2 3
 * 1, and reversing the suffix gives 2 1 3.
 */
package malleable;

/**
 * A Permutation is a list of indices between 0..n-1
 *
 */
public class Permutation {
	public Permutation(int n){
		this.n=n;
		
		values = new int[n];
	
		for(int i=0;i<n;i++){
			values[i] =i;
		}
	}
	
	/**
	 * Copies the first n entries, so later changes to the passed array do not affect this
	 * permutation.
	 */
	public Permutation(int n, int[] values){
		this.n=n;
		
		this.values = new int[n];
	
		for(int i=0;i<n;i++){
			this.values[i] =values[i];
		}
	}
	
	public Permutation clone(){
		return new Permutation(n,values);
	}
	
	public int getN() {
		return n;
	}

	public void swap(int i, int j) {
		int t=values[i];
		values[i]=values[j];
		values[j] = t;
	}

	public int getValue(int i) {
		return values[i];
	}
	
	public Permutation getNextPermutation(){
		Permutation perm= clone();
		perm.nextPerm();
		return perm;
	}

	private int n;
	private int[] values;
	
	/**
	 * Returns false and leaves the values unchanged when they are already in descending order,
	 * which is the last permutation.
	 */
	public boolean nextPerm() {
		 int i = n - 2;
		 while (i >= 0 && values[i] >= values[i + 1]) {
		 i--;
		 }
		 if (i < 0) {
		 return false;
		 }
		 int j = n - 1;
		 while (values[j] < values[i]) {
		 j--;
		 }
		 swap(i, j);
		 int k = i+ 1;
		 j = n-1;
		 while (k < j) {
		 swap(k, j);
		 k++;
		 j--;
		 }
		 return true;
	}
	
	public String toString(){
		StringBuilder result = new StringBuilder();
		for(int i : values){
			result.append(i+" ");
		}
		return result.toString();
	}
}
