package PriraTor;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Rc4Crypto {

    public static byte[] encryptRc4(byte[] data, byte[] secretKey) throws Exception {
        SecretKeySpec _secretKey = new SecretKeySpec(secretKey, "RC4");
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.ENCRYPT_MODE, _secretKey);
        byte[] encryptedData = cipher.doFinal(data);//encrypted data from the plain data
        return encryptedData;
    }

    public static byte[] decryptRc4(byte[] encryptedData, byte[] secretKey) throws Exception {
        SecretKeySpec _secretKey = new SecretKeySpec(secretKey, "RC4");
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.DECRYPT_MODE, _secretKey);
        byte[] decryptedData = cipher.doFinal(encryptedData);// decrypted data from the encrypted data
        return decryptedData;
    }

}
