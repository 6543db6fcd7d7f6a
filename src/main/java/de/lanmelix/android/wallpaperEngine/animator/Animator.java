package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

/**
 * Extends Cloneable so that Object.clone in AbstractAnimator does not throw
 * CloneNotSupportedException.
 */
public interface Animator extends Cloneable {

    /**
     * animator type
     */
    enum Type {
      /**
       * RUNNING is the default whenever no type is stored.
       */
      RUNNING, TRIGGER;
    }

    /**
     * apply animation on sprites
     * 
     * @return true if animation is complete
     */
    boolean applyAnimation();

    /**
     * return the simple class name
     * 
     * @return className
     */
    String getClassName();

    /**
     * return animator name
     * 
     * @return name, or null
     */
    String getName();

    /**
     * test if this is active
     * 
     * @return true, if active
     */
    boolean isActive();

    /**
     * returns the type of this animator
     * 
     * @return type
     */
    Type getType();

    void setAnimationControl(AnimationControl control);

    AnimationControl getAnimationControl();

    void trigger(TriggerEvent event);

    void restore(XMLData data);

    void store(XMLData data);

    /**
     * Public and covariant, so callers can clone through the interface. Groups also clone their
     * children.
     */
    Animator clone();

    /**
     * base interface for all animators animating sprites
     */
    public interface SpritesAnimator extends Animator {

      /**
       * returns all targetnodes referenced
       * 
       * @return target sprites
       */
      Sprite[] getTargets();
    }

}
