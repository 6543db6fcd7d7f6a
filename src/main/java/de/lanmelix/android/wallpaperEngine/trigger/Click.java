package de.lanmelix.android.wallpaperEngine.trigger;

// SKELETON: to be replaced
public class Click extends Trigger {
	public Click() { }
}
