/*
 * Holds the root of a sprite scene: its name, size, background colour, top-level sprites and an
 * optional trigger control. restore builds it from XMLData through a SpriteFactory, sorting each
 * created object into sprites or triggers, and store writes the same fields back. getAlive fills
 * an instance from a template by spawning each template sprite. draw(Wallpaper, int, int) paints
 * the background, fits the scene to the screen, then calls draw(Wallpaper), which records the
 * wallpaper and transform and draws the children. trigger hands events to the children first and
 * then to the triggers, under a nesting-depth guard.
 */
package de.lanmelix.android.wallpaperEngine.sprites;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.trigger.Trigger;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerControl;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;
import de.lanmelix.android.wallpaperEngine.world.Utils;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.util.ArrayList;

/** A BigBang is the Root of a visual spritetree.
 * It contains the whole scene */
public class BigBang {
	String name;
	/**
	 * Scene size stays 480 by 800 until restore or setSize changes it.
	 */
	int width = 480;
	int height = 800;
	int bgColor;
	Sprite[] children;
	
	TriggerControl triggerControl;
	Wallpaper wallpaper;
	/**
	 * Passed back into wallpaper.getTransform on every draw, so the same object can be reused
	 * between frames.
	 */
	Transform lastTransform;
	
	
	/**
	 * Copies the background colour and a cloned sprite array, then replaces each entry with its
	 * spawn bound to this scene, so the template's array is left unchanged. Name, size and
	 * triggers are not copied here.
	 */
	public void getAlive(BigBang bb) {
		bgColor  = bb.getBGColor();
		children = bb.getSprites().clone();
		for(int i = 0; i < children.length; i++) children[i] = children[i].spawn( this );		
	}
	
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getBGColor() {
		return bgColor;
	}
	
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Sprite[] getSprites() {
		// Lazily stores an empty array so callers never get null.
		if (children == null) children = new Sprite[0];
		return children;
	}
	
	/**
	 * Searches depth-first in child order and returns the first match; a null id gives null.
	 */
	public Sprite getSprite(ID id) {
		if (id == null) return null;
		if (children != null)						
		for(Sprite s:children) {
			Sprite r = s.getSprite( id );
			if (r != null) return r;
		}
		return null;
	}

	public TriggerControl getTriggerControl() {
		if (triggerControl == null) triggerControl = new TriggerControl( this );
		return triggerControl;
	}

	/** Lets a World take the copy of its template's triggers. */
	protected void setTriggerControl(TriggerControl triggerControl) {
		this.triggerControl = triggerControl;
	}
	
	public void restore(SpriteFactory sf, XMLData data) {
		name = data.getAttribute("name");
		if (name == null) name = "World";
		
		// 480 and 800 are passed as the fallbacks for missing attributes.
		width = data.getAttribute("width", 480);
		height = data.getAttribute("height", 800);
		
		// Opaque black is the default. Parsing through Long lets values above 7FFFFFFF fit, so
		// "FF336699" becomes the negative int 0xFF336699. A parse failure prints the trace and
		// keeps black.
		bgColor = 0xFF000000;
		String bg = data.getAttribute("bgColor");
		if (bg != null) try { bgColor = (int) Long.parseLong( bg, 16 ); } catch(Exception e) {e.printStackTrace();}
		
		// read children
		XMLData[] c = data.getChildren();
		ArrayList<Sprite> spriteL = new ArrayList<Sprite>();
		if (c != null)		
		for(XMLData d : c ) {
			// Objects that are neither a Sprite nor a Trigger, null included, are dropped.
			Object o = sf.create( d );
			if (o instanceof Sprite)  {
				spriteL.add( (Sprite) o );
			} else if (o instanceof Trigger) {
				getTriggerControl().add( (Trigger) o );
			}
		}		
	    children = spriteL.toArray( new Sprite[spriteL.size()] );
	}
	
	
	public void store(XMLData data) {
		data.setTag( "BigBang" );
		
		data.setAttribute( "name", name );
		data.setAttribute( "width", "" + width);
		data.setAttribute( "height", "" + height);
		
		// Default black is written as a null attribute, so restore falls back to black. Other
		// colours are written as unpadded lowercase hex, for example 0x00FF0000 becomes "ff0000".
		if (bgColor == 0xFF000000)
			data.setAttribute("bgColor", null);
		else 
			data.setAttribute( "bgColor",  Integer.toHexString(bgColor));
		
		for(Sprite s:getSprites()) {
			XMLData d = new XMLData();
			s.store( d );
			data.addChild( d );
		}
		
		if (triggerControl != null) triggerControl.store( data );
	}

	
	public void addSprite( Sprite sprite ) {
		// The back-reference is set before the sprite joins the array.
		sprite.bigBang = this;
		children = Utils.add( children, new Sprite[] {sprite} ); 
	}
	
