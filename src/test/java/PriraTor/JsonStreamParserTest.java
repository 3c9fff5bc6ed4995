/*
 * Drives JsonStreamParser through a Recorder handler. Recorder logs each open, close and value
 * event along with the parser's innermost path element and index at the moment of the callback.
 * parse() applies any config options, feeds the text one character at a time and then flushes. The
 * tests compare the default event order with the configured one and check error reporting and
 * lenient parsing. They also check ValueSink's building of JSON from paths and UrlParser's
 * property parsing.
 */
package PriraTor;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JsonStreamParserTest {

    /** Records each event with the parser's stack as the handler sees it. */
    private static class Recorder implements JsonHandler {
        final List<String> events = new ArrayList<>();
        final JsonStreamParser parser = new JsonStreamParser(this);

        /**
         * Reads the innermost level of the stack, at depth - 1. When the stack is already empty,
         * as for the last close in default mode, this prints an empty element with index 0.
         */
        private String top() {
            int i = parser.getDepth() - 1;
            return parser.getPathElement(i) + "#" + parser.getIndex(i);
        }

        public void onOpen(String name) {
            events.add("open " + name + " @" + top());
        }

        public void onClose(String name) {
            events.add("close " + name + " @" + top());
        }

        public void onValue(String value) {
            events.add("value " + value);
        }

        /**
         * Keys are not logged, because each key already shows up as the name of an open event.
         */
        public void onKey(String key) {
        }

        /**
         * Only the fact of an error is recorded, so the tests do not depend on message wording.
         */
        public void onError(String message) {
            events.add("error");
        }
    }

    private static Recorder parse(String json, String... options) throws Exception {
        Recorder r = new Recorder();
        for (String option : options) {
            r.parser.config(option);
        }
        // One character at a time: no token may depend on arriving whole.
        for (char c : json.toCharArray()) {
            r.parser.input(String.valueOf(c));
        }
        // flush ends the input, and a document that is still open fails here.
        r.parser.flush();
        return r;
    }

    @Test
    void namesAreElementsAndEndEventsFollowThePop() throws Exception {
        // In default mode the root is named json, and each key opens an element with that name.
        // Bare arrays and objects fire no events of their own. A close reports the parent level
        // because the stack is popped first. String values keep their quotes and escapes, and "{"
        // inside a string is only a value.
        assertEquals(List.of("open json @json#0", "open a @a#0", "value \"x\\\"y\"", "close a @json#0",
                "open b @b#0", "value 1", "value \"{\"", "open c @c#0", "value null", "close c @b#0", "close b @json#0", "close json @#0"),
                parse("{\"a\":\"x\\\"y\",\"b\":[1,\"{\",{\"c\":null}]}").events);
    }

    @Test
    void bracketsAreElementsWithItemIndexesAndEndEventsBeforeThePop() throws Exception {
        // With these options, brackets fire as elements named { and [, with their own closes. Each
        // array item is closed with an empty name while the index still shows its position: 0,
        // then 1. The array closes at index 3, after three items, and each close reports its own
        // level because it fires before the pop. Spaces around tokens produce no events.
        assertEquals(List.of("open json @json#0", "open { @{#0", "open k @k#0", "open [ @[#0", "value -1.5e2", "close  @[#0",
                "value true", "close  @[#1", "open { @{#0", "close } @{#0", "close ] @[#3", "close k @k#0", "close } @{#0", "close json @json#0"),
                parse(" {\"k\" : [-1.5e2, true, {}]} ", "FireEventsOnBrackets=True", "TrackNameStackIndexes=True",
                        "FireEndElementBeforeStackUpdate=True").events);
    }

    @Test
    void invalidTextIsReportedAndThrown() throws Exception {
        // The five cases are a missing value, an unclosed object, trailing text, an unquoted key
        // and a trailing comma. Each must both throw ConnectorException and call onError.
        for (String bad : new String[] {"{\"a\":}", "{\"a\":1", "{\"a\":1} x", "{a:1}", "[1,]"}) {
            Recorder r = new Recorder();
            assertThrows(ConnectorException.class, () -> {
                r.parser.input(bad);
                r.parser.flush();
            }, bad);
            assertTrue(r.events.contains("error"), bad);
        }
        Recorder lenient = new Recorder();
        // With validation off, an unquoted key, a single-quoted string and a trailing comma are
        // all accepted, and the value keeps its single quotes.
        lenient.parser.setValidate(false);
        lenient.parser.input("{a:'b',}");
        lenient.parser.flush();
        assertTrue(lenient.events.contains("value 'b'"), lenient.events.toString());
        // An unknown option name is rejected as soon as config is called.
        assertThrows(ConnectorException.class, () -> lenient.parser.config("NoSuchOption=True"));
    }

    @Test
    void valueSinkBuildsJsonFromPathsAndMergesJsonText() throws Exception {
        ValueSink sink = new ValueSink();
        // putJson merges JSON text under a path, and later puts address into it. b/c is replaced
        // by an escaped string, a[2] adds a third element, and a sibling key goes at the json
        // level. The leading json segment does not appear in the output.
        sink.putJson("/json/doc/", "{\"a\":[1,2],\"b\":{\"c\":\"x\"},\"d\":[{\"e\":1}]}");
        sink.put("/json/doc/b/c", "say \"hi\"", JsonNode.STRING);
        sink.put("/json/doc/a[2]", "3", JsonNode.NUMBER);
        sink.put("/json/doc_as_upsert", "true", JsonNode.BOOLEAN);
        assertEquals("{\"doc\":{\"a\":[1,2,3],\"b\":{\"c\":\"say \\\"hi\\\"\"},\"d\":[{\"e\":1}]},\"doc_as_upsert\":true}", sink.toString());

        ValueSink items = new ValueSink();
        // When the first segment carries an index, the whole result is a top-level array.
        items.append("/tags[0]", "\"a\"");
        items.append("/tags[1]", "\"b\"");
        assertEquals("[\"a\",\"b\"]", items.toString());
        ValueSink nested = new ValueSink();
        // Appending "{}" to an existing object keeps its members. The Row segment makes list an
        // array of objects, a null value becomes JSON null, and "{}" on a new path gives an empty
        // object.
        nested.append("/store/loc/lat", "1");
        nested.append("/store/loc", "{}");
        nested.append("/store/list/Row/x", null);
        nested.append("/store/empty", "{}");
        assertEquals("{\"loc\":{\"lat\":1},\"list\":[{\"x\":null}],\"empty\":{}}", nested.toString());
    }

    @Test
    void urlPropertiesHaveLowerCaseNamesAndQuotedValues() throws Exception {
        // Names are lower-cased and trimmed. A single-quoted value may contain = and ;. " u "
        // loses its leading space but keeps the trailing one. The empty segments from ";;" add
        // nothing, which leaves 3 entries.
        java.util.Hashtable<String, String> p = UrlParser.parseProperties("Server=h;Other='a=1;b=2'; User = u ;;");
        assertEquals("h", p.get("server"));
        assertEquals("a=1;b=2", p.get("other"));
        assertEquals("u ", p.get("user"));
        assertEquals(3, p.size());
        // A name without = and an unterminated quote both throw.
        assertThrows(Exception.class, () -> UrlParser.parseProperties("Server"));
        assertThrows(Exception.class, () -> UrlParser.parseProperties("Other='a;b"));
    }
}
