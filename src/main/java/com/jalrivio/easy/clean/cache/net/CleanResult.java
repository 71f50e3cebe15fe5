/*
 * Holds one list of files per WeChat folder kind. Each list is created empty and is never
 * reassigned, so getters never return null. Callers fill or read the returned lists directly,
 * because these are the live lists. copyFrom replaces every list's contents with another result's
 * and keeps the list objects, so references already handed out see the new contents.
 */
package com.jalrivio.easy.clean.cache.net;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files found by WeChatCacheScanner, one list per WeChat folder kind.
 */
public class CleanResult {
    /**
     * Final and created here, so a list obtained from a getter stays this result's list across
     * copyFrom calls.
     */
    private final List<File> weixinImages = new ArrayList<>();
    private final List<File> weixinVideos = new ArrayList<>();
    private final List<File> downloads = new ArrayList<>();
    private final List<File> emojis = new ArrayList<>();
    private final List<File> favorites = new ArrayList<>();
    private final List<File> voices = new ArrayList<>();
    private final List<File> imageThumbs = new ArrayList<>();
    private final List<File> images = new ArrayList<>();
    private final List<File> videoImages = new ArrayList<>();
    private final List<File> videos = new ArrayList<>();
    private final List<File> otherWechatFiles = new ArrayList<>();

    /**
     * Returns the live list, not a copy; adding to it changes this result.
     */
    public List<File> getWeixinImages() {
        return weixinImages;
    }

    public List<File> getWeixinVideos() {
        return weixinVideos;
    }

    public List<File> getDownloads() {
        return downloads;
    }

    public List<File> getEmojis() {
        return emojis;
    }

    public List<File> getFavorites() {
        return favorites;
    }

    public List<File> getVoices() {
        return voices;
    }

    public List<File> getImageThumbs() {
        return imageThumbs;
    }

    public List<File> getImages() {
        return images;
    }

    public List<File> getVideoImages() {
        return videoImages;
    }

    public List<File> getVideos() {
        return videos;
    }

    public List<File> getOtherWechatFiles() {
        return otherWechatFiles;
    }

    /**
     * Copies shallowly: the File objects are shared between both results, but the lists are not.
     */
    public void copyFrom(CleanResult other) {
        copy(other.weixinImages, weixinImages);
        copy(other.weixinVideos, weixinVideos);
        copy(other.downloads, downloads);
        copy(other.emojis, emojis);
        copy(other.favorites, favorites);
        copy(other.voices, voices);
        copy(other.imageThumbs, imageThumbs);
        copy(other.images, images);
        copy(other.videoImages, videoImages);
        copy(other.videos, videos);
        copy(other.otherWechatFiles, otherWechatFiles);
    }

    private static void copy(List<File> from, List<File> to) {
        // Clearing first turns this into a replace instead of an append.
        to.clear();
        to.addAll(from);
    }
}
