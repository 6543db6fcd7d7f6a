/*
 * Adds a rotation path row under the time-animator controls. The path is a float array edited as
 * text, and an empty field stores null rather than an empty array.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.Rotation;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;
import de.lanmelix.android.wallpaperEngine.editor.EditUtils;
import de.lanmelix.android.wallpaperEngine.editor.TextField;

public class RotationEditor extends TimeAnimatorEditor<Rotation> {
	
	class PathField extends TextField<float[]> {
		
		public PathField( Object animator ) {
			super( animator, "path", null );
		}

		protected String toText( float[] value ) {
			if( value == null || value.length == 0 ) {
				return "";
			}
			return EditUtils.toString( value );
		}

		protected float[] toValue( String s ) {
			s = s.trim();
			if( s.length() == 0 ) {
				return null;
			}
			// Separators are runs of semicolons or whitespace, and a comma acts as a decimal
			// point, so "1,5; 90" gives {1.5, 90}. A token that fails to parse leaves 0 in its
			// slot.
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
	
	public int fillControls( AnimationEditorPanel editor, Rotation animator, int line ) {
		line = super.fillControls( editor, animator, line );
		editor.add( "Rotation.path", new PathField( animator ), line++ );
		editor.addGlue( line++ );
		return line;
	}
}
