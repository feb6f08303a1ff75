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
    private int isNew, level, sort, aspect;
    private String icon, preview, previewMp4, previewPic, tag, category, md5, download;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    // The effect fields the material manager (MV and paster downloads) keeps with a task.

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setAspect(int aspect) {
        this.aspect = aspect;
    }

    public int getAspect() {
        return aspect;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setPreviewMp4(String previewMp4) {
        this.previewMp4 = previewMp4;
    }

    public String getPreviewMp4() {
        return previewMp4;
    }

    public void setPreviewPic(String previewPic) {
        this.previewPic = previewPic;
    }

    public String getPreviewPic() {
        return previewPic;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getDownload() {
        return download;
    }

    /** The task id DownloadManager2 gave this record. */
    public int getTaskId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    /** The value of a record column (DbController.query), by its lower-case name. */
    Object column(String name) {
        switch (name) {
            case "icon": return icon;
            case "description": return description;
            case "id": return id;
            case "isnew": return isNew;
            case "level": return level;
            case "name": return name;
            case "preview": return preview;
            case "sort": return sort;
            case "previewmp4": return previewMp4;
            case "previewpic": return previewPic;
            case "key": return key;
            case "duration": return duration;
            case "path": return path;
            case "effecttype": return effectType;
            default: return null;
        }
    }
}
