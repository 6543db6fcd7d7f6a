package de.lanmelix.android.wallpaperEngine.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SwingSVGFactoryTest {
	/** A red to blue gradient over x 60..100, then a green rect and a blue upper half circle stroked 4 wide. */
	public static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink' width='100' height='60'>"
			+ "<defs><linearGradient id='s'><stop offset='0' style='stop-color:#ff0000'/><stop offset='1' style='stop-color:#0000ff'/></linearGradient>"
			+ "<linearGradient id='g' xlink:href='#s' x1='60' y1='0' x2='100' y2='0' gradientTransform='matrix(1,0,0,1,0,0)'/></defs>"
			+ "<rect x='60' y='0' width='40' height='20' style='fill:url(#g)'/>"
			+ "<rect x='0' y='0' width='20' height='20' style='fill:#00ff00'/>"
			+ "<path d='m 30,30 a 10,10 0 0 1 20,0' style='fill:none;stroke:#0000ff;stroke-width:4'/>"
			+ "</svg>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	BufferedImage draw(String svg) throws Exception {
		File f = File.createTempFile("img", ".svg", tmp.getRoot());
		Files.write(f.toPath(), svg.getBytes("UTF-8"));
		EditorImageSource src = new EditorImageSource(f.toURI().toURL(), f.getName());
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 100);
		new EditorWallpaper(g).drawImage(src, 0, 0, src.getWidth(), src.getHeight());
		g.dispose();
		return img;
	}

	/** The same file through the standalone SVGIconTest. */
	BufferedImage drawIcon(String svg) throws Exception {
		File f = File.createTempFile("icon", ".svg", tmp.getRoot());
		Files.write(f.toPath(), svg.getBytes("UTF-8"));
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		SVGIconTest.create(f.toURI().toURL()).paintIcon(null, g, 0, 0);
		g.dispose();
		return img;
	}

	@Test
	public void svgImageDrawsInEditor() throws Exception {
		BufferedImage img = draw(SVG);
		assertEquals(0xff00ff00, img.getRGB(10, 10));
		// the arc's top, inside its 4 px outline; inside and below stay empty
		assertEquals(0xff0000ff, img.getRGB(40, 21));
		assertEquals(0xffffffff, img.getRGB(40, 26));
		assertEquals(0xffffffff, img.getRGB(40, 40));
		Color left = new Color(img.getRGB(61, 10)), right = new Color(img.getRGB(98, 10));
		assertTrue(left.getRed() > 220 && left.getBlue() < 30);
		assertTrue(right.getBlue() > 220 && right.getRed() < 30);
	}

	@Test
	public void inkscapeFileWithMetadataLoads() throws Exception {
		File f = tmp.newFile("ink.svg");
		Files.write(f.toPath(), ("<svg xmlns='http://www.w3.org/2000/svg' xmlns:dc='http://purl.org/dc/elements/1.1/' width='30' height='20'>"
				+ "<metadata><dc:format>image/svg+xml</dc:format></metadata>"
				+ "<rect width='5' height='5' style='fill:#000000'/></svg>").getBytes("UTF-8"));
		EditorImageSource src = new EditorImageSource(f.toURI().toURL(), f.getName());
		assertEquals(30, src.getWidth());
		assertEquals(20, src.getHeight());
	}

	/**
	 * Repeated coordinates after m are lines, a relative m after z starts from the subpath's
	 * start, fill-opacity 0.25 lets 3/4 of the white through, a group matrix moves its content,
	 * a relative arc ends at the last point plus its end values, a path without segments is
	 * left out, and a stroke over a translucent fill is drawn opaque in its own colour.
	 */
	@Test
	public void pathAndStyleRules() throws Exception {
		BufferedImage img = draw("<svg width='100' height='100'>"
				+ "<path d='m 10,10 80,0 0,30 z m 0,40 10,0 0,10 z' style='fill:#000000;fill-opacity:0.25'/>"
				+ "<g transform='matrix(1,0,0,1,0,80)'><rect x='0' y='0' width='10' height='10' style='fill:#ff0000'/></g>"
				+ "<path d='M 50,90 a 10,10 0 0 1 20,0 z' style='fill:#000000'/>"
				+ "<path d='' style='fill:#000000'/>"
				+ "<rect x='30' y='70' width='10' height='10' style='fill:#ff0000;fill-opacity:0.25;stroke:#0000ff;stroke-width:4'/></svg>");
		assertEquals(191, new Color(img.getRGB(80, 15)).getRed(), 2);
		assertEquals(0xffffffff, img.getRGB(20, 35));
		assertEquals(191, new Color(img.getRGB(18, 53)).getRed(), 2);
		assertEquals(0xffff0000, img.getRGB(5, 85));
		assertEquals(0xffffffff, img.getRGB(5, 5));
		assertEquals(0xff000000, img.getRGB(60, 85));
		assertEquals(0xff0000ff, img.getRGB(30, 75));
	}

	/**
	 * In the editor and in SVGIconTest: repeated coordinates draw lines, a relative m after z
	 * starts at the subpath's start, fill-opacity 0.25 lets 3/4 of the white through, a group's
	 * matrix and style reach its rect, a smooth curve mirrors the previous control point, a
	 * radial gradient without focus is red at its centre, and a gradient without x1 takes its
	 * linked stops. A title and a text without font-size don't stop SVGIconTest.
	 */
	@Test
	public void curvesGroupsAndGradients() throws Exception {
		String svg = "<svg xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink' width='100' height='100'><title>t</title>"
				+ "<defs><radialGradient id='r' cx='80' cy='20' r='20'><stop offset='0' style='stop-color:#ff0000'/><stop offset='1' style='stop-color:#0000ff'/></radialGradient>"
				+ "<linearGradient id='l' xlink:href='#r'/></defs>"
				+ "<path d='m 0,0 40,0 0,15 z m 0,20 40,0 0,15 z' style='fill:#000000;fill-opacity:0.25'/>"
				+ "<g transform='matrix(1,0,0,1,50,0)' style='fill:#ff0000'><rect width='10' height='10'/></g>"
				+ "<rect x='60' y='0' width='40' height='40' style='fill:url(#r)'/><rect x='0' y='40' width='20' height='10' style='fill:url(#l)'/>"
				+ "<path d='M 10,75 C 10,55 40,55 40,75 S 70,95 70,75 Z' style='fill:#000000'/><text style='font-size:8px'>a</text></svg>";
		for (BufferedImage img : new BufferedImage[] { draw(svg), drawIcon(svg) }) {
			assertEquals(191, new Color(img.getRGB(35, 23)).getRed(), 2);
			assertEquals(0xffff0000, img.getRGB(55, 5));
			assertEquals(0xff000000, img.getRGB(55, 87));
			assertEquals(0xffff0000, img.getRGB(10, 45));
			Color centre = new Color(img.getRGB(80, 20));
			assertTrue(centre.getRed() > 220 && centre.getBlue() < 30);
		}
	}

	/** An SVG image drawn at an offset lands there. */
	@Test
	public void svgImageKeepsItsOffset() throws Exception {
		File f = tmp.newFile("o.svg");
		Files.write(f.toPath(), "<svg width='10' height='10'><rect width='10' height='10' style='fill:#ff0000'/></svg>".getBytes("UTF-8"));
		BufferedImage img = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
		new EditorImageSource(f.toURI().toURL(), f.getName()).drawImage(img.createGraphics(), 20, 20, 10, 10);
		assertEquals(0xffff0000, img.getRGB(25, 25));
		assertEquals(0xff000000, img.getRGB(5, 5));
	}
}
