/*
 * Creates sprite factories for a sprite definition file and caches image sources across all
 * instances. createImageSource hands out one BitmapImageSource per URL from the static sourceMap.
 * purge asks each cached source to drop its content. Both work under the map's lock.
 */
package de.lanmelix.android.wallpaperEngine.run;

import de.lanmelix.android.wallpaperEngine.sprites.ImageSource;
import de.lanmelix.android.wallpaperEngine.sprites.SpriteFactory;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.net.URL;
import java.util.HashMap;

/**
 * Creates sprites based on the sprite definition XMLFiles.
 */
public class ASpriteFactory extends SpriteFactory
{
  String name;
  static HashMap<URL, ImageSource> sourceMap = new HashMap<URL, ImageSource>();

  public final static void purge()
  {
    synchronized (sourceMap)
    {
      for (ImageSource i : sourceMap.values()) ((BitmapImageSource) i).purge();
    }
  }

  public ASpriteFactory(String base, String file)
  {
    super(base, file);
    // The name is the file without its last extension: "tree.xml" gives "tree". A name whose only
    // dot is its first character, like ".xml", is kept whole.
    int p = file.lastIndexOf('.');
    if (p > 0) name = file.substring(0, p);
    else name = file;
  }

  public String getName()
  {
    return name;
  }

  public String getBigBangName()
  {
    XMLData d = getXMLData();
    if (d == null) return getName();
    String s = d.getAttribute("name");
    if (s != null) return s;
    return getName();
  }

  protected XMLData loadXMLData(URL url)
  {
    return XMLDataFactory.load(url);
  }

  @Override
  public ImageSource createImageSource(String name, URL url)
  {
    synchronized (sourceMap)
    {
      ImageSource s = sourceMap.get(url);
      if (s == null)
      {
        sourceMap.put(url, s = new BitmapImageSource(url));
      }
      return s;
    }
  }

}
