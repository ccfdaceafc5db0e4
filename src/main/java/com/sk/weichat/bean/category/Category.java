package com.sk.weichat.bean.category;

/**
 * A goods category; top-level categories have no parentId.
 */
public class Category {
    /**
     * The key that the parentId of child categories points at.
     */
    private String id;
    private String name;
    /**
     * Null for a top-level category, otherwise the id of the category one level up.
     */
    private String parentId;
    private String en;
    /** Depth in the tree: 1 top level, 2 group, 3 leaf. */
    private int level;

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /** The English name. */
    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
