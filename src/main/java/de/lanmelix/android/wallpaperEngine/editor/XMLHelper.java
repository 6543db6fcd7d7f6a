package de.lanmelix.android.wallpaperEngine.editor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Maps XML to any object tree through callbacks. Subclasses choose the node type and supply
 * creation and the accessors used for reading and writing.
 */
public abstract class XMLHelper {
	public static final String DEFAULT_VERSION = "1.0";
	public static final String DEFAULT_ENCODING = "UTF-8";

	protected String version = DEFAULT_VERSION;
	protected String encoding = DEFAULT_ENCODING;

	protected boolean writeXMLHeader = true;

	protected XMLHelper() {
		
	}
	
	/**
	 * @return the writeXMLHeader
	 */
	public boolean getWriteXMLHeader() {
		return writeXMLHeader;
	}

	/**
	 * @param writeXMLHeader the writeXMLHeader to set
	 */
	public void setWriteXMLHeader(boolean writeXMLHeader) {
		this.writeXMLHeader = writeXMLHeader;
	}

	/**
	 * @return the encoding
	 */
	public String getEncoding() {
		return encoding;
	}

	public abstract Object getValue();
	/**
	 * attr is a flat array of name/value pairs; two attributes give {"a", "1", "b", "2"}, length
	 * 4.
	 */
	public abstract Object createHierarchie(Object parentContext, String tagName, String attr[]);
	public abstract void addText(Object hierarchieContext, String text);
	public abstract void addComment(Object hierarchieContext, String comment);
	public void closeHierarchie(Object hierarchieContext) {
		
	}
	public abstract String getTagName(Object hierarchieContext);
	public abstract String[] getAttributes(Object hierarchieContext);
	public abstract String getText(Object hierarchieContext);
	public abstract String getComment(Object hierarchieContext);
	public abstract Object[] getChildren(Object hierarchieContext);

	protected String getDTD() {
		return null;
	}

	protected String getSYSTEM() {
		return null;
	}

