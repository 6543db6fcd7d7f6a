/*
 * Parses an SVG document with SAX into a small tree of drawable nodes and paints that tree as a
 * Swing icon. The root handler keeps a stack of current nodes. For each start tag it asks the
 * current node to create a child, and on the end tag it pops back to the parent. Elements it does
 * not know yield no node, so their whole subtree is skipped. Every node with an id goes into one
 * map on the root, and url paints and gradient hrefs are resolved through parent links up to that
 * map. Geometry, styles and paints are built lazily on first paint, after parsing is complete, so
 * references to ids defined later in the document still resolve.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Width and height come from the root's parsed svg attributes, so they stay 0 until the svg
 * element has been read.
 */
public class SVGIconTest implements Icon {

	/**
	 * Builds a fresh SAX reader per call and returns the icon that the content handler creates in
	 * startDocument. Parse errors propagate as SAXException and read failures as IOException.
	 */
	public static SVGIconTest create(URL url) throws SAXException, IOException {
		XMLReader r = XMLReaderFactory.createXMLReader();

		SVGContent c = new SVGContent();
		r.setContentHandler(c);
		r.setDTDHandler(new DTDHandler() {

			@Override
			public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName)
					throws SAXException {
			}

			@Override
			public void notationDecl(String name, String publicId, String systemId) throws SAXException {
			}
		});
		// Every external entity, such as an external DTD named in the doctype, resolves to an
		// empty stream, so the parser reads nothing beyond the document itself; the request is
		// only logged.
		r.setEntityResolver(new EntityResolver() {

			@Override
			public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
				System.out.println("resolveEntity " + publicId + "/" + systemId);
				return new InputSource(new ByteArrayInputStream("".getBytes()));
			}
		});
		try (InputStream in = url.openStream()) {
			r.parse(new InputSource(in));
		}
		
		// Set by startDocument; the icon holds the root node, which by now contains the whole
		// parsed tree.
		return c.icon;
	}

	SVGContent content;

	SVGIconTest(SVGContent content) {
		this.content = content;
	}

	@Override
	public int getIconWidth() {
		return content.width;
	}

	@Override
	public int getIconHeight() {
		return content.height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The child graphics is translated to x,y and clipped to the icon bounds, so the tree
		// paints in its own coordinates from 0,0 and nothing it sets leaks into the caller's
		// graphics.
		Graphics2D gr = (Graphics2D) g.create(x, y, getIconWidth(), getIconHeight());
		gr.setColor(Color.white);
		gr.fillRect(0, 0, getIconWidth(), getIconHeight());
		gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		content.paint(gr);
		gr.dispose();
	}

	/**
	 * Manual check: parses one local file, shows the result in a message dialog and prints any
	 * failure.
	 */
	public static void main(String[] args) {
		try {
			URL u = new URL("file:C:/Develop/Verlauf.svg");
			SVGIconTest icon = SVGIconTest.create(u);
			System.out.println("got "+icon);
			JOptionPane.showMessageDialog(null, new JLabel(icon));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Turns a length attribute into a number. A missing value gives 0, a px suffix is dropped and
	 * an mm suffix doubles the number, so "12px" gives 12 and "10mm" gives 20. Any other suffix,
	 * such as a percent sign, reaches Float.parseFloat and throws NumberFormatException.
	 */
	private static final float parseCoord(String s) {
		if (s == null)
			return 0;
		float mul = 1.f;
		if (s.endsWith("px")) {
			s = s.substring(0, s.length() - 2);
		}
		if (s.endsWith("mm")) {
			s = s.substring(0, s.length() - 2);
			mul = 2.f;
		}
		mul *= Float.parseFloat(s);
		return mul;
	}

	/**
	 * Returns a packed RGB int. "#ff8000" is read as hex to 0xff8000 with no alpha bits, while
	 * "rgb(255, 128, 0)" goes through Color, whose getRGB adds a full alpha byte. Any other form,
	 * such as a color name, gives 0, which parsePaint turns into black.
	 */
	static final int parseColor(String s) {
		s = s.trim();
		if (s.startsWith("#")) {
			return Integer.parseInt(s.substring(1), 16);
		}
		if (s.startsWith("rgb")) {
			int a = s.indexOf('(');
			int e = s.lastIndexOf(')');
			String[] rgb = s.substring(a + 1, e).split(",");
			Color c = new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
					Integer.parseInt(rgb[2].trim()));
			return c.getRGB();
		}
		return 0;
	}

	/**
	 * Cuts off everything after the last digit and parses the rest, so "0.5" stays 0.5 and "12pt"
	 * gives 12. A value with no digit at all is parsed whole and throws NumberFormatException.
	 */
	static float parseRaw(String s, float def) {
		for (int i = s.length() - 1; i >= 0; i--) {
			if (Character.isDigit(s.charAt(i))) {
				return Float.parseFloat(s.substring(0, i + 1));
			}
		}
		return Float.parseFloat(s);
	}

	/**
	 * Same trailing-unit stripping as parseRaw, used for stroke-width: "1.5px" gives 1.5.
	 */
	static float parseStrokeSize(String s, float def) {
		for (int i = s.length() - 1; i >= 0; i--) {
			if (Character.isDigit(s.charAt(i))) {
				return Float.parseFloat(s.substring(0, i + 1));
			}
		}
		return Float.parseFloat(s);
	}

	/**
	 * Only the matrix form is understood; null, translate, scale, rotate and any other form give
	 * null, which callers read as no transform. "matrix(1,0,0,1,10,20)" becomes a translation by
	 * 10 and 20, since SVG's a b c d e f order matches AffineTransform's constructor.
	 */
	static final AffineTransform createTransform(String transform) {
		if (transform == null)
			return null;
		int idx = transform.indexOf("matrix(");
		if (idx < 0)
			return null;

		// The numbers are taken from after "matrix(" up to the last character, which is taken to
		// be the closing parenthesis; commas and whitespace both separate values.
		String[] v = transform.substring(idx + 7, transform.length() - 1).split("[,\\s]+");
		return new AffineTransform(Float.parseFloat(v[0]), Float.parseFloat(v[1]),
				Float.parseFloat(v[2]), Float.parseFloat(v[3]), Float.parseFloat(v[4]), Float.parseFloat(v[5]));
	}


	/**
	 * Root node and SAX handler in one object: it is the outermost group, whose children are the
	 * svg element's content, and it owns the parse stack, the id map and the icon size.
	 */
	static class SVGContent extends G implements ContentHandler, Target {
		SVGIconTest icon;
		/**
		 * Holds the node that was current before each open element, one entry per start tag, so
		 * endElement can restore it even when the element created no node.
		 */
		Stack<Target> targetStack = new Stack<Target>();
		Target target;

		int width, height;
		/**
		 * Maps each id to its node for the whole document; nested nodes reach it through
		 * getTargetByID on their parent chain.
		 */
		Map<String, Target> targets = new HashMap<String, Target>();

		public SVGContent() {
			// No parent and no attributes, so the root itself contributes no transform and no
			// style.
			super(null, null);
		}

		public Target getTargetByID(String id) {
			return targets.get(id);
		}
		
		@Override
		public void startDocument() throws SAXException {
			this.target = this;
			this.icon = new SVGIconTest(this);
		}

		@Override
		public Target startElement(String qName, Attributes atts) {
			// The svg element answers with the root itself, so its children land in the root's
			// child list; attributes other than width and height are ignored.
			if (qName.equals("svg")) {
				for (int i = atts.getLength() - 1; i >= 0; i--) {
					String k = atts.getQName(i);
					if (k.equals("width")) {
						width = (int) parseCoord(atts.getValue(i));
					} else if (k.equals("height")) {
						height = (int) parseCoord(atts.getValue(i));
					}
				}
				return this;
			}
			return super.startElement(qName, atts);
		}

		@Override
		public void closeElement() {
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts)
				throws SAXException {
			// Pushed even when the current node is null, so push and pop stay paired for elements
			// inside an ignored subtree.
			targetStack.push(target);
			// A null current node means an ancestor was not understood, so this element and its
			// descendants create nothing.
			if (target != null) {
				target = target.startElement(qName, atts);
				// A later node with the same id replaces the earlier entry.
				if(target!=null && target.getID()!=null)
					targets.put(target.getID(), target);
			}

		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// Whitespace-only chunks and the text of ignored elements are skipped.
			String s = new String(ch, start, length);
			if (target != null && s.trim().length() > 0)
				target.appendText(s);
		}

		@Override
		public void endDocument() throws SAXException {
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			target = targetStack.pop();
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
			System.out.println("ignorableWhitespace " + new String(ch, start, length));
		}

		@Override
		public void processingInstruction(String target, String data) throws SAXException {
			System.out.println("processingInstruction " + target + "/" + data);
		}

		@Override
		public void setDocumentLocator(Locator locator) {
		}

		@Override
		public void skippedEntity(String name) throws SAXException {
			System.out.println("skippedEntity " + name);
		}

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {
		}
	}

	/**
	 * A node of the parsed tree: startElement returns the node that will receive the child's own
	 * content, or null to skip that child.
	 */
	static interface Target {
		Target startElement(String qName, Attributes atts);

		void appendText(String text);

		void closeElement();

		void paint(Graphics2D gr);
		
		Target getTargetByID(String id);
		
		String getID();
	}

	/**
	 * Base node that keeps its parent and id and, when asked, copies the other attributes into a
	 * map that stays null if there are none.
	 */
	static abstract class IDTarget implements Target {
		Target parent;
		String id;
		HashMap<String, String> attr;

		protected IDTarget(Target parent, Attributes atts, boolean createMap) {
			this.parent = parent;
			if (atts != null)
				for (int i = atts.getLength() - 1; i >= 0; i--) {
					String k = atts.getQName(i);
					if (k.equals("id")) {
						id = atts.getValue(i);
					} else if (createMap) {
						if (attr == null)
							attr = new HashMap<String, String>();
						attr.put(k, atts.getValue(i));
					}
				}
		}
		
		@Override
		public String getID() {
			return id;
		}

		/**
		 * Each node passes the request up until a node without a parent answers; the root answers
		 * from its id map, and a detached node returns null.
		 */
		public Target getTargetByID(String id) {
			if (parent != null)
				return parent.getTargetByID(id);
			return null;
		}

		@Override
		public void closeElement() {
		}

		@Override
		public void appendText(String text) {
			System.out.println("Text: " + text);
		}

		@Override
		public void paint(Graphics2D gr) {
		}
	}

	/**
	 * Group node: it creates children for known tags, keeps the drawable ones in document order
	 * and paints them in that order, so later children cover earlier ones.
	 */
	static class G extends IDTarget {
		ArrayList<IDTarget> childrenList = new ArrayList<IDTarget>();
		/**
		 * Created by the first defs element and reused for later ones in the same group.
		 */
		Defs defs;
		

		public G(Target parent, Attributes attr) {
			super(parent, attr, true);
		}

		/**
		 * Returns the new child so its own content is routed to it; only g, path, rect and text
		 * are kept for painting.
		 */
		public Target startElement(String qName, Attributes atts) {
			if (qName.equals("g")) {
				G g = new G(this, atts);
				childrenList.add(g);
				return g;
			} else if (qName.equals("defs")) {
				if (defs == null) {
					defs = new Defs(this, atts);
				}
				return defs;
			} else if (qName.equals("path")) {
				GPShape p = new GPShape(this, atts);
				childrenList.add(p);
				return p;
			} else if (qName.equals("rect")) {
				RectShape p = new RectShape(this, atts);
				childrenList.add(p);
				return p;
			} else if (qName.equals("text")) {
				TextShape p = new TextShape(this, atts);
				childrenList.add(p);
				return p;
			} else if (qName.equals("linearGradient")) {
				return new LinearGradient(this, atts);
			} else if (qName.equals("radialGradient")) {
				return new RadialGradient(this, atts);
			}
			// Unknown tags return null, so the element and its subtree are skipped.
			return null;
		}

		public void paint(Graphics2D gr) {
			AffineTransform t = attr == null ? null : createTransform(attr.get("transform"));
			if (t != null) {
				// The transform goes on a copy, so it affects only this group's children and is
				// dropped when the copy is disposed.
				gr = (Graphics2D) gr.create();
				gr.transform(t);
			}
			for (IDTarget g : childrenList)
				g.paint(gr);
			if (t != null)
				gr.dispose();
		}

		/**
		 * Applies the enclosing groups' styles and then this group's, so the innermost wins.
		 */
		void applyStyle(Style st) {
			if (parent instanceof G)
				((G) parent).applyStyle(st);
			if (attr != null) {
				if (attr.get("style") != null)
					st.applyStyle(attr.get("style"));
				st.applyStyle(attr);
			}
		}
	}

	/**
	 * Drawable node with a lazily built geometry, a lazily gathered style and an optional
	 * transform from its own transform attribute.
	 */
	static abstract class StyledShape extends IDTarget {
		Shape shape;
		Style style;
		AffineTransform transform;

		public StyledShape(Target parent, Attributes att) {
			super(parent, att, true);
			if(attr!=null)
				transform = createTransform(attr.get("transform"));
		}

		@Override
		public Target startElement(String qName, Attributes atts) {
			return null;
		}

		/**
		 * The enclosing groups' styles come first, then the style property and the separate
		 * attributes, so an attribute overrides a style entry with the same name. updateStyle runs
		 * only at the end of the map pass.
		 */
		public Style getStyle() {
			if (style == null) {
				style = new Style(this);
				if (parent instanceof G)
					((G) parent).applyStyle(style);
				if (attr != null) {
					String s = attr.get("style");
					if (s != null) {
						style.applyStyle(s);
					}
					style.applyStyle(attr);
				}
			}
			return style;
		}

		/**
		 * Built on first request and cached; a null result is asked for again on the next call and
		 * makes paint skip the shape.
		 */
		public Shape getShape() {
			if (shape == null) {
				shape = createShape();
			}
			return shape;
		}

		public AffineTransform getTransform() {
			return transform;
		}

		protected abstract Shape createShape();

		/**
		 * Works on a copy of the graphics so the shape's transform, paint, stroke and composite do
		 * not reach its siblings.
		 */
		public void paint(Graphics2D gr) {
			Shape shape = getShape();
			if (shape == null)
				return;
			Style st = getStyle();
			if (st == null)
				return;

			gr = (Graphics2D) gr.create();
			if(transform!=null) {
				gr.transform(transform);
			}
			// Fill is drawn before the outline, so the stroke sits on top; either step is skipped
			// when its paint is absent.
			if (st.setFill(gr)) {
				gr.fill(shape);
			}
			if (st.setDraw(gr)) {
				gr.draw(shape);
			}
			gr.dispose();
		}
	}

	/**
	 * Path node: it reads the d attribute into a GeneralPath, keeping the pen state between
	 * commands.
	 */
	static class GPShape extends StyledShape {
		/**
		 * lx,ly is the current point, sx,sy the start of the current subpath, cx,cy the last
		 * control point used by smooth curves, and prev the last command in upper case.
		 */
		float lx, ly, sx, sy, cx, cy;
		char prev;
		int step;
		
		public GPShape(Target parent, Attributes attr) {
			super(parent, attr);
		}

		/**
		 * Accepts c as part of the number being read: digits always, a minus only as the first
		 * character, and at most one point and one E. So "10-5" splits into 10 and -5, and "0.5.5"
		 * into 0.5 and .5.
		 */
		boolean appendFloat(StringBuilder b, char c) {
			if (Character.isDigit(c)) {
				b.append(c);
				return true;
			} else if (c == '-' && b.length() == 0) {
				b.append(c);
				return true;
			} else if (c == '.' && b.indexOf("" + c) < 0) {
				b.append(c);
				return true;
			} else if (c == 'E' && b.indexOf("" + c) < 0) {
				b.append(c);
				return true;
			}
			return false;
		}

		/**
		 * Scans d one character at a time, collecting numbers until a command letter arrives; that
		 * letter closes the previous command, which is then built from every number gathered
		 * since.
		 */
		protected Shape createShape() {
			String s = attr.get("d");
			StringBuilder buf = new StringBuilder();
			GeneralPath gp = new GeneralPath();
			ArrayList<Float> numbers = new ArrayList<Float>();
			char type = 0;
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (appendFloat(buf, c)) { 
					// nothing
				} else {
					if (buf.length() > 0) {
						numbers.add(Float.valueOf(buf.toString()));
						buf.setLength(0);
					}
					// The character that ended a number may start the next one, as the minus in
					// "10-5" does, so it is offered again to the now empty buffer.
					if (appendFloat(buf, c)) {
					} else if (c == ',' || c == ' ') {
					} else if ("MLCAHVSQTZ".indexOf(Character.toUpperCase(c)) >= 0) {
						if (type > 0)
							append(gp, type, numbers);
						type = c;
					} else {
						System.out.println("unknown path " + c);
					}
				}
			}
			if (buf.length() > 0)
				numbers.add(Float.valueOf(buf.toString()));
			// The last command has no following letter, so it is built after the scan; with an
			// empty d the type is still 0 and nothing is added.
			append(gp, type, numbers);
			return gp;
		}

		final void append(GeneralPath gp, char type, ArrayList<Float> points) {
			// Further sets of numbers repeat the command, and after a move they draw lines.
			int c = "MLHVCSQTA".indexOf(Character.toUpperCase(type));
			// Numbers used by one instance of each command, in the order of the letter string: 2
			// for M and L, 1 for H and V, 6 for C, 4 for S and Q, 2 for T and 7 for A. Z and
			// unknown letters get 0 and skip the loop.
			int n = c < 0 ? 0 : new int[] { 2, 2, 1, 1, 6, 4, 4, 2, 7 }[c];
			// For "M 0 0 10 0 10 10" the loop builds a move to 0,0 and a line to 10,0, and stops
			// at exactly n numbers so the last pair, 10,10, is built below as a line.
			while (n > 0 && points.size() > n) {
				append(gp, type, new ArrayList<Float>(points.subList(0, n)));
				points.subList(0, n).clear();
				if (c == 0)
					type = Character.isLowerCase(type) ? 'l' : 'L';
			}
			float[] d = new float[points.size()];
			for (int i = 0; i < d.length; i++) {
				d[i] = points.get(i);
			}

			float xo = 0;
			float yo = 0;
			// Relative commands add the current point to what they read; "m 10 10 5 0" moves to
			// 10,10 and then draws a line to 15,10, because each set sees the point left by the
			// one before.
			if (Character.isLowerCase(type)) {
				type = Character.toUpperCase(type);
				xo = lx;
				yo = ly;
			}
			if (type == 'M') {
				if (points.size() < 2) {
					System.out.println("wrong path " + attr.get("d"));
					return;
				}
				// A move also marks the subpath start that Z returns to.
				gp.moveTo(sx = lx = d[0] + xo, sy = ly = d[1] + yo);
			} else if (type == 'L') {
				gp.lineTo(lx = d[0] + xo, ly = d[1] + yo);
			} else if (type == 'H') {
				gp.lineTo(lx = d[0] + xo, ly);
			} else if (type == 'V') {
				gp.lineTo(lx, ly = d[0] + yo);
			} else if (type == 'C') {
				if (d.length < 6) {
					System.out.println("wrong path " + attr.get("d"));
					return;
				}
				// The second control point is kept so a following S can mirror it.
				gp.curveTo(d[0] + xo, d[1] + yo, cx = d[2] + xo, cy = d[3] + yo, lx = d[4] + xo, ly = d[5] + yo);
			} else if (type == 'S') {
				// The first control point mirrors the last one of a preceding C or S about the
				// current point.
				boolean smooth = prev == 'C' || prev == 'S';
				gp.curveTo(smooth ? 2 * lx - cx : lx, smooth ? 2 * ly - cy : ly, cx = d[0] + xo, cy = d[1] + yo,
						lx = d[2] + xo, ly = d[3] + yo);
			} else if (type == 'Q') {
				gp.quadTo(cx = d[0] + xo, cy = d[1] + yo, lx = d[2] + xo, ly = d[3] + yo);
			} else if (type == 'T') {
				boolean smooth = prev == 'Q' || prev == 'T';
				// With no preceding Q or T the control point is the current point; the computed
				// point is stored so a following T can mirror it in turn.
				gp.quadTo(cx = smooth ? 2 * lx - cx : lx, cy = smooth ? 2 * ly - cy : ly, lx = d[0] + xo, ly = d[1] + yo);
			} else if (type == 'A') {
				// The seven numbers are radii, x axis rotation, large arc flag, sweep flag and end
				// point; only the end point is shifted for relative commands.
				float rx = d[0];
				float ry = d[1];
				float xrot = d[2];
				float largeArc = d[3];
				float sweep = d[4];
				float x = d[5] + xo;
				float y = d[6] + yo;
				Arc2D a = computeArc(lx, ly, rx, ry, xrot, largeArc > 0, sweep > 0, x, y);
				lx = x;
				ly = y;
				// connect true joins the arc to the existing path instead of starting a new
				// subpath.
				gp.append(a, true);
			} else if (type == 'Z') {
				// Closing returns the current point to the start of the subpath.
				gp.closePath();
				lx = sx;
				ly = sy;
			} else if (type != 0)
				System.out.println("unknown pathentry " + type + "(" + d.length + " param)");

			points.clear();
			prev = type;
			step++;
		}

		/**
		 * Converts an arc given by both end points, radii and flags into the centre, start angle
		 * and extent that Arc2D needs.
		 */
		public static Arc2D computeArc(float x0, float y0, float rx, float ry, float angle, boolean largeArcFlag,
				boolean sweepFlag, float x, float y) {
			// Half the vector from the end point to the start, rotated into the ellipse's axes,
			// gives x1,y1.
			float dx2 = (x0 - x) / 2.0f;
			float dy2 = (y0 - y) / 2.0f;
			angle = (float) Math.toRadians(angle % 360.0f);
			float cosAngle = (float) Math.cos(angle);
			float sinAngle = (float) Math.sin(angle);

			float x1 = (cosAngle * dx2 + sinAngle * dy2);
			float y1 = (-sinAngle * dx2 + cosAngle * dy2);

			rx = Math.abs(rx);
			ry = Math.abs(ry);
			float Prx = rx * rx;
			float Pry = ry * ry;
			float Px1 = x1 * x1;
			float Py1 = y1 * y1;

			// A value above 1 means the radii are too small to reach both points, so both are
			// scaled by its square root until the ellipse just fits. From 0,0 to 10,0 with radius
			// 1, x1 is -5, the check is 25 and the radius becomes 5.
			float radiiCheck = (Px1 / Prx + Py1 / Pry);

			if (radiiCheck > 1) {
				rx = (float) Math.sqrt(radiiCheck) * rx;
				ry = (float) Math.sqrt(radiiCheck) * ry;
				Prx = rx * rx;
				Pry = ry * ry;
			}

			// Of the two possible centres, the flags pick the one whose arc has the requested size
			// and direction; equal flags take the negative root.
			float sign = (largeArcFlag == sweepFlag) ? -1 : 1;
			float sq = ((Prx * Pry) - (Prx * Py1) - (Pry * Px1)) / ((Prx * Py1) + (Pry * Px1));
			// Rounding can push the term slightly below zero after the radii are scaled to fit;
			// clamping keeps the square root from yielding NaN.
			sq = (sq < 0) ? 0 : sq;
			float coef = (sign * (float) Math.sqrt(sq));
			float cx1 = (coef * ((rx * y1) / ry));
			float cy1 = (coef * -((ry * x1) / rx));

			float sx2 = (x0 + x) / 2.0f;
			float sy2 = (y0 + y) / 2.0f;
			// The centre offset is rotated back and added to the midpoint of the two points. In
			// the example the term is 0, so the centre is the midpoint 5,0.
			float cx = sx2 + (cosAngle * cx1 - sinAngle * cy1);
			float cy = sy2 + (sinAngle * cx1 + cosAngle * cy1);

			float ux = (x1 - cx1) / rx;
			float uy = (y1 - cy1) / ry;
			float vx = (-x1 - cx1) / rx;
			float vy = (-y1 - cy1) / ry;
			float p, n;
			n = (float) Math.sqrt((ux * ux) + (uy * uy));
			p = ux;
			sign = (uy < 0) ? -1.0f : 1.0f;
			// Start angle is the signed angle of vector u from the x axis; in the example u is
			// -1,0, giving 180 degrees.
			float angleStart = (float) Math.toDegrees(sign * Math.acos(p / n));

			n = (float) Math.sqrt((ux * ux + uy * uy) * (vx * vx + vy * vy));
			p = ux * vx + uy * vy;
			sign = (ux * vy - uy * vx < 0) ? -1.0f : 1.0f;
			float angleExtent = (float) Math.toDegrees(sign * Math.acos(p / n));
			// The extent, the signed angle from u to v, is forced negative without sweep and
			// positive with it. In the example v is 1,0, so the angle is 180 and, with sweep set,
			// stays 180.
			if (!sweepFlag && angleExtent > 0) {
				angleExtent -= 360f;
			} else if (sweepFlag && angleExtent < 0) {
				angleExtent += 360f;
			}
			angleExtent %= 360f;
			angleStart %= 360f;

			Arc2D.Float arc = new Arc2D.Float();
			arc.x = cx - rx;
			arc.y = cy - ry;
			arc.width = rx * 2.0f;
			arc.height = ry * 2.0f;
			// Arc2D counts angles counterclockwise as seen on screen, while these grow clockwise
			// in the y-down space, so both are negated; the example becomes start -180 and extent
			// -180.
			arc.start = -angleStart;
			arc.extent = -angleExtent;
			return arc;
		}

	}

	/**
	 * Rectangle from x, y, width and height, each 0 when missing.
	 */
	static class RectShape extends StyledShape {
		public RectShape(Target parent, Attributes attr) {
			super(parent, attr);
		}

		public Shape createShape() {
			float x = parseCoord(attr.get("x"));
			float y = parseCoord(attr.get("y"));
			float w = parseCoord(attr.get("width"));
			float h = parseCoord(attr.get("height"));
			return new Rectangle2D.Float(x, y, w, h);
		}
	}

	/**
	 * Text node: it collects the element's character data and draws it as one string in the
	 * style's font size.
	 */
	static class TextShape extends StyledShape {
		String text;
		Font font;

		public TextShape(Target parent, Attributes att) {
			super(parent, att);
		}

		/**
		 * SAX may deliver text in several chunks, so each chunk is appended to what came before.
		 */
		@Override
		public void appendText(String text) {
			if (this.text == null)
				this.text = text;
			else
				this.text += text;
		}

		/**
		 * Built once, from the font-family attribute and the style's font size, default 10.
		 */
		public Font getFont() {
			if (font == null) {
				String family = attr == null ? null : attr.get("font-family");
				float size = getStyle().fontSize;
				Map<AttributedCharacterIterator.Attribute, Object> m = new HashMap<AttributedCharacterIterator.Attribute, Object>();
				m.put(TextAttribute.FAMILY, family);
				font = Font.getFont(m);
				if (font == null)
					font = Font.getFont("Dialog");
				font = font.deriveFont(Font.PLAIN, size);
			}
			return font;
		}

		@Override
		public void paint(Graphics2D gr) {
			if (text == null)
				return;
			Style st = getStyle();
			if (st == null)
				return;

			gr = (Graphics2D) gr.create();
			gr.setFont(getFont());
			
			if(transform!=null) {
				gr.transform(transform);
			}
			
			st.setFill(gr);
			gr.setColor(Color.black);
			// The baseline starts at the origin of the transformed graphics, so the position comes
			// from the transform attribute alone.
			gr.drawString(text, 0, 0);
			gr.dispose();
		}

		@Override
		public Shape createShape() {
			return null;
		}
	}

	/**
	 * Holds gradient definitions; it creates gradients for its children and nothing else, so
	 * shapes nested in it are skipped.
	 */
	static class Defs extends IDTarget {
		protected Defs(Target parent, Attributes atts) {
			super(parent, atts, false);
		}

		@Override
		public Target startElement(String qName, Attributes atts) {
			if (qName.equals("linearGradient")) {
				return new LinearGradient(this, atts);
			} else if (qName.equals("radialGradient")) {
				return new RadialGradient(this, atts);
			}
			return null;
		}
	}

	/**
	 * Resolved presentation settings of one shape, filled in by applying group and shape styles in
	 * turn; later applications overwrite earlier values key by key.
	 */
	static class Style {
		Target parent;
		float opacity;
		float fillOpacity = 1;
		float strokeWidth;
		float strokeOpacity = 1;
		float fontSize = 10;
		Stroke stroke;
		Paint fillPaint;
		Composite fillComposite;
		Paint drawPaint;
		Composite drawComposite;

		Style(Target parent) {
			this.parent = parent;
		}

		/**
		 * Splits "fill:#ff0000; stroke:none" into trimmed key and value pairs; an entry without a
		 * colon is applied with an empty value.
		 */
		void applyStyle(String style) {
			String[] st = style.split(";");
			for (String s : st) {
				s = s.trim();
				int idx = s.indexOf(':');
				if (idx < 0)
					apply(s, "");
				else
					apply(s.substring(0, idx).trim(), s.substring(idx + 1).trim());
			}
		}

		void applyStyle(Map<String, String> map) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				apply(e.getKey(), e.getValue());
			}
			updateStyle();
		}

		/**
		 * Turns the two opacities into SRC_OVER composites: a value of 1 or more gives the opaque
		 * instance, while 0.5 for fill-opacity halves the fill's alpha.
		 */
		void updateStyle() {
			if (fillOpacity >= 1)
				fillComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER);
			else
				fillComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillOpacity);
			if (strokeOpacity >= 1)
				drawComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER);
			else
				drawComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, strokeOpacity);
		}

		/**
		 * "url(#grad)" is looked up by id through the owning shape. A target that is missing or is
		 * not a paint gives null, as does "none", and null means that part is not drawn. Any other
		 * value is read as a color.
		 */
		Paint parsePaint(String p) {
			if (p.startsWith("url")) {
				int a = p.indexOf('#');
				int e = p.indexOf(')');
				if (a < 0 || e < 0)
					return null;
				String link = p.substring(a + 1, e);
				Target t = parent.getTargetByID(link);
				if(t instanceof PaintTarget) {
					return ((PaintTarget)t).getPaint();
				}
				System.out.println("paint "+link+" not found");
				return null;
			}
			if (p.startsWith("none"))
				return null;
			// false makes the color opaque, whatever parseColor put in the top byte.
			return new Color(parseColor(p), false);
		}

		/**
		 * Keys not listed here, and the listed rule, cap and join keys, leave the style unchanged.
		 */
		void apply(String key, String val) {
			if (key.equals("opacity")) {
				this.opacity = parseRaw(val, 1);
			} else if (key.equals("fill")) {
				fillPaint = parsePaint(val);
			} else if (key.equals("fill-opacity")) {
				this.fillOpacity = parseRaw(val, 1);
			} else if (key.equals("fill-rule")) {
			} else if (key.equals("stroke")) {
				this.drawPaint = parsePaint(val);
			} else if (key.equals("stroke-width")) {
				this.strokeWidth = parseStrokeSize(val, 0);
			} else if (key.equals("stroke-linecap")) {
			} else if (key.equals("stroke-linejoin")) {
			} else if (key.equals("stroke-opacity")) {
				this.strokeOpacity = parseRaw(val, 1);
			} else if (key.equals("font-size")) {
				this.fontSize = parseRaw(val, 10);
			}
		}

		public boolean setDraw(Graphics2D gr) {
			if (drawPaint != null) {
				// Built from the width at the first draw and reused; a width of 0 gives the
				// thinnest line the device can draw.
				if (stroke == null)
					stroke = new BasicStroke(strokeWidth);
				gr.setStroke(stroke);
				gr.setPaint(drawPaint);
				gr.setComposite(drawComposite);
				return true;
			}
			return false;
		}

		public boolean setFill(Graphics2D gr) {
			if (fillPaint != null) {
				gr.setPaint(fillPaint);
				gr.setComposite(fillComposite);
				return true;
			}
			return false;
		}

	}
	
	/**
	 * Node that supplies a Paint, built once on first request and cached.
	 */
	static abstract class PaintTarget extends IDTarget {
		Paint paint;
		
		protected PaintTarget(Target parent, Attributes atts, boolean createMap) {
			super(parent, atts, createMap);
		}
		
		public Paint getPaint() {
			if(paint==null)
				paint = createPaint();
			return paint;
		}
		
		public abstract Paint createPaint();
	}

	/**
	 * Shared stop list, spread method and gradient transform for linear and radial gradients.
	 */
	static abstract class Gradient extends PaintTarget {
		float[] fractions;
		Color colors[];
		AffineTransform transform;
		MultipleGradientPaint.CycleMethod cycleMethod = MultipleGradientPaint.CycleMethod.NO_CYCLE;
		MultipleGradientPaint.ColorSpaceType colorSpace = MultipleGradientPaint.ColorSpaceType.SRGB;
		/**
		 * Set by a subclass once its geometry attributes are present; without them createPaint
		 * falls back to a single stop color.
		 */
		boolean valid;

		public Gradient(Target parent, Attributes att) {
			super(parent, att, true);
			if(attr!=null)
				transform = createTransform(attr.get("gradientTransform"));
			// spreadMethod pad, reflect or repeat picks the cycle method at the same position.
			int spread = Arrays.asList("pad", "reflect", "repeat").indexOf(attr == null ? null : attr.get("spreadMethod"));
			if (spread > 0)
				cycleMethod = MultipleGradientPaint.CycleMethod.values()[spread];
			// A missing or unsupported gradientTransform becomes the identity.
			if(transform==null)
				transform = new AffineTransform();
		}

		@Override
		public Target startElement(String qName, Attributes atts) {
			// Each stop appends one color and offset; the offset is read as a plain number, so
			// "0.5" works but "50%" throws NumberFormatException.
			if (qName.equals("stop")) {
				float ofs = 0;
				Color color = null;
				for (int i = atts.getLength() - 1; i >= 0; i--) {
					String k = atts.getQName(i);
					if (k.equals("offset")) {
						ofs = Float.parseFloat(atts.getValue(i));
					} else if (k.equals("style")) {
						// Color bits are ORed into col and stop-opacity replaces the alpha byte:
						// "stop-color:#ff0000;stop-opacity:0.5" gives 0xff0000, then 0.5 times 255
						// truncates to 127 and col becomes 0x7fff0000. Without stop-opacity the
						// color is made opaque.
						int col = 0;
						boolean trans = false;
						for (String s : atts.getValue(i).split(";")) {
							s = s.trim();
							int pi = s.indexOf(':');
							k = s.substring(0, pi);
							String v = s.substring(pi + 1);
							if (k.equals("stop-color")) {
								col |= parseColor(v);
							} else if (k.equals("stop-opacity")) {
								trans = true;
								int t = (int) (Float.parseFloat(v) * 255);
								t <<= 24;
								col = col & 0xffffff | t;
							}
						}
						color = new Color(col, trans);
					}
				}
				// Stops without a style attribute carry no color and are dropped; the arrays grow
				// by one per kept stop in document order, in which the offsets must increase for
				// the gradient paint constructors.
				if (color != null) {
					if (colors == null) {
						colors = new Color[1];
						fractions = new float[1];
					} else {
						Color c[] = new Color[colors.length + 1];
						float f[] = new float[colors.length + 1];
						System.arraycopy(colors, 0, c, 0, colors.length);
						System.arraycopy(fractions, 0, f, 0, colors.length);
						colors = c;
						fractions = f;
					}
					colors[colors.length - 1] = color;
					fractions[colors.length - 1] = ofs;
				}
				// Returning this routes any further nested content back to the gradient.
				return this;
			}
			return null;
		}
		

		/**
		 * Lists each stop as hex ARGB and percent offset, such as "LinearGradient(#ffff0000/0,
		 * #ff0000ff/100)".
		 */
		@Override
		public String toString() {
			StringBuilder b = new StringBuilder();
			b.append(getClass().getSimpleName());
			b.append("(");
			for(int i=0;i<colors.length;i++) {
				if(i>0) b.append(", ");
				b.append("#");
				b.append(Integer.toHexString(colors[i].getRGB()));
				b.append("/");
				b.append(Math.round(fractions[i] * 100));
			}
			b.append(")");
			return b.toString();
		}
	}

	/**
	 * Linear gradient between the points x1,y1 and x2,y2, each read with parseCoord.
	 */
	static class LinearGradient extends Gradient {
		float startX, startY, endX, endY;

		public LinearGradient(Target parent, Attributes att) {
			super(parent, att);
			if (attr != null && attr.get("x1") != null) {
				startX = parseCoord(attr.get("x1"));
				startY = parseCoord(attr.get("y1"));
				endX = parseCoord(attr.get("x2"));
				endY = parseCoord(attr.get("y2"));
				// LinearGradientPaint rejects equal start and end points, so the end is moved 100
				// units to the right.
				if (startX == endX && startY == endY) {
					endX = startX + 100; // width
					System.out.println("cannot create linearGradient " + attr);
					valid = true;
				} else
					valid = true;
			}
		}

		/**
		 * An href to another gradient replaces this gradient's stops with the referenced ones, so
		 * geometry can come from this gradient's attributes and stops from another.
		 */
		public Paint createPaint() {
			String link = attr == null ? null : attr.get("xlink:href");
			if (link != null && link.startsWith("#")) {
				Gradient l = (Gradient) parent.getTargetByID(link.substring(1));
				if (l != null) {
					fractions = l.fractions;
					colors = l.colors;
				}
			}
			// Without geometry the first stop's color is used as a flat paint.
			if (!valid) {
				return colors[0];
			}
			return new LinearGradientPaint(new Point2D.Float(startX, startY), new Point2D.Float(endX, endY),
					fractions, colors, cycleMethod, colorSpace, transform);
		}
	}

	/**
	 * Radial gradient with centre cx,cy, radius r and a focus that defaults to the centre.
	 */
	static class RadialGradient extends Gradient {
		float cx, cy, fx, fy, r;

		public RadialGradient(Target parent, Attributes att) {
			super(parent, att);
			if (attr != null && attr.get("cx") != null) {
				cx = parseCoord(attr.get("cx"));
				cy = parseCoord(attr.get("cy"));
				// Without fx and fy the focus is the centre.
				fx = attr.get("fx") == null ? cx : parseCoord(attr.get("fx"));
				fy = attr.get("fy") == null ? cy : parseCoord(attr.get("fy"));
				r = parseCoord(attr.get("r"));
				// RadialGradientPaint needs a positive radius, so a missing or zero r becomes 100.
				if (r == 0) {
					r = 100;
				}
				valid = true;
			}
		}

		public Paint createPaint() {
			String link = attr == null ? null : attr.get("xlink:href");
			if (link != null && link.startsWith("#")) {
				Gradient l = (Gradient) parent.getTargetByID(link.substring(1));
				if (l != null) {
					fractions = l.fractions;
					colors = l.colors;
				}
			}
			// Without geometry the last stop's color is used as a flat paint.
			if (!valid) {
				return colors[colors.length - 1];
			}
			return new RadialGradientPaint(new Point2D.Float(cx, cy), r, new Point2D.Float(fx, fy), fractions, colors,
					cycleMethod, colorSpace, transform);
		}
	}

}
