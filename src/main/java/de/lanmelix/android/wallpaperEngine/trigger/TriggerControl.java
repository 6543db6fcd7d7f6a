package de.lanmelix.android.wallpaperEngine.trigger;

import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

// SKELETON: to be replaced
public class TriggerControl {
	Trigger[] trigger;
	public TriggerControl(BigBang owner) { }
	public TriggerControl(Sprite owner) { }
	public boolean hasTriggers() { return false; }
	public Trigger[] getTrigger() { return trigger; }
	public void add(Trigger t) { }
	public void remove(Trigger t) { }
	public void removeAll() { }
	public void trigger(TriggerEvent event) { }
	public void store(XMLData ownerData) { }
	/** A new control for the copy of the owner, with copies of the triggers. */
	public TriggerControl spawn(Sprite owner) { return null; }
	public TriggerControl spawn(BigBang owner) { return null; }
}
