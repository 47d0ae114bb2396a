/*
 * Encrypts text with AES (ECB mode, PKCS5 padding) and carries the ciphertext as an uppercase hex
 * string, and decrypt reverses both steps. Key bytes come from the key string in the platform
 * default charset, so that string must encode to 16, 24 or 32 bytes. Both methods catch any
 * exception, print it and return null.
 */
package com.ixlatra.pushsdk.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    /**
     * Round-trips a sample JSON string and prints it before encryption, after encryption and after
     * decryption.
     */
    public static void main(String[] args) {
        String k = "placeholder16key";
        String content = "{\"gslbBackupIps\" : [\"203.0.113.1:80\", \"203.0.113.2:80\"],\"logBackupIps\" : [\"203.0.113.3:80\", \"203.0.113.4:80\"]}";
        String enc = encrypt(content, k);
        System.out.println("加密前：" + content);
        System.out.println("加密后：" + enc);

        String dec = decrypt(enc, k);
        System.out.println("解密后：" + dec);

    }

     /** * AES加密 * @param cleartext 要加密的数据 * @param key AES加密的密钥 * @return 返回加密后的密文 */

    public static String encrypt(String cleartext, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.getBlockSize();
            // UTF-8 here matches the UTF-8 decoding in decrypt, so non-ASCII text survives the
            // round trip.
            byte[] dataBytes = cleartext.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(),"AES");
            cipher.init(Cipher.ENCRYPT_MODE, keyspec);
            // Padding rounds up to the next 16-byte block. A 20-byte input gives 32 bytes (64 hex
            // characters), and an exact 16-byte input gets a whole extra block.
            byte[] encrypted = cipher.doFinal(dataBytes);

            String byte2hex = parseByte2HexStr(encrypted);

            return byte2hex;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /** * AES解密 * @param cipherData 要解密的密文内容 * @param key AES加密的密钥 * @return 返回解码后的数据 */

    public static String decrypt(String cipherData, String key) {
        // Stays null if any step throws, such as a bad-padding error from a wrong key.
        String decryptedString = null;
        try {
            byte[] encryptedData = parseHexStr2Byte(cipherData);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(),"AES");
            cipher.init(Cipher.DECRYPT_MODE, keyspec);
            byte[] decryptedData = cipher.doFinal(encryptedData);

            decryptedString = new String(decryptedData, StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedString;
    }

    /**
     * 将二进制转换成16进制
     * @param buf
     * @return
     */
    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking turns the signed byte into 0 to 255, so byte -1 becomes "ff" instead of
            // "ffffffff".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            // Pads single digits, so value 10 gives "0a".
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }
    /**
     * 将16进制转换为二进制
     * @param hexStr
     * @return
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1)
            return null;
        // Integer division drops a trailing odd character, so "ABC" yields one byte.
        byte[] result = new byte[hexStr.length()/2];
        int ints = hexStr.length() / 2;
        for (int i = 0;i< ints; i++) {
            int high = Integer.parseInt(hexStr.substring(i*2, i*2+1), 16);
            int low = Integer.parseInt(hexStr.substring(i*2+1, i*2+2), 16);
            // For example, "7F" gives 7*16+15=127, and "FF" gives 255, which casts to byte -1. A
            // non-hex character makes parseInt throw.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
}
