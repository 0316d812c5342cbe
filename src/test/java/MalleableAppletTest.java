/*
 * Drives the applet through the AWT event thread and checks what it shows. Each test gets a fresh
 * applet, built and init()-ed in a visible Frame by show() and disposed by close(). The tests edit
 * the instance through spinners, buttons and the order list. assertBestOrders recomputes the best
 * weighted completion time by trying every permutation with GreedyScheme, and compares it with the
 * "Best WCT" label and each listed order. Grid and schedule drawing are checked on pixels read
 * back from the applet's buffer image after a repaint.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;

import malleable.GreedyScheme;
import malleable.Permutation;
import malleable.Problem;
import malleable.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * L'applet montree dans une Frame puis init()ee, comme le fait stubs/AppletViewer.
 * Les actions passent par le thread AWT ; lancer sous un affichage (xvfb-run).
 */
public class MalleableAppletTest {

	private Frame frame;
	private MalleableApplet applet;

	@Before
	public void show() throws Exception {
		// Building and init() both run inside one invokeAndWait, so a test body starts only after
		// init() has finished on the event thread.
		edt(() -> {
			applet = new MalleableApplet();
			frame = new Frame();
			frame.add(applet);
			frame.setSize(1000, 700);
			frame.setVisible(true);
			applet.init();
			frame.validate();
		});
	}

	@After
	public void close() throws Exception {
		edt(() -> frame.dispose());
	}

	@Test
	public void editingTheInstanceRebuildsTheSchemes() throws Exception {
		edt(() -> {
			applet.panelProblem.spinnerNbTasks.setValue(2);
			applet.panelProblem.spinnersBi[0].setValue(3.07);
		});
		// Read after edt() has returned, so these asserts see the changes made by the action
		// above.
		Problem problem = applet.panelProblem.problem;
		assertEquals(2, problem.getNbTasks());
		assertEquals(3.07, problem.getTasks().get(0).getBi(), 0);
		// With two tasks, the row for a third task (index 2) must be hidden.
		assertFalse(applet.panelProblem.labelsTi[2].isVisible());
		assertBestOrders(problem);
		// les deux ordres ont la meme suite de bi : un seul est liste
		assertEquals(1, applet.solutionChooser.getItemCount());

		edt(() -> applet.panelProblem.spinnerP.setValue(2.0));
		assertEquals(2.0, applet.panelProblem.problem.getP(), 0);
		assertBestOrders(applet.panelProblem.problem);
	}

	@Test
	public void randomButtonsDrawTheirParameters() throws Exception {
		assertRandom("Rand bi Vi wi", true, true);
		assertRandom("Rand bi", false, false);
		assertRandom("Rand bi Vi", false, true);
	}

	@Test
	public void choosingAnOrderDrawsItsSchedule() throws Exception {
		// Default instance: two optimal orders are listed, the second the reverse of the first.
		// The first order starts with task 0, so the pixel near the origin has task 0's colour.
		assertEquals("Best WCT: 0.23309991656260254", applet.lblMax.getText());
		assertArrayEquals(new String[] {"0 1 3 2 ", "2 3 1 0 "}, applet.solutionChooser.getItems());
		assertEquals(MalleableApplet.colors[0].getRGB(), pixelNearOrigin());

		edt(() -> {
			applet.solutionChooser.select(1);
			// Choice.select does not fire an ItemEvent by itself, so the event is dispatched by
			// hand. Order "2 3 1 0 " then starts with task 2, and the pixel becomes colors[2].
			applet.solutionChooser.dispatchEvent(new ItemEvent(applet.solutionChooser,
					ItemEvent.ITEM_STATE_CHANGED, 1, ItemEvent.SELECTED));
		});
		assertEquals(MalleableApplet.colors[2].getRGB(), pixelNearOrigin());
	}

	@Test
	public void showGridHidesAndShowsTheGrid() throws Exception {
		assertTrue(gridDrawn());
		checkGrid(false);
		assertFalse(gridDrawn());
		checkGrid(true);
		assertTrue(gridDrawn());
	}

