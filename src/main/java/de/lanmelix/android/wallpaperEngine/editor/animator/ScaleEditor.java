/*
 * Adds separate x and y scale rows under the time-animator controls. Each row edits one float
 * array property of the animator, chosen by the key passed to the field, and an empty field stores
 * null.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.Scale;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;
import de.lanmelix.android.wallpaperEngine.editor.EditUtils;
import de.lanmelix.android.wallpaperEngine.editor.TextField;

public class ScaleEditor extends TimeAnimatorEditor<Scale> {

	class PathField extends TextField<float[]> {
		
		public PathField( Object animator, String key ) {
			super( animator, key, null );
		}

		protected String toText( float[] value ) {
			if( value == null || value.length == 0 ) {
				return "";
			}
			return EditUtils.toString( value );
		}

		/**
		 * Reverses toText: blank input gives null. Otherwise tokens are split on semicolons or
		 * whitespace and commas read as decimal points, so "2 0,5" gives {2, 0.5}. Unparseable
		 * tokens stay 0.
		 */
		protected float[] toValue( String s ) {
			s = s.trim();
			if( s.length() == 0 ) {
				return null;
			}
			String[] p = s.split( "[;\\s]+" );
			float[] f = new float[p.length];
			for( int i = 0; i < f.length; i++ ) {
				try {
					f[i] = Float.parseFloat( p[i].replace( ',', '.' ) );
				}
				catch( Exception e ) {}
			}
			return f;
		}
	}
	
	public int fillControls( AnimationEditorPanel editor, Scale animator, int line ) {
		line = super.fillControls( editor, animator, line );
		editor.add( "Scale.x", new PathField( animator, "x" ), line++ );
		editor.add( "Scale.y", new PathField( animator, "y" ), line++ );
		editor.addGlue( line++ );
		return line;
	}
}
