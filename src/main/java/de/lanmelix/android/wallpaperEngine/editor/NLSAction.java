package de.lanmelix.android.wallpaperEngine.editor;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Action configured from the NLS values of a given key.
 */
public abstract class NLSAction extends AbstractAction {
	/**
	 * Adds the actions and inserts a separator wherever the group changes: between two groups, or
	 * between grouped and ungrouped entries. A null entry adds no item but counts as ungrouped. No
	 * separator is placed first or directly after another separator.
	 */
	public static final void append(JMenu menu, Action... actions) {
		String group = null;
		for (Action action : actions) {
			boolean sep;
			if (action instanceof NLSAction) {
				String itemGroup = ((NLSAction) action).getGroup();
				if (group == null) sep = itemGroup != null;
				else sep = ! group.equals(itemGroup);
				group = itemGroup;
			} else {
				sep = group != null;
				group = null;
			}
			
			if (sep && menu.getMenuComponentCount() > 0
					&& ! (menu.getMenuComponent(menu.getMenuComponentCount() - 1) instanceof JSeparator)) {
				menu.addSeparator();
			}
			
			if (action != null) menu.add(action);
		}
	}
	
	/**
	 * Follows the same separator rules as the JMenu variant, for popup menus.
	 */
	public static final void append(JPopupMenu menu, Action... actions) {
		String group = null;
		for (Action action : actions) {
			boolean sep;
			if (action instanceof NLSAction) {
				String itemGroup = ((NLSAction) action).getGroup();
				if (group == null) sep = itemGroup != null;
				else sep = ! group.equals(itemGroup);
				group = itemGroup;
			} else {
				sep = group != null;
				group = null;
			}
			
			if (sep && menu.getComponentCount() > 0
					&& ! (menu.getComponent(menu.getComponentCount() - 1) instanceof JSeparator)) {
				menu.addSeparator();
			}
			
			if (action != null) menu.add(action);
		}
	}
	
	String nlsKey;
	String group;
	
	/**
	 * The name comes from the key itself. Icon, tooltip and accelerator come from optional keys
	 * with the suffixes .icon, .tooltip and .accel.
	 */
	public NLSAction(String nlsKey) {
		this.nlsKey = nlsKey;
		String value;
		value = Main.nls(nlsKey);
		putValue(Action.NAME, value);
		
		String key;
		key = nlsKey + ".icon";
		value = Main.nls(key);
		// This identity test treats an entry as absent only when Main.nls returns the very key
		// string it was given.
		if (value != key) putValue(Action.SMALL_ICON, Main.loadIcon(value));
		
		key = nlsKey + ".tooltip";
		value = Main.nls(key);
		if (value != key) putValue(Action.SHORT_DESCRIPTION, value);
		
		key = nlsKey + ".accel";
		value = Main.nls(key);
		// The value uses KeyStroke.getKeyStroke syntax, such as "ctrl S". A malformed value gives
		// a null accelerator.
		if (value != key) putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(value));
	}
	
	/** Returns the group identifier for this action.<p>
	 * A group of actions are grouped together in menus and separated from other groups and ungrouped actions.
	 */
	public String getGroup() {
		return group;
	}

	/** Sets the group identifier for this action.<p>
	 * A group of actions are grouped together in menus and separated from other groups and ungrouped actions.
	 */
	public void setGroup(String group) {
		this.group = group;
	}
	
	/** Returns the key used to lookup nls values.
	 */
	public String getNLSKey() {
		return nlsKey;
	}

	public NLSAction(String nlsKey, String group) {
		this(nlsKey);
		this.group = group;
	}
}
