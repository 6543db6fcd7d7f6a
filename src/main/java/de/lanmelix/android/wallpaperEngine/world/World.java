package de.lanmelix.android.wallpaperEngine.world;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.sprites.Wallpaper;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerReceiver;

import java.util.ArrayList;

/**
 * The running copy of a BigBang. Each drawn frame first applies the animators of every sprite,
 * so the world advances with the frames.
 */
public class World extends BigBang {
	BigBang template;
	TriggerReceiver[] receivers;
	/** The animators that were active at pause, or null when not paused. */
	ArrayList<Animator> paused;

	public World(BigBang template) {
		this.template = template;
		spawn();
	}

	/** A live copy of the template: name, size, background, sprites and triggers. */
	void spawn() {
		setName( template.getName() );
		setSize( template.getWidth(), template.getHeight() );
		getAlive( template );
		setTriggerControl( template.getTriggerControl().spawn( this ) );
	}

	/** The template this world was made from. */
	public BigBang getBigBang() {
		return template;
	}

	/** Begins afresh from the template and activates the RUNNING animators; TRIGGER ones wait. */
	public void start() {
		paused = null;
		spawn();
		reset();
		ArrayList<Animator> l = new ArrayList<Animator>();
		collectAnimators( getSprites(), l );
		for(Animator a : l) {
			if (a.getType() == Animator.Type.RUNNING) a.trigger( TriggerEvent.ACTIVATE.getStaticEvent() );
		}
	}

	/** Stops the active animators; safe to call again. */
	public void pause() {
		if (paused != null) return;
		paused = new ArrayList<Animator>();
		ArrayList<Animator> l = new ArrayList<Animator>();
		collectAnimators( getSprites(), l );
		for(Animator a : l) {
			if (a.isActive()) {
				paused.add( a );
				a.trigger( TriggerEvent.PAUSE.getStaticEvent() );
			}
		}
	}

	/** Activates again what was active at the pause, keeping its progress. */
	public void resume() {
		if (paused == null) return;
		for(Animator a : paused) a.trigger( TriggerEvent.ACTIVATE.getStaticEvent() );
		paused = null;
	}

	/** Puts every sprite and animator back to its start. */
	public void reset() {
		trigger( TriggerEvent.RESET.getStaticEvent() );
	}

	static void collectAnimators(Sprite[] sprites, ArrayList<Animator> l) {
		if (sprites == null) return;
		for(Sprite s : sprites) {
			if (s.hasAnimators()) for(Animator a : s.getAnimationControl().getAnimator()) l.add( a );
			collectAnimators( s.getChildren(), l );
		}
	}

	public void addTriggerReceiver(TriggerReceiver r) {
		receivers = Utils.add( receivers, r );
	}

	public void removeTriggerReceiver(TriggerReceiver r) {
		if (receivers == null) return;
		for(int i = 0; i < receivers.length; i++) {
			if (receivers[i] == r) {
				receivers = Utils.remove( receivers, i );
				return;
			}
		}
	}

	/** Passes the event through the scene, then to the receivers. */
	@Override
	public void trigger(TriggerEvent event) {
		// Hosts send the same CLICK event for every press, so each press starts unconsumed.
		if (event.getType() == TriggerEvent.CLICK) event = TriggerEvent.CLICK.getStaticEvent( TriggerEvent.CLICK.getData( event ) );
		super.trigger( event );
		if (receivers != null) for(TriggerReceiver r : receivers) r.trigger( event );
	}

	/** Applies every sprite's animators once, then draws. */
	@Override
	public void draw(Wallpaper wallpaper) {
		apply( getSprites() );
		super.draw( wallpaper );
	}

	static void apply(Sprite[] sprites) {
		if (sprites == null) return;
		for(Sprite s : sprites) {
			if (s.hasAnimators()) s.getAnimationControl().apply();
			apply( s.getChildren() );
		}
	}
}
