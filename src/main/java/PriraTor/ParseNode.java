package PriraTor;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A node of ElasticsearchJsonParser's row tree: the names and values read at one level, and the
 * nodes of the rows below it.
 */
public class ParseNode {
	/**
	 * null for a root node made with the no-argument constructor.
	 */
	ParseNode parent;
	List<ParseNode> children = new ArrayList<ParseNode>();
	List<String> names = new ArrayList<String>();
	Vector<String> values = new Vector<String>();

	public ParseNode() {
	}

	public ParseNode(ParseNode parent) {
		this.parent = parent;
	}
}
