/*
 * Runs child animators one after another. Each step drives the active child; when the child
 * reports done, the next child is reset and activated. After the last child the sequence reports
 * done and rewinds. Triggers reach only the active child, except that RESET rewinds the sequence
 * and PERCENTAGE jumps to the child that the percentage falls on.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;

import java.util.Arrays;

public class Sequence extends AnimatorGroup {

    /**
     * -1 means no child is running; it is also the value set after the last child finishes.
     */
    int active=-1;

    @Override
    public boolean applyAnimation() {
        if(active<0) {
            //we need to start the first group ...
            startNext();
        }
        // Still -1 only when there are no children, in which case the sequence finishes at once.
        if(active<0) return true;
        if(active<animator.length) {
            boolean done=animator[active].applyAnimation();
            if(done) {
                //start the next one
                return startNext();
            }
            return false;
        }
        return true;
    }

    boolean startNext() {
        active++;
        if(active>=animator.length) {
            active=-1;
            return true;
        }
        // RESET goes before ACTIVATE, so a child that ran earlier starts again from its beginning.
        animator[active].trigger(TriggerEvent.RESET.getStaticEvent());
        animator[active].trigger(TriggerEvent.ACTIVATE.getStaticEvent());
        return false;
    }

    @Override
    public void trigger(TriggerEvent event) {
        super.trigger(event);
        if(event.getType()==TriggerEvent.PERCENTAGE) {
            // The child that the percentage falls on becomes the running one.
            active=Arrays.asList(animator).indexOf(triggerPercentage(event));
            return;
        }
        // Rewinds, so that the next applyAnimation starts again from the first child.
        if(event.getType()==TriggerEvent.RESET) active=-1;
        if(active>=0&&active<animator.length)
            animator[active].trigger(event);
    }
}
