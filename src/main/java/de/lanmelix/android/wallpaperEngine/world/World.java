package de.lanmelix.android.wallpaperEngine.world;

import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerReceiver;

// SKELETON: to be replaced
public class World extends BigBang {
	public World(BigBang template) { }
	public BigBang getBigBang() { return null; }
	public void start() { }
	public void pause() { }
	public void resume() { }
	public void reset() { }
	public void addTriggerReceiver(TriggerReceiver r) { }
	public void removeTriggerReceiver(TriggerReceiver r) { }
}
