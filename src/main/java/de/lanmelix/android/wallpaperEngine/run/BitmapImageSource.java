/*
 * Loads a raster image, or an SVG Paintable for URLs ending in ".svg", and draws it onto a canvas.
 * getContent loads on demand and holds the result only softly, so it is reloaded whenever the
 * garbage collector or purge has dropped it. width and height are filled in by the load and stay 0
 * until then. A failed load clears url, after which getContent returns null and drawImage draws
 * nothing.
 */
package de.lanmelix.android.wallpaperEngine.run;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import de.lanmelix.android.wallpaperEngine.sprites.MutableImageSource;
import de.lanmelix.android.wallpaperEngine.svg.Paintable;

import java.lang.ref.SoftReference;
import java.net.URL;

/**
 * Store a bitmap image to be used by runtime.
 * Might be also an SVG.
 */
public class BitmapImageSource extends MutableImageSource
{
  URL url;
  SoftReference<Object> content;
  int width, height;
  long lastAccess;
  boolean isSVG;
  Paint paint = new Paint();
  public BitmapImageSource(URL url)
  {
    this.url = url;
    paint.setAntiAlias(true);
    paint.setColor(0xff00ff00);
    isSVG = url.toExternalForm().endsWith(".svg");
  }

  public void purge()
  {
    // Content untouched for more than 60000 ms is released; each getContent call updates
    // lastAccess.
    long t = System.currentTimeMillis() - lastAccess;
    if (t > 60000)
    {
      content = null;
    }
  }
  Object getContent()
  {
    if (url == null) return null;
    lastAccess = System.currentTimeMillis();
    if (isSVG)
    {
      Paintable paintable = content == null ? null: (Paintable)content.get();
      if (paintable == null)
      {
        paintable = loadSVG();
        if (paintable != null) content = new SoftReference<Object>(paintable);
      }
      return paintable;
    }
    Bitmap r = content == null ? null: (Bitmap)content.get();
    if (r == null) {
      r = loadBitmap();
      if (r != null) content = new SoftReference<Object>(r);
    }
    return r;
  }

  Paintable loadSVG()
  {
    try
    {
      Paintable svg = ASVGFactory.getInstance().create(url);
      width = svg.getWidth();
      height = svg.getHeight();
      return svg;
    } catch (Exception ex)
    {
      String s = url.toExternalForm();
      // Only the part of the URL after the first '!' is logged, when one is present past the
      // start.
      int p = s.indexOf('!');
      if (p > 0) s = s.substring(p+1);
      Log.e("Cow", "Cannot load "+s, ex);
      url = null;
      return null;
    }

  }
  Bitmap loadBitmap()
  {
    try (java.io.InputStream input = url.openStream())
    {
      Bitmap b = BitmapFactory.decodeStream(input);
      if (b == null) return null;
      // The size comes from the decoded bitmap, or from the SVG in loadSVG.
      width = b.getWidth();
      height = b.getHeight();
      return b;
    } catch (Exception ex)
    {
      String s = url.toExternalForm();
      int p = s.indexOf('!');
      if (p > 0) s = s.substring(p+1);
      Log.e("Cow", "Cannot load "+s, ex);
      url = null;
      return null;
    }
  }

  public void drawImage(Canvas canvas , int x, int y, int width, int height)
  {
    Object content = getContent();
    if (content == null) return;
    if (isSVG)
    {
      Paintable paintable = (Paintable)content;
      // The SVG paints through a CanvasWallpaper. create and dispose save and restore the canvas,
      // so the translation does not carry over to later drawing.
      CanvasWallpaper wp = new CanvasWallpaper(canvas);
      wp.create();
      wp.translate(x, y);
      paintable.paint(wp);
      wp.dispose();
    } else
    {
      Bitmap bm = (Bitmap)content;
      // The bitmap is drawn at its own size with its top left corner at x, y.
      canvas.drawBitmap(bm, x, y, paint);
    }
  }
  public int getHeight()
  {
    return height;
  }

  public int getWidth()
  {
    return width;
  }

}
