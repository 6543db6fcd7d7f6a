/*
 * Base for animators that holds the owning control, a name, a RUNNING or TRIGGER type and an
 * active flag, and turns ACTIVATE and PAUSE events into that flag. restore reads the name and type
 * from XML. store writes them under an "Animation" tag together with the simple class name, and
 * AnimationFactory later uses that class name to recreate the animator.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

public abstract class AbstractAnimator implements Animator {

    AnimationControl control;

    String name;

    Type type = Type.RUNNING;

    boolean active;

    @Override
    public final String getClassName() {
      return getClass().getSimpleName();
    }

    @Override
    public void setAnimationControl(AnimationControl control) {
      this.control = control;
    }

    @Override
    public AnimationControl getAnimationControl() {
      return control;
    }
    
    public void setActive(boolean active) {
      this.active = active;
    }
    
    @Override
    public boolean isActive() {
      return active;
    }

    @Override
    public String getName() {
      return name;
    }
    @Override
    public String toString() {
      return name;
    }

    @Override
    public Type getType() {
      return type;
    }
    @Override
    public void restore(XMLData data) {
      name = data.getAttribute("name");
      try {
        // Type.valueOf throws on a missing or unknown type, so both cases fall back to RUNNING
        // below.
        type = Type.valueOf(data.getAttribute("type"));
      } catch (Exception e) {
        type = Type.RUNNING;
      }
    }
    @Override
    public void store(XMLData data) {
      data.setTag("Animation");
      data.setAttribute("class", getClassName());
      data.setAttribute("name", name);
      // RUNNING is written as null so the default is left out, and restore maps the missing
      // attribute back to RUNNING.
      data.setAttribute("type", (type == null || type == Type.RUNNING) ? null : type.name());
    }

    @Override
    public void trigger(TriggerEvent event) {
      if (event.getType() == TriggerEvent.ACTIVATE) {
        setActive(true);
      } else if (event.getType() == TriggerEvent.PAUSE) {
        setActive(false);
      }
    }
    
    @Override
    public Animator clone() {
      try {
        // Object.clone gives a shallow copy that shares the control and name with the original;
        // subclasses with arrays copy those themselves. If cloning fails, this same instance is
        // returned.
        return (AbstractAnimator)super.clone();
      } catch (Exception e) {
        e.printStackTrace();
        return this;
      }
    }

}
