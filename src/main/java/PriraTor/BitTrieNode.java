package PriraTor;

/**
 * A node of PrefixCodec's binary trie; a leaf holds the decoded value.
 */
class BitTrieNode {
	BitTrieNode parent;
	BitTrieNode zero;
	BitTrieNode one;
	char value;

	BitTrieNode(BitTrieNode parent, BitTrieNode zero, BitTrieNode one) {
		this.parent = parent;
		this.zero = zero;
		this.one = one;
	}
}
