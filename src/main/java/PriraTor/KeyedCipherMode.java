/*
 * Block cipher mode that transforms the block in place with BlockCipher, using a key schedule
 * expanded from the key once at construction and kept for the object's life.
 */
package PriraTor;

class KeyedCipherMode extends BlockCipherMode {
    private int[] keys;

    KeyedCipherMode(byte[] key, byte[] iv, int mode, int padding) {
        // Passes the constant 8 for both size arguments of the base class, whatever the IV length.
        super(iv, 8, 8, mode, padding);
        if (this.mode == 4 || this.mode == 3) {
            this.keys = BlockCipher.expandKey(key);
        } else {
            this.keys = BlockCipher.expandKey(key);
        }
        this.canEncrypt = true;
        this.canDecrypt = true;
    }

    @Override
    protected void applyCipher() throws Exception {
        // Modes 3 and 4 run the block cipher in the decrypt direction.
        if (this.mode == 4 || this.mode == 3) {
            BlockCipher.decryptBlock(this.block, this.keys);
        } else {
            BlockCipher.encryptBlock(this.block, this.keys);
        }
    }
}
