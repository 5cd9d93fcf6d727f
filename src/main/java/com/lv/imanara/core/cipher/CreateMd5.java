/*
 * Hashes text with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.lv.imanara.core.cipher;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 ダイジェスト (16進小文字) を作る.
 */
public class CreateMd5 {

    private CreateMd5() {
    }

    public static String createDigest(String source) {
        try {
            // Hashes the UTF-8 bytes; a null source throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives 0 to 255, so each byte prints as exactly two digits, for example
                // -1 as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
