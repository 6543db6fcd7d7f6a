/*
 * Each step sends the static RESET event to the target sprite and reports itself finished at once.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;

public class Reset extends BasicAnimator {


    @Override
    public boolean applyAnimation() {
        Sprite sprite=getTarget();
        sprite.trigger(TriggerEvent.RESET.getStaticEvent());
        return true;
    }
}
