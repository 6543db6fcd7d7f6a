/*
 * Supplies the Android implementations behind the shared SVG loader. XML is parsed with Android's
 * Xml parser, gradients become android.graphics shaders in GShader, path commands accumulate into
 * an android.graphics.Path in GShaped, and SVG transforms become CanvasWallpaper.CanvasTransform
 * matrices. getInstance installs this class as the factory on the first call; later calls return
 * whatever factory is already set. CanvasWallpaper.draw later reads the Path and Shader back from
 * the objects created here.
 */
package de.lanmelix.android.wallpaperEngine.run;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.Xml;

import de.lanmelix.android.wallpaperEngine.sprites.ShaderStyle;
import de.lanmelix.android.wallpaperEngine.sprites.Shaped;
import de.lanmelix.android.wallpaperEngine.sprites.Transform;
import de.lanmelix.android.wallpaperEngine.svg.SVGFactory;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Init SVG calls for an Android application.
 */
public class ASVGFactory
    extends SVGFactory
{
  /**
   * Get an instance of that factory.
   */
  static public SVGFactory getInstance()
  {
    // The factory is created on the first call only; every later call returns the stored instance.
    if (factory == null)
    {
      factory = new ASVGFactory();
    }
    return factory;
  }

  protected void parse(URL url, ContentHandler handler) throws
      SAXException, IOException
  {
    // The stream is closed by try-with-resources even when parsing throws, and the input is always
    // read as UTF-8.
    try (java.io.InputStream in = url.openStream())
    {
      Xml.parse(in, Xml.Encoding.UTF_8, handler);
    }
  }


  public ShaderStyle createShaderStyle()
  {
    return new GShader();
  }

  public Shaped createShaped()
  {
    return new GShaped();
  }

  protected Transform createTransform(float[] values)
  {
    // A new matrix is built on each call, and setMatrix copies it into the transform's own matrix.
    CanvasWallpaper.CanvasTransform transform = new CanvasWallpaper.CanvasTransform();
    Matrix m = new Matrix();
    // The SVG values a, b, c, d, e, f become the row-major 3x3 matrix that Matrix.setValues
    // needs: a c e / b d f / 0 0 1.
    m.setValues(new float[] {values[0], values[2], values[4], values[1], values[3], values[5], 0, 0, 1});
    transform.setMatrix(m);
    return transform;
  }

  public static class GShader implements ShaderStyle
  {
    Shader shader;
    int color;
    Matrix at;
    /**
     * Indexed by cycleMethod; any value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    static final Shader.TileMode[] TILE_MODES = { Shader.TileMode.CLAMP, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT };

    public Shader getShader() {
      return shader;
    }

    public void linearGradient(float startX, float startY, float endX, float
                               endY, float[] fractions, int[] colors,
                               int cycleMethod, Transform transform)
    {
      // The matrix is kept in the field, so a later gradient built on the same object without a
      // transform still uses the last matrix set.
      if (transform != null) {
        at = ((CanvasWallpaper.CanvasTransform) transform).getMatrix();
      }
      // Android takes the colors before the positions, the reverse of this method's parameters.
      // The fractions must match the colors in length. The spread pad, reflect or repeat (0, 1
      // or 2) gives the tile mode.
      shader = new android.graphics.LinearGradient(startX, startY, endX,
          endY, colors, fractions, TILE_MODES[cycleMethod]);
      if (at != null) shader.setLocalMatrix(at);

    }

    public void radialGradient(float cx, float cy, float r, float fx, float fy,
                               float[] fractions, int[] colors,
                               int cycleMethod, Transform transform)
    {
      if (transform != null) {
        at = ((CanvasWallpaper.CanvasTransform) transform).getMatrix();
      }
      shader = new android.graphics.RadialGradient(cx, cy,
          r, colors, fractions, TILE_MODES[cycleMethod]);
      if (at != null) shader.setLocalMatrix(at);
    }

    public void setColor(int color) {
      this.color = color;
    }

    public int getColor()
    {
      return color;
    }

  }

  public static class GShaped implements Shaped
  {
    Path path;

    public void arc(float x0, float y0, float rx, float ry, float angle,
                    boolean largeArcFlag, boolean sweepFlag, float x, float y)
    {
      // Arc conversion is left to the shared SVGFactory.arc, which is given this shape as the
      // target of its output.
      SVGFactory.arc(this, x0, y0, rx, ry, angle, largeArcFlag, sweepFlag, x, y);
    }

    Path getGP()
    {
      // The path is created on the first drawing call, so getPath returns null for a shape that
      // never received one.
      if (path == null) path = new Path();
      return path;
    }

    public void closePath()
    {
      getGP().close();
    }

    /**
     * Append a cubic bezier curve to the path.
     */
    public void curveTo(float x0, float y0, float x1, float y1,
                        float x2, float y2)
    {
      getGP().cubicTo(x0, y0, x1, y1, x2, y2);
    }

    public void lineTo(float x, float y)
    {
      getGP().lineTo(x, y);
    }

    public void moveTo(float x, float y)
    {
      getGP().moveTo(x, y);
    }

    public void quadTo(float x0, float y0, float x1, float y1)
    {
      getGP().quadTo(x0, y0, x1, y1);
    }

    public void rect(float x, float y, float w, float h)
    {
      // Converts width and height to a right and bottom edge: rect(10, 20, 30, 40) adds 10,20 to
      // 40,60, clockwise.
      getGP().addRect(x, y, x + w, y + h, Path.Direction.CW);
      getGP().close();
    }

    public Path getPath()
    {
      return path;
    }
  }
}
