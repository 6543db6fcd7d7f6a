package de.lanmelix.android.wallpaperEngine.sprites;

import de.lanmelix.android.wallpaperEngine.animator.AnimationControl;
import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.trigger.Trigger;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerControl;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;
import de.lanmelix.android.wallpaperEngine.world.Utils;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A node of the scene tree: images, child sprites, animators and triggers. The base state is the
 * edited placement; the dynamic state is what the animators set on top of it each frame. All
 * angles are degrees.
 */
public class Sprite implements Cloneable {

	/** XML tag of a sprite element. */
	public static final String TAG = "Sprite";

	/** Mirrors the drawable about the image's centre. */
	public enum Flip { NONE, HORIZONTAL, VERTICAL }

	/** What is applied to the drawable only, not to the children. */
	public static class DrawableTransform {
		public Flip flip;
	}

	/**
	 * Placement of a sprite. As base state it is the edited position, scale, rotation and
	 * visibility; as dynamic state x, y are the move and the scales are factors on the base.
	 */
	public static class State implements Cloneable {
		public float x, y, scaleX = 1, scaleY = 1, rotation;
		public boolean visible = true;

		public boolean isVisible() {
			return visible;
		}

		public void move(float dx, float dy) {
			x += dx;
			y += dy;
		}

		public void moveTo(float x, float y) {
			this.x = x;
			this.y = y;
		}

		State copy() {
			try {
				return (State) clone();
			} catch(CloneNotSupportedException e) {
				throw new RuntimeException( e );
			}
		}
	}

	// The editor reaches these fields by name through reflection.
	BigBang bigBang;
	String name;
	float xHotspot, yHotspot;
	ImageSource[] drawable;
	Sprite[] children;

	Sprite parent;
	ID id;
	State base = new State();
	State dynamic = new State();
	int drawingIndex;
	Flip flip;
	Properties properties = new Properties();
	AnimationControl animationControl;
	TriggerControl triggerControl;
	Transform lastTransform;
	DrawableTransform drawableTransform;

	public Sprite(BigBang bigBang) {
		this.bigBang = bigBang;
		id = ID.getID();
	}

	/** The live copy for a World: same class, own state, cloned animators, copied triggers. */
	public Sprite spawn(BigBang newOwner) {
		return copy( newOwner, null );
	}

	/** A deep copy in the same BigBang, not yet added to a parent. */
	public Sprite newInstance() {
		return copy( bigBang, null );
	}

	/** Copies by clone, so the copy keeps the runtime class. IDs and images are shared. */
	Sprite copy(BigBang owner, Sprite parent) {
		Sprite s;
		try {
			s = (Sprite) clone();
		} catch(CloneNotSupportedException e) {
			throw new RuntimeException( e );
		}
		s.bigBang = owner;
		s.parent = parent;
		s.base = base.copy();
		s.dynamic = dynamic.copy();
		s.lastTransform = null;
		s.drawableTransform = null;
		s.properties = new Properties();
		if (properties.map != null) s.properties.map = new HashMap<String, String>( properties.map );
		if (children != null) {
			s.children = new Sprite[children.length];
			for(int i = 0; i < children.length; i++) s.children[i] = children[i].copy( owner, s );
		}
		if (animationControl != null) s.animationControl = animationControl.spawn( s );
		if (triggerControl != null) s.triggerControl = triggerControl.spawn( s );
		return s;
	}

	/** This sprite or the descendant with the id. A null id means this sprite. */
	public Sprite getSprite(ID id) {
		if (id == null || id == this.id) return this;
		if (children != null) for(Sprite s : children) {
			Sprite r = s.getSprite( id );
			if (r != null) return r;
		}
		return null;
	}

	public ID getId() {
		return id;
	}

