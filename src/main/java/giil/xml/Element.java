package giil.xml;

import java.util.Vector;

/**
 *      Element.java
 * This class represents an element in a XML document.
 */
public class Element {
    private Vector attributes = null;
    private Namespace namespace = null;
    private String name = null;
    private String text = null;
    private Vector children = new Vector();
    private Element parentElement = null;
    
    /** Creates a new instance of Element */
    public Element(String name) {
        this.name = name;
        attributes = new Vector();
    }

    public Element(String name, Namespace namespace) {
        this.name = name;
        this.namespace = namespace;
        attributes = new Vector();
        // The namespace must not be null. An empty prefix is declared as an "xmlns" attribute; any
        // other prefix is declared as an attribute named by the prefix itself.
        if (this.namespace.getNamespace().equals("")) {
            this.setAttribute("xmlns", namespace.getNamespaceUri());
        }else {
            this.setAttribute(namespace.getNamespace(), namespace.getNamespaceUri());
        }
    }

    /**
     *  Function: addChild
     *  Description: Create a new element and add it to the list of children
     *  param: name - name of the new element
     *  return: the new element
     */
    public Element addChild(String name) {
        // The new child's parent is not set here. Only addContent links a child back to this
        // element.
        Element element = new Element(name);
        children.addElement(element);
        return element;
    }

    /**
     *  Function: addChild
     *  Description: Create a new element and add it to the list of children
     *  param: name - name of the new element
     *  param: namesp - the namespace of the new element
     *  return: the new element
     */
    public Element addChild(String name, Namespace namesp) {
        Element element = null;
        // A non-empty prefix is stored in the name as "prefix:name". The child's namespace field
        // stays null and no declaration attribute is added.
        if (namesp != null && !namesp.getNamespace().equals("")) {
            name = namesp.getNamespace() + ":" + name;
        }
        element = new Element(name);
        children.addElement(element);
        return element;
    }

    /**
     *  Function: addContent
     *  Description: Add an Element to the list of children. The Element can
     *               have associated children.
     *  param: element - the Element to be added
     *  return: this element
     */
    public Element addContent(Element element) {
        // Sets the parent before the element is added. getOwnerDocument depends on that link to
        // walk up to the root.
        element.setParentElement(this);
        children.addElement(element);
        return this;
    }

    /**
     *  Function: addNamespaceDeclaration
     *  Description: add a namespace declaration to the element
     *  param: namesp - the namespace to be declared
     *  return: void
     */
    public void addNamespaceDeclaration(Namespace namesp) {
        setAttribute(namesp.getNamespace(), namesp.getNamespaceUri());
    }

    /**
     *  Function: getAttribute
     *  Description: Get the Attribute with a given name
     *  param: name - name of the attribute to be retrieved
     *  return: the attribute
     */
    public Attribute getAttribute(String name) {
        // Linear search that returns the first attribute with this exact name, or null when none
        // matches.
        Attribute attribute = null;
        int count = attributes.size();
        for(int i=0; i < count; i++) {
            attribute = (Attribute)attributes.elementAt(i);
            if (attribute.getName().equals(name)) {
                return attribute;
            }
        }
        return null;
    }

    /**
     *  Function: getAttributeValue
     *  Description: Get the value of an Attribute with a given name
     *  param: name - name of the attribute
     *  return: the value of the attribute
     */
    public String getAttributeValue(String name) {
        int count = attributes.size();
        for(int i=0; i < count; i++) {
            Attribute attribute = (Attribute)attributes.elementAt(i);
            if (attribute.getName().equals(name)) {
                return attribute.getValue();
            }
        }
        return null;
    }

