/*
 * Plain holder for a music category's display name, icon resource id and numeric type, plus a
 * factory that builds the fixed category list.
 */
package com.ixnetix.allpai.takevideo.bean;

import com.ixnetix.allpai.R;

import java.util.ArrayList;

public class MusciTypeBean {
    private String name;
    /**
     * Holds a drawable resource id from R.mipmap, not image data.
     */
    private int icon;
    private int type;

    public MusciTypeBean() {
    }

    public MusciTypeBean(String name, int icon, int type) {
        this.name = name;
        this.icon = icon;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds a fresh list on every call and reads no state of the receiver, so any instance, even
     * one from the no-argument constructor, returns the same seven entries; types run 1 to 7 in
     * insertion order, so list index i holds type i + 1.
     */
    public ArrayList<MusciTypeBean> initMusicTypes() {
        ArrayList<MusciTypeBean> list = new ArrayList<>();
        MusciTypeBean hot = new MusciTypeBean("热歌", R.mipmap.music_hot, 1);
        MusciTypeBean newmusci = new MusciTypeBean("新歌", R.mipmap.music_new, 2);
        MusciTypeBean minyao = new MusciTypeBean("民谣", R.mipmap.musci_minyao, 3);
        MusciTypeBean wudao = new MusciTypeBean("舞蹈", R.mipmap.music_dance, 4);
        MusciTypeBean dianyin = new MusciTypeBean("电音", R.mipmap.music_sound, 5);
        MusciTypeBean gaoxiao = new MusciTypeBean("搞笑", R.mipmap.musci_funny, 6);
        MusciTypeBean liuxing = new MusciTypeBean("流行", R.mipmap.music_popular, 7);
        list.add(hot);
        list.add(newmusci);
        list.add(minyao);
        list.add(wudao);
        list.add(dianyin);
        list.add(gaoxiao);
        list.add(liuxing);
        return list;
    }
}
