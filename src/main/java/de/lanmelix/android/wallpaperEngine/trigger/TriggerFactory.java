package de.lanmelix.android.wallpaperEngine.trigger;

import de.lanmelix.android.wallpaperEngine.world.XMLData;

/**
 * Creates triggers and effects by name. The names are the simple class names, as getClassType
 * gives them.
 */
public class TriggerFactory {

	static TriggerFactory factory = new TriggerFactory();

	public static TriggerFactory getFactory() {
		return factory;
	}

	/** Name of a trigger or effect class, as listed by getTriggerNames and getEffectNames. */
	public static String getClassType(Class<?> type) {
		return type.getSimpleName();
	}

	public String[] getTriggerNames() {
		return new String[] { "Click" };
	}

	public String[] getEffectNames() {
		return new String[] { "Animate", "Preferences" };
	}

	/** Null for an unknown name. */
	public Trigger createTrigger(String name) {
		if ("Click".equals(name)) return new Click();
		return null;
	}

	/** Null for an unknown name. */
	public Effect createEffect(String name) {
		if ("Animate".equals(name)) return new Animate();
		if ("Preferences".equals(name)) return new Preferences();
		return null;
	}

	/** The trigger stored in a "Trigger" element, or null for any other element. */
	public Trigger createTrigger(XMLData data) {
		if (!"Trigger".equals(data.getTag())) return null;
		Trigger t = createTrigger(data.getAttribute("class"));
		if (t != null) t.restore(data);
		return t;
	}
}