	public Object parseXML(String xml) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
		return parseXML(in);
	}
	
	public Object parseXML(InputStream in) throws Exception {
		try {
			XMLInputFactory f = XMLInputFactory.newInstance();
			// external entities are not resolved
			f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader r = f.createXMLStreamReader(in);
			
			Object top = null;
			Object hierarchie = null;
			
			// Holds the ancestors of the current node: its parent is pushed on a start tag and
			// popped back on the matching end tag.
			Stack<Object> stack = new Stack<Object>();
			
			while(r.hasNext()) {
				int type = r.next();
				
				switch(type) {
				case XMLStreamReader.START_ELEMENT:
					if(hierarchie != null) {
						stack.push(hierarchie);
					}

					int ac = r.getAttributeCount();
					String attr[] = new String[ac * 2];
					
					for(int i = 0; i < ac; i++) {
						attr[i * 2] = r.getAttributeLocalName(i);
						attr[i * 2 + 1] = r.getAttributeValue(i);
					}

					hierarchie = createHierarchie(hierarchie, r.getLocalName(), attr);
					// The first element created is the document root, and it is the value
					// returned.
					if(top == null) top = hierarchie;
					
					break;
					
				case XMLStreamReader.END_ELEMENT:
					closeHierarchie(hierarchie);
					
					if(stack.size() > 0) {
						hierarchie = stack.pop();
					} else {
						hierarchie = null;
					}
					break;

				case XMLStreamReader.CHARACTERS:
				case XMLStreamReader.CDATA:
					// The context is null when text occurs outside any element, so addText must
					// accept null.
					addText(hierarchie, r.getText());
					break;

				case XMLStreamReader.COMMENT:
					addComment(hierarchie, r.getText());
					break;

				case XMLStreamReader.START_DOCUMENT:
				case XMLStreamReader.END_DOCUMENT:
				case XMLStreamReader.DTD:
					break;
					
				default:
					System.out.println("Unbekannter Typ: " + type);
				}
			}
			
			return top;
			
		} catch(XMLStreamException ex) {
			// XMLStreamException is rethrown unchanged, and other exceptions propagate as well.
			throw ex;
		}
	}
	
	public String toXML() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeXML(out);
		
		// Decodes with the encoding that writeXML encodes with.
		return out.toString(Charset.forName(encoding));
	}
	
	public void writeXML(OutputStream out) {
		try {
			XMLStreamWriter wri = XMLOutputFactory.newInstance().createXMLStreamWriter(out, encoding);

			if(writeXMLHeader) {
				wri.writeStartDocument(encoding, version);
			}
			
			writeXML(wri, getValue(), 0);

			if(writeXMLHeader) {
				wri.writeEndDocument();
			}
			wri.flush();
			
		} catch(XMLStreamException ex) {
			throw new IllegalStateException(ex);
			
		} catch(FactoryConfigurationError ex) {
			throw ex;
		}
	}
	
	public void writeXML(XMLStreamWriter out, Object hierarchieContext, int level) throws XMLStreamException {
		String name = getTagName(hierarchieContext);
		String text = getText(hierarchieContext);
		String comment = getComment(hierarchieContext);
		String attr[] = getAttributes(hierarchieContext);
		Object children[] = getChildren(hierarchieContext);
		
		// Empty arrays and strings are normalised to null so that the checks below treat empty and
		// absent alike.
		if(attr != null && attr.length == 0) attr = null;
		if(children != null && children.length == 0) children = null;
		if(text != null && text.length() == 0) text = null;
		if(comment != null && comment.length() == 0) comment = null;
		
		// A comment goes on its own line before the element, with the same indentation.
		if(comment != null) {
			out.writeCharacters("\n");
			for(int j = 0; j < level; j++) out.writeCharacters("\t");
			out.writeComment(comment);
			out.writeCharacters("\n");
		}
		// One tab per nesting level, so level 2 is indented by two tabs.
		for(int j = 0; j < level; j++) out.writeCharacters("\t");
		out.writeStartElement(name);

		if(attr != null) {
			for(int i = 0; i < attr.length; i += 2) {
				out.writeAttribute(attr[i], attr[i+1]);
			}
		}
		
		if(text != null) out.writeCharacters(text); 

		if(children != null) {
			// A line break after the start tag is added only when there are children and no text,
			// so text content gets no added whitespace.
			if(text == null) out.writeCharacters("\n");
			for(int i = 0; i < children.length; i++) {
				writeXML(out, children[i], level + 1);
			}
		}
		
		// Only in that case does the end tag go on its own indented line; elements with text close
		// on the same line.
		if(text == null && children != null) {
			out.writeCharacters("\n");
			for(int j = 0; j < level; j++) out.writeCharacters("\t");
		}
		
		out.writeEndElement();
		out.writeCharacters("\n");
	}
	
	/**
	 * Replaces only <, > and "; & and ' pass through. For example a<"b" becomes
	 * a&lt;&quot;b&quot;. When nothing needs replacing, the same instance is returned.
	 */
	public static final String encode(String code) {
	    // Wenn die Ausgangsdaten null sind, dann ist der Puffer leer.
	    if(code==null) return "";
	
	    // Der Puffer wird erst erzeugt, wenn er benoetigt wird.
	    // Anfangs ist er also null.
	    StringBuffer b=null;
	
	    final int len=code.length();
	
	    for(int i=0;i<len;i++) {
	      final char c=code.charAt(i);
	
	      // Wenn der Puffer bei diesem Zeichen gleich null ist,
	      // dann wird es Zeit, ihn zu erzeugen.
	      if(b==null) {
	        // Solange kein Sonderzeichen auftritt, wird nichts kopiert.
	        if(c!='<' && c!='>' && c!='"') continue;

	        // Der Puffer wird niemals zu gross als Ganzes erzeugt, er haengt
	        // eine gewisse Anzahl von Bytes dran.
	        b=new StringBuffer(len+10);
	
	        // Zeichen, die wir vorher uebersprungen haben, werden jetzt erst hinzugefuegt.
	        b.append(code.substring(0,i));
	      }
	
	      if(c=='<') b.append("&lt;");
	      else
	      if(c=='>') b.append("&gt;");
	      else
	      if(c=='"') b.append("&quot;");
	      else
	      // Das sonstige Zeichen muss bedingungslos angehaengt werden, nicht nur innerhalb
	      // von if(b==null)
	      b.append(c);
	    }
	
	    if(b!=null) return b.toString();
	
	    // Wenn der Puffer bis zum Ende null bleibt, dann hat der String keine
	    // Sonderzeichen enthalten. Er muss also nicht ersetzt werden. In diesem
	    // Fall wird der Eingabestring unveraendert zurueckgegeben.
	    return code;
	  }
}
