package xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An element of a parsed XML document: its name, attributes, text and child elements. parse()
 * reads a document's root element into this node, so after parsing the node is the root (for a
 * server response, the "nd" element with its "command" and "response" children).
 */
public class XmlNode {
    public String name;
    /** The element's own text, trimmed; empty when it has none. */
    public String text = "";
    public final ArrayList<XmlNode> children = new ArrayList<>();
    /** The first child element of each name. */
    public final HashMap<String, XmlNode> childMap = new HashMap<>();
    public final HashMap<String, String> attributes = new HashMap<>();

    public XmlNode() {
    }

    public XmlNode(String name) {
        this.name = name;
    }

    public String getTag() {
        return name;
    }

    public String getValue() {
        return text;
    }

    public Map<String, XmlNode> getChildrenByName() {
        return childMap;
    }

    /** The first child element with this name, or null. */
    public XmlNode getChild(String name) {
        return childMap.get(name);
    }

    /** The first child element with this name, or an empty element when there is none. */
    public XmlNode child(String name) {
        XmlNode child = childMap.get(name);
        return child != null ? child : new XmlNode(name);
    }

    /** The first element with this name among all descendants, depth first, or null. */
    public XmlNode findChild(String name) {
        for (XmlNode child : children) {
            if (name.equals(child.name)) {
                return child;
            }
            XmlNode found = child.findChild(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The attribute's value, or null when the element doesn't have it. */
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /** Same as {@link #getAttribute}. */
    public String attr(String name) {
        return attributes.get(name);
    }

    public void parse(String xml) throws XmlPullParserException, IOException {
        parse(new StringReader(xml));
    }

    /** Reads the document's root element, with everything under it, into this node. */
    public void parse(Reader reader) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(reader);
        int event = parser.next();
        while (event != XmlPullParser.START_TAG) {
            if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
            event = parser.next();
        }
        read(parser);
    }

    private void read(XmlPullParser parser) throws XmlPullParserException, IOException {
        name = parser.getName();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder content = new StringBuilder();
        int event = parser.next();
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                XmlNode child = new XmlNode();
                child.read(parser);
                children.add(child);
                if (!childMap.containsKey(child.name)) {
                    childMap.put(child.name, child);
                }
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                content.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
            event = parser.next();
        }
        text = content.toString().trim();
    }

    /** Drops the children, so a large parsed document can be freed part by part. */
    public void release() {
        for (XmlNode child : children) {
            child.release();
        }
        children.clear();
        childMap.clear();
    }
}
