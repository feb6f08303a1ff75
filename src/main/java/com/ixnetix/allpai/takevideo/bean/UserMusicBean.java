/*
 * Parses one page of a music listing: the ResultBean result fields, then a page object with the
 * paging counters and that page's tracks.
 */
package com.ixnetix.allpai.takevideo.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of music (hot, collected, by type or searched).
 */
public class UserMusicBean extends ResultBean implements Serializable {
    private SubMusicBean page;

    public SubMusicBean getPage() {
        return page;
    }

    /**
     * The paging block: currPage against totalPage tells whether another page follows, and list
     * holds only this page's MusicItemBean entries.
     */
    public static class SubMusicBean implements Serializable {
        private int currPage;
        private int totalPage;
        private int totalCount;
        private List<MusicItemBean> list;

        public int getCurrPage() {
            return currPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<MusicItemBean> getList() {
            return list;
        }
    }
}