	/** checks the given sprite and removes them from the scene tree.
	 * It does not give a feedback if there was something to remove. */
	public void removeSprite( Sprite sprite ) {
		if (children == null) return;
		for(int i = 0; i < children.length; i++) {
			// Matches by identity, not equals.
			if (children [ i ] == sprite) removeSprite( i );
		}
	}
	
	public void removeSprite( int idx ) {
		children = Utils.remove( children, idx );
	}
	
	/**
	 * Looks only at top-level children that report animators and returns the first match.
	 */
	public Animator findAnimator( String name ) {
		if (children == null) return null;
		for(Sprite s: this.children) { 
			if (s.hasAnimators()) {
				Animator a = s.getAnimationControl().findAnimator( name );
				if (a != null) return a;
			}
		}		
		return null;
	}
	
	/**
	 * Catches any StackOverflowError, including the guard's own, prints it and drops the rest of
	 * this event.
	 */
	public void trigger( TriggerEvent event ) {
		try {
		triggerImpl( event );
		} catch( StackOverflowError err) {
			err.printStackTrace();
		}
	}
	
	static StackOverflowError toManyTriggerEvents = new StackOverflowError();
	void triggerImpl( TriggerEvent event ) throws StackOverflowError {
		// Depths 0 to 5 pass, so six nested events run and the seventh throws. The counter is
		// reset first because the unwinding frames skip their decrement.
		if (triggerLoops>5) {
			triggerLoops = 0;
			throw toManyTriggerEvents;
		}
		triggerLoops++;
		if (children != null) for (Sprite sp : children) sp.trigger( event );
		if (triggerControl != null) triggerControl.trigger( event );
		triggerLoops--;
	}
	// endless self recursion guard using a fixed limit.
	int triggerLoops; 
	
	
	/** draws the bigbang at position 0,0 using current transformation */
	public void draw(Wallpaper wallpaper) {
		this.wallpaper = wallpaper;
		this.lastTransform = wallpaper.getTransform( lastTransform );
		if (children == null) return;
		for(Sprite sp : children) {			
			sp.draw( wallpaper );			
		}
	}

	/**  this is not thread safe! */
	public void draw(Wallpaper graphics,  int width, int height) {		
		// ORing in full alpha keeps the background opaque whatever bgColor holds.
		graphics.fillRect(0, 0, width, height, 0xFF000000 | getBGColor() ); 
	
		int bW = getWidth();
		int bH = getHeight();
		if (bW!=width || bH != height) {			
			// aP fits the upright scene and aL fits it turned 90 degrees. Scene 480x800 on screen
			// 800x480 gives aP = min(1.67, 0.6) = 0.6 and aL = 1, so it is rotated. On 960x1600,
			// aP = 2 beats aL = 1.2, so it stays upright.
			float aP = Math.min( (float) width  / bW, (float) height / bH );
			float aL = Math.min( (float) width  / bH, (float) height / bW );
			
			if (aP > aL) {
				graphics.scale( aP, aP );
				float rW = bW; 
				float rH = bH;
				rW *= aP;
				rH *= aP;
				// Scaled size minus screen size is the overflow; shifting by half of it centres
				// the scene. The shift is given in scene units, as it follows the scale.
				rW -= width; 
				rH -= height;
				graphics.translate( -rW / 2f / aP, -rH / 2f / aP );
			} else {
				// After rotating about the origin, shifting by -width brings the scene back onto
				// the screen. Centring then uses the screen size with width and height swapped.
				graphics.rotate( 90f , 0,0);
				graphics.translate( 0f, -width );
				graphics.scale( aL, aL );
				float rW = bW; 
				float rH = bH;
				rW *= aL;
				rH *= aL;
				rW -= height; 
				rH -= width;
				graphics.translate( -rW / 2f / aL, -rH / 2f / aL );
			}			 
		}
		// The transform set above is not undone here.
		draw( graphics );
	}

	public Transform getLastTransform() {
		return lastTransform;
	}
	
	public Wallpaper getWallpaper() {
		return wallpaper;
	}

}
