/*
 * Holds the animators attached to one sprite and passes calls on to each of them. apply steps
 * every active animator and sends it RESET when it reports completion. trigger forwards an event
 * to all of them, and store writes each one as a child XML node. The array stays null until the
 * first add, so every method checks for null. spawn builds a control for another sprite with
 * cloned animators.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;
import de.lanmelix.android.wallpaperEngine.world.Utils;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

public class AnimationControl implements AnimatorList {

    Sprite sprite;

    Animator[] animator;

    public AnimationControl(Sprite sprite) {
      this.sprite = sprite;
    }

    /**
     * associated sprite
     * 
     * @return sprite
     */
    public Sprite getSprite() {
      return sprite;
    }

    /**
     * returns true if animators available
     * 
     * @return true, if animations are selected
     */
    public boolean hasAnimators() {
      // A null array and an empty array both count as having no animators.
      if (animator == null || animator.length <= 0) {
        return false;
      }
      return true;
    }

    @Override
    public Animator[] getAnimator() {
      return animator;
    }

    @Override
    public void setAnimator(Animator[] list) {
      animator = list;
    }

    /**
     * spawns a new control for the sprite
     * 
     * @param sprite
     *            sprite reference
     */
    public AnimationControl spawn(Sprite sprite) {
      AnimationControl ac = new AnimationControl(sprite);
      if (animator != null) {
        for (Animator a : animator) {
          // Each animator is cloned so the new sprite gets its own state; add then points the
          // clone at the new control.
          ac.add(a.clone());
        }
      }
      return ac;
    }

    /**
     * add a new animation
     * 
     * @param a
     *            animation
     */
    public void add(Animator a) {
      // The control is set before appending so the animator can reach the sprite through
      // getAnimationControl.
      a.setAnimationControl(this);
      animator = Utils.add(animator, new Animator[] { a });
    }

    public void removeAll() {
      animator = null;
    }

    /**
     * remove animation
     * 
     * @param a
     *            animation
     */
    public void remove(Animator a) {
      if (animator != null) {
        for (int i = 0; i < animator.length; i++) {
          if (animator[i] == a) {
            // Matching is by reference, and only the first occurrence is removed.
            animator = Utils.remove(animator, i);
            return;
          }
        }
      }
    }

    public Animator findAnimator(String name) {
      if (animator != null) {
        for (Animator a : animator) {
          // The argument is on the left, so animators without a name never match.
          if (name.equals(a.getName())) {
            return a;
          }
        }
        return null;
      }
      return null;
    }

    public void apply() {
      if (animator != null) {
        for (Animator a : animator) {
          // Inactive animators are skipped; a true result means the run finished, and RESET
          // prepares the animator for its next run.
          if (a.isActive() && a.applyAnimation()) {
            a.trigger(TriggerEvent.RESET.getStaticEvent());
          }
        }
      }
    }

    public void trigger(TriggerEvent event) {
      if (animator != null) {
        for (Animator a : animator) {
          a.trigger(event);
        }
      }
    }

    public void store(XMLData data) {
      if (animator != null) {
        for (Animator a : animator) {
          XMLData d = new XMLData();
          a.store(d);
          data.addChild(d);
        }
      }
    }

}
