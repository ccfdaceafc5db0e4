/*
 * Reads string fields from fastjson objects without throwing, and builds the JSON bodies for share
 * and invite messages. The bodies are built by string concatenation, with backslashes and double
 * quotes escaped in every value. Every field is written as a quoted string, including isInvite.
 */
package com.sk.weichat.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 消息内容JSON处理工具类
 */
public class MessageJsonUtil {
    
    /**
     * 安全地从JSON中获取字符串，避免NPE
     */
    public static String getStringSafe(JSONObject json, String key) {
        String result = "";
        // A null object or an empty key gives "".
        if (json != null && !TextUtils.isEmpty(key)) {
            try {
                // A missing key yields null, which is turned into "".
                String value = json.getString(key);
                result = (value == null) ? "" : value;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable ignored) {
            }
        }
        return result;
    }
    
    /**
     * 构建分享消息JSON
     */
    public static String buildShareJson(String title, String url, String img) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // escape passes null through, and StringBuilder appends it as the text null, giving
        // "title":"null".
        sb.append("\"title\":\"").append(escape(title)).append("\",");
        sb.append("\"url\":\"").append(escape(url)).append("\",");
        sb.append("\"img\":\"").append(escape(img)).append("\"");
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * 构建邀请消息JSON
     */
    public static String buildInviteJson(String userIds, String userNames, String roomJid, String isInvite, String reason) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"userIds\":\"").append(escape(userIds)).append("\",");
        sb.append("\"userNames\":\"").append(escape(userNames)).append("\",");
        sb.append("\"roomJid\":\"").append(escape(roomJid)).append("\",");
        sb.append("\"isInvite\":\"").append(escape(isInvite)).append("\",");
        sb.append("\"reason\":\"").append(escape(reason)).append("\"");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Escapes backslashes and quotes so a value cannot break out of its JSON string.
     */
    private static String escape(String value) {
        // Backslashes are escaped before quotes so the added backslashes are not doubled again.
        // For example, a"b becomes a\"b and a\b becomes a\\b.
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
