/*
 * Digests the bytes with SHA-1 and writes each digest byte as two lower-case hex digits, high
 * nibble first.
 */
package com.zendeza.cloud.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1 of bytes, as lower-case hex. */
public class Sha1Hasher {
    public String hashToHex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xf drops sign extension: byte 0xAB (-85) gives 'a' and then 'b'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
