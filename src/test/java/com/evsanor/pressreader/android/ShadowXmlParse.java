package com.evsanor.pressreader.android;

import java.io.Reader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Host shim: Robolectric lacks the native expat parser behind android.util.Xml.parse, so the
 * reader is the JDK's namespace-aware SAX parser (the same SAX events the issue layout parser reads).
 */
@Implements(android.util.Xml.class)
public class ShadowXmlParse {
    @Implementation
    public static void parse(Reader in, ContentHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(in));
    }

    /** The string form (HttpRequestHelper parses its buffered answers this way). */
    @Implementation
    public static void parse(String xml, ContentHandler handler) throws Exception {
        parse(new java.io.StringReader(xml), handler);
    }

    /** The stream form (app.remote.XmlLoader reads server answers this way). */
    @Implementation
    public static void parse(java.io.InputStream in, android.util.Xml.Encoding encoding, ContentHandler handler) throws Exception {
        parse(new java.io.InputStreamReader(in, encoding.name().replace('_', '-')), handler);
    }
}
