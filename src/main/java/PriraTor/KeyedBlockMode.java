/*
 * Block cipher mode that gives both base size arguments the IV length and runs RoundCipher on the
 * block in place, using round keys expanded once in the constructor. Modes 3 and 4 decrypt; the
 * others encrypt.
 */
package PriraTor;

class KeyedBlockMode extends BlockCipherMode {
    private int[] roundKeys = new int[4];

    KeyedBlockMode(byte[] key, byte[] iv, int mode, int padding) {
        super(iv, iv.length, iv.length, mode, padding);
        RoundCipher.expandKey(key, roundKeys);
        canEncrypt = true;
        canDecrypt = true;
    }

    @Override
    protected void applyCipher() throws Exception {
        if (mode == 4 || mode == 3) {
            RoundCipher.decryptBlock(block, roundKeys);
        } else {
            RoundCipher.encryptBlock(block, roundKeys);
        }
    }
}
