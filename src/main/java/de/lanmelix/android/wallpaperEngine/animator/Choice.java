/*
 * Group that runs one randomly picked child at a time and reports completion when that child
 * finishes; the next apply after that picks again.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;

public class Choice extends AnimatorGroup {

    /**
     * The running child, or null between runs.
     */
    Animator active;

    @Override
    public boolean applyAnimation() {
      if (active == null) {
        startNext();
      }
      // An empty group reports completion at once.
      if (active == null) {
        return true;
      } else if (active.applyAnimation()) {
        active = null;
        return true;
      } else {
        return false;
      }
    }

    void startNext() {
      if (animator.length == 0)
        return;
      if (animator.length == 1) {
        active = animator[0];
      } else {
        // Math.random is below 1, so idx always lies in 0 to length-1.
        int idx = (int) (Math.random() * animator.length);
        active = animator[idx];
      }
      if (active != null) {
        // RESET followed by ACTIVATE starts the picked child afresh.
        active.trigger(TriggerEvent.RESET.getStaticEvent());
        active.trigger(TriggerEvent.ACTIVATE.getStaticEvent());
      }
    }

    @Override
    public void trigger(TriggerEvent event) {
      // The superclass updates this group's own active flag for ACTIVATE and PAUSE.
      super.trigger(event);
      if (event.getType() == TriggerEvent.RESET) {
        active = null;
      } else if (event.getType() == TriggerEvent.PERCENTAGE) {
        // The child that the percentage falls on becomes the running one.
        active = triggerPercentage(event);
      } else {
        if (active != null) {
          active.trigger(event);
        }
      }
    }
}
