/*
 * Holds one category's names, id, cover image URL and file count, set once by the constructor and
 * read only through getters.
 */
package com.ralnozo.wallpapers4kbackgrounds.models;

/**
 * One category of the category list.
 */
public class Category {

    private String category;
    private String categoryId;
    private String coverUrl;
    private String catName;
    /**
     * An int here, while Interior reads the count with getStringExtra, so it has to go into the
     * intent as a String.
     */
    private int totalFiles;

    public Category(String category, String categoryId, String coverUrl, String catName, int totalFiles) {
        this.category = category;
        this.categoryId = categoryId;
        this.coverUrl = coverUrl;
        this.catName = catName;
        this.totalFiles = totalFiles;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCatName() {
        return catName;
    }

    public int getTotalFiles() {
        return totalFiles;
    }
}
