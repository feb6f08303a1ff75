package com.aliyun.svideo.sdk.external.struct.form;

/** Stand-in for the short-video SDK's paster description (not served). */
public class PreviewPasterForm {
    private int id;
    private String url;
    private String name;
    private String icon;
    private int level;
    private int sort;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
