package PriraTor;

class Rc2Cipher extends BlockCipherMode {
    private int[] pArray = new int[18];
    private int[] sbox1 = new int[256];
    private int[] sbox2 = new int[256];
    private int[] sbox3 = new int[256];
    private int[] sbox4 = new int[256];

    Rc2Cipher(byte[] key, byte[] iv, int mode, int effectiveKeyLen) {
        super(iv, 8, 8, mode, effectiveKeyLen);
        Rc2Engine.expand(key, pArray, sbox1, sbox2, sbox3, sbox4);
        canEncrypt = true;
        canDecrypt = true;
    }

    @Override
    protected void applyCipher() throws Exception {
        if (mode == 4 || mode == 3) {
            Rc2Engine.decrypt(block, pArray, sbox1, sbox2, sbox3, sbox4);
        } else {
            Rc2Engine.crypt(block, pArray, sbox1, sbox2, sbox3, sbox4);
        }
    }
}