	public void store(XMLData data) {
		data.setTag( TAG );
		data.setAttribute( "id", id.toString() );
		data.setAttribute( "name", name );
		data.setAttribute( "x", "" + base.x );
		data.setAttribute( "y", "" + base.y );
		data.setAttribute( "scaleX", "" + base.scaleX );
		data.setAttribute( "scaleY", "" + base.scaleY );
		data.setAttribute( "rotation", "" + base.rotation );
		data.setAttribute( "visible", "" + base.visible );
		data.setAttribute( "xHotspot", "" + xHotspot );
		data.setAttribute( "yHotspot", "" + yHotspot );
		data.setAttribute( "flip", flip == null || flip == Flip.NONE ? null : flip.name() );
		properties.store( data );
		// Image names are read now, as the editor changes them on Save As.
		if (drawable != null) for(ImageSource i : drawable) {
			XMLData d = new XMLData();
			d.setTag( "Image" );
			d.setAttribute( "src", i.toString() );
			data.addChild( d );
		}
		if (children != null) for(Sprite s : children) {
			XMLData d = new XMLData();
			s.store( d );
			data.addChild( d );
		}
		if (animationControl != null) animationControl.store( data );
		if (triggerControl != null) triggerControl.store( data );
	}

	public void restore(SpriteFactory sf, XMLData data) {
		ID i = ID.getID( data.getAttribute( "id", 0 ) );
		if (i != null) id = i;
		name = data.getAttribute( "name" );
		base.x = data.getAttribute( "x", 0f );
		base.y = data.getAttribute( "y", 0f );
		base.scaleX = data.getAttribute( "scaleX", 1f );
		base.scaleY = data.getAttribute( "scaleY", 1f );
		base.rotation = data.getAttribute( "rotation", 0f );
		base.visible = data.getAttribute( "visible", true );
		xHotspot = data.getAttribute( "xHotspot", 0f );
		yHotspot = data.getAttribute( "yHotspot", 0f );
		String f = data.getAttribute( "flip" );
		flip = f == null ? Flip.NONE : Flip.valueOf( f );
		properties.restore( data );

		ArrayList<ImageSource> images = new ArrayList<ImageSource>();
		XMLData[] c = data.getChildren();
		if (c != null) for(XMLData d : c) {
			if ("Image".equals( d.getTag() )) {
				ImageSource img = sf.getImageSource( d.getAttribute( "src" ) );
				if (img != null) images.add( img );
				continue;
			}
			Object o = sf.create( d );
			if (o instanceof Sprite) {
				addSprite( (Sprite) o );
			} else if (o instanceof Animator) {
				getAnimationControl().add( (Animator) o );
			} else if (o instanceof Trigger) {
				getTriggerControl().add( (Trigger) o );
			}
		}
		drawable = images.isEmpty() ? null : images.toArray( new ImageSource[images.size()] );
		resetDynamic();
	}

	/** True if there are animators; does not create the control. */
	public boolean hasAnimators() {
		return animationControl != null && animationControl.hasAnimators();
	}

	public AnimationControl getAnimationControl() {
		if (animationControl == null) animationControl = new AnimationControl( this );
		return animationControl;
	}

	public TriggerControl getTriggerControl() {
		if (triggerControl == null) triggerControl = new TriggerControl( this );
		return triggerControl;
	}

	/** Passes the event to the animators, the triggers and the children. RESET also puts the dynamic state back. */
	public void trigger(TriggerEvent event) {
		if (event.getType() == TriggerEvent.RESET) resetDynamic();
		if (animationControl != null) animationControl.trigger( event );
		if (triggerControl != null) triggerControl.trigger( event );
		if (children != null) for(Sprite s : children) s.trigger( event );
	}

	/** No move, no rotation, scale 1, the base visibility and the first image. */
	void resetDynamic() {
		dynamic.x = 0;
		dynamic.y = 0;
		dynamic.rotation = 0;
		dynamic.scaleX = 1;
		dynamic.scaleY = 1;
		dynamic.visible = base.visible;
		drawingIndex = 0;
	}

	/** Draws the sprite if it is visible now. */
	public void draw(Wallpaper wallpaper) {
		if (dynamic.visible) _draw( wallpaper );
	}

