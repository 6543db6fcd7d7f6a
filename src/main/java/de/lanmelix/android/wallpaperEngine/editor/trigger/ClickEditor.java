package de.lanmelix.android.wallpaperEngine.editor.trigger;

import de.lanmelix.android.wallpaperEngine.trigger.Click;

/**
 * Editor for click triggers.
 */
public class ClickEditor extends MutableTriggerEdit<Click>{

}
