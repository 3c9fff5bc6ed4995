/*
 * Symmetric algorithm that defaults to 128-bit keys and creates KeyedCipherMode transforms. setKey
 * passes each 8-byte part of the key through adjustKeyPart.
 */
package PriraTor;

public class CipherEngine extends SymmetricAlgorithm {
   public CipherEngine() {
      this.legalKeySizes = new LengthRange[]{new LengthRange(128, 192, 64)};
      this.keySize = 128;
   }

   @Override
   public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
      return new KeyedCipherMode(key, iv, this.mode, this.padding);
   }

   @Override
   public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
      // Decryptors get the configured mode shifted by BlockCipherMode.DECRYPT.
      return new KeyedCipherMode(key, iv, this.mode + BlockCipherMode.DECRYPT, this.padding);
   }

   @Override
   public void setKey(byte[] key) throws CryptoException {
      super.setKey(key);
      // A 16-byte key has two 8-byte parts adjusted; a 24-byte key also has its third part
      // adjusted.
      adjustKeyPart(this.key, 0);
      adjustKeyPart(this.key, 8);
      if(this.key.length == 24) {
         adjustKeyPart(this.key, 16);
      }

   }
}