	/**
	 * Draws regardless of visibility: parent's transform, then base position plus hotspot, base
	 * rotation, the dynamic move and rotation, the scale (base times dynamic), and back by the
	 * hotspot. The drawable lies at 0,0 there, and the children are drawn in the same space.
	 */
	protected void _draw(Wallpaper wallpaper) {
		Wallpaper g = wallpaper.create();
		g.translate( base.x + xHotspot, base.y + yHotspot );
		if (base.rotation != 0) g.rotate( base.rotation, 0, 0 );
		g.translate( dynamic.x, dynamic.y );
		if (dynamic.rotation != 0) g.rotate( dynamic.rotation, 0, 0 );
		g.scale( base.scaleX * dynamic.scaleX, base.scaleY * dynamic.scaleY );
		g.translate( -xHotspot, -yHotspot );
		lastTransform = g.getTransform( lastTransform );

		if (drawableTransform == null) drawableTransform = new DrawableTransform();
		drawableTransform.flip = flip;
		drawDrawable( g, drawableTransform );

		if (children != null) for(Sprite s : children) s.draw( g );
		g.dispose();
	}

	/** Draws the current image, mirrored about its centre as the flip says. */
	public void drawDrawable(Wallpaper wallpaper, DrawableTransform transform) {
		ImageSource img = getCurrentDrawable();
		if (img == null) return;
		if (transform.flip == null || transform.flip == Flip.NONE) {
			drawImage( wallpaper, img );
			return;
		}
		Wallpaper g = wallpaper.create();
		if (transform.flip == Flip.HORIZONTAL) {
			g.translate( img.getWidth(), 0 );
			g.scale( -1, 1 );
		} else {
			g.translate( 0, img.getHeight() );
			g.scale( 1, -1 );
		}
		drawImage( g, img );
		g.dispose();
	}

	protected void drawImage(Wallpaper wallpaper, ImageSource img) {
		wallpaper.drawImage( img, 0, 0, img.getWidth(), img.getHeight() );
	}

	/** The image that the dynamic index selects, or null. */
	ImageSource getCurrentDrawable() {
		if (drawable == null || drawingIndex < 0 || drawingIndex >= drawable.length) return null;
		return drawable[drawingIndex];
	}

	public Sprite[] getChildren() {
		return children;
	}

	public Sprite getParent() {
		return parent;
	}

	public BigBang getBigBang() {
		return bigBang;
	}

	/** Appends a child; the array is replaced, never changed in place. */
	public void addSprite(Sprite s) {
		s.parent = this;
		s.bigBang = bigBang;
		children = Utils.add( children, s );
	}

	/** Removes this sprite from its parent, or from its BigBang for a top-level sprite. */
	public void removeFromParent() {
		if (parent == null) {
			bigBang.removeSprite( this );
			return;
		}
		parent.children = Utils.remove( parent.children, indexIn( parent.children ) );
	}

	/** Moves this sprite one place later (down) or earlier among its siblings; false at either end. */
	public boolean moveInParent(boolean down) {
		Sprite[] l = parent == null ? bigBang.children : parent.children;
		int i = indexIn( l );
		int j = down ? i + 1 : i - 1;
		if (j < 0 || j >= l.length) return false;
		// Swapped in a copy, so the array an undo step keeps stays as it was.
		l = l.clone();
		l[i] = l[j];
		l[j] = this;
		if (parent == null) bigBang.children = l;
		else parent.children = l;
		return true;
	}

	int indexIn(Sprite[] l) {
		for(int i = 0; i < l.length; i++) if (l[i] == this) return i;
		return -1;
	}

	public String getEditAttribute(String key) {
		return properties.get( key );
	}

	/** A null value removes the attribute. */
	public void setEditAttribute(String key, String value) {
		properties.put( key, value );
	}

