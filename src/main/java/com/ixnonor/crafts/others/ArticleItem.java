/*
 * Holds one article as a plain data object, filled either field by field through the no-argument
 * constructor and setters or all at once by the short constructor. The text is kept as a list of
 * paragraphs and the pictures as a separate list. The unlocked flag has no setter, so only the
 * short constructor can set it; otherwise it stays false.
 */
package com.ixnonor.crafts.others;

import java.util.ArrayList;
import java.util.Collections;

/** An article: its paragraphs and pictures, and whether it is open to read without premium. */
public class ArticleItem {
    private String id;
    private String title;
    private String author;
    private String image;
    private String hashtags;
    private String shareLink;
    private ArrayList<String> description;
    private ArrayList<String> images;
    private boolean unlocked;

    public ArticleItem() {
    }

    /**
     * Leaves images, hashtags and shareLink null, so getImages() on an item built here returns
     * null, not an empty list.
     */
    public ArticleItem(String author, String title, int id, String image, String description, boolean unlocked) {
        this.author = author;
        this.title = title;
        // An int id such as 42 is stored as "42", matching the String that setId takes.
        this.id = String.valueOf(id);
        this.image = image;
        // Copied into an ArrayList because singletonList is fixed-size; the copy lets holders of
        // getDescription() add paragraphs.
        this.description = new ArrayList<>(Collections.singletonList(description));
        this.unlocked = unlocked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public ArrayList<String> getDescription() {
        return description;
    }

    public void setDescription(ArrayList<String> description) {
        this.description = description;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public boolean isUnlocked() {
        return unlocked;
    }
}
