package com.sk.weichat.util.secure;

import com.sk.weichat.util.EncodingUtil;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts with an RSA public key (X.509 bytes); the ciphertext comes back as Base64 text.
 */
public class RsaEncryptor {

    public static String encrypt(byte[] data, byte[] publicKey) {
        try {
            // With PKCS#1 padding the data must fit one block, the key size in bytes less 11 (245
            // bytes for a 2048-bit key). Longer data fails and is rethrown below.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey)));
            return EncodingUtil.encode(cipher.doFinal(data));
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
