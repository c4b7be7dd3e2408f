package giil.xml;

/**
 *      Namespace.java
 * This class represents a XML namespace: a prefix and its URI.
 */
public class Namespace {
    private String prefix = null;
    private String uri = null;

    public Namespace(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }

    public String getNamespace() {
        return prefix;
    }

    public String getNamespaceUri() {
        return uri;
    }
}

/**
 * End of   Namespace.java
 */
