package com.aliyun.svideo.sdk.external.struct.form;

import java.util.List;

/** Stand-in for the short-video SDK's MV description (not served): its fields and one aspect per ratio. */
public class IMVForm {
    private int id;
    private String name;
    private String key;
    private int level;
    private String tag;
    private String cat;
    private String icon;
    private String previewPic;
    private String previewMp4;
    private long duration;
    private int type;
    private int sort;
    private List<AspectForm> aspectList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPreviewPic() {
        return previewPic;
    }

    public void setPreviewPic(String previewPic) {
        this.previewPic = previewPic;
    }

    public String getPreviewMp4() {
        return previewMp4;
    }

    public void setPreviewMp4(String previewMp4) {
        this.previewMp4 = previewMp4;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public List<AspectForm> getAspectList() {
        return aspectList;
    }

    public void setAspectList(List<AspectForm> aspectList) {
        this.aspectList = aspectList;
    }
}
