import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import malleable.GreedyScheme;
import malleable.Permutation;
import malleable.Problem;
import malleable.Task;

/**
 * Applet pour generer et observer des instances du probleme
 * MalleabletjobOptB,p.
 * Elle illustre graphiquement les ordonnancements greedy optimaux.
 *
 */
@SuppressWarnings("deprecation")
public class MalleableApplet extends Applet implements ItemListener {

	/**
	 * Constante definissant le nombre max de taches pour une instance de
	 * probleme
	 */
	private final static int NbMaxTasks = 7;

	/**
	 * Couleurs de base utilisees pour repartir sur les differentes taches
	 */
	final static Color[] colors = {Color.blue, Color.orange, Color.green,
			Color.red, Color.cyan, Color.yellow, Color.magenta, Color.pink,
			Color.gray, Color.darkGray};

	private static final long serialVersionUID = 1L;

	/**
	 * Canvas utilise pour l'affichage graphique
	 */
	DrawingArea drawArea;

	/**
	 * Image utilisee pour l'affichage graphique
	 */
	Image appletImg;

	/**
	 * Contexte graphique utilise pour ecrire dans l'image applet
	 */
	Graphics appletG;

	/**
	 * Label permettant l'affichage de divers messages
	 */
	Label pos, hint, emptyL, emptyL2, emptyL3, emptyL4, lblMax, lblMax2;

	/**
	 * Liste permettant de choisir parmi les solutions optimales/greedy trouvees
	 */
	List solutionChooser;

	/**
	 * Checkbox pour l'affichage de la grille
	 */
	Checkbox showGrid;

	/**
	 * TextField permettant de definir l'ecartement de la grille sur l'axe des abscisses
	 * 
	 */
	TextField gridDX;

	/**
	 * TextField permettant de definir l'ecartement de la grille sur l'axe des ordonnees
	 */
	TextField gridDY;

	/**
	 * TextField permettant de definir le nombre de problemes a generer aleatoirement
	 */
	TextField nbRandom;

	/**
	 * Editing panel for the instance. Any spinner change rebuilds the problem and recomputes every
	 * greedy scheme.
	 */
	class PanelProblem extends Panel implements ChangeListener {
		
		private static final long serialVersionUID = 1L;
		protected JSpinner spinnerP;
		protected JSpinner spinnerNbTasks;
		protected Panel panelTop;
		protected JButton butRandomBi;
		protected JButton butRandomBiVi;
		protected JButton butRandomBiViWi;
		public Problem problem;
		protected JSpinner[] spinnersBi;
		protected JSpinner[] spinnersWi;
		protected JSpinner[] spinnersVi;
		protected Label[] labelsTi;
		/**
		 * Ten preset tasks, but only the first NbMaxTasks seed the spinners.
		 */
		protected Task[] tasks = new Task[NbMaxTasks + 3];

