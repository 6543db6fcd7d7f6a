package de.lanmelix.android.wallpaperEngine.trigger;

// SKELETON: to be replaced
public abstract class Trigger {
	String name; boolean consume = true; Effect effect;
	public String getName() { return name; }
	public Effect getEffect() { return effect; }
	public void setEffect(Effect e) { effect = e; }
}
