package giil.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 *      XmlParser.java
 * This class reads a XML stream into a Document of Elements.
 */
public class XmlParser {

    /**
     *  Function: parse
     *  Description: Reads the stream and builds its tree of elements, their
     *               attributes, text and children in document order
     *  param: inputStream - the XML stream
     *  return: the document
     */
    public Document parse(InputStream inputStream) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, null);
        Element root = null;
        Element current = null;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                Element element = new Element(parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                if (current == null) {
                    root = element;
                } else {
                    current.addContent(element);
                }
                current = element;
            } else if (type == XmlPullParser.END_TAG) {
                current = current.getParentElement();
            } else if (type == XmlPullParser.TEXT && current != null && !parser.isWhitespace()) {
                String text = current.getText();
                current.setText(text == null ? parser.getText() : text + parser.getText());
            }
        }
        return new Document().build(root);
    }
}

/**
 * End of   XmlParser.java
 */
