/*
 * Draws a greedy schedule as coloured rectangles, with time on the horizontal axis (1 spans the
 * width) and a processor amount on the vertical axis (P spans the height). The setters store the
 * scheme or the grid flag and repaint. paint clears an off-screen buffer owned by the applet,
 * draws each task's time slots, overlays the grid, then copies the buffer to the screen.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import malleable.Execution;
import malleable.GreedyScheme;
import malleable.Task;
import malleable.TimeSlot;

/**
 * 
 * Canvas d'affichage du rendu graphique de la solution optimale
 *
 */
@SuppressWarnings("deprecation")
class DrawingArea extends Canvas {
	
	private static final long serialVersionUID = 1L;

	private GreedyScheme scheme;

	// Parametres d'affichage de la grille
	private boolean showGrid = true;	
	private double gridDX = 0.1;
	private double gridDY = 1;
	
	MalleableApplet theApplet;

	public DrawingArea(MalleableApplet app) {
		theApplet = app;
		setBackground(Color.white);
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
		repaint();
	}

	public void setDistributionScheme(GreedyScheme scheme) {
		this.scheme = scheme;
		repaint();
	}

	/**
	 * Affichage graphique de la grille
	 * 
	 * @param bufG
	 */
	private void showGrid(Graphics bufG) {
		if (showGrid && scheme != null) {
			bufG.setColor(Color.lightGray);
			// Horizontal lines every gridDY units up to P; with P=5 and gridDY=1 there are six
			// lines, each at y*height/P.
			for (float y = 0; y <= scheme.getProblem().getP(); y += gridDY) {
				bufG.drawLine(0, (int) Math.round(y * getHeight() / scheme.getProblem().getP()), getWidth(), (int) Math
						.round(y * getHeight() / scheme.getProblem().getP()));
			}

			// Vertical lines every gridDX across the unit time span, each at x*width.
			for (float x = 0; x <= 1; x += gridDX) {
				bufG.drawLine(Math.round(x * getWidth()), 0, Math.round(x * getWidth()), getHeight());
			}
		}
	}

	/**
	 * Affichage graphique du planning de la distribution optimale
	 * 
	 * @param bufG
	 */
	private void drawScheme(Graphics bufG) {
		if (scheme != null) {
			// The colour index follows task order, so the colours match the applet's T0, T1…
			// labels.
			int i = 0;
			for (Task task : scheme.getProblem().getTasks()) {
				Execution exec = scheme.getExecution(task);
				for (TimeSlot s : exec.getTimeSlots()) {
					bufG.setColor(MalleableApplet.colors[i]);
					// With width 400, a slot from 0.25 to 0.5 starts at x=100 and is 100 wide; the
					// vertical extent is scaled by height/P.
					bufG.fillRect((int) Math.round(s.getTBegin() * getWidth()), (int) Math.round(s.getBBottom() * getHeight() / scheme.getProblem().getP()), (int) Math.round(s.getTEnd() * getWidth()
							- s.getTBegin() * getWidth()), (int) Math.round(s.getBTop() * getHeight() / scheme.getProblem().getP()- s.getBBottom() * getHeight() / scheme.getProblem().getP()));
					bufG.setColor(Color.black);
					bufG.drawRect((int) Math.round(s.getTBegin() * getWidth()), (int) Math.round(s.getBBottom() * getHeight() / scheme.getProblem().getP()), (int) Math.round(s.getTEnd() * getWidth()
							- s.getTBegin() * getWidth()),(int) Math.round(s.getBTop() * getHeight() / scheme.getProblem().getP() - s.getBBottom() * getHeight() / scheme
							.getProblem().getP()));

				}
				i++;
			}
		}
	}

	/**
	 * Calling paint directly skips the default background clear, which avoids flicker.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Methode appelee pour la mise a jour de l'affichage
	 */
	public void paint(Graphics g) {
		Image bufImage = theApplet.getBufImage();
		Graphics bufG = theApplet.getBufGraphics();

		// The buffer is reused across repaints, so it is cleared first.
		bufG.setColor(this.getBackground());
		bufG.fillRect(0, 0, getWidth(), getHeight());

		bufG.setColor(this.getForeground());

		drawScheme(bufG);
		// The grid is drawn after the slots so that it stays on top.
		showGrid(bufG);
		g.drawImage(bufImage, 0, 0, getWidth(), getHeight(), 0, 0, getWidth(), getHeight(), this);
	}

}
