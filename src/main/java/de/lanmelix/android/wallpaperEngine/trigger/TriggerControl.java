package de.lanmelix.android.wallpaperEngine.trigger;

import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.world.Utils;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

/**
 * Triggers of one sprite, or of the BigBang itself when sprite is null.
 */
public class TriggerControl {

	Sprite sprite;
	BigBang bigBang;

	/**
	 * Null until the first add and after removeAll. Every change puts in a new array, because the
	 * editor's undo keeps the old one by reference.
	 */
	Trigger[] trigger;

	public TriggerControl(BigBang owner) {
		bigBang = owner;
	}

	public TriggerControl(Sprite owner) {
		sprite = owner;
	}

	public boolean hasTriggers() {
		return trigger != null && trigger.length > 0;
	}

	public Trigger[] getTrigger() {
		return trigger;
	}

	/** Binds the trigger to this control, so it can reach the owner. */
	public void add(Trigger t) {
		t.control = this;
		trigger = Utils.add(trigger, new Trigger[] { t });
	}

	public void remove(Trigger t) {
		if (trigger == null) return;
		for (int i = 0; i < trigger.length; i++) {
			// Matches by identity and removes only the first occurrence.
			if (trigger[i] == t) {
				trigger = Utils.remove(trigger, i);
				return;
			}
		}
	}

	public void removeAll() {
		trigger = null;
	}

	public void trigger(TriggerEvent event) {
		if (trigger != null) for (Trigger t : trigger) t.trigger(event);
	}

	/** Appends one element per trigger to the owner's element. */
	public void store(XMLData ownerData) {
		if (trigger != null) for (Trigger t : trigger) {
			XMLData d = new XMLData();
			t.store(d);
			ownerData.addChild(d);
		}
	}

	/** A new control for the copy of the owner, with copies of the triggers. */
	public TriggerControl spawn(Sprite owner) {
		return copyInto(new TriggerControl(owner));
	}

	public TriggerControl spawn(BigBang owner) {
		return copyInto(new TriggerControl(owner));
	}

	TriggerControl copyInto(TriggerControl tc) {
		if (trigger != null) for (Trigger t : trigger) tc.add(t.copy());
		return tc;
	}
}
