/*
 * Plugs Blowfish into BlockCipherMode. The constructor expands the key once into the P-array and
 * the four S-boxes, and applyCipher runs each block through them, decrypting for modes 3 and 4 and
 * encrypting for any other mode.
 */
package PriraTor;

class BlowfishCipher extends BlockCipherMode {
    private int[] pArray = new int[18];
    private int[] sbox1 = new int[256];
    private int[] sbox2 = new int[256];
    private int[] sbox3 = new int[256];
    private int[] sbox4 = new int[256];

    BlowfishCipher(byte[] key, byte[] iv, int mode, int padding) {
        super(iv, 8, 8, mode, padding);
        BlowfishEngine.expand(key, pArray, sbox1, sbox2, sbox3, sbox4);
        canEncrypt = true;
        canDecrypt = true;
    }

    @Override
    protected void applyCipher() throws Exception {
        if (mode == 4 || mode == 3) {
            BlowfishEngine.decrypt(block, pArray, sbox1, sbox2, sbox3, sbox4);
        } else {
            BlowfishEngine.crypt(block, pArray, sbox1, sbox2, sbox3, sbox4);
        }
    }
}
