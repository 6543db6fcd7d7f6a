package de.lanmelix.android.wallpaperEngine.run;

import android.util.Log;
import android.util.Xml;

import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler that builds an XMLData tree. "data" is the element currently open, and after parsing
 * it is the root.
 */
public class XMLDataFactory  implements ContentHandler {

    XMLData           data;

    /**
     * Small factory that creates XMLData from the
     * given URL.
     */
    public static final XMLData load(URL url) {
         // Any I/O or parse failure is logged, and null is returned.
         try (java.io.InputStream in = url.openStream()) {
            XMLDataFactory f = new XMLDataFactory();
            Xml.parse(in, Xml.Encoding.UTF_8, f);
            // Holds the root, because endElement never climbs above it.
            return f.data;
        } catch (Exception ex) {
            Log.e("Cow", "unable to load " + url, ex);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {}

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName, String qName,
                Attributes attr) throws SAXException {
        XMLData d = new XMLData();
        // The tag comes from the second argument, which SAX passes as the local name.
        d.setTag(localName);
        // Attributes keep their prefix, as the editor reads them: sprites.Properties looks for "a:".
        for (int i = 0; i < attr.getLength(); i++) {
            d.setAttribute(attr.getQName(i), attr.getValue(i));
        }
        // The first element becomes the root, and each later one is attached to the element still
        // open.
        if (data != null)
            data.addChild(d);
        data = d;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] c, int ofs, int len) throws SAXException {
        // Text outside every element is dropped. A run of text may arrive in several calls, each
        // appended.
        if (data != null)
            data.addText(new String(c, ofs, len));
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // The root's end tag leaves "data" on the root so load() can return it.
        if (data.getParent() != null) {
            data = data.getParent();
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {}

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) throws SAXException {}
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {}
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(String target, String data)
            throws SAXException {}
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {}
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name) throws SAXException {}
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {}
}
