/*
 * Converts strings to and from AES ciphertext. Text and key become UTF-8 bytes, and the byte
 * methods run AES/CBC/PKCS5Padding with one constant IV through doCipher. Encrypted output travels
 * as Base64. Because the IV never changes, the same plaintext and key always yield the same Base64
 * string.
 */
package com.valvanor.tiananyungu.utils;

import com.fenlario.common.utils.BASE64Decoder;
import com.fenlario.common.utils.BASE64Encoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {

    private final static String charset = "UTF-8";
    /**
     * CBC needs a 16-byte IV, so the UTF-8 form of this constant must stay exactly 16 bytes, or
     * init throws InvalidAlgorithmParameterException.
     */
    private final static String iv = "ccpay_iv_1234567";

    /**
     * 对输入的字符串进行AES加密，使用指定的字符串作为密钥，结果以Base64字符串返回。
     */
    public static String encrypt(String plaintext, String cipherKey)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        // The key's UTF-8 bytes are used directly, so the key string must encode to 16, 24 or 32
        // bytes, or cipher init throws InvalidKeyException. PKCS5 padding turns a 5-byte plaintext
        // into 16 bytes of ciphertext and a 16-byte plaintext into 32 bytes.
        byte[] cipherText=encryptBytes(plaintext.getBytes("UTF-8"),cipherKey.getBytes("UTF-8"));
        BASE64Encoder base64Encoder=new BASE64Encoder();
        String bs_String = base64Encoder.encode(cipherText);

        return bs_String;
    }

    /**
     * 对Base64字符串形式的密文进行AES解密，使用指定的字符串作为密钥。
     */
    public static String decrypt(String ciphertext, String cipherKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, IOException {
        BASE64Decoder base64Decoder = new BASE64Decoder();

        // Base64 text is ASCII, so the default charset used here gives the same bytes as UTF-8
        // would.
        byte[] bt2 = base64Decoder.decode(ciphertext.getBytes());

        // A wrong key or altered ciphertext usually fails here with BadPaddingException rather
        // than returning garbage.
        byte[] plaintext=decryptBytes(bt2,cipherKey.getBytes("UTF-8"));

        return new String(plaintext, "UTF-8");
    }

    /**
     * 对输入的字节数组进行AES加密，使用指定的字节数组作为密钥。
     */
    public static byte[] encryptBytes(byte[] plainBytes, byte[] cipherKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        return doCipher(plainBytes, cipherKey, Cipher.ENCRYPT_MODE);
    }

    /**
     * 对输入的字节数组进行AES解密，使用指定的字节数组作为密钥。
     */
    public static byte[] decryptBytes(byte[] cipherBytes, byte[] cipherKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return doCipher(cipherBytes, cipherKey, Cipher.DECRYPT_MODE);
    }

    /**
     * 根据cipherMode对输入内容字节数组进行加解密操作，使用AES/CBC/PKCS5Padding及固定的IV。
     */
    private static byte[] doCipher(byte[] cipherBytes, byte[] cipherKey,
                                   int cipherMode) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec key = new SecretKeySpec(cipherKey, "AES");

        byte[] raw = iv.getBytes(charset);
        IvParameterSpec iv_IvParameterSpec = new IvParameterSpec(raw);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Encryption and decryption must use the same key and IV; the mode passed in is the only
        // difference between the two directions.
        cipher.init(cipherMode, key, iv_IvParameterSpec);

        byte[] businessCipherBytes = cipher.doFinal(cipherBytes);
        return businessCipherBytes;
    }
}
