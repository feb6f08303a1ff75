/*
 * Holds one page of topic videos under the code, and optionally the message, passed up to
 * ResultBean. The outer bean owns a SubTopicVideoBean page, which owns a list of PreductionBean
 * rows plus paging counts. None of the three levels has a setter, so every value is fixed when its
 * constructor runs. Both nested types are non-static inner classes, so a PreductionBean is created
 * from an existing page (page.new PreductionBean(...)) and a page is created from an existing
 * TopicVideoBean.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class TopicVideoBean extends ResultBean implements Serializable {
    public class SubTopicVideoBean implements Serializable {
        /**
         * Each row keeps a hidden reference to its enclosing page, so serializing one
         * PreductionBean also serializes that page and the outer TopicVideoBean.
         */
        public class PreductionBean implements Serializable {
            private String cover;
            private String createTime;
            private long goodNum;
            private String headUrl;
            private long hotNum;
            private String introduce;
            private String nickName;
            private long topicId;
            private String topicTitle;
            private long userId;
            private long videoId;
            private String videoUrl;

            /**
             * Arguments are assigned by position, and neighbours such as userId and videoId, or
             * cover and createTime, share a type. Swapping them still compiles but stores the
             * values in the wrong fields.
             */
            public PreductionBean(String cover,
                                  String createTime,
                                  long goodNum,
                                  String headUrl,
                                  long hotNum,
                                  String introduce,
                                  String nickName,
                                  long topicId,
                                  String topicTitle,
                                  long userId,
                                  long videoId,
                                  String videoUrl) {
                this.cover = cover;
                this.createTime = createTime;
                this.goodNum = goodNum;
                this.headUrl = headUrl;
                this.hotNum = hotNum;
                this.introduce = introduce;
                this.nickName = nickName;
                this.topicId = topicId;
                this.topicTitle = topicTitle;
                this.userId = userId;
                this.videoId = videoId;
                this.videoUrl = videoUrl;
            }

            public String getCover() {
                return cover;
            }

            public String getCreateTime() {
                return createTime;
            }

            public long getGoodNum() {
                return goodNum;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public long getHotNum() {
                return hotNum;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getNickName() {
                return nickName;
            }

            public long getTopicId() {
                return topicId;
            }

            public String getTopicTitle() {
                return topicTitle;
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
        }

        /**
         * The paging counts are separate inputs: none is computed from the others, so they agree
         * only if the caller passes matching values.
         */
        private int currPage;
        private List<PreductionBean> list;
        private int pageSize;
        private int totalCount;
        private int totalPage;

        /**
         * The list reference is stored as given, with no copy or null check, so later changes to
         * that list show through getList.
         */
        public SubTopicVideoBean(int currPage,
                                 List<PreductionBean> list,
                                 int pageSize,
                                 int totalCount,
                                 int totalPage) {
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

    }

    private SubTopicVideoBean page;

    /**
     * code goes to ResultBean's one-argument constructor; page is stored unchecked, so getPage
     * returns null if null was passed.
     */
    public TopicVideoBean(int code, SubTopicVideoBean page) {
        super(code);
        this.page = page;
    }

    public TopicVideoBean(int code, String message, SubTopicVideoBean page) {
        super(code, message);
        this.page = page;
    }

    public SubTopicVideoBean getPage() {
        return page;
    }
}
