/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, producing and accepting
 * Base64 text without line breaks. The one-argument overloads derive the key from the app's
 * package name through deriveKey, so the text decrypts only under the same package name. Both
 * directions use the key bytes as the IV as well, so encrypt and decryptWithKey must receive the
 * same key string to round-trip. Failures are printed and returned as null rather than thrown.
 */
package com.valvanor.tiananyungu.utils;

import android.util.Base64;

import com.valvanor.tiananyungu.CCApplicationDelegate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SafeAESTool {

    private static final String ALGORITHM = "AES"; // 加密算法
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding"; // 算法/模式/补码方式

    public static String deriveKey(String packageName) {
        // Keeps the first 16 characters of StringUtil.md5(packageName). Those characters' bytes
        // serve as both key and IV, and AES/CBC needs a 16-byte IV, so only a key whose bytes
        // number exactly 16 can work here.
        return StringUtil.md5(packageName).substring(0, 16);
    }

    public static String encrypt(String encryptDataBase64) {
        String deriveKey = deriveKey(CCApplicationDelegate.getAppContext().getPackageName());
        return encrypt(deriveKey, encryptDataBase64);
    }

    public static String decrypt(String decryptDataBase64) {
        String deriveKey = deriveKey(CCApplicationDelegate.getAppContext().getPackageName());
        return decryptWithKey(deriveKey,decryptDataBase64);
    }

    public static String encrypt(String key, String encryptDataBase64) {
        String base64EncryptedData = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            // getBytes here and new String in decryptWithKey both use the platform default
            // charset, so the two sides must run under the same one.
            byte[] encryptedData = cipher.doFinal(encryptDataBase64.getBytes());
             base64EncryptedData = android.util.Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64EncryptedData;
    }

    public static String decryptWithKey(String key, String decryptDataBase64) {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

            // 解密时需要将Base64格式的字符串先解码原始的二进制数据
            byte[] decryptedData = cipher.doFinal(Base64.decode(decryptDataBase64, Base64.NO_WRAP));
            return new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
