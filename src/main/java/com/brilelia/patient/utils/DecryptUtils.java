/*
 * Provides two separate reversible string transforms. The first moves each character to a later
 * position in a fixed alphabet string, by its own index plus one; decrypt undoes that move, and
 * verify compares a decrypted value with a plain one. The second runs AES in CBC mode with PKCS5
 * padding and carries the result as Base64 text. It takes a caller-supplied key and IV, or goes
 * through wrappers that use the class's fixed key and IV. Of those wrappers, encode and decode
 * turn any failure into an empty string, while the AES-named ones rethrow.
 */
package com.brilelia.patient.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DecryptUtils {

    /**
     * Alphabet for the shift transform. Both directions wrap modulo its length, so every output
     * character comes from this string.
     */
    private static final String KEY = "`1234567890-=~!@#$%^&*()_+qwertyuiop[]\\QWERTYUIOP{}|asdfghjkl;ASDFGHJKL:zxcvbnm,./ZXCVBNM<>? '\"";

    /**
     * 加密，传入明文，返回密文
     */
    public static String encrypt(String mi) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mi.length(); i++) {
            // Example: a character at alphabet index 5 in position 2 moves to index 8. A character
            // absent from the alphabet gets index -1, so it becomes the alphabet character at its
            // own position, and decrypt does not recover it.
            int index = (getIndex(mi.charAt(i)) + i + 1) % KEY.length();
            builder.append(getChar(index));
        }
        return builder.toString();
    }

    //解密，传入密文，返回明文
    public static String decrypt(String information) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < information.length(); i++) {
            int index = (getIndex(information.charAt(i)) - i - 1) % KEY.length();
            // Java's % keeps the sign of the dividend, so the remainder can be negative. Adding
            // the length brings it back into range: index 2 at position 4 gives -3, which becomes
            // the length minus 3.
            if (index < 0) {
                index = index + KEY.length();
            }
            builder.append(getChar(index));
        }
        return builder.toString();
    }

    private static int getIndex(char c) {
        for (int i = 0; i < KEY.length(); i++) {
            if (c == KEY.charAt(i)) {
                return i;
            }
        }
        return -1;
    }

    private static char getChar(int index) {
        return KEY.charAt(index);
    }

    //核对密码
    public static boolean verify(String contrast, String original) {
        // The encrypted value comes first: contrast is decrypted and compared with the plain
        // original, and a null original throws.
        return original.equals(decrypt(contrast));
    }

    public static String encryptAES(String content) throws Exception {
        return encryptData(content,key,iv);
    }

    /**
     * Same as encryptAES, but failures are logged and turned into an empty string. Even empty
     * input encrypts to a padded block, so an empty result only signals failure.
     */
    public static String encode(String content) {
        try {
            return encryptData(content,key,iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String decryptAES(String content) throws Exception {
        return decryptData(content,key,iv);
    }

    /**
     * Returns an empty string when Base64 decoding or decryption fails, for example for text
     * encrypted under a different key.
     */
    public static String decode(String content)  {
        try {
            return decryptData(content,key,iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Both are 16 bytes: an AES-128 key, and the one-block IV that CBC mode needs.
     */
    private static final String key = "1234567890123456";
    private static final String iv = "ABCDEFGHijklmnop";

    /**
     * 加密
     */
    public static String encryptData(String content, String key, String iv) throws Exception {

        try {

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] byteContent = content.getBytes("utf-8");
            byte[] enCodeFormat = new byte[byteContent.length];
            System.arraycopy(byteContent, 0, enCodeFormat, 0, byteContent.length);

            // Key and IV bytes come from the platform default charset. The IV must be exactly 16
            // bytes and the key 16, 24 or 32 bytes, or init throws.
            SecretKeySpec _key = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec _iv = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, _key, _iv);//使用加密模式初始化
            byte[] result = cipher.doFinal(enCodeFormat);
            // Base64.DEFAULT inserts line breaks into long output, and decryptData's matching flag
            // accepts them.
            return Base64.encodeToString(result, Base64.DEFAULT);//同样对加密后数据进行base64编码

        } catch (Exception e) {
            throw e;
        }
    }

    //解密
    public static String decryptData(String content, String key, String iv) throws Exception {

        try {

            byte[] enCodeFormat = content.getBytes("utf-8");
            byte[] encrypted = Base64.decode(enCodeFormat, Base64.DEFAULT);//base64解码
            Cipher byteCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            byteCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);//使用解密模式初始化 密钥
            // doFinal strips the PKCS5 padding and throws when the key, IV or data do not match.
            byte[] result = byteCipher.doFinal(encrypted);
            return new String(result, "UTF-8");

        } catch (Exception e) {
            throw e;
        }
    }

}
