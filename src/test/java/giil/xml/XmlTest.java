/*
 * Tests for XmlParser and the element tree it builds: child order, attribute text, malformed
 * input, namespace-qualified lookups, removal and the owner-document chain. parse() encodes a
 * string as UTF-8 and returns the root element. Other tests build trees by hand with addChild,
 * addContent and setAttribute.
 */
package giil.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class XmlTest {

	private static Element parse(String xml) throws Exception {
		return new XmlParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getRootElement();
	}

	@Test
	public void parsesNamesAttributesTextAndChildrenInOrder() throws Exception {
		Element root = parse("<?xml version=\"1.0\"?>\n<root v=\"1\">\n  <a x=\"one\">hello</a>\n"
				+ "  <b><c>deep</c></b>\n  <a x=\"two\"/>\n</root>");
		assertEquals("root", root.getName());
		assertEquals("1", root.getAttributeValue("v"));
		ElemList children = root.getChildren();
		assertEquals(3, children.size());
		assertEquals("a", children.get(0).getName());
		assertEquals("b", children.get(1).getName());
		// The third child is the second a, an empty element with x set to two.
		assertEquals("two", children.get(2).getAttributeValue("x"));
		assertEquals("hello", root.getChildText("a"));
		assertNull(root.getText());
		assertEquals("deep", root.getChild("b").getChildText("c"));
		// Given a name, getChildren keeps only matching children: two a elements out of three.
		assertEquals(2, root.getChildren("a").size());
		assertSame(root, children.get(1).getParentElement());
		// From the grandchild c, the owner document leads back to the same parsed root.
		assertSame(root, children.get(1).getChild("c").getOwnerDocument().getRootElement());
	}

	@Test
	public void attributeValuesKeepTheAmpersandRule() throws Exception {
		Element root = parse("<r name=\" Tom &amp; Jerry \"/>");
		// The parsed value is trimmed and loses its inner spaces, while the entity stays &amp;.
		// setAttribute escapes each & it is given, so a&&b reads back as a&amp;&amp;b.
		assertEquals("Tom&amp;Jerry", root.getAttributeValue("name"));
		assertEquals("a&amp;&amp;b", root.setAttribute("name", "a&&b").getAttributeValue("name"));
	}

	@Test(expected = Exception.class)
	public void brokenDocumentThrows() throws Exception {
		// The card element is never closed.
		parse("<cards><card></cards>");
	}

	@Test
	public void namespacesQualifyNamesOfChildrenAndAttributes() {
		Namespace ns = new Namespace("p", "urn:p");
		Element root = new Element("root", ns);
		// A prefixed namespace shows up as an attribute named by its prefix; one with an empty
		// prefix shows up as xmlns.
		assertEquals("urn:p", root.getAttributeValue("p"));
		assertEquals("urn:q", new Element("r", new Namespace("", "urn:q")).getAttributeValue("xmlns"));
		root.addChild("item", ns).setText("qualified");
		root.addChild("item").setText("plain");
		assertEquals("qualified", root.getChildText("item", ns));
		assertEquals("plain", root.getChildText("item"));
		// The prefixed name p:item finds the same child as the lookup by Namespace.
		assertEquals("qualified", root.getChildText("p:item"));
		root.setAttribute("id", "7", ns);
		assertEquals("7", root.getAttributeValue("id", ns));
		// An attribute set in a namespace isn't found by its plain name.
		assertNull(root.getAttributeValue("id"));
		// Only the qualified item goes, leaving the plain one.
		root.removeChildren("item", ns);
		assertEquals(1, root.getChildren().size());
		assertEquals("plain", root.getChildren().get(0).getText());
	}

	@Test
	public void removalTakesTheRightChildrenAndAttributes() {
		Element root = new Element("root");
		Element first = root.addChild("a").setText("1");
		root.addChild("b");
		root.addChild("a").setText("2");
		root.addChild("a").setText("3");
		// Only the first a is removed, so the first a left holds 2.
		root.removeChild("a");
		assertEquals("2", root.getChildText("a"));
		// Both remaining a elements go, leaving only b.
		root.removeChildren("a");
		assertEquals(1, root.getChildren().size());
		// first was already removed, so b stays here; removeChild(0) then takes b.
		root.removeChild(first);
		root.removeChild(0);
		assertEquals(0, root.getChildren().size());
		// Setting x again replaces its value rather than adding a second x.
		root.setAttribute("x", "1").setAttribute("y", "2").setAttribute("x", "3");
		assertEquals("3", root.getAttributeValue("x"));
		root.removeAttribute("x");
		assertNull(root.getAttribute("x"));
		assertEquals("2", root.getAttribute("y").getValue());
	}

	@Test
	public void ownerDocumentIsTheTopmostAncestors() {
		Element root = new Element("root");
		Element middle = new Element("middle");
		Element leaf = new Element("leaf");
		root.addContent(middle);
		middle.addContent(leaf);
		assertSame(root, leaf.getOwnerDocument().getRootElement());
		// getOwnerDocument walks up to the topmost ancestor and is null for the top itself, while
		// getDocument treats the element it is called on as the root.
		assertNull(root.getOwnerDocument());
		assertSame(leaf, leaf.getDocument().getRootElement());
		// A child made by addChild on this hand-built root reports no parent element.
		assertNull(root.addChild("loose").getParentElement());
	}
}
