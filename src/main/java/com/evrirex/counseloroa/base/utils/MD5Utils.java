/*
 * Computes MD5 digests of a UTF-8 string or of a file's bytes and renders them as hex; both
 * methods return "" instead of throwing when anything fails.
 */
package com.evrirex.counseloroa.base.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class MD5Utils {

    public static String disgest(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null content throws inside the try, so it also yields "".
            return toHex(digest.digest(content.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Digest of the file's bytes, or "" when the file cannot be read.
     */
    public static String disgestFile(String path) {
        // The file is read in 8 KB chunks, so large files need not fit in memory, and the stream
        // closes even when reading fails.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // %02x keeps the leading zero, so each byte gives exactly two characters and the
            // 16-byte digest gives 32, e.g. 0x0a gives "0a"; a negative byte such as -1 prints as
            // "ff".
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
