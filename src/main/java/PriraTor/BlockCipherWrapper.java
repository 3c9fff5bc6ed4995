package PriraTor;

/**
 * Block cipher with 8-byte blocks; the key is expanded once here and reused for every block.
 */
class BlockCipherWrapper extends BlockCipherBase {
   private int[] keySchedule;

   BlockCipherWrapper(byte[] key, byte[] iv, int mode, int padding) {
      super(iv, 8, 8, mode, padding);
      this.keySchedule = BlockTransform.expandKey(key);
      this.hasKey = true;
      this.hasIv = true;
   }

   @Override
   protected void processBlock() throws Exception {
      // Transforms the current block in place with the expanded key.
      BlockTransform.transform(this.block, this.keySchedule);
   }
}
