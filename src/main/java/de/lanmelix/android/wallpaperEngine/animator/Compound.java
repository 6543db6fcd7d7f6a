/*
 * Group that runs all of its children in parallel and finishes once every child has finished.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;

public class Compound extends AnimatorGroup {

    Animator[] active;

    @Override
    public void trigger(TriggerEvent event) {
      super.trigger(event);
      if (event.getType() == TriggerEvent.RESET) {
        // RESET copies the children into a working array, where finished children are set to null
        // without changing the child list.
        active = animator.clone();
        for (Animator a : active) {
          a.trigger(TriggerEvent.RESET.getStaticEvent());
          // Children are activated only if the group itself is active at the time of the reset.
          if (isActive()) {
            a.trigger(TriggerEvent.ACTIVATE.getStaticEvent());
          }
        }
      } else if (active != null) {
        for (Animator a : active) {
          if (a != null) {
            a.trigger(event);
          }
        }
      }
    }

    @Override
    public boolean applyAnimation() {
      boolean cont = false;
      if (active != null) {
        for (int i = 0; i < active.length; i++) {
          if (active[i] != null) {
            if (active[i].applyAnimation()) {
              active[i] = null;
            } else {
              cont = true;
            }
          }
        }
      }
      // Before any RESET, or once every child is done, the group reports completion.
      if (!cont) {
        active = null;
        return true;
      }
      return false;
    }
}
