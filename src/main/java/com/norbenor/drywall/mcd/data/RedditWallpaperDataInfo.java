/*
 * Unchangeable holder of one wallpaper's author, image URL, title and thumbnail URL, all set in
 * the constructor and only read afterwards.
 */
package com.norbenor.drywall.mcd.data;

public class RedditWallpaperDataInfo {

    private final String author;
    private final String url;
    private final String title;
    private final String thumbnail;

    public RedditWallpaperDataInfo(String author, String url, String title, String thumbnail) {
        this.author = author;
        this.url = url;
        this.title = title;
        this.thumbnail = thumbnail;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
