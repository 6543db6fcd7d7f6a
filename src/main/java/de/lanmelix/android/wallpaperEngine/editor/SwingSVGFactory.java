/*
 * Supplies the editor's Java2D versions of the SVG factory's products. parse reads an SVG URL with
 * a SAX reader into the given handler, and createShaderStyle yields AWT Paints. createShaped
 * builds Java2D Shapes, and createTransform wraps an AffineTransform. The gradient methods cast
 * their Transform to EditorTransform, so transforms passed to them are expected to come from
 * createTransform. getInstance creates the shared factory field on the first call and returns it
 * after that.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.sprites.ShaderStyle;
import de.lanmelix.android.wallpaperEngine.sprites.Shaped;
import de.lanmelix.android.wallpaperEngine.sprites.Transform;
import de.lanmelix.android.wallpaperEngine.svg.SVGFactory;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Factory for the Editor
 */
public class SwingSVGFactory extends SVGFactory {

	public static SVGFactory getInstance() {
		if (factory==null) {
			factory = new SwingSVGFactory();
		}
		return factory;
	}
	
	@Override
	protected void parse(URL url, ContentHandler c) throws SAXException, IOException {
		XMLReader r = XMLReaderFactory.createXMLReader();
		r.setContentHandler(c);
		
		// DTD declarations of notations and unparsed entities are accepted and ignored.
		r.setDTDHandler(new DTDHandler() {
			@Override
			public void unparsedEntityDecl(String name, String publicId,
					String systemId, String notationName) throws SAXException {
			}
			@Override
			public void notationDecl(String name, String publicId, String systemId)
					throws SAXException {
			}
		});
		
		// external entities resolve to empty input
		
		r.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId,	String systemId)
					throws SAXException, IOException {
				// Logs each lookup; the parse then goes on without fetching anything from publicId
				// or systemId.
				System.out.println("resolveEntity "+ publicId +"/"+ systemId);
				return new InputSource(new ByteArrayInputStream("".getBytes()));
			}
		});
		// try-with-resources closes the URL stream even when the parser throws.
		try (InputStream in = url.openStream()) {
			r.parse(new InputSource(in));
		}
	} 

	@Override
	public ShaderStyle createShaderStyle() {
		return new GShader();
	}
	
	@Override
	public Shaped createShaped() {
		return new GShaped();
	}
	
	@Override
	protected Transform createTransform(float[] values) {
		EditorTransform e = new EditorTransform();
		// AffineTransform(float[]) reads m00, m10, m01 and m11, and with six entries also the
		// translation m02 and m12.
		e.transform = new AffineTransform(values);
		return e;
	}
	
	/**
	 * ShaderStyle for the editor, using AWT paints
	 */
	class GShader implements ShaderStyle {
		
		Paint paint;
		
		public Paint getPaint() {
			return paint;
		}
		
		@Override
		public void linearGradient(float startX, float startY, float endX,
				float endY, float[] fractions, int[] colors,
				int cycleMethod, Transform t) {
			
			AffineTransform at = null;
			
			if (t!=null) {
				at = ((EditorTransform) t).transform;
			}
			// A null Transform, or one with no AffineTransform, falls back to identity (a zero
			// translation), because the AWT gradient paint constructors reject a null transform.
			if (at==null) {
				at = AffineTransform.getTranslateInstance(0d, 0d);
			}
			
			Color[] c = new Color[colors.length];
			for (int i=0; i<c.length; i++) {
				// Each int is read as ARGB, with alpha in the top byte because hasalpha is true.
				c[i] = new Color(colors[i], true);
			}
			
			// cycleMethod indexes the AWT enum in declared order: 0 is NO_CYCLE, 1 is REFLECT and
			// 2 is REPEAT.
			paint = new LinearGradientPaint(
					new Point2D.Float(startX, startY), 
					new Point2D.Float(endX, endY), 
					fractions, c, 
					MultipleGradientPaint.CycleMethod.values()[cycleMethod], MultipleGradientPaint.ColorSpaceType.SRGB, at);			
		}
		
		@Override
		public void radialGradient(float cx, float cy, float r, 
				float fx, float fy, float[] fractions, int[] colors,
				int cycleMethod, Transform t) {
			
			AffineTransform at = null;
			
			if (t!=null) {
				at = ((EditorTransform) t).transform;
			}
			if (at==null) {
				at = AffineTransform.getTranslateInstance(0d, 0d);
			}
			
			Color[] c = new Color[colors.length];
			for (int i=0; i<c.length; i++) {
				c[i] = new Color(colors[i], true);
			}
			
			paint = new RadialGradientPaint(
					new Point2D.Float(cx, cy), r, 
					new Point2D.Float(fx, fy), 
					fractions, c, 
					MultipleGradientPaint.CycleMethod.values()[cycleMethod], MultipleGradientPaint.ColorSpaceType.SRGB, at);			
		}
		
		@Override
		public void setColor(int color) {
			// A plain colour replaces any gradient set earlier; only the last call decides the
			// paint.
			paint = new Color(color, true);
		}
	}
	
	/**
	 * Collects path commands into a Java2D shape for drawing in the editor.
	 */
	public static class GShaped implements Shaped {
		Shape shape; 
		
		public Shape getShape() {
			return shape;
		}
		
		@Override
		public void arc(float x0, float y0, float rx, float ry, float angle,
				boolean largeArcFlag, boolean sweepFlag, float x, float y) {
			SVGFactory.arc(this, x0, y0, rx, ry, angle, largeArcFlag, sweepFlag, x, y);
		}

		GeneralPath getGP() {
			// Path commands append to one GeneralPath, created on the first command.
			if (shape==null) {
				shape =  new GeneralPath();
			}
			return (GeneralPath) shape;
		}
		
		@Override
		public void closePath() {
			getGP().closePath();
		}

		@Override
		public void curveTo(float x0, float y0, float x1, float y1,
				float x2, float y2) {
			getGP().curveTo(x0, y0, x1, y1, x2, y2);
		}

		@Override
		public void lineTo(float x, float y) {
			getGP().lineTo(x, y);
		}

		@Override
		public void moveTo(float x, float y) {
			getGP().moveTo(x, y);
		}

		@Override
		public void quadTo(float x0, float y0, float x1, float y1) {
			getGP().quadTo(x0, y0, x1, y1);
		}

		@Override
		public void rect(float x, float y, float w, float h) {
			// A rectangle replaces whatever shape was built before rather than adding to it.
			shape = new Rectangle2D.Float(x, y, w, h);
		}
		
	}
}
