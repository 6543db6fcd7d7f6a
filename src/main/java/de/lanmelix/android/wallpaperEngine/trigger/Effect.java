package de.lanmelix.android.wallpaperEngine.trigger;

/**
 * What a trigger does when it fires. Effects hold no state, so copies of a trigger share them.
 */
public abstract class Effect {

	/** Runs the effect for the owner of the control. */
	public abstract void run(TriggerControl control);
}
