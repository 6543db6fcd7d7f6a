package de.lanmelix.android.wallpaperEngine.trigger;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.sprites.WorldPoint;

/**
 * Fires on a CLICK inside what its sprite drew in the last frame. A Click of the BigBang itself
 * takes any click. An event that is already consumed is left alone.
 */
public class Click extends Trigger {

	public Click() {
	}

	@Override
	public void trigger(TriggerEvent event) {
		if (event.getType() != TriggerEvent.CLICK || event.isConsumed()) return;
		Sprite s = control.sprite;
		if (s != null) {
			// Bounds are {x1, y1, x2, y2} in the space of the click point, and the edges count as
			// inside. A sprite without bounds is not hit.
			float[] b = s.getBoundLimits(null);
			WorldPoint p = TriggerEvent.CLICK.getData(event);
			if (b == null || p.x < b[0] || p.x > b[2] || p.y < b[1] || p.y > b[3]) return;
		}
		fire(event);
	}
}
