package giil.xml;

import java.util.Vector;

/**
 *      Attribute.java
 * This class represents an attribute of an element.
 * It has a name and a value.
 */
public class Attribute {
    private String name = null;
    private String value = null;

    public Attribute(String name) {
        this.name = name;
    }
    
    public Attribute(String name, Namespace namespace) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Trims each piece around every "&" and joins the pieces with "&amp;". For example, " a & b "
     * is stored as "a&amp;b". The value must not be null. The method returns this so calls can be
     * chained.
     */
    public Attribute setValue(String value) {
        String[] segs = split(value,"&");
        int segCount = segs.length;
        this.value = segs[0].trim();
        for(int i=1; i < segCount; i++) {
        	this.value += "&amp;" + segs[i].trim();
        }
        return this;
    }
    
    /**
     * Always returns at least one element. For example, "a&&b" gives {"a", "", "b"}, and a
     * trailing delimiter gives a trailing "". The delimiter must be non-empty.
     */
    public String[] split(String istring, String delimiter) {
        Vector v = new Vector();
        int tempPosition = istring.indexOf(delimiter);
        while(tempPosition >= 0) {
           v.addElement(istring.substring(0, tempPosition));
           istring = istring.substring(tempPosition + delimiter.length());
           tempPosition = istring.indexOf(delimiter);
        }
        v.addElement(istring);
        String [] returnValue = new String[v.size()];
        if(v.size() > 0) {
          for(int i = 0; i < v.size(); i++) {
           returnValue[i] = (String)v.elementAt(i);
          }
          return returnValue;
        } else {
          return returnValue;
        }
  }

}

/**
 * End of   Attribute.java
 */
