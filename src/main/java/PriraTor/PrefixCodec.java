/*
 * Builds a lookup from bit codes to characters at construction, then appends the character for a
 * complete code to a caller's buffer.
 */
package PriraTor;

// Binary trie built from the code table; a bit sequence decodes only when it ends on a leaf.
class PrefixCodec
{
    private BitTrieNode root = new BitTrieNode(null, null, null);

    PrefixCodec()
    {
        populate();
    }

    private void populate()
    {
        for(int i = 0; i < CodeTable.size(); i++)
            insert(CodeTable.codeAt(i), CodeTable.charAt(i));

    }

    private void insert(byte code[], char c)
    {
        BitTrieNode node = root;
        // A bit of 1 follows the one branch and any other value the zero branch, creating nodes as
        // needed; a repeated code overwrites the earlier character.
        for(int i = 0; i < code.length; i++)
            if(code[i] == 1)
            {
                if(node.one == null)
                    node.one = new BitTrieNode(node, null, null);
                node = node.one;
            } else
            {
                if(node.zero == null)
                    node.zero = new BitTrieNode(node, null, null);
                node = node.zero;
            }

        node.value = c;
    }

    public boolean decode(byte code[], StringBuffer out)
    {
        BitTrieNode node = root;
        for(int i = 0; i < code.length; i++)
            node = code[i] != 1 ? node.zero : node.one;

        // A prefix of a longer code stops inside the trie, so nothing is appended and false is
        // returned; a bit with no matching child makes node null, failing on the next access.
        if(node.zero == null && node.one == null)
        {
            out.append(node.value);
            return true;
        } else
        {
            return false;
        }
    }
}
