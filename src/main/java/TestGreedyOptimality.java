import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import malleable.GreedyScheme;
import malleable.Permutation;
import malleable.Problem;
import malleable.Task;

import org.gnu.glpk.GLPK;
import org.gnu.glpk.GlpkException;
import org.gnu.glpk.glp_prob;
import org.gnu.glpk.glp_smcp;
import org.gnu.glpk.glp_tran;

/**
 *
 * Ce module genere des instances aleatoires du probleme MalleableJobOpt et 
 * verifie que les solutions optimales fournies par les methodes greedy sont 
 * les valeurs obtenues en resolvant le modele de programmation lineaire avec glpk.
 *
 */
public class TestGreedyOptimality {

    /**
     * 
     * @param args Lignes de commande. Le module prend en entree le nombre de tache d'une instance,
     * le nombre d'instances a tester et le type d'instances (type=b : Tache de type b).
     */
    public static void main(String[] args) {
        if (args.length != 3) {
            System.out.println("TestGreedyOptimality generates random isntances and tests that best greedy solutions are optimal");
            System.out.println("usage: TestGreedyOptimality <nbTasks> <nbTry> <type>");
            System.out.println("NbTrasks: number of tasks in the random instances");
            System.out.println("NbTry: number of random instances");
            System.out.println("type: b (random bi) v (random bi and Vi) w (random bi, Vi and wi)");
            System.exit(-1);
        }

        // Integer.decode also accepts 0x and leading-zero octal forms, so "010" gives 8.
        int nbTasks = Integer.decode(args[0]);
        int nbTry = Integer.decode(args[1]);
        // Only the first character of the type argument is read.
        char type = args[2].charAt(0);
        
        List<Task> tasks = new ArrayList<Task>();

        for (int i = 0; i < nbTry; i++) {
            tasks.clear();
            for (int j = 0; j < nbTasks; j++) {
                switch (type) {
                    case 'b':
                        // bi lies in [0, 1), matching the capacity P = 1 set below.
                        tasks.add(new Task(Math.random(), 1, 0.1));
                        break;
                    case 'v':
                        tasks.add(new Task(Math.random(), 1, Math.random()));
                        break;
                    case 'w':
                        tasks.add(new Task(Math.random(), Math.random(), Math.random()));
                        break;
                    default:
                    	System.out.println("wrong type");
                    	System.exit(-1);
                    	break;
                }
            }
            Problem problem = new Problem(tasks, 1);
            testProblem(problem);
        }
        System.out.println(nbTry+" Tests succeeded");
        
    }
    
    /**
     * Resolution du probleme pose par la variable problem
     * Appel de la fonction de resolution du modele de programmation lineaire.
     * @param problem
     */
    public static void testProblem(Problem problem){
        LinkedList<GreedyScheme> schemes = new LinkedList<GreedyScheme>();
        Permutation perm = new Permutation(problem.getNbTasks());
        double minGreedySumT = Double.MAX_VALUE;
        double optSumT = Double.MAX_VALUE;
        do {
            GreedyScheme scheme = new GreedyScheme(problem, perm.clone());              
            minGreedySumT = Math.min(minGreedySumT, scheme.getSumT());
            // A failed solve returns -1, which drives optSumT to -1 and makes the check below
            // throw.
            optSumT = Math.min(optSumT, getLPValue(scheme));
            schemes.add(scheme);
        } while (perm.nextPerm());

        System.out.println(problem);
        System.out.println("optimal Value:\t" + optSumT);
        System.out.println("Best Greedy:\t" + minGreedySumT);
		// The relative tolerance of 1e-13 absorbs rounding. A greedy value at or below the LP
		// value passes.
		if (minGreedySumT > optSumT * (1 + 1e-13)) {
			throw new RuntimeException("GLPK better than greedy: " + optSumT
					+ " qMax : " + minGreedySumT + " " + problem);
		}
    }

    
    /**
     * 
     * @param scheme La distribution optimale 
     * @return La valeur optimale du probleme resolu par le modele de programmation lineaire
     */
    static double getLPValue(GreedyScheme scheme) {
    
        // Relative paths resolve against the working directory, and the data file is overwritten
        // on every call.
        String modCompFilename = "malleable.mod";
        String dataFilename = "malleable.dat";
        double theOptimalValue = -1;

        try {
        	scheme.generateGlpkData(dataFilename);

            // Create problem
            glp_prob lp = GLPK.glp_create_prob();
            GLPK.glp_set_prob_name(lp, "Malleable");

            // Create space for GnuMathProg
            glp_tran tran = GLPK.glp_mpl_alloc_wksp();

            int ret = GLPK.glp_mpl_read_model(tran, modCompFilename, 0);
            if (ret != 0) {
                // The native workspace and problem are released before throwing, since the garbage
                // collector does not free them.
                GLPK.glp_mpl_free_wksp(tran);
                GLPK.glp_delete_prob(lp);
                throw new RuntimeException("Model file not found: " + modCompFilename);
            }

            ret = GLPK.glp_mpl_read_data(tran, dataFilename);
            if (ret != 0) {
                GLPK.glp_mpl_free_wksp(tran);
                GLPK.glp_delete_prob(lp);
                throw new RuntimeException("Data file not found: " + dataFilename);
            }

            GLPK.glp_mpl_generate(tran, null);
            GLPK.glp_mpl_build_prob(tran, lp);

            // Resolution
            glp_smcp parm = new glp_smcp();
            GLPK.glp_init_smcp(parm);
            // Turns off GLPK's terminal output for the thousands of solves per run.
            GLPK.glp_term_out(GLPK.GLP_OFF);

            ret = GLPK.glp_simplex(lp, parm);

            // A nonzero simplex return leaves the value at -1.
            if (ret == 0) {
                theOptimalValue = GLPK.glp_get_obj_val(lp);
            }

            // Free memory
            GLPK.glp_mpl_free_wksp(tran);
            // Free the resources
            GLPK.glp_delete_prob(lp);

	} catch (GlpkException ex) {
            // On a GLPK error the method still returns, with -1 unless the objective was already
            // read.
            ex.printStackTrace();
	}

        return theOptimalValue;
    }
}
