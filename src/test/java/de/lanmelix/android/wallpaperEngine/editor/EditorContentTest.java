/*
 * Drives the content tree through its own buttons and menu items, then checks the world model they
 * change: sprites made empty, from images or as an image animation, each animator kind with its
 * edited fields, a click trigger, copy, cut, paste and reordering, optimizing and scaling, and
 * undo and redo. Each test starts a new project through the fixture, picks tree nodes with select,
 * clicks actions by key, and reads back selected, the user object of the tree's selected node.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.animator.BasicAnimator;
import de.lanmelix.android.wallpaperEngine.animator.ImageFlip;
import de.lanmelix.android.wallpaperEngine.editor.animator.BasicAnimatorEdit;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.trigger.Trigger;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerFactory;

import java.awt.Color;
import java.io.File;
import java.util.Objects;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** The content tree's jobs: add sprites, animators and triggers, the clipboard, order, undo. */
public class EditorContentTest extends EditorFixture {

	@Test
	public void addsSpritesEmptyFromImagesAndAsImageAnimation() {
		newProject("garden");
		select(content.bigBang);
		click("Sprite.AddSprite");
		// A sprite added with the world selected becomes the selection and starts with no
		// drawables.
		assertEquals(0, ((Sprite) selected()).getDrawableCount());

		// Two images give a group named after the first image with a star, with one child per
		// image; the second child is red and holds a loaded image.
		Sprite group = addImageSprite("img/blue.png", "img/red.png");
		assertEquals("blue*", group.getName());
		assertEquals("red", group.getChildren()[1].getName());
		assertTrue(((EditorImageSource) group.getChildren()[1].getDrawable()[0]).getImage() != null);

		select(content.bigBang);
		// Image animation makes one sprite holding both images as drawables, driven by an
		// ImageFlip whose duration is 1000.
		answer(JOptionPane.class, images("img/blue.png", "img/red.png"), () -> button("Sprite.AddImageAnimation").doClick(0));
		Sprite anim = (Sprite) selected();
		assertEquals(2, anim.getDrawableCount());
		assertEquals(1000, ((ImageFlip) anim.getAnimationControl().getAnimator()[0]).getDuration());
		// Three top-level sprites: the empty one, the image group and the animation.
		assertEquals(3, content.bigBang.getSprites().length);
	}

