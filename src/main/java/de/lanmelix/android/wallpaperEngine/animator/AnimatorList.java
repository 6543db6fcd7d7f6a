/*
 * Array access to a list of animators, shared by AnimationControl and AnimatorGroup.
 */
package de.lanmelix.android.wallpaperEngine.animator;

public interface AnimatorList {

    Animator[] getAnimator();

    void setAnimator(Animator[] list);

}
