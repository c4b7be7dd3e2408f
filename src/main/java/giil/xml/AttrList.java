package giil.xml;

import java.util.Vector;

/**
 *      AttrList.java
 * This class represents a list of attributes.
 */
public class AttrList {
    private Vector attributes = null;

    public AttrList(Vector attributes) {
        this.attributes = attributes;
    }
}

/**
 * End of   AttrList.java
 */
