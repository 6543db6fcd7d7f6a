/*
 * Reads an XML resource into a tree of XMLData nodes through SAX callbacks, and writes such a tree
 * back to a file with a StAX writer. load gives a fresh handler to the parser, and its root field
 * serves as a cursor. startElement attaches each new node to the current one and descends into it,
 * endElement climbs back to the parent, and characters appends text to the current node. Since
 * endElement never climbs above a parentless node, root holds the top element once parsing ends.
 * write serializes recursively into memory and only then copies the bytes to the file.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLDataFactory extends DefaultHandler {

	XMLData root;

	public static final XMLData load(URL url) {
		try {
			XMLDataFactory h = new XMLDataFactory();
			SAXParserFactory f = SAXParserFactory.newInstance();
			// external entities are not resolved
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser p = f.newSAXParser();
			try (InputStream in = url.openStream()) {
				p.parse(in, h);
			}
			// Example for <w><s/></w>: start w sets root=w; start s adds s under w and sets
			// root=s; end s returns to w; end w finds no parent, so w is returned.
			return h.root;
		} catch(Exception ex) {
			// Any failure while opening or parsing is only printed, and the caller receives null,
			// so callers must check the result.
			ex.printStackTrace();
			return null;
		}
	}
	
	public static final void write(XMLData root, File file) throws XMLStreamException, IOException {
        XMLOutputFactory out = XMLOutputFactory.newFactory();

        // The whole document is built in memory before the file is opened, so an
        // XMLStreamException during serialization leaves the target file untouched.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        OutputStreamWriter ow = new OutputStreamWriter(bout, "UTF-8");
        XMLStreamWriter writer = out.createXMLStreamWriter(ow);
     
        writer.writeStartDocument("UTF-8", "1.0");

        // Declares the "a" prefix of the edit attributes (sprites.Properties) on the root, because
        // a namespace-aware reader such as Android's rejects an undeclared prefix.
        root.setAttribute("xmlns:a", "urn:wallpaperEngine:edit");
        write(writer, root);
     
        writer.writeEndDocument();
        writer.flush();
        writer.close();
        
        FileOutputStream fout = new FileOutputStream(file);
        fout.write(bout.toByteArray());
        fout.flush();
        fout.close();
	}
	
	/**
	 * Emits the node's tag, each attribute whose value is non-null, and then its children
	 * depth-first before closing the element; the node's text is not written here.
	 */
	public static final void write(XMLStreamWriter writer, XMLData root) throws XMLStreamException {
		writer.writeStartElement(root.getTag());

		String keys[] = root.getAttributeKeys();
		if(keys != null) {
			for(String s: keys) {
				String value = root.getAttribute(s);
				if(value != null) {
					writer.writeAttribute(s, value);
				}
			}
		}
					
		XMLData childs[] = root.getChildren();
		if(childs != null) {
			for(XMLData data: childs) {
				write(writer, data);
			}
		}
		writer.writeEndElement();
	}

	XMLDataFactory() {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		XMLData d = new XMLData();
		d.setTag(qName);

		// Attributes keep their prefix, as sprites.Properties reads them ("a:").
		for(int i = 0; i < attributes.getLength(); i++) {
			d.setAttribute(attributes.getQName(i), attributes.getValue(i));
		}

		if(root != null) root.addChild(d);
		root = d;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(root.getParent() != null) {
			root = root.getParent();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(root != null) {
			root.addText(new String(ch, start, length));
		}
	}
}