		public PanelProblem() {
			tasks[0] = new Task(3.32, 1);
			tasks[1] = new Task(3.07, 1);
			tasks[2] = new Task(3.10, 1);
			tasks[3] = new Task(2.71, 1);
			tasks[4] = new Task(4.20, 1);
			tasks[5] = new Task(3.40, 1);
			tasks[6] = new Task(3.80, 1);
			tasks[7] = new Task(3.30, 1);
			tasks[8] = new Task(3.40, 1);
			tasks[9] = new Task(3.40, 1);

			spinnersBi = new JSpinner[NbMaxTasks];
			spinnersWi = new JSpinner[NbMaxTasks];
			spinnersVi = new JSpinner[NbMaxTasks];
			labelsTi = new Label[NbMaxTasks];
			lblMax = new Label();
			lblMax2 = new Label();
			for (int i = 0; i < NbMaxTasks; i++) {
				labelsTi[i] = new Label("T" + i + " :");
				labelsTi[i].setBackground(colors[i]);
				
				spinnersBi[i] = new JSpinner();
				// A minimum of 0.001 keeps values entered through the spinner strictly positive.
				spinnersBi[i].setModel(new SpinnerNumberModel(1.0, 0.001, 100.0, 0.1));

				spinnersWi[i] = new JSpinner();
				spinnersWi[i].setModel(new SpinnerNumberModel(1.0, 0.001, 100.0, 0.1));

				spinnersVi[i] = new JSpinner();
				spinnersVi[i].setModel(new SpinnerNumberModel(0.1, 0.001, 100.0, 0.02));
				
				spinnersBi[i].setValue(tasks[i].getBi());
				spinnersWi[i].setValue(tasks[i].getWi());
				spinnersVi[i].setValue(tasks[i].getVi());
				
				// Listeners are attached only after the initial values are set. A change event
				// here would call computeSchemes while init has not yet assigned panelProblem.
				spinnersWi[i].addChangeListener(this);
				spinnersBi[i].addChangeListener(this);
				spinnersVi[i].addChangeListener(this);
			}


			setLayout(new GridLayout(NbMaxTasks + 2, 1));
			panelTop = new Panel();
			panelTop.setLayout(new GridLayout(2, 4));
			spinnerP = new JSpinner();
			spinnerP.addChangeListener(this);
			spinnerP.setModel(new SpinnerNumberModel(5.0, 0.001, 100.0, 0.1));

			spinnerNbTasks = new JSpinner();
			spinnerNbTasks.addChangeListener(this);
			SpinnerNumberModel modelNbTasks = new SpinnerNumberModel(4, 1, NbMaxTasks, 1);
			spinnerNbTasks.setModel(modelNbTasks);

			panelTop.add(new Label("P:"));
			panelTop.add(spinnerP);
			panelTop.add(new Label("NbTasks:"));
			panelTop.add(spinnerNbTasks);

			butRandomBi = new JButton("Rand bi");
			butRandomBi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					for (int i = 0; i < NbMaxTasks; i++) {
						// bi is drawn uniformly in [0, P) for the current P.
						spinnersBi[i].setValue(((SpinnerNumberModel)spinnerP.getModel()).getNumber().doubleValue() * Math.random());
						spinnersWi[i].setValue(1.0);
						spinnersVi[i].setValue(0.1);
					}
					// Each setValue above fires stateChanged only if the value changed. This final
					// rebuild makes the shown result reflect all new values, even when none
					// changed.
					buildProblem();
					computeSchemes();
				}
			});
			panelTop.add(butRandomBi);

			butRandomBiVi = new JButton("Rand bi Vi");
			butRandomBiVi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					for (int i = 0; i < NbMaxTasks; i++) {
						spinnersBi[i].setValue(((SpinnerNumberModel)spinnerP.getModel()).getNumber().doubleValue() * Math.random());
						spinnersWi[i].setValue(1.0);
						spinnersVi[i].setValue(Math.random());
					}
					buildProblem();
					computeSchemes();
				}
			});
			panelTop.add(butRandomBiVi);

			butRandomBiVi = new JButton("Rand bi Vi wi");
			butRandomBiVi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					for (int i = 0; i < NbMaxTasks; i++) {
						spinnersBi[i].setValue(((SpinnerNumberModel)spinnerP.getModel()).getNumber().doubleValue() * Math.random());
						spinnersWi[i].setValue(Math.random());
						spinnersVi[i].setValue(Math.random());
					}
					buildProblem();
					computeSchemes();
				}
			});
			panelTop.add(butRandomBiVi);
			add(panelTop);

			{
				Panel panelTaskLabel = new Panel();
				panelTaskLabel.setLayout(new GridLayout());
				panelTaskLabel.add(new Label("Task"));
				panelTaskLabel.add(new Label("bi"));
				panelTaskLabel.add(new Label("wi"));
				panelTaskLabel.add(new Label("Vi"));
				add(panelTaskLabel);
			}

			for (int i = 0; i < NbMaxTasks; i++) {
				Panel panelTask = new Panel();
				panelTask.setLayout(new GridLayout());
				panelTask.add(labelsTi[i]);
				panelTask.add(spinnersBi[i]);
				panelTask.add(spinnersWi[i]);
				panelTask.add(spinnersVi[i]);
				add(panelTask);
			}

			displayTasks();
			buildProblem();
		}

		public void displayTasks() {
			for (int i = 0; i < NbMaxTasks; i++) {
				// Only the first NbTasks rows are shown. Hidden rows keep their values and
				// reappear unchanged.
				if (i < ((SpinnerNumberModel)spinnerNbTasks.getModel()).getNumber().intValue()) {
					spinnersBi[i].setVisible(true);
					spinnersWi[i].setVisible(true);
					spinnersVi[i].setVisible(true);
					labelsTi[i].setVisible(true);
				} else {
					spinnersBi[i].setVisible(false);
					spinnersWi[i].setVisible(false);
					spinnersVi[i].setVisible(false);
					labelsTi[i].setVisible(false);
				}
			}
		}

		/**
		 * Reconstruction de l'instance de probleme a partir de la saisie des
		 * differents paramètres
		 */
		private void buildProblem() {
			java.util.List<Task> taskList = new ArrayList<Task>();
			// Hidden rows are ignored, so the problem always has exactly NbTasks tasks.
			for (int i = 0; i < ((SpinnerNumberModel)spinnerNbTasks.getModel()).getNumber().intValue(); i++) {
				taskList.add(new Task(((SpinnerNumberModel)spinnersBi[i].getModel()).getNumber().doubleValue(), ((SpinnerNumberModel)spinnersWi[i].getModel()).getNumber().doubleValue(), ((SpinnerNumberModel)spinnersVi[i].getModel()).getNumber().doubleValue()));
			}
			problem = new Problem(taskList, ((SpinnerNumberModel)spinnerP.getModel()).getNumber().doubleValue());
		}

		public void stateChanged(ChangeEvent evt) {
			// A change in the task count also updates row visibility before the rebuild.
			if (evt.getSource() == spinnerNbTasks) {
				displayTasks();
			}
			buildProblem();
			computeSchemes();
		}

	}

	PanelProblem panelProblem;

	/**
	 * Panel contenant les differents boutons d'actions
	 */
	Panel panelButtons;

	/**
	 * Panel contenant les informations relatives a la solution optimale trouvee.
	 */
	Panel panelSolution;

	/**
	 * La "map" contenant les ordonnancements Greedy en faisant varier l'ordre sigma
	 */
	Map<String, GreedyScheme> schemes;

	/**
	 * La "map" contenant les ordonnancements optimaux Greedy en faisant varier l'ordre sigma
	 */
	Map<String, GreedyScheme> schemesOpt;

	/**
	 * La liste de toutes les permutations
	 */
	java.util.List<String> permuts;

	/**
	 * Bouton permettant de regenerer aleatoirement une instance du probleme
	 */
	Button randomBut;

	/**
	 * Methode permettant de savoir si l ordonnancement s a deja ete represente
	 * (plusieurs permutations sont representees par les memes bi!) 
	 * @param s
	 * @return
	 */	
	public boolean isAlreadyPresented(GreedyScheme s) {
		// Two schemes count as the same if they list equal bi values in the same order. wi and Vi
		// are not compared, and bi values are compared with exact double equality. For example,
		// swapping two tasks with equal bi gives an identical scheme.
		for (GreedyScheme optScheme : schemesOpt.values()) {
			boolean isIdentical = true;
			for (int i = 0; i < optScheme.getProblem().getTasks().size(); i++)
				if (optScheme.getProblem().getTasks().get(optScheme.getPermutation().getValue(i))
						.getBi() != s.getProblem().getTasks().get(s.getPermutation().getValue(i)).getBi())
					isIdentical = false;
			if (isIdentical)
				return true;
		}
		return false;

	}
	
	
	/**
	 * Calcul des ordonnancements greedy pour toutes les permutations, selection
	 * des ordonnancements optimaux et mise a jour de l'affichage
	 */
	public void computeSchemes() {
		// Every permutation of the tasks is enumerated, so 7 tasks means 5040 greedy schemes on
		// each change.
		Permutation perm = new Permutation(panelProblem.problem.getNbTasks());
		schemes.clear();
		schemesOpt.clear();
		permuts.clear();

		solutionChooser.removeAll();
		// The first scheme always replaces this starting value.
		double sumTMin = Double.MAX_VALUE;

		do {
			// perm is advanced in place by nextPerm, so each scheme receives its own copy.
			GreedyScheme scheme = new GreedyScheme(panelProblem.problem, perm.clone());
			sumTMin = Math.min(sumTMin, scheme.getSumT());
			// permuts records enumeration order, which the HashMaps do not keep.
			permuts.add(scheme.getPermutation().toString());
			schemes.put(scheme.getPermutation().toString(), scheme);
		} while (perm.nextPerm());

		lblMax.setText("Best WCT: " + sumTMin);

		for (String s : permuts) {
			// Sums within an absolute 1e-13 of the best count as optimal. isAlreadyPresented
			// checks the entries added so far, so the first optimal permutation in enumeration
			// order represents each distinct bi order.
			if (Math.abs(schemes.get(s).getSumT() - sumTMin) < 1e-13 && !isAlreadyPresented(schemes.get(s))) {
				schemesOpt.put(schemes.get(s).getPermutation().toString(), schemes.get(s));
				System.out.println(schemes.get(s));
			}
		}

		// A second pass lists the solutions in enumeration order rather than HashMap order.
		for (String s : permuts) {
			if (schemesOpt.get(s) != null) {
				solutionChooser.add(schemesOpt.get(s).getPermutation().toString());
			}
		}
		// The list is never empty here: the scheme reaching sumTMin differs from it by 0, and
		// schemesOpt is empty when it is first tested.
		solutionChooser.select(0);
		// Optimal schemes are stored under the same key in schemes, so this lookup finds the
		// selected one.
		drawArea.setDistributionScheme(schemes.get(solutionChooser.getSelectedItem()));
	}
	
	
	/**
	 * Methode d'initialisation (creation et placement des widgets, initialisation
	 * de l'image applet, contexte graphique...)
	 */
	public void init() {
		schemes = new HashMap<String, GreedyScheme>();
		schemesOpt = new HashMap<String, GreedyScheme>();
		permuts = new LinkedList<String>();

		panelProblem = new PanelProblem();

		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridBag);

		// ....Create the solution chooser and the drawing area
		solutionChooser = new List(7, false);
		solutionChooser.addItemListener(this);

		drawArea = new DrawingArea(this);

		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		// The drawing area takes every column but the last and spans three rows. The panels below
		// use REMAINDER, so each stacks in the last column.
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.gridheight = 3;

		gridBag.setConstraints(drawArea, c);
		add(drawArea);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;

		panelButtons = new Panel();
		panelSolution = new Panel();
		panelSolution.setLayout(new FlowLayout());

		gridBag.setConstraints(panelProblem, c);
		add(panelProblem);

		gridBag.setConstraints(panelButtons, c);
		add(panelButtons);
		
		gridBag.setConstraints(panelSolution, c);
		add(panelSolution);

		gridBag.setConstraints(solutionChooser, c);

		
		panelSolution.add(new Label("Best Greedy Orders:"));
		panelSolution.add(solutionChooser);
		Panel lblPanel = new Panel(new GridLayout(4, 1));
		panelSolution.add(lblPanel);
		lblPanel.add(lblMax);
		lblPanel.add(lblMax2);
		
		// ....Create Checkboxes allowing to show/hide Grid
		showGrid = new Checkbox("Show Grid");
		showGrid.setState(true);
		gridBag.setConstraints(showGrid, c);
		panelButtons.add(showGrid);

		// ....Initialize Image context (image twice the applet size)
		appletImg = createImage(getWidth() * 2, getHeight() * 2);
		appletG = appletImg.getGraphics();

		// ..Set background color
		setBackground(Color.lightGray);
		
		// This runs last because it needs the maps, panelProblem, solutionChooser and drawArea to
		// exist.
		computeSchemes();
	}

	/**
	 * Mise a jour du label permettant d'indiquer la position du curseur dans la
	 * drawing area
	 * 
	 * @param text
	 */
	public void updateText(String text) {
		pos.setText(text);
	}

	/**
	 * Fonctions definissant le comportement du programme en cas d'interaction
	 * avec l'utilisateur (Boutons...)
	 */
	public void itemStateChanged(ItemEvent evt) {
		if (evt.getSource() == solutionChooser) {
			String sol = solutionChooser.getSelectedItem();
			drawArea.setDistributionScheme(schemes.get(sol));
		}
	}

	/**
	 * Gestion des actions sur la liste des solutions et la checkbox de la grille
	 */
	public boolean action(Event evt, Object arg) {
		if (evt.target == solutionChooser) {
			drawArea.setDistributionScheme(schemes.get(solutionChooser.getSelectedItem()));
			return true;
		} else if (evt.target == showGrid) {
			// The grid checkbox is handled only through this event method, not through an
			// ItemListener.
			drawArea.setShowGrid(showGrid.getState());
			return true;
		} else
			return false;
	}

	/**
	 * Recuperation de l'image utilisee pour l'affichage graphique d'un
	 * ordonnancement
	 * 
	 * @return
	 */
	public Image getBufImage() {
		// The same buffer is redrawn on every paint of the DrawingArea.
		return appletImg;
	}
	
	/**
	 * Recuperation du contexte graphique utilise pour l'affichage
	 * d'un ordonnancement
	 * 
	 * @return
	 */
	public Graphics getBufGraphics(){
		return appletG;
	}

}