    /**
     *  Function: getAttributeValue
     *  Description: Get the value of an Attribute with a given name
     *  param: name - name of the attribute
     *  param: namespace - namespace of the attribute
     *  return: the value of the attribute
     */
    public String getAttributeValue(String name, Namespace namespace) {
        // Every namespace-aware lookup matches against "prefix:name", the same form the
        // namespace-aware setters and addChild store. A null namespace or an empty prefix means
        // the bare name.
        if (namespace != null && !namespace.getNamespace().equals("")) {
            name = namespace.getNamespace() + ":" + name;
        }
        int count = attributes.size();
        for(int i=0; i < count; i++) {
            Attribute attribute = (Attribute)attributes.elementAt(i);
            if (attribute.getName().equals(name)) {
                return attribute.getValue();
            }
        }
        return null;
    }

    /**
     *  Function: getAttributes
     *  Description: Get an AttrList of all of the attributes of the element
     *  param: none
     *  return: the AttrList of Attributes
     */
    public AttrList getAttributes() {
        // A new list object is returned on each call.
        return new AttrList(attributes);
    }

    /**
     *  Function: getChild
     *  Description: This function will get a child with a given name.
     *  param: name - name of the desired child
     *  return: the desired child
     */
    public Element getChild(String name) {
        int count = children.size();
        for(int i=0; i < count; i++) {
            Element child = (Element)children.elementAt(i);
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     *  Function: getChild
     *  Description: Get a child with a given name and namespace
     *  param: name - name of the desired child
     *  param: namespace - namespace of the desired child
     *  return: the desired child
     */
    public Element getChild(String name, Namespace namespace) {
        // Returns the first child whose stored name equals the qualified name, or null when none
        // does.
        if (namespace != null && !namespace.getNamespace().equals("")) {
            name = namespace.getNamespace() + ":" + name;
        }
        int count = children.size();
        for(int i=0; i < count; i++) {
            Element child = (Element)children.elementAt(i);
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     *  Function: getChildText
     *  Description: returns the text content of the desired child
     *  param: name - name of the desired child
     *  return: the text of the desired child
     */
    public String getChildText(String name) {
        // The named child must exist. When it is missing, getChild returns null and this call
        // throws NullPointerException.
        return getChild(name).getText();
    }

    /**
     *  Function: getChildText
     *  Description: returns the text content of the desired child
     *  param: name - name of the desired child
     *  param: namespace - namespace of the desired child
     *  return: the text of the desired child
     */
    public String getChildText(String name, Namespace namespace) {
        return getChild(name, namespace).getText();
    }

    /**
     *  Function: getChildren
     *  Description: returns a list of the children of the element
     *  param: none
     *  return: list of children
     */
    public ElemList getChildren() {
        return new ElemList(children);
    }

    /**
     *  Function: getChildren
     *  Description: returns a list containing all children with a given name
     *  param: name - name of the children to be returned
     *  return: a list containing all children with the given name
     */
    public ElemList getChildren(String name) {
        Vector childList = new Vector();
        int count = children.size();
        for(int i=0; i < count; i++) {
            Element child = (Element)children.elementAt(i);
            if (child.getName().equals(name)) {
                childList.addElement(child);
            }
        }
        // Children keep their insertion order, and only exact name matches are included. The
        // result can be empty.
        return new ElemList(childList);
    }

    /**
     *  Function: getChildren
     *  Description: returns a list containing all children with a given name
     *               and namespace
     *  param: name - name of the children to be returned
     *  param: namespace - namespace of the children to be returned
     *  return: a list containing all children with the given name and
     *          namespaces
     */
    public ElemList getChildren(String name, Namespace namespace) {
        if (namespace != null && !namespace.getNamespace().equals("")) {
            name = namespace.getNamespace() + ":" + name;
        }
        Vector childList = new Vector();
        int count = children.size();
        for(int i=0; i < count; i++) {
            Element child = (Element)children.elementAt(i);
            if (child.getName().equals(name)) {
                childList.addElement(child);
            }
        }
        return new ElemList(childList);
    }

    /**
     *  Function: getDocument
     *  Description: Builds a document with this Element as its root.
     *  param: none
     *  return: the document
     */
    public Document getDocument() {
        // Builds a new Document on every call, with this element as its root.
        return new Document().build(this);
    }

    /**
     *  Function: getName
     *  Description: Get the name of the element
     *  param: none
     *  return: the name of the element
     */
    public String getName() {
        return name;
    }

    /**
     *  Function: getNamespace
     *  Description: Get the namespace of the element
     *  param: none
     *  return: the namespace of the element
     */
    public Namespace getNamespace() {
        return namespace;
    }

    /**
     *  Function: getOwnerDocument
     *  Description: Returns the document in which this Element resides.
     *  param: none
     *  return: the document, or null if this element has no parent
     */
    public Document getOwnerDocument() {
        // Walks parent links up to the topmost element. If this element has no parent, root stays
        // null and the method returns null, not a document rooted here.
        Document document = null;
        Element root = null;
        Element rootElement = this;
        while(rootElement.getParentElement() != null) {
            root = rootElement.getParentElement();
            rootElement = root;
        }
        if (root != null) {
            return new Document().build(root);
        }
        return document;
    }

    /**
     *  Function: getParentElement
     *  Description: returns the element in which this element is a child
     *  param: none
     *  return: the parent element
     */
    public Element getParentElement() {
        return parentElement;
    }

    /**
     *  Function: getText
     *  Description: Get the text value of the element
     *  param: none
     *  return: the text value
     */
    public String getText() {
        return this.text;
    }

    /**
     *  Function: removeAttribute
     *  Description: removes the attribute with the given name
     *  param: name - name of the attribute to be removed
     *  return: void
     */
    public void removeAttribute(String name) {
        Attribute attribute = null;
        int count = attributes.size();
        for(int i=0; i < count; i++) {
            attribute = (Attribute)attributes.elementAt(i);
            if (attribute.getName().equals(name)) {
                // Only the first attribute with the name is removed. The break is needed because
                // removing shifts later elements down while count stays the same.
                attributes.removeElement(attribute);
                break;
            }
        }
    }

    /**
     *  Function: removeChild
     *  Description: removes a child at a given index from the children vector
     *  param: index - the index of the child to be removed
     *  return: void
     */
    public void removeChild(int index) {
        // Throws ArrayIndexOutOfBoundsException when the index is outside 0..size-1.
        children.removeElementAt(index);
    }

    /**
     *  Function: removeChild
     *  Description: removes a child from the children vector
     *  param: child - the child to be removed
     *  return: void
     */
    public void removeChild(Element child) {
        // Element does not override equals, so this removes the first entry that is this same
        // object. Nothing happens if it is absent.
        children.removeElement(child);
    }

    /**
     *  Function: removeChild
     *  Description: remove a child with a given name
     *  param: name - name of the child to be removed
     *  return: void
     */
    public void removeChild(String name) {
        Element element = null;
        int count = children.size();
        for(int i=0; i < count; i++) {
            element = (Element)children.elementAt(i);
            if (element.getName().equals(name)) {
                // Removes only the first child with this name. The break stops the loop before the
                // shrunken vector is indexed with the old count.
                children.removeElement(element);
                break;
            }
        }
    }

    /**
     *  Function: removeChild(String name, Namespace namespace)
     *  Description: remove a child from the vector with a given name and
     *               namespace
     *  param: name - name of the child to be removed
     *  param: namespace - namespace of the child to be removed
     *  return: void
     */
    public void removeChild(String name, Namespace namespace) {
        Element element = null;
        int count = children.size();
        // The prefix is applied after count is read. That order is harmless because the name
        // change does not affect the vector.
        if (namespace != null && !namespace.getNamespace().equals("")) {
            name = namespace.getNamespace() + ":" + name;
        }
        for(int i=0; i < count; i++) {
            element = (Element)children.elementAt(i);
            if (element.getName().equals(name)) {
                children.removeElement(element);
                break;
            }
        }
    }

    /**
     *  Function: removeChildren
     *  Description: remove all children with a given name
     *  param: name - name of the children to be removed
     *  return: void
     */
    public void removeChildren(String name) {
        Element element;
        int count = children.size();
        // Walks from the last index to the first. Removing an element then only shifts entries
        // that have already been checked, so no match is skipped. For example, in [a, b, a],
        // indices 2 and then 0 are removed.
        for(int i = --count; i >= 0; i--) {
            element = (Element)children.elementAt(i);
            if (element.getName().equals(name)) {
                children.removeElement(element);
            }
        }
    }

    /**
     *  Function: removeChildren
     *  Description: remove all children with a given name and namespace
     *  param: name - name of the children to be removed
     *  param: namespace - namespace of the children to be removed
     *  return: void
     */
    public void removeChildren(String name, Namespace namespace) {
        Element element;
        int count = children.size();
        if (namespace != null && !namespace.getNamespace().equals("")) {
            name = namespace.getNamespace() + ":" + name;
        }
        for(int i = --count; i >= 0; i--) {
            element = (Element)children.elementAt(i);
            if (element.getName().equals(name)) {
                children.removeElement(element);
            }
        }
    }

    /**
     *  Function: setAttribute
     *  Description: Sets the value for a given attribute.
     *  param: name - name of the attribute
     *  param: value - the value the attribute is to be set to
     *  return: this element
     */
    public Element setAttribute(String name, String value) {
        Attribute attribute;
        int count = attributes.size();
        // Updates the first attribute with this name in place. Otherwise a new attribute is
        // appended, so each name appears at most once. The value passes through
        // Attribute.setValue, which escapes "&".
        for(int i=0; i < count; i++) {
            attribute = (Attribute)attributes.elementAt(i);
            if (attribute.getName().equals(name)) {
                attribute.setValue(value);
                return this;
            }
        }
        attributes.addElement(new Attribute(name).setValue(value));
        return this;
    }

    /**
     *  Function: setAttribute
     *  Description: Sets the value for a given attribute.
     *  param: name - name of the attribute
     *  param: value - the value the attribute is to be set to
     *  param: namesp - namespace of the attribute
     *  return: this element
     */
    public Element setAttribute(String name, String value, Namespace namesp) {
        Attribute attribute;
        // A qualified attribute is stored under "prefix:name". getAttributeValue(name, namespace)
        // looks it up under the same form.
        if (namesp != null && !namesp.getNamespace().equals("")) {
            name = namesp.getNamespace() + ":" + name;
        }
        int count = attributes.size();
        for(int i=0; i < count; i++) {
            attribute = (Attribute)attributes.elementAt(i);
            if (attribute.getName().equals(name)) {
                attribute.setValue(value);
                return this;
            }
        }
        attributes.addElement(new Attribute(name).setValue(value));
        return this;
    }

    /**
     *  Function: setNamespace
     *  Description: Sets the namespace of the element
     *  param: namesp - namespace of the element
     *  return: void
     */
    public void setNamespace(Namespace namesp) {
        // The new namespace must not be null. Its declaration is added, or its value is updated,
        // but a declaration from an earlier namespace is kept.
        this.namespace = namesp;
        if (namespace.getNamespace().equals("")) {
            this.setAttribute("xmlns", namesp.getNamespaceUri());
        }else {
            this.setAttribute(namesp.getNamespace(), namesp.getNamespaceUri());
        }
    }

    /**
     *  Function: setParentElement
     *  Description: Sets the parent element of this instance of Element
     *  param: parent - the parent element
     *  return: void
     */
    public void setParentElement(Element parent) {
        this.parentElement = parent;
    }

    /**
     *  Function: setText
     *  Description: Set the text value for the element
     *  param: text - the text value
     *  return: the element
     */
    public Element setText(String text) {
        // Returns this so calls can be chained. Null is accepted and is what getText returns until
        // text is set.
        this.text = text;
        return this;
    }
}

/**
 * End of   Element.java
 */
