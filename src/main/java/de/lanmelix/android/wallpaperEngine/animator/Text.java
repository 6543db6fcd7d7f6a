/*
 * Animator holding a character-set type; its apply step does nothing and returns true.
 */
package de.lanmelix.android.wallpaperEngine.animator;

public class Text extends BasicAnimator {

    public enum CharSetType {
        DIGITS, DECIMALS
    }

    CharSetType charSetType;

    public boolean applyAnimation() {
        return true;
    }

}
