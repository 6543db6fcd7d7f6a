/*
 * Parses the expression "ceil(2+sqrt(2))*x", evaluates it against a static data source of 10 and
 * prints the result or a stack trace.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.animator.Solver;

public class SolverTest {

	public static void main(String[] arg) {
		try {
			String f = "ceil(2+sqrt(2))*x";
			Solver solve = Solver.Factory.createSolver(f);
			System.out.println(f +" : "+ solve.getValue(new Solver.StaticDataSource(10f)));
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
