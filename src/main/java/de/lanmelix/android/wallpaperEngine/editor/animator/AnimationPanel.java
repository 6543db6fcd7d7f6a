/*
 * Empty Swing panel subclass with no members of its own.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import javax.swing.JPanel;

public class AnimationPanel extends JPanel {
}
