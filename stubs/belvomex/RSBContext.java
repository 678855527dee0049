// Stand-in for the BelvoMex engine's API: the context an operation runs in. It holds the input
// item, the output item that setOutput fills, and the items that pushItem records.
package belvomex;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RSBContext {
	private RSBItem input = new RSBItem();
	private RSBItem output = new RSBItem();
	private Vector items = new Vector();
	private RSBFileService fileService = new RSBFileService();

	public String getInput(String name) {
		return input.getAttr(name);
	}

	public RSBItem getInputItem() {
		return input;
	}

	public RSBItem getOutputItem() {
		return output;
	}

	public void setOutput(String name, String value) {
		output.setAttr(name, value);
	}

	// Records a copy of the output item as it stands now.
	public void pushItem(String title, String desc) {
		items.add(output.copy(title, desc));
	}

	public Vector getItems() {
		return items;
	}

	public RSBItem createItem() {
		return new RSBItem();
	}

	public String mapPath(String path) {
		return path;
	}

	public Object getService(String name) {
		return "file.service".equals(name) ? fileService : null;
	}

	/**
	 * Reads the RSS feed at the path or URL and calls fireItem once for each of its items, whose
	 * child elements are the item's attributes.
	 */
	public void call(String feed, RSBItem input, RSBCallback callback, RSBItem output, RSBItem error) {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			doc = feed.contains("://") ? factory.newDocumentBuilder().parse(feed)
					: factory.newDocumentBuilder().parse(new File(feed));
		} catch (Exception e) {
			throw new RSBException("", "The feed '" + feed + "' can't be read: " + e.getMessage());
		}
		NodeList feedItems = doc.getElementsByTagName("item");
		for (int i = 0; i < feedItems.getLength(); i++) {
			RSBItem item = new RSBItem();
			NodeList fields = feedItems.item(i).getChildNodes();
			for (int j = 0; j < fields.getLength(); j++) {
				Node field = fields.item(j);
				if (field.getNodeType() == Node.ELEMENT_NODE) {
					item.setAttr(field.getNodeName(), field.getTextContent());
				}
			}
			callback.fireItem(item);
		}
	}
}
