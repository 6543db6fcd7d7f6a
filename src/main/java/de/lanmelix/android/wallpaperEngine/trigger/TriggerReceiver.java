package de.lanmelix.android.wallpaperEngine.trigger;

/** Receives the events that a World passes on. */
public interface TriggerReceiver {
	public void trigger(TriggerEvent event);
}
