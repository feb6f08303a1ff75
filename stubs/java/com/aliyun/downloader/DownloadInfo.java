package com.aliyun.downloader;

/**
 * Stand-in for the Aliyun downloader (not served): one download task, its source URL and the local
 * file it goes to. DownloadManager2.addTask gives it its id.
 */
public class DownloadInfo {
    private int id;
    private int type;
    private int effectType, unzip;
    private long duration;
    private String description;
    private String url, key, name, path;

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Whether the file is unzipped once downloaded (1); this stand-in unzips nothing. */
    public void setUnzip(int unzip) {
        this.unzip = unzip;
    }

    /** The kind of resource (e.g. 5 music); DbController.findByEffectType selects on it. */
    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    int getEffectType() {
        return effectType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
