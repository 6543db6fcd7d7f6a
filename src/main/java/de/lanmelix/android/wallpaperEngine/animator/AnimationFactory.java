/*
 * Singleton registry that maps lower-case simple class names to animator classes and is filled
 * with the built-in set on construction. createAnimator(XMLData) reads the "class" attribute that
 * AbstractAnimator.store writes, looks it up without regard to case, instantiates the class
 * through its no-argument constructor and lets it restore itself. An unknown name or a failed
 * instantiation gives null.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationFactory {

    static AnimationFactory factory = new AnimationFactory();

    public static AnimationFactory getFactory() {
      return factory;
    }

    /**
     * LinkedHashMap keeps registration order for getNames and getAnimator; registering another
     * class with the same simple name replaces the earlier entry.
     */
    Map<String, Class<? extends Animator>> map = new LinkedHashMap<String, Class<? extends Animator>>();

    private AnimationFactory() {
      registerDefaults();
    }

    /**
     * register default animators
     */
    public void registerDefaults() {
      register(ImageFlip.class);
      register(Rotation.class);
      register(Move.class);
      register(Scale.class);
      register(Pause.class);
      register(Visible.class);
      register(Reset.class);
      register(Choice.class);
      register(Compound.class);
      register(Sequence.class);
      register(Compass.class);
    }

    public String[] getNames() {
      return map.keySet().toArray(new String[map.size()]);
    }

    @SuppressWarnings("unchecked")
    public Class<Animator>[] getAnimator() {
      return map.values().toArray(new Class[map.size()]);
    }

    /**
     * register an animator class;
     * 
     * @param type
     */
    public void register(Class<? extends Animator> type) {
      // Keys are lower-cased, for example ImageFlip is stored as "imageflip".
      map.put(type.getSimpleName().toLowerCase(), type);
    }

    Map<String, Class<? extends Animator>> createMap() {
      return new HashMap<String, Class<? extends Animator>>();
    }

    public Animator createAnimator(String name) {
      // The lookup lower-cases the argument, so the name must not be null.
      Class<? extends Animator> cl = map.get(name.toLowerCase());
      if (cl == null) {
        System.out.println("Animator " + name + " no defined");
        return null;
      }
      return createAnimator(cl);
    }

    public Animator createAnimator(Class<? extends Animator> cl) {
      try {
        // newInstance needs an accessible no-argument constructor; any failure is printed and null
        // is returned.
        return cl.newInstance();
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }

    public Animator createAnimator(XMLData data) {
      String name = data.getAttribute("class");
      Animator a = createAnimator(name);
      if (a != null) {
        a.restore(data);
      }
      return a;
    }
}
