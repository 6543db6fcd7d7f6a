package de.lanmelix.android.wallpaperEngine.run;

import android.util.Xml;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.XMLReader;

/**
 * Robolectric lacks Expat's native part: Xml hands out the JDK's namespace-aware SAX reader, as
 * Android's host-side build of Xml does.
 */
@Implements(Xml.class)
public class ShadowXml {
	@Implementation
	protected static XMLReader newXMLReader() throws Exception {
		SAXParserFactory f = SAXParserFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newSAXParser().getXMLReader();
	}
}
