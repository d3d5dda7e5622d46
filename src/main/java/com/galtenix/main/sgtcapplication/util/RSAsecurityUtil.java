package com.galtenix.main.sgtcapplication.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA encryption with the server's public key, and Base64 encoding. */
public class RSAsecurityUtil {

    /**
     * NO_WRAP keeps the result on one line, with no line breaks for a long ciphertext.
     */
    public static String encryptBASE64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Encrypts data with the Base64 X.509 public key; returns the Base64 ciphertext, or null on failure. */
    public static String publicKeyDeal(String data, String publicKeyBase64) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding caps the input at the key size minus 11 bytes (245 bytes for a
            // 2048-bit key). Longer data throws here, and that is caught, so the caller gets null.
            // The bytes use the platform charset.
            return encryptBASE64(cipher.doFinal(data.getBytes()));
        } catch (Exception e) {
            return null;
        }
    }
}
