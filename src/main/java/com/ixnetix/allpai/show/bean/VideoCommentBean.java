/*
 * Paged response for a video's comments: a ResultBean code wraps a page of top-level comments, and
 * each comment holds its own list of replies. The levels are non-static inner classes, so a reply
 * needs a comment instance, a comment needs a page, and a page needs a response. Each comment also
 * carries isExpand, which both constructors set to false rather than take from input. That flag
 * and the like, reply-list and reply-count fields are the only ones with setters.
 */
package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class VideoCommentBean extends ResultBean implements Serializable {
    private PageVideoCommentBean page;

    /**
     * Leaves page null, so getPage returns null and readers must check it.
     */
    public VideoCommentBean(int code) {
        super(code);
    }

    public VideoCommentBean(int code, PageVideoCommentBean page) {
        super(code);
        this.page = page;
    }

    public VideoCommentBean(int code, String msg, PageVideoCommentBean page) {
        super(code, msg);
        this.page = page;
    }

    public PageVideoCommentBean getPage() {
        return page;
    }

    /**
     * Inner to VideoCommentBean, so it needs a response instance to be created.
     */
    public class PageVideoCommentBean {
        private int currPage;
        private List<ListVideoCommentBean> list;
        private int pageSize;
        private int totalCount;
        private int totalPage;

        /**
         * Leaves every paging field at 0 and list null.
         */
        public PageVideoCommentBean() {
        }

        /**
         * Keeps the given list reference itself, so later changes to that list show through
         * getList.
         */
        public PageVideoCommentBean(int currPage, List<ListVideoCommentBean> list, int pageSize, int totalCount, int totalPage) {
            this.currPage = currPage;
            this.list = list;
            this.pageSize = pageSize;
            this.totalCount = totalCount;
            this.totalPage = totalPage;
        }

        public int getCurrPage() {
            return currPage;
        }

        public List<ListVideoCommentBean> getList() {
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
         * One top-level comment. Replies sit in sonList while sonNum is a separate count, and
         * nothing keeps the two in step. For example, sonNum can be 5 while sonList holds three
         * entries.
         */
        public class ListVideoCommentBean {
            private long commentId;
            private String content;
            private String createTime;
            /**
             * Starts false in both constructors; only setExpand changes it.
             */
            private boolean isExpand;
            private int goodNum;
            private boolean good;
            private String headUrl;
            private String nickName;
            private long parentId;
            private List<SubVideoCommentBean> sonList;
            private int sonNum;
            private long userId;
            private long videoId;

            /**
             * Count-only form: every other field keeps its default, so commentId is 0 and content,
             * headUrl, nickName and sonList are null.
             */
            public ListVideoCommentBean(int sonNum) {
                this.sonNum = sonNum;
                isExpand = false;
            }

            /**
             * Parameter order differs from field order: sonNum comes last, after videoId, and
             * parentId is taken as int and widened to long.
             */
            public ListVideoCommentBean(long commentId, String content, String createTime, int goodNum, boolean good, String headUrl, String nickName, int parentId, List<SubVideoCommentBean> sonList, long userId, long videoId, int sonNum) {
                this.commentId = commentId;
                this.content = content;
                this.createTime = createTime;
                this.goodNum = goodNum;
                this.good = good;
                this.headUrl = headUrl;
                this.nickName = nickName;
                this.parentId = parentId;
                this.sonList = sonList;
                this.userId = userId;
                this.videoId = videoId;
                this.sonNum = sonNum;
                isExpand = false;
            }

            public long getCommentId() {
                return commentId;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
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

            public String getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public long getParentId() {
                return parentId;
            }

            /**
             * Replaces the reply list reference wholesale and leaves sonNum untouched, so a caller
             * that changes the replies should also call setSonNum.
             */
            public void setSonList(List<SubVideoCommentBean> sonList) {
                this.sonList = sonList;
            }

            public List<SubVideoCommentBean> getSonList() {
                return sonList;
            }

            public long getUserId() {
                return userId;
            }

            public long getVideoId() {
                return videoId;
            }

            public void setSonNum(int sonNum) {
                this.sonNum = sonNum;
            }

            public int getSonNum() {
                return sonNum;
            }

            public boolean isExpand() {
                return isExpand;
            }

            public void setExpand(boolean expand) {
                isExpand = expand;
            }

            /**
             * One reply, naming its writer and the user it answers by name and id. It is also the
             * element type of VideoCommentSubBean's page list, so a fetched page of replies can be
             * passed straight to setSonList.
             */
            public class SubVideoCommentBean {
                private String content;
                private String nickName;
                private long userId;
                private String toNickName;
                private long toUserId;

                public SubVideoCommentBean(String content, String nickName, long userId, String toNickName, long toUserId) {
                    this.content = content;
                    this.nickName = nickName;
                    this.userId = userId;
                    this.toNickName = toNickName;
                    this.toUserId = toUserId;
                }

                public String getContent() {
                    return content;
                }

                public String getNickName() {
                    return nickName;
                }

                public long getUserId() {
                    return userId;
                }

                public String getToNickName() {
                    return toNickName;
                }

                public long getToUserId() {
                    return toUserId;
                }
            }
        }
    }
}
