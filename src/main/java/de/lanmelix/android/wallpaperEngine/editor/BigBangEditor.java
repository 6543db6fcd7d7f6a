/*
 * Editor for a scene's name, screen size and background color. When the size field changes, the
 * new size is applied to the scene. The change is recorded as an undo step in the main panel, and
 * the panel is then notified.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.sprites.BigBang;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class BigBangEditor extends ContentEditor<BigBang> {

	BigBang bigBang;

	JTextField name;

	ScreenSizeEditor screenSize = new ScreenSizeEditor() {
		protected void performSizeChange(int width, int height) {
			// A size of 480x800 is passed as portrait, while a square size is not.
			BigBangEditor.this.setScreenSize(width, height, height > width);
		}
	};

	JPopupMenu menu;

	public BigBangEditor(BigBang bigBang) {
		this.bigBang = bigBang;
		this.name = new TextField<BigBang>(bigBang,"name",null);
		int line = 1;
		add("BigBang.Name", name, line++);
		add("BigBang.Size", screenSize, line++);
		add("BigBang.Background", new ColorBox(bigBang,"bgColor"), line++);
		addGlue(line);
	}

	public void restore() {
		screenSize.setScreenSize(bigBang.getWidth(), bigBang.getHeight());
		super.restore();
	}

	void setScreenSize(int width, int height, boolean portrait) {
		MainPanel mp = MainPanel.getMain(name);
		// The step is created before setSize, while width and height still hold their previous
		// values, and it is added only when remember returns true.
		EditorStep step = new EditorStep(mp, bigBang, "width", "height");
		bigBang.setSize(width, height);
		if (step.remember()) {
			mp.addEdit(step);
		}
		mp.onBigBang();
	}
}
