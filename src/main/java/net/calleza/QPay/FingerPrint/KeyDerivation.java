/*
 * Derives raw key bytes with PBKDF2 over HMAC-SHA1 from a password string, a salt, an iteration
 * count and a key length in bits. For example, 256 bits gives a 32-byte array. An unavailable
 * algorithm or a rejected spec comes back as the declared checked exceptions.
 */
package net.calleza.QPay.FingerPrint;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class KeyDerivation {
    public static byte[] deriveKey(String password, byte[] salt, int iterationCount, int keyLength)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // keyLength is in bits, not bytes, and the password's chars go in unchanged.
        KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterationCount, keyLength);
        SecretKey key = keyFactory.generateSecret(spec);
        return key.getEncoded();
    }
}
