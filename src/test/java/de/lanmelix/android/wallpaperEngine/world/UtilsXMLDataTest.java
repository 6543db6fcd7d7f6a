/*
 * Tests the Utils array helpers and XMLData: add, remove and insert return new arrays and accept
 * null, and attributes, children and escaped text serialize as expected.
 */
package de.lanmelix.android.wallpaperEngine.world;

import static org.junit.Assert.*;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class UtilsXMLDataTest {

	@Test
	public void arraysAreAlwaysNew() {
		DefaultMutableTreeNode n = null;
		// as EditorStep.tree(null) calls it: one null element, which means "the whole tree"
		DefaultMutableTreeNode[] t = Utils.add( null, n );
		assertArrayEquals( new Object[] { null }, t );
		Integer[] a = { 1, 2 };
		Integer[] b = Utils.add( a, 3 );
		assertArrayEquals( new Integer[] { 1, 2, 3 }, b );
		// Adding an array to null gives a copy, not the same array.
		Integer[] c = Utils.add( null, a );
		assertNotSame( a, c );
		assertArrayEquals( a, c );
		assertArrayEquals( new Integer[] { 1, 3 }, Utils.remove( b, 1 ) );
		// Removing the only element gives an empty array.
		assertEquals( 0, Utils.remove( new Integer[] { 1 }, 0 ).length );
		Object[] o = Utils.insert( null, 0, "x" );
		o = Utils.insert( o, 0, 5 );
		assertArrayEquals( new Object[] { 5, "x" }, o );
	}

	@Test
	public void attributesAndChildren() {
		XMLData d = new XMLData();
		d.setTag( "A" );
		assertNull( d.getChildren() );
		d.setAttribute( "k", "1" );
		d.setAttribute( "n", "x" );
		// Setting null removes the key.
		d.setAttribute( "k", null );
		// The value equals the default of 0, so nothing is stored; the 5 set later differs from it
		// and is kept.
		d.setOptAttribute( "duration", 0, 0 );
		assertArrayEquals( new String[] { "n" }, d.getAttributeKeys() );
		assertNull( d.getAttribute( "k" ) );
		// A missing key returns the given default.
		assertEquals( 480, d.getAttribute( "width", 480 ) );
		assertTrue( d.getAttribute( "visible", true ) );
		d.setOptAttribute( "duration", 5, 0 );
		assertEquals( 5, d.getAttribute( "duration", 0 ) );
		XMLData c = new XMLData();
		c.setTag( "B" );
		d.addChild( c );
		assertSame( d, c.getParent() );
		assertSame( c, d.getChildByTag( "B" ) );
		c.addText( "a<" );
		c.addText( "b" );
		// Attributes keep their order, the two text pieces join with '<' escaped, and the child is
		// indented two spaces.
		assertEquals( "<A n=\"x\" duration=\"5\">\n  <B>a&lt;b</B>\n</A>\n", d.toString() );
	}
}
