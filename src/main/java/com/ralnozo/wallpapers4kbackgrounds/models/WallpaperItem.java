package com.ralnozo.wallpapers4kbackgrounds.models;

/**
 * One wallpaper of a grid: its small preview, large image and download URLs.
 */
public class WallpaperItem {

    /**
     * Fixed at construction. Interior fills them from url_preview_small, url_preview_large and
     * url_download.
     */
    private String urlSmall;
    private String urlLarge;
    private String urlDownload;

    public WallpaperItem(String urlSmall, String urlLarge, String urlDownload) {
        this.urlSmall = urlSmall;
        this.urlLarge = urlLarge;
        this.urlDownload = urlDownload;
    }

    /**
     * The grid's thumbnail, which is the small preview.
     */
    public String getImageUrl() {
        return urlSmall;
    }

    /**
     * Returns the same URL as getImageUrl. The tests read picture ids from it.
     */
    public String getUrlSmall() {
        return urlSmall;
    }

    public String getUrlLarge() {
        return urlLarge;
    }

    public String getUrlDownload() {
        return urlDownload;
    }
}
