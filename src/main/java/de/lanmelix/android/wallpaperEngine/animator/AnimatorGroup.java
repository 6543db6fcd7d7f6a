/*
 * Animator that owns a list of child animators and passes its control down to each child, so the
 * children resolve sprites through the same control. clone deep-copies the children. restore
 * rebuilds them from child XML nodes through AnimationFactory and skips any it cannot create, and
 * store writes them back as child nodes. triggerPercentage maps a 0 to 100 percentage onto one
 * child and completes the children before it.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;
import de.lanmelix.android.wallpaperEngine.world.Utils;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.util.ArrayList;

public abstract class AnimatorGroup extends AbstractAnimator implements AnimatorList {

    /**
     * Starts as an empty array so the loops in this class can run without a null check.
     */
    protected Animator[] animator = new Animator[0];

    @Override
    public void setAnimationControl(AnimationControl control) {
      super.setAnimationControl(control);
      for (Animator a : animator) {
        a.setAnimationControl(control);
      }
    }

    @Override
    public Animator clone() {
      AnimatorGroup g = (AnimatorGroup) super.clone();
      // The array is copied first so that replacing entries does not touch the original group's
      // children.
      g.animator = g.animator.clone();
      for (int i = 0; i < g.animator.length; i++) {
        g.animator[i] = g.animator[i].clone();
      }
      return g;
    }

    @Override
    public Animator[] getAnimator() {
      return animator;
    }

    @Override
    public void setAnimator(Animator[] list) {
      this.animator = list;
    }

    /**
     * add an animation
     * 
     * @param a
     *            animation
     */
    public void add(Animator a) {
      animator = Utils.add(animator, new Animator[] { a });
      // The child takes the group's current control; if the group gets a control later,
      // setAnimationControl passes it down.
      a.setAnimationControl(getAnimationControl());
    }

    /**
     * remove an animation
     * 
     * @param a
     *            animation
     */
    public void remove(Animator a) {
      for (int i = 0; i < animator.length; i++) {
        if (animator[i] == a) {
          animator = Utils.remove(animator, i);
          break;
        }
      }
    }

    @Override
    public void restore(XMLData data) {
      super.restore(data);
      XMLData[] cl = data.getChildren();
      // A node without children leaves the current list unchanged.
      if (cl == null) {
        return;
      }
      AnimationFactory f = AnimationFactory.getFactory();
      ArrayList<Animator> l = new ArrayList<Animator>();
      for (XMLData d : cl) {
        Animator a = f.createAnimator(d);
        if (a != null) {
          l.add(a);
        }
      }
      // Replaces any previous children with the ones that could be created.
      animator = l.toArray(new Animator[l.size()]);
    }

    @Override
    public void store(XMLData data) {
      super.store(data);
      for (Animator a : animator) {
        XMLData d = new XMLData();
        a.store(d);
        data.addChild(d);
      }
    }

    /**
     * Splits 0..100 percent into one slot per child. Example with 3 children: slot width 100/3,
     * so 60% gives idx 1 and 80% of that child. Child 0 is first driven to 100 and applied.
     */
    protected Animator triggerPercentage(TriggerEvent event) {
      Animator[] anim = getAnimator();
      if (anim == null || anim.length == 0) {
        return null;
      } else if (anim.length == 1) {
        // A single child gets the event unchanged, without rescaling.
        anim[0].trigger(event);
        return anim[0];
      }
      int percent = Math.round(TriggerEvent.PERCENTAGE.getData(event).floatValue());
      float percentPart = 100f / anim.length;
      // With 4 children each slot is 25 wide, so 100% gives 4; this is clamped to 3 and leaves p =
      // (100 - 75) * 100 / 25 = 100.
      int idx = (int) (percent / percentPart);
      if (idx >= anim.length) {
        idx = anim.length - 1;
      }
      for (int i = 0; i < idx; i++) {
        Animator a = anim[i];
        // Earlier children are driven to their end state and applied once so that their effect is
        // in place under the active child.
        a.trigger(TriggerEvent.PERCENTAGE.getStaticEvent(Float.valueOf(100)));
        a.applyAnimation();
      }
      Animator active = idx >= anim.length ? anim[anim.length - 1] : anim[idx];
      // The offset inside the slot, rescaled to 0..100.
      float p = (percent - idx * percentPart) * 100 / percentPart;
      // ACTIVATE is sent before the percentage so the chosen child is running when it receives the
      // percentage.
      active.trigger(TriggerEvent.ACTIVATE.getStaticEvent());
      active.trigger(TriggerEvent.PERCENTAGE.getStaticEvent(Float.valueOf(p)));
      return active;
    }

}
