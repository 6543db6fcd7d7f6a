/*
 * Rotates the control's sprite against the last compass reading and never reports completion. When
 * activated, it sends a COMPASS request through the sprite's getBigBang(). Each COMPASS event is
 * consumed, and its orientation is applied on every step.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;

public class Compass extends BasicAnimator {

    float orientation;

    @Override
    public boolean applyAnimation() {
      getSprite().applyRotation(-orientation);
      return false;
    }

    @Override
    public void trigger(TriggerEvent event) {
      if (event.getType() == TriggerEvent.ACTIVATE) {
        getSprite().getBigBang().trigger(TriggerEvent.REQUEST.getStaticEvent(TriggerEvent.Request.COMPASS));
      } else if (event.getType() == TriggerEvent.COMPASS) {
        event.consume();
        orientation = TriggerEvent.COMPASS.getData(event).floatValue();
      }
      super.trigger(event);
    }

}
