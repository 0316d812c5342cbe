/*
 * Checks the rules the applet relies on. The tests cover greedy finish times on a hand-traced
 * two-task instance, the enumeration order of Permutation, the refusal of gaps in an Execution,
 * and the GLPK data file written for a given order.
 */
package malleable;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * Regles sur lesquelles reposent l'applet et TestGreedyOptimality
 */
public class GreedySchemeTest {

	/**
	 * P = 1 ; T0 (b=1, w=1, V=0.1) prend toutes les ressources sur [0, 0.1] ;
	 * T1 (b=0.5, w=2, V=0.1) doit attendre 0.1 puis finit a 0.1 + 0.1/0.5 = 0.3.
	 * Dans l'ordre inverse, T1 finit a 0.2 et T0 utilise le reste (0.5) : 0.2.
	 */
	@Test
	public void greedyWaitsUntilResourcesFreeUp() {
		Problem problem = new Problem(1);
		problem.addTask(new Task(1, 1, 0.1));
		problem.addTask(new Task(0.5, 2, 0.1));

		GreedyScheme first = new GreedyScheme(problem, new Permutation(2));
		assertEquals(0.1, first.getExecution(problem.getTasks().get(0)).getFinishTime(), 1e-12);
		Execution waiting = first.getExecution(problem.getTasks().get(1));
		assertEquals(0.3, waiting.getFinishTime(), 1e-12);
		// The surface of T1 is its duration times its rate: (0.3 - 0.1) × 0.5 = 0.1, which equals
		// its V.
		assertEquals(0.1, waiting.getSurface(), 1e-12);
		// getSumT weights each finish time by w: 0.1 × 1 + 0.3 × 2 = 0.7.
		assertEquals(0.1 * 1 + 0.3 * 2, first.getSumT(), 1e-12);

		GreedyScheme second = new GreedyScheme(problem, new Permutation(2, new int[] {1, 0}));
		assertEquals(0.2, second.getExecution(problem.getTasks().get(1)).getFinishTime(), 1e-12);
		assertEquals(0.2, second.getExecution(problem.getTasks().get(0)).getFinishTime(), 1e-12);
		// 0.2 × 1 + 0.2 × 2 = 0.6, so the reverse order beats 0.7.
		assertEquals(0.2 * 1 + 0.2 * 2, second.getSumT(), 1e-12);
	}

	@Test
	public void nextPermGivesEveryOrderOnceInLexicographicOrder() {
		Permutation perm = new Permutation(4);
		List<String> orders = new ArrayList<String>();
		do {
			orders.add(perm.toString());
		} while (perm.nextPerm());
		assertEquals(24, orders.size());
		// 4! = 24 orders, and a set of the same size means no order repeats.
		assertEquals(24, new HashSet<String>(orders).size());
		List<String> sorted = new ArrayList<String>(orders);
		Collections.sort(sorted);
		// With single-digit indices, string order matches lexicographic order, so sorting must
		// leave the list unchanged.
		assertEquals(sorted, orders);
		assertEquals("3 2 1 0 ", orders.get(23));
		// After the last order, further calls keep returning false.
		assertFalse(perm.nextPerm());
	}

	@Test(expected = RuntimeException.class)
	public void executionRefusesANonContiguousSlot() {
		Execution exec = new Execution();
		exec.appendTimeSlot(new TimeSlot(0, 0.2, 0, 1));
		// The second slot starts at 0.3, after the first ends at 0.2, so the gap must raise an
		// exception.
		exec.appendTimeSlot(new TimeSlot(0.3, 0.4, 0, 1));
	}

	@Test
	public void glpkDataFollowsThePermutation() throws Exception {
		Problem problem = new Problem(2.5);
		problem.addTask(new Task(0.5, 2, 0.25));
		problem.addTask(new Task(1.5, 3, 0.75));
		File data = File.createTempFile("malleable", ".dat");
		data.deleteOnExit();
		new GreedyScheme(problem, new Permutation(2, new int[] {1, 0})).generateGlpkData(data.getPath());
		String text = String.join("\n", Files.readAllLines(data.toPath()));
		assertTrue(text, text.startsWith("data;\nparam n := 2;\nparam P := 2.5;\n"));
		// Tasks are written in permutation order and numbered from 1. Order {1, 0} puts b = 1.5
		// first, and w prints as "3.0" because it is a double.
		assertTrue(text, text.contains("param b :=\n1 1.5\n2 0.5\n;"));
		assertTrue(text, text.contains("param w :=\n1 3.0\n2 2.0\n;"));
		assertTrue(text, text.contains("param V :=\n1 0.75\n2 0.25\n;"));
		assertTrue(text, text.endsWith("end;"));
	}
}
