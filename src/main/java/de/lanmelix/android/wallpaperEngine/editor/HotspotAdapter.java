/*
 * Editing tool that moves the selected sprite's hotspot to the mouse position and then shifts the
 * sprite so that hotspot stays under the cursor, with one undo step per drag.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 MutablePainterAdapter for changing a sprites hotspot.
 */
public class HotspotAdapter extends MutablePainterAdapter {

    static final public HotspotAdapter instance = new HotspotAdapter();

    HotspotAdapter() {
        super("Adapter.Hotspot");
    }

    @Override
    protected void onMouseDown(Point p) {
        dragged = true;
        changeHotspot(p);
    }

    @Override
    protected void onDrag(Point org, Point dst) {
        changeHotspot(dst);
    }

    void changeHotspot(Point p) {
        Sprite[] sel = EditorHint.getHint().getSelectedSprites();
        // Works only with exactly one selected sprite; otherwise the press or drag is ignored.
        if (sel == null || sel.length != 1)
            return;
        Sprite s = sel[0];
        // Created on the first change of a drag, before anything moves, so it captures the old
        // hotspot and base x, y.
        if (step == null)
            step = new EditorStep(getMain())
                    .add(s, "xHotspot", "yHotspot")
                    .add(s.getBase(), "x", "y");
        float[] xy = new float[]{p.x, p.y};
        // The mouse point is mapped back into the sprite's own coordinates, where the hotspot is
        // stored.
        s.inversTransform(xy);
        s.setHotspot(xy[0], xy[1]);
        painter.updateBGImage();
        // Move relative to new hotspot
        float[] locOrt = new float[]{s.getXHotspot(), s.getYHotspot()};
        s.transform(locOrt);
        Point2D org = new Point2D.Float(locOrt[0], locOrt[1]);
        // The base moves by the distance from where the new hotspot lands on screen to p.
        MoveAdapter.onDrag(s, org, p);
        fireBigBang();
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
        // Four 9-pixel arms around a free centre: for a hotspot at (50, 40) the left arm runs from
        // x 40 to 49 and pixel (50, 40) stays unpainted.
        gr.drawLine(xHotspot - 10, yHotspot, xHotspot - 1, yHotspot);
        gr.drawLine(xHotspot + 1, yHotspot, xHotspot + 10, yHotspot);
        gr.drawLine(xHotspot, yHotspot - 1, xHotspot, yHotspot - 10);
        gr.drawLine(xHotspot, yHotspot + 1, xHotspot, yHotspot + 10);
    }
}
