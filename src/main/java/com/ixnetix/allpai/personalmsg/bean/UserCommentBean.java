/*
 * Holds one page of comment entries. The outer bean pairs a result code with a SubUserCommentBean
 * of page counters and a list of CommentBean, each with ids, text, cover, creation time, names and
 * a lazily created list of strings. The nested classes are inner rather than static, so a
 * CommentBean can only be built from a SubUserCommentBean instance, which in turn needs a
 * UserCommentBean instance. The constructor does not take the string list, so callers fill it
 * afterwards with addCommentToComment.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserCommentBean extends ResultBean implements Serializable {
    /**
     * Set only in the constructor and may be null. getPage returns the live object, so its setters
     * change what every holder of this bean sees.
     */
    private SubUserCommentBean page;

    public UserCommentBean(int resultCode, SubUserCommentBean page) {
        super(resultCode);
        this.page = page;
    }

    public SubUserCommentBean getPage() {
        return page;
    }

    public class SubUserCommentBean {
        private int currPage;
        /**
         * Kept by reference; setList swaps the whole list, and getList returns null when none was
         * given.
         */
        private List<CommentBean> list;
        private int pageSize;
        private int totalCount;
        /**
         * Counters are stored as passed. A producer reporting totalCount 45 with pageSize 20 must
         * itself send totalPage 3, since nothing computes it here.
         */
        private int totalPage;

        public SubUserCommentBean(int currPage, List<CommentBean> list, int pageSize, int totalCount, int totalPage) {
            this.currPage = currPage;
            this.list = list;
            this.pageSize = pageSize;
            this.totalCount = totalCount;
            this.totalPage = totalPage;
        }

        public int getCurrPage() {
            return currPage;
        }

        public List<CommentBean> getList() {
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

        public void setCurrPage(int currPage) {
            this.currPage = currPage;
        }

        public void setList(List<CommentBean> list) {
            this.list = list;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Every field except commentToComment is fixed at construction. That list is the only part
         * that grows afterwards.
         */
        public class CommentBean {
            private long commentId;
            private String content;
            private String cover;
            private String createTime;
            private String headUrl;
            private String nickName;
            private String toNickName;
            private long toUserId;
            private long userId;
            private long videoId;
            /**
             * Null until first touched, since the constructor never sets it. Both
             * getCommentToComment and addCommentToComment create an empty ArrayList on demand.
             */
            private ArrayList<String> commentToComment;

            public CommentBean(long commentId, String content, String cover, String createTime, String headUrl, String nickName, String toNickName, long toUserId, long userId, long videoId) {
                this.commentId = commentId;
                this.content = content;
                this.cover = cover;
                this.createTime = createTime;
                this.headUrl = headUrl;
                this.nickName = nickName;
                this.toNickName = toNickName;
                this.toUserId = toUserId;
                this.userId = userId;
                this.videoId = videoId;
            }

            public long getCommentId() {
                return commentId;
            }

            public String getContent() {
                return content;
            }

            public String getCover() {
                return cover;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getToNickName() {
                return toNickName;
            }

            public long getToUserId() {
                return toUserId;
            }

            public long getUserId() {
                return userId;
            }

            public long getVideoId() {
                return videoId;
            }

            /**
             * Never returns null. The first call creates and stores an empty list and later calls
             * return that same list, so adding to the returned list changes this bean.
             */
            public ArrayList<String> getCommentToComment() {
                if (commentToComment == null) {
                    commentToComment = new ArrayList<>();
                }
                return commentToComment;
            }

            /**
             * Appends without checking, so duplicates and null strings are kept in call order; two
             * calls with "a" leave a list of size 2.
             */
            public void addCommentToComment(String commentToComment) {
                if (this.commentToComment == null) {
                    this.commentToComment = new ArrayList<>();
                }
                this.commentToComment.add(commentToComment);
            }
        }
    }
}