	/**
	 * {x1, y1, x2, y2} of the current image as last drawn, in device space; without an image the
	 * union of the children. Null if nothing was drawn.
	 */
	public float[] getBoundLimits(float[] buf) {
		if (lastTransform == null) return null;
		ImageSource img = getCurrentDrawable();
		if (img != null) {
			float[] c = { 0, 0, img.getWidth(), 0, 0, img.getHeight(), img.getWidth(), img.getHeight() };
			lastTransform.transform( c );
			if (buf == null) buf = new float[4];
			buf[0] = Math.min( Math.min( c[0], c[2] ), Math.min( c[4], c[6] ) );
			buf[1] = Math.min( Math.min( c[1], c[3] ), Math.min( c[5], c[7] ) );
			buf[2] = Math.max( Math.max( c[0], c[2] ), Math.max( c[4], c[6] ) );
			buf[3] = Math.max( Math.max( c[1], c[3] ), Math.max( c[5], c[7] ) );
			return buf;
		}
		boolean found = false;
		if (children != null) for(Sprite s : children) {
			float[] b = s.getBoundLimits( null );
			if (b == null) continue;
			if (!found) {
				if (buf == null) buf = new float[4];
				System.arraycopy( b, 0, buf, 0, 4 );
				found = true;
			} else {
				buf[0] = Math.min( buf[0], b[0] );
				buf[1] = Math.min( buf[1], b[1] );
				buf[2] = Math.max( buf[2], b[2] );
				buf[3] = Math.max( buf[3], b[3] );
			}
		}
		return found ? buf : null;
	}

	/**
	 * Shifts the children so that their top-left bound sits at this sprite's origin. The hotspot
	 * moves with them and the base the other way, so nothing moves on screen.
	 */
	public void optimizeXY() {
		if (children == null || lastTransform == null) return;
		float dx = Float.MAX_VALUE, dy = Float.MAX_VALUE;
		for(Sprite s : children) {
			float[] b = s.getBoundLimits( null );
			if (b == null) continue;
			float[] c = { b[0], b[1], b[2], b[1], b[0], b[3], b[2], b[3] };
			inversTransform( c );
			for(int i = 0; i < c.length; i += 2) {
				dx = Math.min( dx, c[i] );
				dy = Math.min( dy, c[i + 1] );
			}
		}
		if (dx == Float.MAX_VALUE) return;
		for(Sprite s : children) s.base.move( -dx, -dy );
		xHotspot -= dx;
		yHotspot -= dy;
		base.move( dx, dy );
	}

	/**
	 * Draws the sprite with everything under it sx, sy times larger about its position. The
	 * scale works about the hotspot, so the base moves to keep the position in place.
	 */
	public void scaleHierarchie(float sx, float sy) {
		base.scaleX *= sx;
		base.scaleY *= sy;
		base.move( (sx - 1) * xHotspot, (sy - 1) * yHotspot );
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ImageSource[] getDrawable() {
		return drawable;
	}

	public void setDrawable(ImageSource[] drawable) {
		this.drawable = drawable;
	}

	public int getDrawableCount() {
		return drawable == null ? 0 : drawable.length;
	}

	/** The sprite-local space of the last draw; null before the first. */
	public Transform getLastTransform() {
		return lastTransform;
	}

	/** Maps sprite-local points to device space in place. */
	public void transform(float[] xy) {
		lastTransform.transform( xy );
	}

	/** Maps device points to sprite-local space in place. */
	public void inversTransform(float[] xy) {
		lastTransform.invers( xy );
	}

	public State getBase() {
		return base;
	}

	public State getDynamic() {
		return dynamic;
	}

	public float getXHotspot() {
		return xHotspot;
	}

	public float getYHotspot() {
		return yHotspot;
	}

	public void setHotspot(float x, float y) {
		xHotspot = x;
		yHotspot = y;
	}

	public Flip getFlip() {
		return flip;
	}

	public void setFlip(Flip flip) {
		this.flip = flip;
	}

	/** The move from the base position, in the space rotated by the base rotation. */
	public void applyMove(float x, float y) {
		dynamic.x = x;
		dynamic.y = y;
	}

	public void applyRotation(float degrees) {
		dynamic.rotation = degrees;
	}

	/** Factors on the base scale. */
	public void applyScale(float sx, float sy) {
		dynamic.scaleX = sx;
		dynamic.scaleY = sy;
	}

	public void applyVisible(boolean visible) {
		dynamic.visible = visible;
	}

	/** An index outside the images, such as -1, draws no image. */
	public void applyDrawingIndex(int idx) {
		drawingIndex = idx;
	}
}
