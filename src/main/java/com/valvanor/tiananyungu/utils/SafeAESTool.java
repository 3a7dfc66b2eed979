/*
 * Encrypts and decrypts strings with AES in CBC mode. Each encryption draws a fresh random 16-byte
 * IV, puts it in front of the ciphertext, and Base64-encodes the whole without line breaks;
 * decryption splits that same layout apart. The one-argument methods use a key created once when
 * the class loads and held only in memory. The two-argument methods turn the given key string's
 * bytes into the AES key. On any failure, they print the stack trace and return null.
 */
package com.valvanor.tiananyungu.utils;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SafeAESTool {

    private static final String ALGORITHM = "AES"; // 加密算法
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding"; // 算法/模式/补码方式
    private static final String KEY = StringUtil.createNonce(); // 本次运行随机生成的密钥（加密结果只在应用内还原）

    /**
     * Keeps the first 16 characters of the md5 result, for use as the key string of the
     * two-argument methods.
     */
    public static String deriveKey(String packageName) {
        return StringUtil.md5(packageName).substring(0, 16);
    }

    public static String encrypt(String encryptDataBase64) {
        return encrypt(KEY, encryptDataBase64);
    }

    public static String decrypt(String decryptDataBase64) {
        return decryptWithKey(KEY,decryptDataBase64);
    }

    public static String encrypt(String key, String encryptDataBase64) {
        String base64EncryptedData = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            byte[] ivBytes = new byte[16]; // 每次随机的 IV，放在密文前面
            new SecureRandom().nextBytes(ivBytes);
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            byte[] encryptedData = cipher.doFinal(encryptDataBase64.getBytes());
             // For a 5-byte plaintext, padding fills one 16-byte block, so 32 bytes are encoded.
             base64EncryptedData = android.util.Base64.encodeToString(ByteBuffer.allocate(16 + encryptedData.length).put(ivBytes).put(encryptedData).array(), Base64.NO_WRAP);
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
            // 解密时需要将Base64格式的字符串先解码原始的二进制数据，前 16 字节是 IV
            byte[] data = Base64.decode(decryptDataBase64, Base64.NO_WRAP);
            // Input shorter than 16 bytes makes this throw, so null is returned.
            IvParameterSpec iv = new IvParameterSpec(data, 0, 16);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

            byte[] decryptedData = cipher.doFinal(data, 16, data.length - 16);
            return new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
