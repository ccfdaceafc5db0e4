package com.sk.weichat.call.adapter;

import android.text.TextUtils;

import com.sk.weichat.bean.Participant;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.ImageLoader;

/**
 * The members shown in a meeting.
 */
public class MemberModel {

    /**
     * One member: its user id (or the avatar URL that holds it), name, meeting id, and the last
     * audio level and connection quality heard of it. Members are equal by user id.
     */
    public static class Member {
        /**
         * Either a plain user id or an avatar URL that holds one; always compare through
         * ImageLoader.extractUserId.
         */
        public String userId;
        public String name;
        /**
         * The participant id in the meeting; null for members built from a User until set.
         */
        public String jitsiId;
        public double audioLevel;
        /**
         * Starts at 100, a full connection, so members not yet reported are not marked as poor.
         */
        public double connectionQuality = 100;

        public static Member of(User user) {
            Member member = new Member();
            member.userId = user.getUserId();
            member.name = user.getNickName();
            return member;
        }

        public static Member of(Participant participant) {
            Member member = new Member();
            // The participant's avatar carries the user id.
            member.userId = participant.getAvatar();
            member.name = participant.getName();
            member.jitsiId = participant.getId();
            return member;
        }

        /**
         * Equal when the user ids extracted from both sides match, so a member built from a User
         * equals the same person built from a Participant; two members whose ids both extract to
         * null are equal too.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Member && TextUtils.equals(ImageLoader.extractUserId(userId),
                    ImageLoader.extractUserId(((Member) o).userId));
        }

        /**
         * Hashes the same extracted id as equals; a null id hashes to 0.
         */
        @Override
        public int hashCode() {
            String id = ImageLoader.extractUserId(userId);
            return id == null ? 0 : id.hashCode();
        }
    }
}
