package com.sk.weichat.bean;

/**
 * A member of a meeting as the meeting SDK lists it: its meeting id, name, avatar (the app's
 * avatar URL, which holds the user id) and whether it is this device's user.
 */
public class Participant {
    /**
     * The meeting's id for the member, not the app's user id, which is only inside avatar.
     */
    private String id;
    private String name;
    private String avatar;
    private boolean local;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
