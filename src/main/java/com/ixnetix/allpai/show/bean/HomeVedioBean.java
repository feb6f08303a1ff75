/*
 * Paged response for a video feed: a ResultBean code wraps one page object, which holds paging
 * counters and a list of video items. The three levels are non-static inner classes, so every item
 * keeps a hidden reference to its page, and the page keeps one to its response. Serializing an
 * item therefore writes those outer objects too. Paging fields and most item fields are set only
 * by constructors. On an item, only commentNum, good, goodNum, attent and shareNum have setters,
 * so those are the values a screen can patch in place.
 */
package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class HomeVedioBean extends ResultBean implements Serializable{

    /**
     * The reference passed to the constructor is kept as is, with no copy or null check, and
     * getPage returns it unchanged.
     */
    private SubHomeVedioBean page;

    public HomeVedioBean(int code, SubHomeVedioBean page) {
        super(code);
        this.page = page;
    }

    public SubHomeVedioBean getPage() {
        return page;
    }

    /**
     * Non-static inner class, so creating one outside HomeVedioBean needs an enclosing instance,
     * as in response.new SubHomeVedioBean(...).
     */
    public class SubHomeVedioBean implements Serializable{
        private int currPage;
        private List<PreductionBean> list;
        private int pageSize;
        private int totalCount;
        private int totalPage;

        /**
         * Values are stored with no checks, so currPage, totalPage and the list size need not
         * agree. list is the caller's own list, so later changes to it show through getList.
         */
        public SubHomeVedioBean(int currPage, List<PreductionBean> list, int pageSize, int totalCount, int totalPage) {
            this.currPage = currPage;
            this.list = list;
            this.pageSize = pageSize;
            this.totalCount = totalCount;
            this.totalPage = totalPage;
        }

        public int getCurrPage() {
            return currPage;
        }

        public List<PreductionBean> getList() {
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

        /**
         * One video entry, also used as the payload type of SingleVedioBean and SingleVedioEvent.
         * Because it is inner to SubHomeVedioBean, it needs a page instance to be created.
         */
        public class PreductionBean implements Serializable {

            private int commentNum;
            private String content;
            private String cover;
            /**
             * good and goodNum are independent. Flipping good through setGood leaves goodNum
             * unchanged, so a caller updating one must update the other itself.
             */
            private boolean good;
            private int goodNum;
            private int hotNum;
            private String headUrl;
            private boolean attent;
            private String nickName;
            private String place;
            private int seeAuth;
            private int shareNum;
            private int storeType;
            private long userId;
            private long videoId;
            private String videoUrl;
            private String musicName;
            private long topicId;
            private String topicTitle;

            /**
             * Nineteen positional parameters with same-typed neighbours (six int counters and
             * three long ids), so swapped arguments still compile. Check the order against the
             * field list.
             */
            public PreductionBean(int commentNum, String content, String cover, boolean good, int goodNum, int hotNum, String headUrl, boolean attent, String nickName, String place, int seeAuth, int shareNum, int storeType, long userId, long videoId, String videoUrl, String musicName, long topicId, String topicTitle) {
                this.commentNum = commentNum;
                this.content = content;
                this.cover = cover;
                this.good = good;
                this.goodNum = goodNum;
                this.hotNum = hotNum;
                this.headUrl = headUrl;
                this.attent = attent;
                this.nickName = nickName;
                this.place = place;
                this.seeAuth = seeAuth;
                this.shareNum = shareNum;
                this.storeType = storeType;
                this.userId = userId;
                this.videoId = videoId;
                this.videoUrl = videoUrl;
                this.musicName = musicName;
                this.topicId = topicId;
                this.topicTitle = topicTitle;
            }

            /**
             * Each setter here just overwrites its field, with no check that a count stays at or
             * above zero.
             */
            public void setCommentNum(int commentNum) {
                this.commentNum = commentNum;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public String getContent() {
                return content;
            }

            public String getCover() {
                return cover;
            }

            public void setGood(boolean good) {
                this.good = good;
            }

            public boolean isGood() {
                return good;
            }

            public void setGoodNum(int goodNum) {
                this.goodNum = goodNum;
            }

            public int getGoodNum() {
                return goodNum;
            }

            public int getHotNum() {
                return hotNum;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public void setAttent(boolean attent) {
                this.attent = attent;
            }

            public boolean isAttent() {
                return attent;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPlace() {
                return place;
            }

            public int getSeeAuth() {
                return seeAuth;
            }

            public void setShareNum(int shareNum) {
                this.shareNum = shareNum;
            }

            public int getShareNum() {
                return shareNum;
            }

            public int getStoreType() {
                return storeType;
            }

            public long getUserId() {
                return userId;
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

            public long getTopicId() {
                return topicId;
            }

            public String getTopicTitle() {
                return topicTitle;
            }
        }
    }
}
