import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import malleable.GreedyScheme;
import malleable.Permutation;
import malleable.Problem;
import malleable.Task;

import org.junit.Test;

/**
 * TestGreedyOptimality avec GLPK et le modele malleable.mod de la racine
 */
public class TestGreedyOptimalityTest {

	/**
	 * P = 1 ; A (b=0.6, w=2, V=0.3), B (b=0.6, w=1, V=0.3) se partagent les ressources.
	 * A puis B : A finit a 0.5, B a fait 0.2 avec le reste et finit a 0.5 + 0.1/0.6 : 5/3.
	 * B puis A : le PL finit les deux a 0.6 (1.8), mieux que le greedy de cet ordre (11/6).
	 */
	@Test
	public void lpValueOfEachOrder() {
		Problem problem = new Problem(1);
		problem.addTask(new Task(0.6, 2, 0.3));
		problem.addTask(new Task(0.6, 1, 0.3));

		GreedyScheme aFirst = new GreedyScheme(problem, new Permutation(2));
		// For the order A then B, the LP value equals the greedy value, 5/3.
		assertEquals(5.0 / 3, TestGreedyOptimality.getLPValue(aFirst), 1e-9);
		GreedyScheme bFirst = new GreedyScheme(problem, new Permutation(2, new int[] {1, 0}));
		assertEquals(11.0 / 6, bFirst.getSumT(), 1e-12);
		assertEquals(1.8, TestGreedyOptimality.getLPValue(bFirst), 1e-9);

		TestGreedyOptimality.testProblem(problem);
	}

	@Test
	public void commandLine() throws Exception {
		// The output must show 2 tests. Each "P = " line must hold three ",1.0," fields, so all wi
		// are 1.0.
		String out = run(true, "3", "2", "v");
		assertTrue(out, out.endsWith("2 Tests succeeded\n"));
		assertEquals(2, out.split("optimal Value:").length - 1);
		assertEquals(2, out.split("Best Greedy:").length - 1);
		// type v : wi = 1 et Vi tire au hasard
		for (String line : out.split("\n"))
			if (line.startsWith("P = "))
				assertEquals(line, 3, line.split(",1\\.0,").length - 1);

		assertTrue(run(false, "3", "2").contains("usage: TestGreedyOptimality"));
		assertTrue(run(false, "3", "2", "x").contains("wrong type"));
	}

	/**
	 * Lance le programme comme le README ; echoue si le code de sortie ne convient pas
	 */
	private static String run(boolean succeeds, String... args) throws Exception {
		String[] cmd = new String[4 + args.length];
		// Runs the program on the same Java installation as the tests.
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		// ':' is the Unix path separator, and the GLPK jar is expected at this fixed system path.
		cmd[2] = "target/classes:/usr/share/java/glpk-java.jar";
		cmd[3] = "TestGreedyOptimality";
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process process = new ProcessBuilder(cmd).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = process.getInputStream()) {
			// Standard output is read to the end before waitFor, so the child cannot block on a
			// full pipe.
			in.transferTo(out);
		}
		int rc = process.waitFor();
		assertEquals(out.toString(), succeeds, rc == 0);
		return out.toString();
	}
}
