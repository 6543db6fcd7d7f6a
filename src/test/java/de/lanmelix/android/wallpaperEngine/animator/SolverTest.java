package de.lanmelix.android.wallpaperEngine.animator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Formulas as the Solver reads and evaluates them, with x = 10. */
public class SolverTest {

	static float value(String formula) {
		return Solver.Factory.createSolver( formula ).getValue( new Solver.StaticDataSource( 10 ) );
	}

	@Test
	public void formulasKeepTheRulesOfArithmetic() {
		// equal operators group from the left, and a minus after an operator is a sign
		assertEquals( 3f, value( "x-4-3" ), 0 );
		assertEquals( 1f, value( "8/4/2" ), 0 );
		assertEquals( -5f, value( "-2-3" ), 0 );
		assertEquals( -60f, value( "x*-6" ), 0 );
		assertEquals( 1f, value( "x^0" ), 0 );
		// the functions take fractions
		assertEquals( 0.5f, value( "max(0.5,0.25)" ), 0 );
		assertEquals( 2.5f, value( "abs(-2.5)" ), 0 );
	}
}
