package giil.xml;

import java.util.Vector;

/**
 *      ElemList.java
 * This class represents a list of elements.
 */
public class ElemList {
    private Vector elements = null;

    public ElemList(Vector elements) {
        this.elements = elements;
    }

    public int size() {
        return elements.size();
    }

    public Element get(int index) {
        return (Element)elements.elementAt(index);
    }
}

/**
 * End of   ElemList.java
 */
