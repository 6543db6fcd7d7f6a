/*
 * Checks the property panels by typing into them as a user does and reading back the model: the
 * world's name, size and background color, and a sprite's name, location, hotspot, scale,
 * rotation, visibility, select lock, flip and image list. Controls are found through the label key
 * that heads their row.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;

import java.awt.Color;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/** The property panels of the world and of a sprite. */
public class EditorPropertiesTest extends EditorFixture {

	@Test
	public void editsTheWorldsNameSizeAndBackground() {
		newProject("garden");
		type(control("BigBang.Name", JTextField.class), "park");
		assertEquals("park", content.bigBang.getName());

		ScreenSizeEditor size = control("BigBang.Size", ScreenSizeEditor.class);
		// The height is set as plain text with no Enter; the asserts show that the width's Enter
		// writes both, and that one undo restores both to 480x800.
		edt(() -> size.height.setText("600"));
		type(size.width, "320");
		assertEquals(320, content.bigBang.getWidth());
		assertEquals(600, content.bigBang.getHeight());
		click("Edit.Undo");
		assertEquals("480x800", content.bigBang.getWidth() + "x" + content.bigBang.getHeight());

		answer(JColorChooser.class, cc -> edt(() -> {
			cc.setColor(Color.green);
			// Confirms the color dialog through its localized OK button.
			for (JButton b : find(SwingUtilities.getWindowAncestor(cc), JButton.class))
				if (UIManager.getString("ColorChooser.okText").equals(b.getText()))
					b.doClick(0);
		}), () -> control("BigBang.Background", ColorBox.class).doClick(0));
		assertEquals(Color.green.getRGB(), content.bigBang.getBGColor());
	}

	@Test
	public void editsASpritesFieldsFlipLockAndImages() throws Exception {
		newProject("garden");
		Sprite s = addImageSprite("img/red.png");
		type(control("Sprite.Name", JTextField.class), "tree");
		// The location, hotspot and scale rows each hold two fields, x first and then y.
		List<JTextField> loc = controls("Sprite.Location", JTextField.class);
		type(loc.get(0), "30");
		type(loc.get(1), "40");
		List<JTextField> hot = controls("Sprite.Hotspot", JTextField.class);
		type(hot.get(0), "8");
		type(hot.get(1), "6");
		List<JTextField> scale = controls("Sprite.Scale", JTextField.class);
		type(scale.get(0), "2");
		type(scale.get(1), "3");
		type(control("Sprite.Rotate", JTextField.class), "45");
		// Each checkbox is clicked once: visibility becomes false and selectLock is stored as the
		// edit attribute true.
		edt(() -> control("Sprite.Visible", JCheckBox.class).doClick(0));
		edt(() -> control("Sprite.SelectLock", JCheckBox.class).doClick(0));
		assertEquals("tree", s.getName());
		Sprite.State b = s.getBase();
		assertEquals("30.0 40.0 8.0 6.0 2.0 3.0 45.0", b.x + " " + b.y + " " + s.getXHotspot() + " " + s.getYHotspot()
				+ " " + b.scaleX + " " + b.scaleY + " " + b.rotation);
		assertFalse(b.visible);
		assertEquals("true", s.getEditAttribute("selectLock"));

		// Finds the flip button by its class name, opens its popup and picks the horizontal item
		// by its localized text.
		AbstractButton flip = find(main.editor, JButton.class).stream()
				.filter(x -> x.getClass().getSimpleName().equals("SelectFlip")).findFirst().get();
		edt(() -> flip.doClick(0));
		for (JMenuItem i : find((JPopupMenu) get(flip, "menu"), JMenuItem.class))
			if (i.getText().equals(Main.nls("Flip.HORIZONTAL")))
				edt(() -> i.doClick(0));
		assertSame(Sprite.Flip.HORIZONTAL, s.getFlip());

		answer(JOptionPane.class, images("img/blue.png"), () -> button("Sprite.addImage").doClick(0));
		// After adding blue the list is red, blue; reversing it puts blue first.
		click("Sprite.reverseList");
		assertEquals("img/blue.png", s.getDrawable()[0].toString());
		JList<?> list = find(main.editor, JList.class).get(0);
		edt(() -> list.setSelectedIndex(0));
		// Removing the selected first entry, blue, leaves only red.
		click("Sprite.removeImage");
		assertEquals(1, s.getDrawableCount());
		assertEquals("img/red.png", s.getDrawable()[0].toString());
	}
}
