package de.lanmelix.android.wallpaperEngine.run;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.sprites.ImageSource;
import de.lanmelix.android.wallpaperEngine.sprites.PaintStyle;
import de.lanmelix.android.wallpaperEngine.sprites.Shaped;
import de.lanmelix.android.wallpaperEngine.sprites.Transform;
import de.lanmelix.android.wallpaperEngine.sprites.Wallpaper;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A wallpaper that draws onto an Android canvas.
 */
public class CanvasWallpaper implements Wallpaper {

  /**
   * Cached per BigBang name through soft references, so the GC may drop a rendered background.
   */
  static HashMap<String,SoftReference<Bitmap>> bitmapMap = new HashMap<String,SoftReference<Bitmap>>();
  static Bitmap getBitmap(BigBang bigBang, int width, int height)
  {
    SoftReference<Bitmap> b = bitmapMap.get(bigBang.getName());
    if (b != null)
    {
      Bitmap bm = b.get();
      // Reused only at the same size; a size change renders again and replaces the entry.
      if (bm != null && bm.getWidth() == width && bm.getHeight() == height) return bm;
    }
    // RGB_565 has no alpha and takes 2 bytes per pixel; 480x800 needs 768000 bytes.
    Bitmap bm = Bitmap.createBitmap(width, height,
        Bitmap.Config.RGB_565);
    Canvas c = new Canvas(bm);
    bigBang.draw(new CanvasWallpaper(c), width, height);
    bitmapMap.put(bigBang.getName(), new SoftReference<Bitmap>(bm));
    return bm;
  }

  /**
   * Shared by all transforms; getScaleX and getScaleY read it right after filling it.
   */
  static float [] matrixValuesBuffer = new float[9];
  /**
   * The canvas to draw on.
   */
  Canvas canvas;
  Paint fill = new Paint();
  Paint draw = new Paint();
  public CanvasWallpaper(Canvas canvas)
  {
    this.canvas = canvas;
    fill.setStyle(Paint.Style.FILL);
    draw.setStyle(Paint.Style.STROKE);
  }


  /**
  * Save the canvas state.
  * The create() methods holds context information, like transformation matrices,
  * rotation, offset of coordinates, and other context information to restore
  * them on dispose().
  * @see #dispose()
  */
  public Wallpaper create()
  {
    // Every create() must be matched by one dispose(). It returns this same instance, not a copy.
    canvas.save();
    return this;
  }

  /**
   * Dispose context information.
   * @see #create()
   */
  public void dispose()
  {
    canvas.restore();
  }

  /**
   * Paint an image at given position.
   */
  public void drawImage(ImageSource img, int x, int y, int width, int height)
  {
    BitmapImageSource b = (BitmapImageSource)img;
    b.drawImage(canvas, x, y, width, height);
  }

  public void fillRect(int x, int y, int width, int height, int colorARGB)
  {
    fill.setColor(colorARGB);
    // drawRect leaves the right and bottom edges out; x = 0 with width 10 fills 0 to 9.
    canvas.drawRect(x, y, x+width, y+height, fill);
  }
  public void rotate(float deg, int x, int y)
  {
    canvas.rotate(deg, x, y);
  }
  public void scale(float x, float y)
  {
    canvas.scale(x, y);
  }
  public void translate(float x, float y)
  {
    canvas.translate(x, y);
  }

  /**
   * Replace the canvas matrix with that transformation.
   * @param t
   */
  public void transform(Transform t)
  {
    // Replaces the whole canvas matrix, dropping earlier translate, rotate and scale calls.
    canvas.setMatrix(((CanvasTransform)t).matrix);
  }
  /**
   * Use the style to fill and draw that shape of
   * the sprite referrer.
   * @param shaped
   * @param style
   */
  public void draw(Shaped shaped, PaintStyle style)
  {
    Path p = ((ASVGFactory.GShaped)shaped).getPath();
    ASVGFactory.GShader s;
    if (style.fill != null)
    {
      s = (ASVGFactory.GShader) style.fill;
      // A shader takes precedence over the plain color; a plain color clears an earlier shader.
      fill.setShader(s.getShader());
      if (s.getShader() == null) fill.setColor(s.getColor());
      canvas.drawPath(p, fill);
    }
    if (style.draw != null)
    {
      s = (ASVGFactory.GShader)style.draw;
      draw.setStrokeWidth(style.strokeWidth);
      // A shader takes precedence over the plain color; a plain color clears an earlier shader.
      draw.setShader(s.getShader());
      if (s.getShader() == null) draw.setColor(s.getColor());
      // Opacity applies to the stroke paint only, after the color that would replace it; 0.5
      // gives alpha 128.
      draw.setAlpha(Math.round(style.opacity * 255));
      canvas.drawPath(p, draw);
    }
  }

  public Transform getTransform(Transform t)
  {
    // A passed transform is reused instead of allocating; null creates one.
    if (t == null) t = new CanvasTransform();
  	((CanvasTransform)t).setMatrix(canvas.getMatrix());
  	return t;
  }

  static public class CanvasTransform implements Transform
  {
    Matrix matrix, invert;
    boolean inverted;
  	public CanvasTransform()
  	{
  		matrix = new Matrix();
  	}
  	public void setMatrix(Matrix matrix)
  	{
  		// Copies the values, so later changes to the argument do not affect this transform. It
  		// also marks the cached inverse as stale.
  		this.matrix.set(matrix);
  		inverted = false;
  	}
  	public Matrix getMatrix() {return matrix;}
	  public void transform(float[] xy)
	  {
	    matrix.mapPoints(xy);
	  }
	  public void invers(float[] xy)
	  {
	    if (invert == null) invert = new Matrix();
	    // The inverse is computed once per setMatrix and then reused.
	    if (!inverted)
	    {
	      inverted = true;
	      matrix.invert(invert);
	    }
	    invert.mapPoints(xy);
	  }
  	public float getScaleX()
  	{
  	  matrix.getValues(matrixValuesBuffer);
  	  // MSCALE_X equals the scale only without rotation or skew; a rotated matrix mixes in the
  	  // cosine.
  	  return matrixValuesBuffer[Matrix.MSCALE_X];
  	}
  	public float getScaleY()
  	{
  	  matrix.getValues(matrixValuesBuffer);
  	  return matrixValuesBuffer[Matrix.MSCALE_Y];
  	}
  }
}
