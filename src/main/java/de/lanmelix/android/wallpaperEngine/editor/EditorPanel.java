/*
 * Property area that shows an editor matching the type of the selected object and passes that
 * editor's painter adapter to the enclosing MainPanel. restore forwards to the current editor.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.editor.sprite.SpriteEditor;
import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.trigger.Trigger;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class EditorPanel extends JPanel {

    ContentEditor<?> editor;

    public EditorPanel(EditorHint hint) {
	super(new BorderLayout());
    }

    /**
     * Tests the types in order, so an object matching several gets the first editor. Any other
     * value, null included, leaves the panel empty and clears the painter adapter.
     */
    public void setSelected(Object sel) {
	removeAll();
	editor = null;
	if (sel instanceof BigBang) {
	    add(editor = new BigBangEditor((BigBang) sel), BorderLayout.CENTER);
	} else if (sel instanceof Sprite) {
	    add(editor = new SpriteEditor((Sprite) sel), BorderLayout.CENTER);
	} else if (sel instanceof Animator) {
	    add(editor = new AnimationEditorPanel((Animator) sel),
		    BorderLayout.CENTER);
	} else if (sel instanceof Trigger) {
	    add(editor = new TriggerEditorPanel((Trigger) sel),
		    BorderLayout.CENTER);
	}
	MainPanel mp = MainPanel.getMain(this);
	if (editor != null) {
	    mp.setPainterAdapter(editor.getPainterAdapter());
	} else {
	    mp.setPainterAdapter(null);
	}
	// The children changed after layout, so revalidate and repaint are needed for the new editor
	// to appear.
	revalidate();
	repaint();
    }

    public void restore() {
	if (editor != null) {
	    editor.restore();
	}

    }

}