	/**
	 * "Best WCT" est le minimum de getSumT sur tous les ordres ; la liste donne
	 * des ordres optimaux, une seule fois chaque suite de bi
	 */
	private void assertBestOrders(Problem problem) {
		// Starts from the first order and calls nextPerm until it returns false, so every one of
		// the n! orders is scored. Each scheme gets a clone, so perm can keep advancing.
		double best = Double.MAX_VALUE;
		Permutation perm = new Permutation(problem.getNbTasks());
		do {
			best = Math.min(best, new GreedyScheme(problem, perm.clone()).getSumT());
		} while (perm.nextPerm());
		assertEquals("Best WCT: " + best, applet.lblMax.getText());

		Set<String> biSequences = new HashSet<String>();
		for (String order : applet.solutionChooser.getItems()) {
			// Items look like "0 1 3 2 ": trimming drops the trailing space before splitting into
			// task indices.
			String[] values = order.trim().split(" ");
			int[] indices = new int[values.length];
			StringBuilder bi = new StringBuilder();
			for (int i = 0; i < values.length; i++) {
				indices[i] = Integer.parseInt(values[i]);
				bi.append(problem.getTasks().get(indices[i]).getBi()).append(' ');
			}
			assertEquals(best, new GreedyScheme(problem, new Permutation(values.length, indices)).getSumT(), 1e-13);
			// add returns false on a repeated bi sequence and fails the test. For example, two
			// tasks with equal bi in swapped positions must appear only once.
			assertTrue(biSequences.add(bi.toString()));
		}
		// The list must hold at least one order.
		assertFalse(biSequences.isEmpty());
	}

	/**
	 * bi dans [0, P) ; wi = 1 et Vi = 0.1 la ou le bouton ne les tire pas
	 */
	private void assertRandom(String button, boolean wiDrawn, boolean viDrawn) throws Exception {
		// The button is found by its label. If no label matches, nothing is clicked and the checks
		// run on the current instance.
		for (Component c : applet.panelProblem.panelTop.getComponents())
			if (c instanceof JButton && ((JButton) c).getText().equals(button))
				edt(() -> ((JButton) c).doClick());
		Problem problem = applet.panelProblem.problem;
		for (Task task : problem.getTasks()) {
			assertTrue(task.getBi() >= 0 && task.getBi() < problem.getP());
			// The button name is the assertion message, so a failure shows which button drew the
			// wrong parameters.
			assertEquals(button, wiDrawn, task.getWi() != 1);
			assertEquals(button, viDrawn, task.getVi() != 0.1);
		}
		assertBestOrders(problem);
	}

	/**
	 * La case "Show Grid" n'a pas d'ecouteur : son evenement arrive a action() de l'applet
	 */
	private void checkGrid(boolean state) throws Exception {
		edt(() -> {
			applet.showGrid.setState(state);
			// The checkbox itself is passed as the event's item.
			applet.showGrid.dispatchEvent(new ItemEvent(applet.showGrid, ItemEvent.ITEM_STATE_CHANGED,
					applet.showGrid, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		});
	}

	private int pixelNearOrigin() throws Exception {
		// The first task of the selected order is drawn at the start of the schedule, which covers
		// pixel (3, 3).
		return paint().getRGB(3, 3);
	}

	/**
	 * Une ligne verticale de la grille coupe la mi-hauteur, loin des taches
	 */
	private boolean gridDrawn() throws Exception {
		BufferedImage image = paint();
		int y = applet.drawArea.getHeight() / 2;
		boolean grey = false;
		// Scans the right half of the middle row. Every pixel must be white or light grey, and one
		// grey pixel is enough to count as a grid.
		for (int x = applet.drawArea.getWidth() / 2; x < applet.drawArea.getWidth(); x++) {
			int rgb = image.getRGB(x, y);
			assertTrue(rgb == Color.white.getRGB() || rgb == Color.lightGray.getRGB());
			grey |= rgb == Color.lightGray.getRGB();
		}
		return grey;
	}

	private BufferedImage paint() throws Exception {
		edt(() -> applet.drawArea.paint(applet.drawArea.getGraphics()));
		// The pixels are read from getBufImage after paint has run on the event thread.
		return (BufferedImage) applet.getBufImage();
	}

	private static void edt(Runnable action) throws Exception {
		// Blocks until the action has run. invokeAndWait must not be called from the event thread
		// itself.
		EventQueue.invokeAndWait(action);
	}
}
