package com.sk.weichat.util.secure.chat;

import com.sk.weichat.MyApplication;
import com.sk.weichat.util.EncodingUtil;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.secure.RsaEncryptor;

import java.nio.charset.StandardCharsets;

/**
 * Secret (end-to-end) chat: the user's RSA key pair kept on this device (Base64, empty when the
 * user has none) and the room chat keys stored encrypted per room.
 */
public class SecureChatUtil {
    public static final String KEY_RSA_PUBLIC = "rsa_public_key";
    public static final String KEY_RSA_PRIVATE = "rsa_private_key";

    public static String getRsaPublicKey(String userId) {
        return PreferenceUtil.getString(MyApplication.getInstance(), KEY_RSA_PUBLIC + userId, "");
    }

    public static String getRsaPrivateKey(String userId) {
        return PreferenceUtil.getString(MyApplication.getInstance(), KEY_RSA_PRIVATE + userId, "");
    }

    /**
     * The room's chat key encrypted (RSA) with the user's own public key, as Base64 text: only the
     * private key kept on this device reads it back.
     */
    public static String encryptChatKey(String userId, String chatKey) {
        return RsaEncryptor.encrypt(chatKey.getBytes(StandardCharsets.UTF_8), EncodingUtil.decode(getRsaPublicKey(userId)));
    }
}
