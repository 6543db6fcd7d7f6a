/*
 * Wraps a java.awt AffineTransform as the sprites' Transform, mapping packed x,y pairs in place
 * forward or backward; setTransform copies a matrix in and clears inverted.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.sprites.Transform;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

public class EditorTransform implements Transform {

    AffineTransform transform = new AffineTransform();
    AffineTransform inverse;
    boolean inverted;

    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform transform) {
        this.transform.setTransform(transform);
        inverted = false;
    }

    @Override
    public void transform(float[] xy) {
        // The array holds pairs, so length 6 maps three points.
        transform.transform(xy, 0, xy, 0, xy.length / 2);
    }

    @Override
    public void invers(float[] xy) {
        if (inverse == null)
            inverse = new AffineTransform();
        try {
            // The inverse is rebuilt from transform whenever inverted is false.
            if (!inverted) {
                inverse.setTransform(transform);
                inverse.invert();
            }
            // If transform has no inverse, invert() throws first and xy is left unchanged.
            inverse.transform(xy, 0, xy, 0, xy.length / 2);
        } catch (NoninvertibleTransformException e) {
        }
    }

    @Override
    public float getScaleX() {
        return (float) transform.getScaleX();
    }

    @Override
    public float getScaleY() {
        return (float) transform.getScaleY();
    }
}
