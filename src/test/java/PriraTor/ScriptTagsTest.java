/*
 * Drives script tags by hand on a PageContext: print, else and cache. Tags are built as TagContext
 * trees with attribute pairs. The cache tests write the block only when CacheElement reports no
 * hit and then call finishCache, counting renders so a hit shows as a repeated block number. Files
 * live in a temporary root, and their last-modified times are moved to force expiry or dependency
 * changes.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptTagsTest {
	@TempDir
	Path dir;
	final PageContext page = new PageContext();
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Counts blocks actually rendered; a cache hit leaves it unchanged.
	 */
	int renders;

	static TagContext tag(String name, TagContext parent, String... attributes) {
		TagContext tag = new TagContext(name, parent);
		for (int i = 0; i < attributes.length; i += 2)
			tag.attributes.add(new Attribute(attributes[i], attributes[i + 1]));
		return tag;
	}

	/**
	 * The script file is dated an hour back, so it is older than any cache file written during the
	 * test, and the page's root path points at the temporary directory.
	 */
	TagContext script(String name) throws Exception {
		File file = Files.writeString(dir.resolve(name), "<rsb:script/>").toFile();
		file.setLastModified(System.currentTimeMillis() - 3600_000);
		TagContext script = tag("rsb:script", null);
		script.script = new ScriptFrame(file.getPath());
		page.runtime.rootPath = dir.toString();
		return script;
	}

	/** Runs the script's cached block: the block writes "block n" unless the cache served it. */
	String run(TagContext cacheTag) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		page.setOutputStream(output);
		// On a hit, write sends the cached text. On a miss, the test writes the block and
		// finishCache stores it. The trailing dot is written outside the cache.
		CacheElement cache = new CacheElement(cacheTag);
		cache.write(page);
		if (!cache.isCached()) {
			page.write("block " + ++renders);
			cache.finishCache(page, null);
		}
		page.write(".");
		return output.toString("UTF-8");
	}

	@Test
	void printWritesItsEvaluatedTextToThePageAndTheFeed() throws Exception {
		page.setOutputStream(out);
		page.secondaryOutput = new ByteArrayOutputStream();
		page.getCurrentItem().setAttribute("name", "ab");
		TagContext print = tag("rsb:print", null, "printToFeed", "TRUE");
		// Brackets evaluate item attributes through a pipe of formatters, padleft(4, '*') gives
		// ab** here, and an unset attribute such as none prints nothing.
		print.text = "Hi [name | upper], [name | padleft(4, '*')] [none]!";
		new PrintDirective(print).write(page);
		assertEquals("Hi AB, ab** !", out.toString());
		// printToFeed copies the text to the secondary output too, and attribute names and
		// true/false values match without regard to case.
		assertEquals(out.toString(), page.secondaryOutput.toString());

		// literal prints the text as is, brackets included.
		TagContext literal = tag("rsb:print", null, "literal", "true");
		literal.text = " [name]";
		new PrintDirective(literal).write(page);
		assertEquals("Hi AB, ab** ! [name]", out.toString());
		assertEquals("Hi AB, ab** !", page.secondaryOutput.toString());

		TagContext plain = tag("rsb:print", null, "printtofeed", "false", "literal", "False");
		plain.text = " [name]";
		new PrintDirective(plain).write(page);
		assertEquals("Hi AB, ab** ! [name] ab", out.toString());
		assertEquals("Hi AB, ab** !", page.secondaryOutput.toString());
	}

	@Test
	void printErrors() throws Exception {
		page.setOutputStream(out);
		// Unknown attributes are rejected when the directive is built, before anything is written.
		assertEquals("Unknown attribute \"feed\".",
				assertThrows(TagException.class, () -> new PrintDirective(tag("rsb:print", null, "feed", "true"))).getMessage());
		TagContext print = tag("rsb:print", null);
		print.text = "[x | nosuch]";
		assertEquals("'nosuch' is not a recognized formatter.",
				assertThrows(TagException.class, () -> new PrintDirective(print).write(page)).getMessage());
		// With hexOutput the text is read as hex pairs and written as bytes, so 414243 becomes
		// ABC; text that is not hex throws.
		page.getOptions().hexOutput = true;
		print.text = "414243";
		new PrintDirective(print).write(page);
		assertEquals("ABC", out.toString());
		print.text = "4x";
		assertThrows(TagException.class, () -> new PrintDirective(print).write(page));
	}

	@Test
	void elseWritesItsTextAndChildrenOnlyInsideAConditional() throws Exception {
		page.setOutputStream(out);
		page.getCurrentItem().setAttribute("n", "1");
		// Each of the four conditional kinds is accepted as the content of the else tag's parent.
		for (Object parent : new Object[] { new ConditionalElement(), new ComparisonElement(), new CheckElement(), new CaseElement() }) {
			TagContext conditional = tag("rsb:if", null);
			conditional.content = parent;
			TagContext elseTag = tag("rsb:else", conditional);
			elseTag.text = "else ";
			tag("rsb:print", elseTag).text = "[n]";
			// The print child is given its directive as content, and the #text child adds nothing
			// to the output.
			elseTag.getChildren().get(0).content = new PrintDirective(elseTag.getChildren().get(0));
			tag("#text", elseTag);
			new ElseElement(elseTag).write(page);
		}
		assertEquals("else 1else 1else 1else 1", out.toString());

		TagContext script = tag("rsb:script", null);
		script.content = new Object();
		// rsb:else throws TagException if its parent's content is not conditional, if it has
		// attributes, or if it has no parent.
		assertEquals("rsb:else can not be used here.",
				assertThrows(TagException.class, () -> new ElseElement(tag("rsb:else", script))).getMessage());
		script.content = new ConditionalElement();
		assertEquals("rsb:else should not have any attributes.",
				assertThrows(TagException.class, () -> new ElseElement(tag("rsb:else", script, "a", "1"))).getMessage());
		assertThrows(TagException.class, () -> new ElseElement(tag("rsb:else", null)));
	}

	@Test
	void cacheFileIsReusedUntilItsDurationIsUp() throws Exception {
		// The file name is evaluated from item attributes, here [f].cache as out.cache, and
		// duration is in minutes.
		TagContext cache = tag("rsb:cache", script("page.rst"), "file", "[f].cache", "duration", "5");
		page.getCurrentItem().setAttribute("f", "out");
		assertEquals("block 1.", run(cache));
		assertEquals("block 1", Files.readString(dir.resolve("out.cache")));
		assertEquals("block 1.", run(cache));
		// Backdating the file six minutes puts it past the five-minute duration, so the block is
		// rendered and cached again.
		dir.resolve("out.cache").toFile().setLastModified(System.currentTimeMillis() - 6 * 60_000);
		assertEquals("block 2.", run(cache));
		assertEquals("block 2.", run(cache));
		page.getCurrentItem().setAttribute("update", "true");
		// update evaluating to true re-renders even though the file is fresh.
		assertEquals("block 3.", run(tag("rsb:cache", script("page.rst"), "file", "out.cache", "duration", "5", "update", "[update]")));
	}

	@Test
	void cacheFileIsRebuiltWhenADependencyChanges() throws Exception {
		Files.createDirectories(dir.resolve("deps/sub"));
		File dep = Files.writeString(dir.resolve("deps/a.txt"), "a").toFile();
		File nested = Files.writeString(dir.resolve("deps/sub/b.txt"), "b").toFile();
		dep.setLastModified(System.currentTimeMillis() - 60_000);
		nested.setLastModified(System.currentTimeMillis() - 60_000);
		TagContext cache = tag("rsb:cache", script("page.rst"), "file", "out.cache", "dependency", "deps");
		assertEquals("block 1.", run(cache));
		// A newer file in a subdirectory of the dependency leaves the cache in place, while a
		// newer file directly in it forces a rebuild.
		nested.setLastModified(System.currentTimeMillis() + 60_000);
		assertEquals("block 1.", run(cache));
		dep.setLastModified(System.currentTimeMillis() + 60_000);
		assertEquals("block 2.", run(cache));

		TagContext empty = tag("rsb:cache", script("page.rst"), "file", "out.cache", "dependency", "[none]");
		// A dependency that evaluates to empty text is refused.
		page.getCurrentItem().setAttribute("none", "");
		assertEquals("The dependency list should not be empty.", assertThrows(ConnectorException.class, () -> run(empty)).getMessage());
	}

	@Test
	void cacheFileOfAnItemScriptIsStreamedThroughTheEncodedWriter() throws Exception {
		TagContext cache = tag("rsb:cache", script("page.rsb"), "file", "items.cache", "duration", "5");
		assertEquals("block 1.", run(cache));
		// Under an .rsb script the rendered block is not written to the file, but an existing file
		// is sent in place of the block.
		assertFalse(dir.resolve("items.cache").toFile().exists());
		Files.writeString(dir.resolve("items.cache"), "<item a=\"\u00e9\"/>");
		assertEquals("<item a=\"\u00e9\"/>.", run(cache));
		// The 9-character prefix and 2038 x's put the two UTF-8 bytes of é at offsets 2047 and
		// 2048, across a 2048-byte boundary.
		String split = "<item a=\"" + "x".repeat(2038) + "\u00e9\"/>";
		Files.writeString(dir.resolve("items.cache"), split);
		assertEquals(split + ".", run(cache));
	}

	@Test
	void cacheKeyKeepsTheBlockInMemoryUntilADependencyChanges() throws Exception {
		File dep = Files.writeString(dir.resolve("dep.txt"), "a").toFile();
		dep.setLastModified(System.currentTimeMillis() - 60_000);
		// A key unique to this run, taken from nanoTime, so no entry already held under it can be
		// served.
		page.getCurrentItem().setAttribute("k", "k" + System.nanoTime());
		TagContext cache = tag("rsb:cache", script("page.rst"), "key", "[k]", "dependency", dep.getPath());
		assertEquals("block 1.", run(cache));
		assertEquals("block 1.", run(cache));
		dep.setLastModified(System.currentTimeMillis() + 60_000);
		assertEquals("block 2.", run(cache));
		// A key naming an unset attribute throws when evaluated.
		assertEquals("The attribute 'nokey' is not set.",
				assertThrows(TagException.class, () -> run(tag("rsb:cache", script("page.rst"), "key", "[nokey]"))).getMessage());
	}

	@Test
	void cacheAttributesAreCheckedWhenTheTagIsBuilt() throws Exception {
		TagContext script = script("page.rsb");
		// Each row is the expected message followed by the attribute pairs for the tag.
		String[][] cases = { { "Duration is specifed as number of minutes a feed may be cached before it is refreshed, 'x' does not represent minutes.", "file", "f", "duration", "x" },
				{ "The Java version of the RSSBus engine does not support cache priority.", "key", "k", "priority", "High" },
				{ "Cache priority must be one of the following: Low, BelowNormal, Normal, AboveNormal, High, NotRemovable.", "key", "k", "priority", "top" },
				{ "Format must be one of the following: Rss.", "key", "k", "format", "xml" },
				{ "Unknown attribute size.", "key", "k", "size", "1" },
				{ "The 'duration' (in minutes) or dependency must be specified to use the file cache.", "file", "f" },
				{ "Either a file or a key must be specified to cache contents.", "duration", "1" } };
		for (String[] c : cases)
			assertEquals(c[0], assertThrows(TagException.class,
					() -> new CacheElement(tag("rsb:cache", script, java.util.Arrays.copyOfRange(c, 1, c.length)))).getMessage());
		// The cache tag must sit under the script, not inside rsb:if.
		assertEquals("Only results of a script can be cached, rsb:cache cannot be a child of rsb:if.",
				assertThrows(TagException.class, () -> new CacheElement(tag("rsb:cache", tag("rsb:if", script), "key", "k"))).getMessage());
		// format matches RSS without regard to case.
		new CacheElement(tag("rsb:cache", script, "key", "k", "format", "RSS"));
	}
}
