/*
 * Streams JSON text through a JsonStreamParser that calls back into this handler, tracks the slash
 * path of the current element, and gathers scalar values found under configured match roots into a
 * tree of ParseNode objects. Object openings at a match root add a child node and move rootNode
 * into it. Closes write a name and value pair into the current node. Structures whose paths are in
 * valuePaths or aliasPaths are pushed onto matchStack, and every value inside them is written to
 * that entry's sink until the structure closes; the sink's text then becomes one value. The
 * expected call order is init, one or more feed calls, then finish, which flattens the tree into
 * DataRow items for the handler or the context output. Exceptions raised inside callbacks are
 * stored in error and rethrown by the next feed, finish or getItems.
 */
package PriraTor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ElasticsearchJsonParser implements JsonHandler
{

	protected String encoding = "utf-8";

	// Node that values are currently added to; walks down and back up while parsing.
	ParseNode rootNode = new ParseNode();
	/**
	 * Normalized path to output column name, rebuilt from the field map on each init.
	 */
	protected Hashtable namedPaths = new Hashtable();
	/**
	 * Normalized match roots; an object opening exactly at one of these paths starts a new child
	 * node and switches on match mode.
	 */
	protected ArrayList<String> paths = new ArrayList<String>();
	private String separator = ",";
	/**
	 * Normalized path to column name for structures collected as one value; onOpen also adds
	 * entries while parsing.
	 */
	private Hashtable valuePaths = new Hashtable();
	/**
	 * Replaces '/' and '[' in names built by currentPath, so "tags[1]" becomes "tags.1" with the
	 * default.
	 */
	private char pathSeparator = '.';
	/**
	 * Like valuePaths, but the finished value is added under the alias name; its size is
	 * subtracted from matchStack.size() in several depth checks.
	 */
	private Hashtable aliasPaths = new Hashtable();
	/**
	 * In array mode, column names get an "es:" prefix and extra "meta:" columns are written.
	 */
	private boolean arrayMode = false;
	/**
	 * When true, onOpen registers only arrays, not objects, as runtime value paths.
	 */
	private boolean keepNested = true;
	/**
	 * When above zero, array elements up to this index get "[n]" path segments and per-index
	 * names.
	 */
	private int maxIndex = 0;
	/**
	 * Leaf rows built by buildItems; the first row is the column template for every later one.
	 */
	protected ArrayList<DataRow> items = new ArrayList<DataRow>();
	/**
	 * Unescaped, unquoted text of the first non-null scalar since the last reset.
	 */
	protected StringBuffer valueText = new StringBuffer();
	protected StringBuffer rawText = new StringBuffer();
	/**
	 * Raw scalar text gathered while any collected structure is open; cleared on every onClose.
	 */
	protected StringBuffer lastRawText = new StringBuffer();
	/**
	 * Stays true until a non-null scalar arrives, so a key with no scalar is recorded as null.
	 */
	protected boolean valueIsNull = true;

	/**
	 * Current position as a slash path, for example "/json/hits/hits/_source/title", with optional
	 * "[n]" segments.
	 */
	protected StringBuilder pathBuilder = new StringBuilder(0x400);
	// Length of pathBuilder before each pushed path segment.
	protected int[] depthOffsets = new int[64];
	/**
	 * Index of the top used slot in depthOffsets; -1 means nothing is pushed.
	 */
	private int depth = -1;

	/**
	 * Path of the most recently entered match root; names and xpaths are made relative to it.
	 */
	protected String matchRoot;
	protected boolean inMatch = false;
	protected boolean hasNamedPaths = false;
	protected boolean hasValuePaths = false;
	protected boolean hasAliasPaths = false;

	/**
	 * Open collected structures with their parser start index and state (OBJECT, ARRAY or NESTED).
	 */
	private EntryStack matchStack = new EntryStack();
	/**
	 * The last* fields describe the most recently closed element; onClose and emitPath compare
	 * against them to detect a key close that directly follows a structure close. "~" matches no
	 * real token.
	 */
	private String lastToken = "~";
	private String lastSymbol = "~";
	private int lastIndex = -1;
	/**
	 * Set to the array index when an array closes and reset to -1 on an object close; emitPath
	 * skips a repeated close while it is non-negative.
	 */
	private int lastEndIndex = -1;

	protected ItemContext context;
	JsonStreamParser parser;
	protected ItemHandler handler;
	protected Exception error;
	StringBuilder textBuilder = new StringBuilder();
	StringBuilder scratch = new StringBuilder();

	/**
	 * A null context is rejected at once because every row is created through it.
	 */
	public ElasticsearchJsonParser(ItemContext context) throws ConnectorException	{

		if (context == null) {
			throw new ConnectorException("ElasticsearchParser", "The context must be specified for JsonBase to create items.");
		}

		this.context = context;
	}


	/**
	 * "/json" is the whole-document root, so values anywhere are gathered.
	 */
	public void parse(String json) throws ConnectorException	{
		parse(json, null, "/json", false);
	}

	public void parse(String json, String matchRoot) throws ConnectorException	{
		parse(json, null, matchRoot, false);

	}
	/**
	 * Wraps the single root in a list for the list-based overload.
	 */
	public void parse(String json, Hashtable fieldMap, String matchRoot, boolean arrayMode) throws ConnectorException	{

		ArrayList paths = new ArrayList();

		paths.add(matchRoot);
		parse(json, fieldMap, paths, arrayMode);
	}


	/**
	 * Runs the whole init, feed, finish sequence on one complete JSON text.
	 */
	public void parse(String json, Hashtable fieldMap, ArrayList<String> matchRoots, boolean arrayMode) throws ConnectorException	{

		init(fieldMap, matchRoots, arrayMode);
		feed(json);
		finish();
	}


	/**
	 * An empty root string yields an empty list, and init then falls back to "/json".
	 */
	public void init(Hashtable fieldMap, String matchRoot, boolean arrayMode) throws ConnectorException	{
		ArrayList matchRoots = new ArrayList();
		if (matchRoot.length() > 0)
			matchRoots.add(matchRoot);

		init(fieldMap, matchRoots, arrayMode);
	}


	/**
	 * Builds a fresh stream parser bound to this handler. setValuePaths and setAliasPaths must be
	 * called before this, because hasValuePaths and hasAliasPaths are computed here. Roots are
	 * added to the existing paths list.
	 */
	public void init(Hashtable fieldMap, ArrayList<String> matchRoots, boolean arrayMode) throws ConnectorException	{

		parser = new JsonStreamParser(this);
		parser.setValidate(false);
		parser.config("CacheContent=False");
		parser.config("TrackNameStackIndexes=True");
		parser.config("FireEndElementBeforeStackUpdate=True");

		// A null field map gives an empty table, so hasNamedPaths becomes false.
		namedPaths = normalizeKeys(fieldMap);
		if (matchRoots.size() == 0) {
			paths.add("/json");
		} else {
			for (String matchRoot : matchRoots) {
				paths.add(normalizePath(matchRoot));
			}
		}

		this.arrayMode = arrayMode;
		hasNamedPaths = namedPaths != null && namedPaths.size() > 0;

		hasValuePaths = valuePaths != null && valuePaths.size() > 0;
		hasAliasPaths = aliasPaths != null && aliasPaths.size() > 0;

		parser.config("FireEventsOnBrackets=True");
	}


	/**
	 * Checks error first so a failure from an earlier chunk stops further input; each chunk is
	 * input and then flushed.
	 */
	public void feed(String json) throws ConnectorException	{

		throwIfError();
		parser.input(json);
		parser.flush();

	}


	/**
	 * Rethrows any stored callback error before rows are built and delivered.
	 */
	public void finish() throws ConnectorException	{

		throwIfError();
		emitItems();

	}


	/**
	 * Converts a dotted or slashed path to the internal form. For example, "hits.hits[0].name"
	 * becomes "/hits/hits[0]/name" and then "/json/hits/hits[0]/name". Brackets holding a number
	 * or "i" are kept; other bracket text is appended without brackets, so "a[b]" gives "ab".
	 * Backslash and '.' become '/', a '/' directly after another '/' is dropped, and an empty path
	 * returns "".
	 */
	public String normalizePath(String path) {


		if (path.length() <= 0)
			return "";

		StringBuilder newPath = new StringBuilder();
		StringBuilder subPath = new StringBuilder();
		boolean inBracket = false;

		for (int i = 0; i < path.length(); i++) {

			if (path.charAt(i) == '[') {
				inBracket = true;
				subPath.setLength(0);
			} else if (path.charAt(i) == ']') {
				inBracket = false;
				if (StringUtils.isNumeric(subPath.toString()) || subPath.toString().toLowerCase().equals("i")) {
					newPath.append("[").append(subPath.toString()).append("]");
				} else {
					newPath.append(subPath.toString());
				}
				subPath.setLength(0);
			} else if (inBracket) {
				subPath.append(path.charAt(i));
			} else {
				if (path.charAt(i) == '\\' || path.charAt(i) == '.') {
					newPath.append("/");
				} else {
					if (i <= 0 || path.charAt(i) != '/' || path.charAt(i - 1) != '/')
						newPath.append(path.charAt(i));
				}
			}
		}

		String str = newPath.toString();

		if (!str.startsWith("/"))
			str = "/" + str;

		// Appending "/" lets a bare "/json" count as already rooted, while "/jsonx" still gets the
		// prefix.
		if (!(str + "/").startsWith("/json/") && !str.startsWith("/json["))
			str = "/json" + str;

		if (str.endsWith("/"))
			str = str.substring(0, str.length() - 1);

		return str;

	}


	/**
	 * Builds a new table whose keys are normalized; keys and values must be Strings. Keys that
	 * normalize to the same path overwrite each other.
	 */
	public Hashtable normalizeKeys(Hashtable fieldMap) {

		Hashtable newFieldMap = new Hashtable();

		if (fieldMap == null) {
			return newFieldMap;
		}
		Enumeration en = fieldMap.keys();
		while (en.hasMoreElements()) {
			String path = (String)en.nextElement();
			String fname = (String)fieldMap.get(path);
			newFieldMap.put(normalizePath(path), fname);
		}

		return newFieldMap;
	}


	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setHandler(ItemHandler handler) {
		this.handler = handler;
	}

	public void setValuePaths(Hashtable valuePaths) {
		this.valuePaths = normalizeKeys(valuePaths);
	}

	public void setAliasPaths(Hashtable aliasPaths) {
		this.aliasPaths = normalizeKeys(aliasPaths);
	}
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	public void setPathSeparator(char pathSeparator) {
		this.pathSeparator = pathSeparator;
	}
	public void setMaxIndex(int maxIndex) {
		this.maxIndex = maxIndex;
	}
	public void setKeepNested(boolean keepNested) {
		this.keepNested = keepNested;
	}


	/**
	 * Throws ConnectorException instances unchanged and wraps any other exception. error is never
	 * cleared, so every later call throws again.
	 */
	private void throwIfError() throws ConnectorException {

		if (error != null) {
			if (error instanceof ConnectorException)
				throw (ConnectorException)error;
			throw new ConnectorException("JSON parsing error.", ProviderException.describe(error));
		}

	}

	/**
	 * Depth-first flattening. Each node gets a row that copies its parent's row and then adds its
	 * own names, lowercased. Only leaf nodes are stored, so a parent's values repeat in every
	 * descendant row. For example, a node holding a with children holding b and c yields two rows,
	 * {a,b} and {a,c}.
	 */
	private void buildItems(ParseNode node, DataRow parent) throws ConnectorException {

		DataRow item;

		if (this.items.size() == 0) {
			item = this.context.newRow();
		} else {
			item = ItemFactory.createFrom(this.context, this.items.get(0), true);
		}
		item.setDirty(true);
		for (int c = 0; c < item.getColumnCount(); c++) item.setValue(item.getColumnName(c), null);  // the first row's columns, emptied

		if (parent != null) {
			StringUtils.copyRow(parent, item, false);
		}


		// A leaf's row is complete once its own values are set.
		if (node.children.size() == 0) {

			for (int z = 0; z < node.names.size(); z++) {
				item.setValue(node.names.get(z).toLowerCase(), node.values.get(z));
			}
			this.items.add(item);
			return;
		} else {

			for (int z = 0; z < node.names.size(); z++) {
				item.setValue(node.names.get(z).toLowerCase(), node.values.get(z));
			}


			for (ParseNode p: node.children) {
				buildItems(p, item);
			}


		}

	}

	/**
	 * Returns without output when the root has no children and every name starts with "internal:",
	 * which includes having no names at all. Otherwise each built row replaces all columns of the
	 * context output before the handler or pushOutput is called.
	 */
	private void emitItems() throws ConnectorException {

		if (rootNode == null) {
			return;
		}
		if (rootNode.children.size() == 0) {
			boolean metaOnly = true;
			for (String name : rootNode.names) {
				if (!name.startsWith("internal:"))
					metaOnly = false;
			}
			if (metaOnly)
				return;
		}

		buildItems(rootNode, null);

		for (int i = 0; i < items.size(); i++) {

			DataRow item = this.context.getOutput();
			item.setDirty(true);
			item.removeColumns("*");
			item.copyFrom(items.get(i));
			if (handler != null)
				handler.handleItem(context);
			else
				context.pushOutput();

		}

	}

	/**
	 * Builds rows from the current tree and returns the items list.
	 */
	public ArrayList<DataRow> getItems() throws ConnectorException {

		throwIfError();

		buildItems(rootNode, null);
		return items;
	}


	/**
	 * Returns the path below the element that holds the match root, joined with pathSeparator. For
	 * matchRoot "/json/hits/hits" and path "/json/hits/hits/_source/title" it cuts to
	 * "hits/_source/title", drops "hits/", and returns "_source.title". Outside a match, or at the
	 * root's own level, it returns a single pathSeparator.
	 */
	private String currentPath() {

		String current = "/";
		if (this.inMatch) {

			String path = this.pathBuilder.toString();
			int i = this.matchRoot.lastIndexOf('/');
			int p = path.lastIndexOf('/');

			if (p > i && p != path.length() - 1) {
				current = path.substring(i + 1);
				current = current.substring(current.indexOf('/') + 1);
			}
		}



		char[] value = new char[current.length()];
		int valueIndex = 0;

		for (int i = 0; i < current.length(); i++) {
			char c = current.charAt(i);

			// A '/' directly after a stored backslash is kept literally instead of becoming a
			// separator.
			if (c == '/' && (valueIndex == 0 || value[valueIndex - 1] != '\\') || c == '[') {
				value[valueIndex++] = pathSeparator;
			} else if (c == ']') {
				// closing brackets are dropped
			} else {
				value[valueIndex] = c;
				valueIndex++;
			}
		}

		current = new String(value, 0, valueIndex);
		return current;

	}

	/**
	 * Strips the quotes only when both the first and last characters are double quotes; text must
	 * be non-empty.
	 */
	public String unquote(String text) {
		return (text.charAt(0) == '\"' && text.charAt(text.length() - 1) == '\"') ? text.substring(1, text.length() - 1) : text;
	}

	public void onEvent(int event, String value) {
	}

	@Override
	public void onKey(String key) {

	}


	/**
	 * A literal null becomes a null value; anything else is unescaped, then unquoted. Only the
	 * first non-null scalar since the last reset is kept in valueText. The raw text is also kept
	 * while a collected structure is open.
	 */
	@Override
	public void onValue(String value) {

		if (error != null)
			return;

		try
		{

			String finalValue = "";
			if (!value.equals("null")) {
				finalValue = unquote(StringUtils.unescapeJson(value));
				valueIsNull = false;
			} else {
				finalValue = null;
				valueIsNull = true;
			}

			if (matchStack.size() > 0)
				lastRawText.append(value);
			if (finalValue != null && valueText.length() == 0)
				valueText.append(finalValue);

		} catch (Exception ex) {
			error = ex;
		}
	}

	/**
	 * Each call pushes at most one path segment, so doubling depthOffsets when the top slot is in
	 * use always leaves room. Key names extend the path with "/name"; "{" and "[" extend it only
	 * with an optional "[n]" segment.
	 */
	@Override
	public void onOpen(String value) {

		if (error != null)
			return;

		if (depth == depthOffsets.length - 1) {
			int[] newOffsets = new int[depthOffsets.length * 2];
			for (int i = 0; i <= depth; i++) {
				newOffsets[i] = depthOffsets[i];
			}
			depthOffsets = newOffsets;
		}



		try {

			// index points at the current element in the parser's name stack; index - 1 is the key
			// or "[" that owns it.
			int index = parser.getDepth() - 1;
			boolean objectMatch = value.equals("{");
			boolean arrayMatch = value.equals("[");
			String lastPath = inMatch ? pathBuilder.toString() : "";


			if (objectMatch || arrayMatch) {
				// brackets do not extend the path here
			} else {
				depth++;
				depthOffsets[depth] = pathBuilder.length();
				pathBuilder.append("/").append(value);
				lastPath = pathBuilder.toString();

			}


			// A structure that is itself an array element, other than the match root, gets an
			// "[n]" segment only under these conditions. onClose pops under the same conditions,
			// so both sides must be changed together or pathBuilder drifts.
			if (inMatch && (objectMatch || arrayMatch) && parser.getPathElement(index - 1).equals("[") && !pathBuilder.toString().equals(matchRoot)) {

				if (arrayMode) {
					if (maxIndex > 0 && !isNestedArrayAt(index) && parser.getIndex(index - 1) <= maxIndex) {
						depth++;
						depthOffsets[depth] = pathBuilder.length();
						pathBuilder.append("[");
						pathBuilder.append(parser.getIndex(index - 1));
						pathBuilder.append("]");
					}
				} else {
					if (arrayMatch) {
						if (hasValuePaths && matchStack.size() - aliasPaths.size() == 1) {
							depth++;
							depthOffsets[depth] = pathBuilder.length();
							pathBuilder.append("[");
							pathBuilder.append(parser.getIndex(index - 1));
							pathBuilder.append("]");
						}
					} else {
						if (hasValuePaths && matchStack.size() - aliasPaths.size() > 0) {
							depth++;
							depthOffsets[depth] = pathBuilder.length();
							pathBuilder.append("[");
							pathBuilder.append(parser.getIndex(index - 1));
							pathBuilder.append("]");
						}
					}
				}

			}


			String currentPath = pathBuilder.toString();


			// A root object adds a child node and descends into it, so each matching object, such
			// as each search hit, becomes its own row branch.
			if (objectMatch && paths.contains(currentPath)) {
				ParseNode newNode = new ParseNode(rootNode);
				rootNode.children.add(newNode);
				rootNode = newNode;
				inMatch = true;
				matchRoot = currentPath;
			}

			if (inMatch) {

				// An object opening directly inside a collected structure marks that entry NESTED.
				if (objectMatch && hasValuePaths && matchStack.contains(lastPath)) {
					matchStack.setState(lastPath, PathState.NESTED);
				}

				// A configured value or alias structure is pushed only once, keyed by its path,
				// with start index at its owning key.
				if ((hasValuePaths && valuePaths.containsKey(currentPath)) || (hasAliasPaths && aliasPaths.containsKey(currentPath)))
				{
					if (!matchStack.contains(currentPath) && (objectMatch || arrayMatch)) {
						matchStack.push(currentPath, index - 1, objectMatch ? PathState.OBJECT : PathState.ARRAY);
					}
				} else {

					// Inside the aggregations root in array mode, the tree is shaped from the
					// path. An object whose parent segment is "buckets" opens a child node. An
					// object at a "buckets" path opens one only once the current node has
					// children. An odd part count adds an "es:" column holding a null placeholder,
					// which a later "key", "key_as_string" or "value" close fills in.
					if (arrayMode && matchRoot.equals("/json/aggregations")) {

						if (objectMatch) {
							String[] parts = StringUtils.split(currentPath, true, '/');
							if (parts[parts.length - 2].equals("buckets")) {
								ParseNode newNode = new ParseNode(rootNode);
								rootNode.children.add(newNode);
								rootNode = newNode;
							} else if (parts[parts.length - 1].equals("buckets")) {

								if (rootNode.children.size() > 0) {
									ParseNode newNode = new ParseNode(rootNode);
									rootNode.children.add(newNode);
									rootNode = newNode;

									rootNode.names.add("es:" + parts[parts.length - 2]);
									rootNode.values.add(null);
								}

							}



							if ((parts.length % 2) == 1) {
								rootNode.names.add("es:" + parts[parts.length - 1]);
								rootNode.values.add(null);
							}


						}


					} else if (!currentPath.equals(matchRoot) && !matchRoot.startsWith("/json/aggregations") && !parser.getPathElement(index - 1).equals("_source") && !matchStack.contains(currentPath)
							&& (matchStack.size() == 0 || matchStack.size() == 1 && (aliasPaths.size() > 0 || (maxIndex > 0 && matchStack.getStateAt(0) != PathState.OBJECT))) && (objectMatch && !keepNested || arrayMatch)) {

						// Register the structure as a value path so its raw content is collected.
						String path = currentPath();
						if (path.startsWith("_source" + pathSeparator)) {
							path = path.substring("_source".length() + 1);
						}
						valuePaths.put(currentPath, (arrayMode ? "es:" : "") + path);
						matchStack.push(currentPath, index - 1, objectMatch ? PathState.OBJECT : PathState.ARRAY);
						hasValuePaths = true;

						// Removing the named path keeps the structure from also being recorded as
						// a plain named column.
						if (namedPaths.containsKey(currentPath)) {
							namedPaths.remove(currentPath);
						}

						if (objectMatch && matchStack.getStateAt(0) == PathState.ARRAY) {
							matchStack.setStateAt(0, PathState.NESTED);
						}

					}
				}

			}

			// Cleared so that only a scalar arriving after this opening counts as this element's
			// value.
			valueIsNull = true;

		} catch (Exception ex) {
			error = ex;
		}
	}


	/**
	 * Three cases: "]" closes an array, "}" closes an object, and anything else closes a key or an
	 * unnamed array element, which is where values are recorded.
	 */
	@Override
	public void onClose(String value) {


		if (error != null)
			return;

		int index = parser.getDepth() - 1;
		String lastPath = pathBuilder.toString();

		if (value.equals("]")) {

			lastEndIndex = parser.getIndex(index);

			// Only arrays that are themselves array elements inside the match, excluding the root,
			// are handled here; the pops mirror onOpen's pushes.
			if (inMatch && isArrayAt(index) && !lastPath.equals(matchRoot)) {

				if (maxIndex > 0 && matchStack.contains(lastPath) && !isNestedArrayAt(index)) {
					try
					{
						flushMatches(null, false);
					} catch (Exception ex) {
						error = ex;
					}
				}

				if (arrayMode) {
					if (maxIndex > 0 && !isNestedArrayAt(index) && parser.getIndex(index - 1) <= maxIndex) {
						popPath();
					}
				} else if (matchStack.size() - aliasPaths.size() == 1) {
					popPath();
				}

				lastToken = index > 0 ? parser.getPathElement(index - 1) : "";
				lastIndex = index - 1;
				lastSymbol = value;
			}

			return;
		}

		if (value.equals("}")) {

			// Flushes collected values on each object close, except in array mode with fewer than
			// two open entries.
			if (!arrayMode || matchStack.size() >= 2) {
				try
				{
					flushMatches(null, false);
				} catch (Exception ex) {
					error = ex;
				}
			}


			// Leaving a root object, or a buckets object in aggregations, moves rootNode back up.
			// An "es:" aggregation node named after lastToken is left as well, so both levels
			// close.
			if (paths.contains(lastPath) || (arrayMode && inMatch && matchRoot.equals("/json/aggregations") && lastPath.endsWith("buckets"))) {
				if (arrayMode && rootNode.names.size() > 0 && rootNode.names.get(rootNode.names.size() - 1).equals("es:" + lastToken)) {
					rootNode = rootNode.parent;
				}

				if (rootNode.parent != null)
					rootNode = rootNode.parent;
			}
			if (lastPath.equals(matchRoot)) {
				valueIsNull = true;
				if (lastPath.endsWith(value) && !StringUtils.isEmpty(value))
					inMatch = false;
			} else if (inMatch && parser.getPathElement(index - 1).equals("[")) {
				if (arrayMode) {
					if (maxIndex > 0 && !isNestedArrayAt(index) && parser.getIndex(index - 1) <= maxIndex) {
						popPath();
					}
				} else if (matchStack.size() - aliasPaths.size() > 0 && (!valuePaths.containsKey(lastPath) || maxIndex > 0)) {
					popPath();
				}
			}

			lastToken = index > 0 ? parser.getPathElement(index - 1) : "";
			lastIndex = index - 1;
			lastSymbol = value;
			lastEndIndex = -1;
			return;
		}

		String currentPath = pathBuilder.toString();
		// isNull is true for an unnamed close whose element is "[", which is a scalar inside an
		// array; such closes use the raw form and index-based names.
		String tokenName = StringUtils.isEmpty(value) ? parser.getPathElement(index) : value;
		boolean isNull = StringUtils.isEmpty(value) && tokenName.equals("[");

		try {


			String objectName = null;

			// In aggregations, "key" or "key_as_string" fills the bucket placeholder, and "value"
			// fills the placeholder named after its parent key.
			if (arrayMode && inMatch && matchRoot.equals("/json/aggregations")) {
				String[] parts = StringUtils.split(currentPath, true, '/');

				if (value.equals("key") || value.equals("key_as_string")) {
					if (parts[parts.length - 2].equals("buckets") && rootNode.names.get(rootNode.names.size() - 1).equals("es:" + parts[parts.length - 3])) {
						rootNode.values.setElementAt(valueIsNull ? null : valueText.toString(), rootNode.values.size() - 1);
					}
				} else if (value.equals("value")) {
					if (rootNode.names.get(rootNode.names.size() - 1).equals("es:" + parts[parts.length - 2])) {
						rootNode.values.setElementAt(valueIsNull ? null : valueText.toString(), rootNode.values.size() - 1);
					}
				}

			} else if (hasNamedPaths && namedPaths.containsKey(currentPath)) {
				if (!StringUtils.isEmpty(value))
					objectName = (String)namedPaths.get(currentPath);

			} else if (isNull && hasNamedPaths && namedPaths.containsKey(currentPath + "[" + parser.getIndex(index) + "]")) {
				objectName = (String)namedPaths.get(currentPath + "[" + parser.getIndex(index) + "]");
			} else if (hasValuePaths && valuePaths.containsKey(currentPath) && !matchStack.contains(currentPath) && !lastSymbol.equals("}") && !lastSymbol.equals("]")) {

				objectName = (String)valuePaths.get(currentPath);
			} else if (inMatch && (matchStack.size() < 2) && ((matchStack.size() == 0 && !lastSymbol.equals("}") && !lastSymbol.equals("]")) || (isNull && maxIndex > 0)
					|| (matchStack.getStateAt(0) == PathState.NESTED && maxIndex > 0 && keepNested && !valuePaths.containsKey(currentPath)))){

				objectName = currentPath();
				if (objectName.startsWith("_source" + pathSeparator)) {
					objectName = objectName.substring("_source".length() + 1);
				} else {
					// In array mode only a few of the underscore metadata fields are kept.
					if (arrayMode && objectName.indexOf('_') == 0) {
						if (!objectName.equalsIgnoreCase("_id") && !objectName.equalsIgnoreCase("_score") && !objectName.equalsIgnoreCase("_version")) {
							objectName = null;
						}
					} else if (!arrayMode) {
						objectName = null;
					}
				}

				if (!StringUtils.isEmpty(objectName)) {
					if (arrayMode)
						objectName = "es:" + objectName;
					// A scalar array element keeps its name only with one open ARRAY entry and an
					// index below maxIndex, becoming for example "es:tags.1".
					if (isNull && maxIndex > 0) {
						if (matchStack.size() == 1 && parser.getIndex(index) < maxIndex && matchStack.getStateAt(0) == PathState.ARRAY)
							objectName += "." + parser.getIndex(index);
						else
							objectName = null;
					}
				}
			}

			// Runs before addValue so open sinks receive this value and any entry whose path
			// equals the current path is closed and emitted first.
			flushMatches(value, isNull);

			// Skips a null value for a key whose array has just closed at the same index, so an
			// array key does not also produce an empty column.
			if (!StringUtils.isEmpty(objectName) && (!valueIsNull || lastIndex != index || !lastToken.equals(value) || !lastSymbol.equals("]"))) {

				addValue(objectName, valueIsNull ? null : valueText.toString());

				// The meta columns record the value's format, its xpath relative to matchRoot, and
				// the innermost open collected path with "_source/" (8 characters) removed and
				// slashes turned into dots.
				if (arrayMode) {
					String valueFormat = objectName.substring(objectName.lastIndexOf(':') + 1);
					addValue("meta:valueformat:" + valueFormat, "");

					if (inMatch) {
						addValue("meta:xpath:" + valueFormat, lastPath.substring(matchRoot.length() + 1) + (isNull ? "[" + parser.getIndex(index) + "]" : ""));

						if (matchStack.size() > 0) {
							String xpath = matchStack.getPath(matchStack.size() - 1).substring(matchRoot.length() + 1);
							if (xpath.startsWith("_source/")) {
								xpath = xpath.substring(8);
							}
							addValue("meta:sourcefield:" + valueFormat, xpath.replace('/', '.'));
						}

					}
				}
			}

			// Closing the root's own key ends match mode.
			if (tokenName.equals(value) && lastPath.equals(matchRoot) && lastPath.endsWith(value) && !StringUtils.isEmpty(value)) {
				inMatch = false;
			}

		} catch (Exception ex) {
			error = ex;
		}


		// Unnamed closes keep valueText; named closes reset it for the next key.
		if (!value.equals("")) {
			valueText.setLength(0);
			valueIsNull = true;
		}

		lastRawText.setLength(0);

		// Named closes pop the "/name" segment pushed in onOpen. Unnamed array-element closes
		// pushed nothing, so they set the last* fields to the enclosing element instead.
		if (!isNull) {
			popPath();
			lastToken = tokenName;
			lastIndex = index;
		} else {
			lastToken = index > 0 ? parser.getPathElement(index - 1) : "";
			lastIndex = index - 1;
		}
		lastSymbol = value;

	}

	/**
	 * True when the element at index sits directly inside an array; indexes below 1 have no parent
	 * to check.
	 */
	private boolean isArrayAt(int index) {
		if (index < 1)
			return false;
		if (parser.getPathElement(index - 1).equals("[")) {
			return true;
		}
		return false;
	}

	/**
	 * True when the parent two levels up is "[", meaning the array at index - 1 lies inside
	 * another array.
	 */
	private boolean isNestedArrayAt(int index) {
		if (index < 2)
			return false;
		if (parser.getPathElement(index - 2).equals("[")) {
			return true;
		}
		return false;
	}


	/**
	 * Appends to the current node without checking for duplicates, and resets the scalar state so
	 * a value is never recorded twice.
	 */
	private void addValue(String path, String value) throws ConnectorException {

		rootNode.names.add(path);
		rootNode.values.add(value);
		valueText.setLength(0);
		valueIsNull = true;
	}


	/**
	 * Does nothing unless value or alias paths exist. Every open entry receives the current value.
	 * A non-raw close at an entry's own path finishes it: the sink's text is added under the alias
	 * or value-path name and the entry is removed, and i-- makes sure the entry that shifts into
	 * slot i is still visited.
	 */
	private void flushMatches(String value, boolean isRaw) throws ConnectorException {
		if (!(hasValuePaths || hasAliasPaths))
			return;

		for (int i = 0; i < matchStack.size(); i++) {
			emitPath(matchStack.getSink(i), matchStack.getStartIndex(i), value, isRaw, lastRawText.toString());
			String currentPath = pathBuilder.toString();
			if (inMatch && !isRaw && matchStack.getPath(i).equals(currentPath)) {

				if (hasAliasPaths && aliasPaths.containsKey(currentPath)) {

					addValue((String)aliasPaths.get(currentPath), matchStack.getSink(i).toString());
					// The entry that moves into slot i is visited next.
					matchStack.removeAt(i--);
				} else {


					String outPath = (String)valuePaths.get(currentPath);
					addValue(outPath, matchStack.getSink(i).toString());

					if (arrayMode) {
						String valueFormat = outPath.substring(outPath.lastIndexOf(':') + 1);
						addValue("meta:valueformat:" + valueFormat, "aggregate");
						addValue("meta:xpath:" + valueFormat, currentPath.substring(matchRoot.length() + 1));
					}
					matchStack.removeAt(i--);
				}

			}

		}
	}

	/**
	 * A null value, passed for structure closes, writes nothing. The path is rebuilt from the
	 * entry's start index: "{" is skipped, the first "[" becomes "/json", later "[" become "/Row",
	 * and names become "/name", with "[n]" added for non-zero indexes. A raw element at index 1 of
	 * "tags" gives "/tags[1]"; at index 0 it gives "/tags" and then "[0]".
	 */
	private void emitPath(ValueSink sink, int startIndex, String value, boolean isRaw, String rawText) throws ConnectorException {

		int index = parser.getDepth() - 1;

		if (value == null || (lastIndex == index && lastToken.equals(value) && lastEndIndex >= 0))
			return;

		scratch.setLength(0);

		// Build the row path of the current value relative to the collected structure.
		for (int i = startIndex; i <= index; i++) {

			if (!parser.getPathElement(i).equals("{")) {

				if (parser.getPathElement(i).equals("[")) {

					if (i != index || parser.getPathElement(i - 1).equals("[")) {
						if (scratch.length() == 0) {
							scratch.append("/json");
							continue;
						}
						scratch.append("/Row");
					}
				} else {
					scratch.append("/");
					if (StringUtils.isEmpty(parser.getPathElement(i))) {
						scratch.append("~empty~");
					} else {
						scratch.append(parser.getPathElement(i));
					}
				}

				if (parser.getIndex(i) > 0)
					scratch.append("[").append(parser.getIndex(i)).append("]");
			}

		}

		if (isRaw) {
			if (!scratch.toString().endsWith("]")) {
				scratch.append("[0]");
			}

			sink.append(scratch.toString(), rawText);
		} else {

			// A key directly after its array closed gets "[0]" and null when it has no scalar;
			// after an object close it gets "{}".
			if (lastToken.equals(value) && lastSymbol.equals("]")) {
				sink.append(scratch.toString() + "[0]", valueIsNull ? null : rawText);
			} else if (lastSymbol.equals("}") && lastToken.equals(value)) {
				sink.append(scratch.toString(), valueIsNull ? "{}" : rawText);
			} else {
				sink.append(scratch.toString(), rawText);
			}

		}
	}


	@Override
	public void onError(String message) {

	}

	/**
	 * Restores the length saved by the matching push; every pop needs an earlier push.
	 */
	private void popPath() {
		pathBuilder.setLength(depthOffsets[depth]);
		depth--;
	}

}
