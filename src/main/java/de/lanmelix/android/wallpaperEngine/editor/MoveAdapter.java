/*
 * Editing tool that drags every selected sprite by the mouse movement, converting screen distances
 * into each sprite's placement space and rounding positions to one decimal. One undo step records
 * the x and y of all their bases for each drag.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.sprites.Transform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * PainterAdapter to move a sprite over the painting surface.
*/

public class MoveAdapter extends MutablePainterAdapter {

	static final public MoveAdapter instance = new MoveAdapter();

	MoveAdapter() {
		super("Adapter.Move");
	}

	protected MoveAdapter(String name) {
		super(name);
	}

	@Override
	protected void onDrag(Point org, Point dst) {
		Sprite[] sel = EditorHint.getHint().getSelectedSprites();
		if (sel == null)
			return;
		// Built once per drag, before anything moves, so undo returns every base to its pre-drag
		// place.
		if (step == null) {
			Object[] o = new Object[sel.length];
			for (int i = 0; i < o.length; i++)
				o[i] = sel[i].getBase();
			step = new EditorStep(painter.getMain(), o, "x", "y");
		}
		for (Sprite s : sel)
			onDrag(s, org, dst);
		fireBigBang();
	}

	static void onDrag(Sprite s, Point2D org, Point2D dst) {
		float[] b = new float[]{(float) org.getX(), (float) org.getY(), (float) dst.getX(), (float) dst.getY()};
		// A top-level sprite is placed in the BigBang's space, others in their parent's.
		Transform t = s.getParent() != null ? s.getParent().getLastTransform() : s.getBigBang().getLastTransform();
		t.invers(b); // back into the coordinate space the sprite is placed in
		float dx, dy;
		dx = b[2] - b[0];
		dy = b[3] - b[1];
		dx += s.getBase().x;
		dy += s.getBase().y;
		// Rounds to one decimal: base x 12.34 plus a delta of 3.07 gives 15.41, times 10 is 154.1,
		// rounded to 154 and stored as 15.4.
		dx *= 10;
		dy *= 10;
		dx = Math.round(dx);
		dy = Math.round(dy);
		dx /= 10;
		dy /= 10;
		s.getBase().moveTo(dx, dy);
	}

	@Override
	protected void drawInfo(Graphics2D gr, Sprite sprite, boolean master, Rectangle bounds) {
		gr.setColor(master ? Color.red : Color.gray);
		gr.draw(bounds);
		if (!master)
			return;
		float[] xy = new float[]{sprite.getXHotspot(), sprite.getYHotspot()};
		sprite.transform(xy);
		int xHotspot = Math.round(xy[0]);
		int yHotspot = Math.round(xy[1]);
		gr.setStroke(smallStroke);
		gr.drawLine(xHotspot - 3, yHotspot, xHotspot + 3, yHotspot);
		gr.drawLine(xHotspot, yHotspot - 3, xHotspot, yHotspot + 3);
	}
}
