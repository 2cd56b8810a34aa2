/*
 * A serializable value object that stands for either a category tile or a video entry and is
 * filled through setters or the name-and-image constructor. getName falls back through several
 * fields, so every item has a usable key. equals and hashCode both compare all eleven fields
 * through one shared array, so two items are equal only when every field matches, nulls included.
 */
package com.ixnonor.crafts.others;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A home category tile or a video (code, title, channel, thumbnail); favourites keep both kinds.
 */
public class CategoryItem implements Serializable {
    private String name;
    private String title;
    private String category;
    private String code;
    private String channel;
    private String thumbnail;
    private String imageUrl;
    private String thumbUrl;
    private String startColor;
    private String endColor;
    private String deepLink;

    public CategoryItem() {
    }

    /**
     * Sets only the name and image; the colours stay null, and CategoryAdapter then draws the tile
     * with its dark-gray fallback.
     */
    public CategoryItem(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    /** The name, else the title, category or code: never null, as favourites are keyed by it. */
    public String getName() {
        // The fields are checked in this order and the first non-empty one wins: name "" with
        // title "Yoga" gives "Yoga", and all four null or empty give "".
        for (String value : new String[]{name, title, category, code}) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChannel() {
        return channel;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getStartColor() {
        return startColor;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * One array feeds both equals and hashCode, so a field added here counts in both and the two
     * cannot drift apart.
     */
    private Object[] fields() {
        return new Object[]{name, title, category, code, channel, thumbnail, imageUrl, thumbUrl, startColor, endColor, deepLink};
    }

    @Override
    public boolean equals(Object other) {
        // Arrays.equals compares elements pairwise with equals and treats two nulls as equal;
        // instanceof also rejects null.
        return other instanceof CategoryItem && Arrays.equals(fields(), ((CategoryItem) other).fields());
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so items equal in every field share a hash, as HashSet and
        // HashMap lookups require.
        return Arrays.hashCode(fields());
    }
}
