/*
 * Sets the target sprite's visibility to a stored flag each time it is applied and reports true;
 * the flag is kept as the "visible" attribute and defaults to false.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

public class Visible extends BasicAnimator {

    boolean visible;

    public boolean applyAnimation() {
        Sprite sprite = getTarget();
        if (sprite != null)
            sprite.applyVisible(visible);
        return true;
    }

    public void store(XMLData data) {
        super.store(data);
        data.setAttribute("visible", visible + "");
    }

    public void restore(XMLData data) {
        super.restore(data);
        visible = data.getAttribute("visible", false);
    }

}
