/*
 * Sprite used in the editor, with its own drawing rules. Sprites belonging to a World draw
 * unchanged. Others draw normally when visible, or at half opacity when hidden if the editor hint
 * asks for invisible sprites to be painted. When the hint names an image selected for this sprite,
 * that image is drawn instead of the regular drawable.
 */
package de.lanmelix.android.wallpaperEngine.editor.sprite;

import de.lanmelix.android.wallpaperEngine.editor.EditorHint;
import de.lanmelix.android.wallpaperEngine.editor.EditorTransform;
import de.lanmelix.android.wallpaperEngine.editor.EditorWallpaper;
import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.sprites.ImageSource;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.sprites.Transform;
import de.lanmelix.android.wallpaperEngine.sprites.Wallpaper;
import de.lanmelix.android.wallpaperEngine.world.World;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

public class EditorSprite extends Sprite {
	
	Transform preTransform;
	
	public EditorSprite( BigBang bigBang ) {
		super( bigBang );
	}
	
	public EditorTransform getBasicTransform() {
		EditorTransform edt;
		if( getParent() != null ) {
			edt = (EditorTransform) getParent().getLastTransform();
		}
		else {
			edt = (EditorTransform) getBigBang().getLastTransform();
		}
		if( edt == null ) {
			return null;
		}
		// Copies the parent's last transform, or the root's, then moves to the base position plus
		// the hotspot and rotates by the base rotation in degrees. For example, base (10,20) with
		// hotspot (5,5) translates by (15,25).
		EditorTransform r = new EditorTransform();
		r.setTransform( edt.getTransform() );
		r.getTransform().translate( getBase().x + getXHotspot(), getBase().y + getYHotspot() );
		if( getBase().rotation != 0 ) {
			r.getTransform().rotate( Math.toRadians( getBase().rotation ), 0, 0 );
		}
		return r;
	}

	public void draw( Wallpaper wallpaper ) {
		if( getBigBang() instanceof World ) {
			// Kein Editor bei World Sprites
			super.draw( wallpaper );
		}
		else
		if( getDynamic().isVisible() || getBase().isVisible() ) {
			// sichtbar
			_draw( wallpaper );
		}
		else
		if( EditorHint.getHint().isPaintInvisible() ) {
			// Im Editor nicht sichtbar
			Graphics2D gr = ((EditorWallpaper)wallpaper).getGraphics();
			// The previous composite is restored after drawing so the 50% alpha does not carry
			// over to later drawing on the same graphics.
			Composite c = gr.getComposite();
			gr.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.5f ) );
			_draw( wallpaper );
			gr.setComposite( c );
		}
	}
	
	@Override
	public void drawDrawable( Wallpaper wallpaper, Sprite.DrawableTransform transform ) {
		EditorHint hint = EditorHint.getHint();
		if( hint != null ) {
			ImageSource img = hint.getSelectedImage( this );
			if( img != null ) {
				drawImage( wallpaper, img );
				return;
			}
		}
		super.drawDrawable( wallpaper, transform );
	}
}
