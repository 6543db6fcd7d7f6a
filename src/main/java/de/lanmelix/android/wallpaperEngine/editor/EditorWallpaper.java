/*
 * Carries out the engine's Wallpaper drawing calls on a Swing Graphics2D. Images, transforms,
 * paints and shapes arrive as engine interfaces and are cast to the editor's Swing-backed classes,
 * so only those types work here. Rotate, scale, translate and transform each change gr's current
 * transform for every later call, while create() gives a separate copy and dispose() releases it.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.sprites.ImageSource;
import de.lanmelix.android.wallpaperEngine.sprites.PaintStyle;
import de.lanmelix.android.wallpaperEngine.sprites.Shaped;
import de.lanmelix.android.wallpaperEngine.sprites.Transform;
import de.lanmelix.android.wallpaperEngine.sprites.Wallpaper;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class EditorWallpaper implements Wallpaper {

    Graphics2D gr;
    AffineTransform at;

    EditorWallpaper(Graphics2D gr) {
        this.gr = gr;
    }

    public Graphics2D getGraphics() {
        return gr;
    }

    @Override
    public Wallpaper create() {
        // gr.create() copies the current state, so transforms applied to the copy do not reach
        // this wallpaper.
        return new EditorWallpaper((Graphics2D) gr.create());
    }

    @Override
    public void dispose() {
        gr.dispose();
    }

    @Override
    public void drawImage(ImageSource img, int x, int y, int width, int height) {
        ((EditorImageSource) img).drawImage(gr, x, y, width, height);
    }

    @Override
    public void fillRect(int x, int y, int width, int height, int colorARGB) {
        // The true flag keeps the alpha byte, so 0x80FF0000 fills half-transparent red.
        gr.setColor(new Color(colorARGB, true));
        gr.fillRect(x, y, width, height);
    }

    @Override
    public void rotate(float deg, int x, int y) {
        // deg is in degrees and turns around (x, y), not around the origin.
        gr.rotate(Math.toRadians(deg), x, y);
    }

    @Override
    public void scale(float x, float y) {
        gr.scale(x, y);
    }

    @Override
    public void translate(float x, float y) {
        gr.translate(x, y);
    }

    @Override
    public void transform(Transform t) {
        if (t != null)
            gr.transform(((EditorTransform) t).transform);
    }

    @Override
    public Transform getTransform(Transform t) {
        // A null t gets a fresh EditorTransform; either way gr's current matrix is copied into it,
        // so t does not follow later changes to gr.
        if (t == null)
            t = new EditorTransform();
        ((EditorTransform) t).setTransform(gr.getTransform());
        return t;
    }

    @Override
    public void draw(Shaped shaped, PaintStyle style) {
        // The composite of gr is restored after the fill and after the stroke.
        Composite composite = gr.getComposite();
        if (style.fill != null) {
            gr.setPaint(((SwingSVGFactory.GShader) style.fill).getPaint());
            if (style.fillOpacity < 1)
                gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, style.fillOpacity));
            gr.fill(((SwingSVGFactory.GShaped) shaped).getShape());
            gr.setComposite(composite);
        }
        if (style.draw != null) {
            // Overall opacity takes precedence: with opacity 0.5 and strokeOpacity 0.2 the stroke
            // is drawn at 0.5, and strokeOpacity counts only when opacity is 1 or more. The fill
            // uses fillOpacity alone.
            if (style.opacity < 1)
                gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, style.opacity));
            else if (style.strokeOpacity < 1)
                gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, style.strokeOpacity));
            gr.setPaint(((SwingSVGFactory.GShader) style.draw).getPaint());
            gr.setStroke(new BasicStroke(style.strokeWidth));
            gr.draw(((SwingSVGFactory.GShaped) shaped).getShape());
            gr.setComposite(composite);
        }
    }
}
