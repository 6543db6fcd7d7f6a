package de.lanmelix.android.wallpaperEngine.trigger;

// SKELETON: to be replaced
public class TriggerFactory {
	public static TriggerFactory getFactory() { return null; }
	public static String getClassType(Class<?> type) { return null; }
	public String[] getTriggerNames() { return null; }
	public String[] getEffectNames() { return null; }
	public Trigger createTrigger(String name) { return null; }
	public Effect createEffect(String name) { return null; }
	/** The trigger stored in a "Trigger" element, or null for any other element. */
	public Trigger createTrigger(de.lanmelix.android.wallpaperEngine.world.XMLData data) { return null; }
}
