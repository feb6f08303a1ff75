/*
 * Holds one page of video search results under the code, and optionally the message, passed up to
 * ResultBean. The outer bean owns a SubSearchVideoBean page, which owns a list of VideoBean rows
 * plus paging counts. Rows are filled by their constructor. After that, only the three counters
 * and type can change through setters, while text, URLs and ids stay fixed. Both nested types are
 * non-static inner classes, so a VideoBean is created from an existing page (page.new
 * VideoBean(...)) and a page is created from an existing SearchVideoBean.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class SearchVideoBean extends ResultBean implements Serializable {
    public class SubSearchVideoBean implements Serializable {
        /**
         * Each row keeps a hidden reference to its enclosing page, so serializing one VideoBean
         * also serializes that page and the outer SearchVideoBean.
         */
        public class VideoBean implements Serializable {
            private String content;
            private String cover;
            private long goodNum;
            private long commentNum;
            private long shareNum;
            private String headUrl;
            private String nickName;
            private long videoId;
            private String videoUrl;
            private String musicName;
            private int type;
            private long userId;

            /**
             * Arguments are assigned by position, and several neighbours share a type, such as
             * goodNum, commentNum and shareNum, or content and cover. Swapping two of them still
             * compiles but stores the values in the wrong fields.
             */
            public VideoBean(String content,
                             String cover,
                             long goodNum,
                             long commentNum,
                             long shareNum,
                             String headUrl,
                             String nickName,
                             long videoId,
                             String videoUrl,
                             String musicName,
                             int type,
                             long userId) {
                this.content = content;
                this.cover = cover;
                this.goodNum = goodNum;
                this.commentNum = commentNum;
                this.shareNum = shareNum;
                this.headUrl = headUrl;
                this.nickName = nickName;
                this.videoId = videoId;
                this.videoUrl = videoUrl;
                this.musicName = musicName;
                this.type = type;
                this.userId = userId;
            }

            public String getContent() {
                return content;
            }

            public String getCover() {
                return cover;
            }

            public long getGoodNum() {
                return goodNum;
            }

            public long getCommentNum() {
                return commentNum;
            }

            public long getShareNum() {
                return shareNum;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public long getVideoId() {
                return videoId;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getMusicName() {
                return musicName;
            }

            public int getType() {
                return type;
            }

            public long getUserId() {
                return userId;
            }

            /**
             * These setters let a caller update a row's counters in place, for example
             * setGoodNum(getGoodNum() + 1) turns 10 into 11, without rebuilding the row or the
             * page.
             */
            public void setGoodNum(long goodNum) {
                this.goodNum = goodNum;
            }

            public void setCommentNum(long commentNum) {
                this.commentNum = commentNum;
            }

            public void setShareNum(long shareNum) {
                this.shareNum = shareNum;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * The paging counts are separate inputs: none is computed from the others, so they agree
         * only if the caller passes matching values.
         */
        private int currPage;
        private List<VideoBean> list;
        private int pageSize;
        private int totalCount;
        private int totalPage;

        /**
         * The list reference is stored as given, with no copy or null check, so later changes to
         * that list show through getList.
         */
        public SubSearchVideoBean(int currPage, List<VideoBean> list, int pageSize, int totalCount, int totalPage) {
            this.currPage = currPage;
            this.list = list;
            this.pageSize = pageSize;
            this.totalCount = totalCount;
            this.totalPage = totalPage;
        }

        public int getCurrPage() {
            return currPage;
        }

        public List<VideoBean> getList() {
            return list;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }
    }

    private SubSearchVideoBean page;

    /**
     * code goes to ResultBean's one-argument constructor; page is stored unchecked, so getPage
     * returns null if null was passed.
     */
    public SearchVideoBean(int code, SubSearchVideoBean page) {
        super(code);
        this.page = page;
    }

    public SearchVideoBean(int code, String message, SubSearchVideoBean page) {
        super(code, message);
        this.page = page;
    }

    public SubSearchVideoBean getPage() {
        return page;
    }
}
