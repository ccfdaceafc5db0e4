package com.sk.weichat.bean.mall;

/**
 * One banner picture of the mall: its image, a title and what a tap opens (type 1 a goods, 2 a
 * shop; targetId names it).
 */
public class BannerBean {
    private String id;
    private String imageUrl;
    private String title;
    /**
     * 1 opens a goods, 2 a shop; any other value names neither.
     */
    private int type;
    /**
     * Read only together with type: the same id names a goods or a shop depending on type.
     */
    private String targetId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
