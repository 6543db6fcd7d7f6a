/*
 * Drives the editor's painter with synthetic Swing mouse and wheel events, then checks what it
 * edits: a sprite's base and hotspot, the painter's scale and offsets, the entries of a Move path,
 * and the rotation the preview shows. Each test first calls sprite(), which builds a project with
 * one image sprite and stores the painter in a field that tool() and the drags use. Tools are
 * picked by their index among the toolbar entries. Undo is checked through the Edit.Undo action.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.lanmelix.android.wallpaperEngine.animator.Move;
import de.lanmelix.android.wallpaperEngine.animator.PathEntry;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.RepaintManager;

import org.junit.Test;

/** The painter: move and hotspot tools, zoom and pan, the Move path tools, the preview. */
public class EditorCanvasTest extends EditorFixture {

	BigBangPainter painter;

	/**
	 * Sets painter, so every test must call it before tool() or any drag on the painter.
	 */
	Sprite sprite() {
		newProject("garden");
		painter = main.bigBangPainter;
		Sprite s = addImageSprite("img/red.png");
		paint(painter);
		return s;
	}

	/**
	 * The press at 2,2 lands inside the chosen entry; the index follows toolbar order, so
	 * reordering the toolbar changes the tool each test selects.
	 */
	void tool(int i) {
		List<PainterToolbar.Entry> e = find(painter.toolbar, PainterToolbar.Entry.class);
		mouse(e.get(i), MouseEvent.MOUSE_PRESSED, 2, 2);
	}

	@Test
	public void movesASpriteAndSetsItsHotspot() {
		Sprite s = sprite();
		// The drag runs from 200,200 to 220,210, a shift of 20,10, so the base, which starts at
		// 0,0, ends at 20.0 10.0.
		drag(painter, 200, 200, 210, 205, 220, 210);
		assertEquals("20.0 10.0", s.getBase().x + " " + s.getBase().y);
		// A right-button drag elsewhere moves nothing.
		for (int x : new int[] { 300, 310, 320 })
			edt(() -> painter.dispatchEvent(new MouseEvent(painter, x == 300 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED, 0,
					MouseEvent.BUTTON3_DOWN_MASK, x, 300, 1, false, x == 300 ? MouseEvent.BUTTON3 : 0)));
		assertEquals("20.0 10.0", s.getBase().x + " " + s.getBase().y);

		tool(1);
		assertSame(HotspotAdapter.instance, painter.toolbar.active);
		paint(painter);
		// The world lies at 50,25; the sprite's image now at 70,35.
		drag(painter, 74, 39);
		// The press at 74,39 lies 4,4 past the image corner at 70,35, so the hotspot becomes 4,4
		// and the base stays.
		assertEquals("4.0 4.0 20.0 10.0", s.getXHotspot() + " " + s.getYHotspot() + " " + s.getBase().x + " " + s.getBase().y);
		click("Edit.Undo");
		assertEquals("0.0 0.0", s.getXHotspot() + " " + s.getYHotspot());
	}

	@Test
	public void zoomsAndPans() {
		sprite();
		edt(() -> painter.scale.slider.setValue(200));
		assertEquals(2.0, painter.getScale(), 0);
		paint(painter);
		int x = painter.xOfs;
		edt(() -> painter.dispatchEvent(new MouseWheelEvent(painter, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 100, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
		// One wheel unit takes the scale from 2.0 down to 1.5.
		assertEquals(1.5, painter.getScale(), 0);
		// The point under the wheel stays.
		assertEquals((100 - x) / 2.0, (100 - painter.xOfs) / 1.5, 1);

		// A drag of 10,10 on the paper shifts both offsets by 10.
		x = painter.xOfs;
		int y = painter.yOfs;
		drag(painter, 3, 100, 13, 110);
		assertEquals((x + 10) + " " + (y + 10), painter.xOfs + " " + painter.yOfs);
	}

	@Test
	public void editsAMovePath() {
		sprite();
		click("Animator.Move");
		Move m = (Move) selected();
		assertEquals(6, find(painter.toolbar, PainterToolbar.Entry.class).size());
		paint(painter);
		tool(2);
		// With the world at 50,25, the press at 250,225 gives a LINE ending at the world point
		// 200,200.
		drag(painter, 250, 225);
		PathEntry[] p = m.getPath().getPath();
		assertEquals(PathEntry.Type.LINE, p[0].getType());
		assertEquals("200.0 200.0", p[0].getXY()[0] + " " + p[0].getXY()[1]);

		tool(0);
		// Dragging the end by 10,10 moves it from 200,200 to 210,210.
		drag(painter, 250, 225, 255, 230, 260, 235);
		p = m.getPath().getPath();
		assertEquals("210.0 210.0", p[0].getXY()[0] + " " + p[0].getXY()[1]);

		tool(5);
		// Tool 5 leaves the one-segment path empty.
		assertEquals(0, m.getPath().getPath().length);

		// A segment added while a line is selected goes before it; the line keeps its end.
		tool(2);
		drag(painter, 250, 225);
		tool(0);
		drag(painter, 250, 225);
		tool(2);
		// The press at 230,225 maps to 180,200, which becomes the first entry.
		drag(painter, 230, 225);
		p = m.getPath().getPath();
		assertEquals("180.0 200.0 200.0 200.0", p[0].getXY()[0] + " " + p[0].getXY()[1] + " " + p[1].getXY()[0] + " " + p[1].getXY()[1]);

		// The sprite dragged from the path start, then the paper: the sprite's drag is one undo
		// step, and the next undo takes back the added segment.
		tool(0);
		drag(painter, 55, 30, 65, 40);
		drag(painter, 3, 100, 13, 110);
		click("Edit.Undo");
		click("Edit.Undo");
		assertEquals(1, m.getPath().getPath().length);
	}

	@Test
	public void previewsAnAnimationWithTheSliderAndAutoAnimate() {
		Sprite s = sprite();
		click("Animator.Rotation");
		type(control("Rotation.path", JTextField.class), "0 90");
		type(control("Time.duration", JTextField.class), "1");
		// The rotation path runs from 0 to 90, so 50 percent gives 45 degrees.
		edt(() -> painter.percentage.slider.setValue(50));
		paint(painter);
		assertEquals(45, s.getDynamic().rotation, 0.01);
		edt(() -> painter.percentage.slider.setValue(0));
		paint(painter);
		assertEquals(0, s.getDynamic().rotation, 0);

		edt(() -> painter.percentage.autoAnimate.doClick(0));
		paint(painter);
		// The pause lets auto animate advance the preview past 0 before the next paint.
		sleep(300);
		paint(painter);
		assertTrue(s.getDynamic().rotation > 0);
	}

	@Test
	public void aPaintAtRestQueuesNoFurtherPaint() {
		sprite();
		RepaintManager rm = RepaintManager.currentManager(painter);
		// The painter is marked clean first, so any dirty region left after paintImmediately was
		// queued by that paint.
		assertTrue(call(() -> {
			rm.markCompletelyClean(painter);
			painter.paintImmediately(0, 0, painter.getWidth(), painter.getHeight());
			return rm.getDirtyRegion(painter).isEmpty();
		}));
	}
}
