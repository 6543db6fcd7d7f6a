/*
 * Turns mouse events on the painter it is registered with into tool hooks (onMouseDown, onDrag,
 * onRelease, onSelect) that subclasses override, and draws the painter's overlay. A left press
 * inside the border strip or a corner square, or with ctrl held, starts paper drag mode, where
 * drags pan the painter instead of reaching onDrag. lastLoc, dragged and inPaperDrag carry one
 * press-drag-release gesture. An EditorStep left in step is offered to the main panel's edit
 * history on release.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.ImageIcon;

public class MutablePainterAdapter extends AbstractPainterAdapter implements MouseListener, MouseMotionListener, MouseWheelListener {
	static Stroke smallStroke = new BasicStroke(1);
	ImageIcon cornerIcon = Main.loadIcon("corner.png");
	
	protected BigBangPainter painter;
	protected Point lastLoc;
	protected boolean dragged;
	EditorStep step;
	boolean inPaperDrag;
	Cursor defaultCursor = Cursor.getDefaultCursor();
	Cursor paperMoveCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	/**
	 * Width in pixels of the edge strip where a press starts paper drag; drawPaperDrag paints the
	 * same strip.
	 */
	int scrollBorder = 6;
	/**
	 * Edge length of the square at each corner that also starts paper drag. On an 800x600 painter,
	 * (10,10) is inside the top-left square, but (10,300) is not.
	 */
	int scrollCorner = 24;
	float[] scrollColorFrac = {0f, 0.3f, 1f};
	Color[] scrollColors = {new Color(0xC0D0FF), new Color(0xE0F0FF), Color.lightGray};
	
	protected MutablePainterAdapter(String nlsKey) {
		super(nlsKey);
	}
	
	protected void fireBigBang() {
		painter.fireBigBang();
	}
	
	protected MainPanel getMain() {
		return painter.getMain();
	}

	/**
	 * Keeps the painter for the other methods, so this must run before any event arrives.
	 */
	public void register(BigBangPainter painter) {
		this.painter = painter;
		painter.addMouseListener(this);
		painter.addMouseMotionListener(this);
		painter.addMouseWheelListener(this);
	}
	public void unregister(BigBangPainter painter) {
		painter.removeMouseListener(this);
		painter.removeMouseMotionListener(this);
		painter.removeMouseWheelListener(this);
	}
	
	public void mousePressed(MouseEvent e) {
		// Reset before the button check, so a press with any button starts a clean gesture, and
		// one that starts no tool gesture leaves no start point.
		step = null;
		dragged = false;
		lastLoc = null;
		// Only the left button goes further; a release after any other press then selects nothing,
		// because lastLoc stays null.
		if (e.getButton() != MouseEvent.BUTTON1) return;
		
		KeyInfo.Pressed special = KeyInfo.getKeyInfo().getSpecial();
		// With a modifier held, only ctrl starts paper drag. Other modifiers end the press without
		// a start point, so drags send nothing.
		if (special != null) {
			if (special.ctrl) {
				lastLoc = e.getPoint();
				setInPaperDrag(true);
			}
			return;
		}
		
		lastLoc = e.getPoint();
		if (isInPaperDrag(lastLoc)) {
			setInPaperDrag(true);
		} else {
			onMouseDown(lastLoc);
		}
	}
	
	/**
	 * The cursor is set only when the mode actually changes.
	 */
	public void setInPaperDrag(boolean dragged) {
		if (inPaperDrag == dragged) return;
		inPaperDrag = dragged;
		painter.setCursor(dragged ? paperMoveCursor : defaultCursor);
	}
	
	protected boolean isInPaperDrag(Point lastLoc) {
		int w = painter.getWidth(), h = painter.getHeight();
		if (
				lastLoc.x <= this.scrollBorder || lastLoc.y <= this.scrollBorder
				|| lastLoc.x >= w - this.scrollBorder || lastLoc.y >= h - this.scrollBorder) {
			return true;
		}
		
		boolean left = lastLoc.x < scrollCorner;
		boolean top = lastLoc.y < scrollCorner;
		boolean right = lastLoc.x >= w - scrollCorner;
		boolean bottom = lastLoc.y >= h - scrollCorner;
		
		if (left && top) return true;
		if (right && top) return true;
		if (left && bottom) return true;
		if (right && bottom) return true;
		return false;
	}
	
	/**
	 * Hook for a left press outside paper drag, given the press point.
	 */
	protected void onMouseDown(Point lastLoc) {
	}
	
	public void mouseReleased(MouseEvent e) {
		if (step != null) {
			// Only a step whose remember() returns true goes into the edit history.
			if (step.remember()) painter.getMain().addEdit(step);
			step = null;
		}
		
		// A press with no drag and no paper drag counts as a click; a ctrl press without a drag
		// still goes to onRelease.
		if (! (dragged || inPaperDrag)) onSelect(); else onRelease(e.getPoint());
		// Every release leaves paper drag and restores the default cursor.
		setInPaperDrag(false);
	}
	
	protected void onRelease(Point p) {
	}
	
	protected void onSelect() {
		if (lastLoc != null && painter.autoSelectSprite.isSelected()) painter.selectSpriteAt(lastLoc);
	}
	
	void dragPaper(Point loc) {
		// The first call after a reset only records the point. With lastLoc (100,100) and loc
		// (105,98), the painter is moved by (5,-2).
		if (lastLoc == null) {
			lastLoc = loc;
			return;
		}
		
		int dx = loc.x - lastLoc.x, dy = loc.y - lastLoc.y;
		lastLoc = loc;
		painter.dragPaper(dx, dy);
	}
	
	public void mouseDragged(MouseEvent e) {
		this.dragged = true;
		if (inPaperDrag) {
			dragPaper(e.getPoint());
			
		} else {
			// onDrag gets consecutive points, not offsets from the press. Nothing is sent, and no
			// start point is taken, when the press gave none.
			Point org = lastLoc;
			Point dst = e.getPoint();
			if (org != null) onDrag(org, lastLoc = dst);
		}
	}
	
	protected void onDrag(Point org, Point dst) {
	}

	public void mouseMoved(MouseEvent e) {
		// Hovering over the edge or a corner switches the cursor and the mode before any press.
		setInPaperDrag(isInPaperDrag(e.getPoint()));
	}

	public void mouseClicked(MouseEvent e) {
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	
	public void mouseWheelMoved(MouseWheelEvent e) {
		int w = e.getWheelRotation();
		// A zero rotation is ignored, so the scale only sees whole notches.
		if (w != 0) painter.scale.onWheel(w, e.getPoint());
	}
	
	public void drawPaperDrag(Graphics2D gr) {
		// Each of the four strips fades from its outer edge inward over scrollBorder pixels.
		gr.setPaint(new LinearGradientPaint(0, 0, 0, scrollBorder, scrollColorFrac, scrollColors));
		gr.fillRect(0, 0, painter.getWidth(), scrollBorder);
		gr.setPaint(new LinearGradientPaint(0, 0, scrollBorder, 0, scrollColorFrac, scrollColors));
		gr.fillRect(0, 0, scrollBorder, painter.getHeight());
		
		int h = painter.getHeight();
		gr.setPaint(new LinearGradientPaint(0, h, 0, h - scrollBorder, scrollColorFrac, scrollColors));
		gr.fillRect(0, h - scrollBorder, painter.getWidth(), scrollBorder);
		int w = painter.getWidth();
		gr.setPaint(new LinearGradientPaint(w, 0, w - scrollBorder, 0, scrollColorFrac, scrollColors));
		gr.fillRect(w - scrollBorder, 0, scrollBorder, painter.getHeight());
		
		// Rotates a copy, so the caller's transform stays as it was. Each quarter turn puts the
		// same corner icon in the next corner clockwise.
		gr = (Graphics2D) gr.create();
		gr.drawImage(cornerIcon.getImage(), 0, 0, null);
		gr.rotate(Math.PI / 2);
		gr.drawImage(cornerIcon.getImage(), 0, - painter.getWidth(), null);
		gr.rotate(Math.PI / 2);
		gr.drawImage(cornerIcon.getImage(), - painter.getWidth(), - painter.getHeight(), null);
		gr.rotate(Math.PI / 2);
		gr.drawImage(cornerIcon.getImage(), - painter.getHeight(), 0, null);
		gr.dispose();
	}
	
	public void draw(Graphics2D gr) {
		drawPaperDrag(gr);
		
		Sprite[] sel = EditorHint.getHint().getSelectedSprites();
		// Sprites are outlined only when there is a selection. If every selected sprite has the
		// same parent, that parent is drawn first as non-master.
		if (sel == null || sel.length <= 0) return;
		Sprite parent = sel[0].getParent();
		for (Sprite sprite : sel) {
			if (sprite.getParent() != parent) {
				parent = null;
				break;
			}
		}
		if (parent != null) {
			drawInfo(gr, parent, false);
		}
		for (Sprite sprite : sel) {
			drawInfo(gr, sprite, true);
		}
	}
	
	public EditorTransform getWorldTransform() {
		if (painter.bigBang == null) return null;
		// The cast assumes the big bang's last transform is an EditorTransform; null is returned
		// while there is no big bang.
		return (EditorTransform) painter.bigBang.getLastTransform();
	}
	
	protected void drawInfo(Graphics2D gr, Sprite sprite, boolean master) {
		// The bounds come as x1, y1, x2, y2. {10.4, 20.6, 50.5, 40.2} rounds to a rectangle at
		// (10,21) of size 41x19.
		float[] bounds = sprite.getBoundLimits(null);
		if (bounds == null) return;
		int x1 = Math.round(bounds[0]);
		int y1 = Math.round(bounds[1]);
		int x2 = Math.round(bounds[2]);
		int y2 = Math.round(bounds[3]);
		drawInfo(gr, sprite, master, new Rectangle(x1, y1, x2 - x1, y2 - y1));
	}
	
	/**
	 * Hook for subclasses to draw a sprite's marks; master is false only for the shared parent.
	 */
	protected void drawInfo(Graphics2D gr, Sprite sprite, boolean master, Rectangle bounds) {
	}
}
