package giil.xml;

/**
 *      Document.java
 * This class represents a XML document: it holds the root element.
 */
public class Document {
    private Element rootElement = null;

    /**
     *  Function: build
     *  Description: Sets the root element of the document
     *  param: root - the root element
     *  return: this document
     */
    public Document build(Element root) {
        this.rootElement = root;
        return this;
    }

    public Element getRootElement() {
        return rootElement;
    }
}

/**
 * End of   Document.java
 */
