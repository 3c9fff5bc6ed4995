package PriraTor;

/**
 * Block cipher with 8-byte blocks; the key is expanded once here and reused for every block.
 */
class BlockCipherWrapper extends BlockCipherMode {
   private int[] keySchedule;

   BlockCipherWrapper(byte[] key, byte[] iv, int mode, int padding) {
      super(iv, 8, 8, mode, padding);
      this.keySchedule = BlockCipher.expandKey(key);
      this.canEncrypt = true;
      this.canDecrypt = true;
   }

   @Override
   protected void applyCipher() throws Exception {
      // Transforms the current block in place with the expanded key; modes 3 and 4 decrypt.
      if (this.mode == 4 || this.mode == 3) {
         BlockCipher.decryptBlock(this.block, this.keySchedule);
      } else {
         BlockCipher.encryptBlock(this.block, this.keySchedule);
      }
   }
}
