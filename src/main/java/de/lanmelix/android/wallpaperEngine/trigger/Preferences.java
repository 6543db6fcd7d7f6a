package de.lanmelix.android.wallpaperEngine.trigger;

import de.lanmelix.android.wallpaperEngine.sprites.BigBang;

/**
 * Asks the receivers of the world to show the preferences.
 */
public class Preferences extends Effect {

	@Override
	public void run(TriggerControl control) {
		BigBang bb = control.sprite != null ? control.sprite.getBigBang() : control.bigBang;
		bb.trigger(TriggerEvent.REQUEST.getStaticEvent(TriggerEvent.Request.PREFERENCES));
	}
}
