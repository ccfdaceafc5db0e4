package com.sk.weichat.util.secure.chat;

import com.sk.weichat.MyApplication;
import com.sk.weichat.util.EncodingUtil;
import com.sk.weichat.util.Md5Utils;
import com.sk.weichat.util.PreferenceUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Secret (end-to-end) chat: the user's RSA key pair kept on this device (Base64, empty when the
 * user has none) and the room chat keys stored encrypted per room.
 */
public class SecureChatUtil {
    public static final String KEY_RSA_PUBLIC = "rsa_public_key";
    public static final String KEY_RSA_PRIVATE = "rsa_private_key";

    public static String getRsaPublicKey(String userId) {
        // The user id is appended to the preference key, so each account on the device keeps its
        // own key pair.
        return PreferenceUtil.getString(MyApplication.getInstance(), KEY_RSA_PUBLIC + userId, "");
    }

    public static String getRsaPrivateKey(String userId) {
        return PreferenceUtil.getString(MyApplication.getInstance(), KEY_RSA_PRIVATE + userId, "");
    }

    /**
     * The room's chat key encrypted (AES) with a key made from the room's jid, as Base64 text.
     */
    public static String encryptChatKey(String roomJid, String chatKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The same jid always gives the same key, so decryption needs only the jid. AES takes
            // 16, 24 or 32 key bytes; 16 characters give 16 bytes only when each is single-byte in
            // UTF-8.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                    Md5Utils.md5(roomJid).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            return EncodingUtil.encode(cipher.doFinal(chatKey.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("chat key encryption failed", e);
        }
    }
}