	@Test
	public void theImageChooserRescansOnTheEventThreadAndClosingItAddsNothing() throws Exception {
		newProject("garden");
		addImageSprite("img/red.png");
		Vector<Boolean> onEdt = new Vector<>();
		// Records, for each structure change of the chooser's tree model, whether it ran on the
		// event thread.
		content.getRessourceChooser().model.addTreeModelListener(new TreeModelListener() {
			public void treeStructureChanged(TreeModelEvent e) {
				onEdt.add(SwingUtilities.isEventDispatchThread());
			}

			public void treeNodesChanged(TreeModelEvent e) {
			}

			public void treeNodesInserted(TreeModelEvent e) {
			}

			public void treeNodesRemoved(TreeModelEvent e) {
			}
		});
		// This image is written after the chooser was first used, so it only shows up if the
		// chooser scans again.
		png(new File(dir, "img/green.png"), Color.green);
		assertEquals("green", addImageSprite("img/green.png").getName());
		// At least one rescan happened, and none of them ran off the event thread.
		assertTrue(!onEdt.isEmpty() && !onEdt.contains(false));

		select(content.bigBang);
		answer(JOptionPane.class, p -> {
			RessourceChooser rc = find(p, RessourceChooser.class).get(0);
			// A leaf is selected before closing, so the count below shows that closing the dialog,
			// not an empty selection, is why nothing is added.
			edt(() -> rc.tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) rc.model.getRoot()).getFirstLeaf().getPath())));
			closeWindow(p);
		}, () -> button("Sprite.AddImages").doClick(0));
		// Still only the red and the green sprite.
		assertEquals(2, content.bigBang.getSprites().length);
	}

	@Test
	public void addsEachKindOfAnimatorAndEditsItsFields() throws Exception {
		newProject("garden");
		Sprite tree = addSprite("tree");
		select(tree);
		click("Sprite.AddSprite");
		Sprite leaf = (Sprite) selected();
		leaf.setName("leaf");
		// Each row holds the label key, the typed text, the field name and the expected field
		// value; typing 1.5 as duration stores 1500.
		Object[][] texts = {
				{ "Time.duration", "1.5", "duration", 1500 },
				{ "Rotation.path", "0 90", "path", new float[] { 0, 90 } },
				{ "Scale.x", "1 2", "x", new float[] { 1, 2 } },
				{ "ImageFlip.sequence", "1 0", "sequence", ImageFlip.parseList("1 0") } };
		// One pass per entry of addAnimatorList, each adding to tree, so the final animator count
		// equals the list's length.
		for (Action a : content.addAnimatorList) {
			Class<?> type = ((EditorContentTree.AddAnimatorAction) a).getType();
			select(tree);
			click("Animator." + type.getSimpleName());
			Animator an = (Animator) selected();
			assertSame(type, an.getClass());
			assertTrue(main.editor.editor instanceof AnimationEditorPanel);

			type(control("Animator.name", JTextField.class), type.getSimpleName());
			assertEquals(type.getSimpleName(), an.getName());
			// row returns an empty list when the shown panel has no such label, so fields an
			// animator kind lacks are skipped.
			for (Object[] t : texts)
				if (!row((String) t[0]).isEmpty()) {
					type(control((String) t[0], JTextField.class), (String) t[1]);
					assertTrue(t[0] + " of " + type, Objects.deepEquals(t[3], get(an, (String) t[2])));
				}
			// Every choice (type, time base, easing, rounding, pause, visibility) is written.
			for (ComboBox c : find(main.editor, ComboBox.class))
				if (c.field != null) {
					// Picks the last item and expects the entry of c.values at that index to be
					// stored in the field c.field of c.data[0].
					edt(() -> c.setSelectedIndex(c.getItemCount() - 1));
					assertEquals(c.values[c.getItemCount() - 1], c.field.get(c.data[0]));
				}
			for (BasicAnimatorEdit<?>.TargetCombo c : find(main.editor, BasicAnimatorEdit.TargetCombo.class)) {
				// Index 1 of each target combo is expected to pick leaf, the sprite added under
				// tree.
				edt(() -> c.setSelectedIndex(1));
				assertSame(leaf, ((BasicAnimator) an).getTarget());
			}
		}
		assertEquals(content.addAnimatorList.length, tree.getAnimationControl().getAnimator().length);
	}

	@Test
	public void addsAClickTriggerAndChoosesItsEffect() throws Exception {
		newProject("garden");
		Sprite tree = addSprite("tree");
		// addSprite leaves the new sprite selected, so the trigger goes to tree.
		click("Trigger.Click");
		Trigger t = (Trigger) selected();
		assertEquals("Click", TriggerFactory.getClassType(t.getClass()));
		assertSame(t, tree.getTriggerControl().getTrigger()[0]);
		assertTrue(main.editor.editor instanceof TriggerEditorPanel);

		JComboBox<?> effect = control("Trigger.effect", JComboBox.class);
		// The effect is found by its localized label, not by a fixed index.
		edt(() -> {
			for (int i = 0; i < effect.getItemCount(); i++)
				if (effect.getItemAt(i).toString().equals(Main.nls("Effect.Animate")))
					effect.setSelectedIndex(i);
		});
		assertEquals("Animate", TriggerFactory.getClassType(t.getEffect().getClass()));
		ComboBox consume = control("Trigger.consume", ComboBox.class);
		// Selecting the item false writes false into the trigger's consume field.
		edt(() -> consume.setSelectedItem(false));
		assertEquals(false, get(t, "consume"));
	}

	@Test
	public void copiesCutsPastesAndMovesSprites() {
		newProject("garden");
		Sprite a = addSprite("a");
		Sprite b = addSprite("b");
		select(a);
		// Copy, then paste with a selected, adds a distinct copy named a at the end of the top
		// level.
		click("Menu.Copy");
		click("Menu.Paste");
		Sprite[] s = content.bigBang.getSprites();
		assertEquals(3, s.length);
		assertEquals("a", s[2].getName());
		assertNotSame(a, s[2]);

		select(b);
		click("Menu.Cut");
		// The cut takes b off the top level; pasting with a selected puts b in as a's first child.
		assertEquals(2, content.bigBang.getSprites().length);
		select(a);
		click("Menu.Paste");
		assertEquals("b", a.getChildren()[0].getName());

		select(a);
		// SelDown moves a from index 0 to 1, behind its copy; SelUp moves it back.
		click("Menu.SelDown");
		assertSame(a, content.bigBang.getSprites()[1]);
		select(a);
		click("Menu.SelUp");
		assertSame(a, content.bigBang.getSprites()[0]);
	}

	@Test
	public void cuttingTwoSpritesIsOneUndoStep() {
		newProject("garden");
		Sprite a = addSprite("a");
		addSprite("b");
		// Both sprites are selected at once, so a single cut removes both.
		select(a, content.bigBang.getSprites()[1]);
		click("Menu.Cut");
		assertEquals(0, content.bigBang.getSprites().length);
		// One undo restores both sprites, so the cut of two was recorded as one step.
		click("Edit.Undo");
		assertEquals(2, content.bigBang.getSprites().length);
		// The next undo takes back the adding of b.
		click("Edit.Undo");
		assertEquals(1, content.bigBang.getSprites().length);
		assertSame(a, content.bigBang.getSprites()[0]);
	}

	@Test
	public void pastedAnimatorDrivesTheSpriteItIsPastedTo() {
		newProject("garden");
		Sprite a = addSprite("a");
		Sprite b = addSprite("b");
		// addSprite left b selected, so b gets a Pause animator first and the pasted copy lands at
		// index 1.
		click("Animator.Pause");
		select(a);
		click("Animator.Rotation");
		type(control("Rotation.path", JTextField.class), "0 90");
		type(control("Time.duration", JTextField.class), "1");
		click("Menu.Copy");
		select(b.getAnimationControl());
		click("Menu.Paste");
		select(b.getAnimationControl().getAnimator()[1]);
		// With the pasted animator selected and the preview slider at 50, b turns to 45, halfway
		// along the path 0 to 90, while a, whose animator is not selected, stays at 0.
		edt(() -> main.bigBangPainter.percentage.slider.setValue(50));
		paint(main.bigBangPainter);
		assertEquals(45, b.getDynamic().rotation, 0.01);
		assertEquals(0, a.getDynamic().rotation, 0);
	}

	@Test
	public void optimizesAndScalesASprite() {
		newProject("garden");
		Sprite g = addImageSprite("img/blue.png", "img/red.png");
		Sprite c = g.getChildren()[0];
		// Children sit at (10, 20) and (30, 20) before optimizing.
		c.getBase().moveTo(10, 20);
		g.getChildren()[1].getBase().moveTo(30, 20);
		paint(main.bigBangPainter);
		click("Menu.OptimizeSprite");
		// Optimizing moves the group's origin to the first child's old position, 10/20, and that
		// child to 0/0.
		assertEquals("10.0 20.0 0.0 0.0", g.getBase().x + " " + g.getBase().y + " " + c.getBase().x + " " + c.getBase().y);

		// Enters 2 in the input dialog and confirms it; both scale factors become 2.
		answer(JOptionPane.class, p -> edt(() -> {
			p.setInputValue("2");
			p.setValue(JOptionPane.OK_OPTION);
		}), () -> button("Menu.scaleSprite").doClick(0));
		assertEquals("2.0 2.0", g.getBase().scaleX + " " + g.getBase().scaleY);
	}

	@Test
	public void undoesAndRedoesEdits() {
		newProject("garden");
		select(content.bigBang);
		click("Sprite.AddSprite");
		Sprite s = (Sprite) selected();
		type(control("Sprite.Name", JTextField.class), "tree");
		assertEquals("tree", s.getName());

		click("Edit.Undo");
		// The first undo takes back the typed name, leaving null; the second removes the sprite,
		// after which Undo is disabled.
		assertNull(s.getName());
		click("Edit.Undo");
		assertEquals(0, content.bigBang.getSprites().length);
		assertFalse(button("Edit.Undo").isEnabled());
		click("Edit.Redo");
		click("Edit.Redo");
		// Two redos bring back the same sprite object together with its name.
		assertSame(s, content.bigBang.getSprites()[0]);
		assertEquals("tree", s.getName());
	}
}
