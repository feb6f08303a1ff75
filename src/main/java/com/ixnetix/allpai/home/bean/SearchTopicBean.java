/*
 * A result bean for topic search that nests three levels deep. The outer bean holds one page, the
 * page holds paging counters and a list of TopicBean, and each TopicBean carries a topic id, a
 * title and partakeNum. Constructors only store their arguments, so currPage, pageSize, totalCount
 * and totalPage are never checked against each other or against the list size. Both nested classes
 * are non-static inner classes, so a TopicBean can only be built through a page, and a page only
 * through an outer bean.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索话题返回的参数实体
 */

public class SearchTopicBean extends ResultBean implements Serializable {
    private SubSearchTopicBean page;

    public SearchTopicBean(int resultCode, SubSearchTopicBean page) {
        super(resultCode);
        this.page = page;
    }

    public SearchTopicBean(int resultCode, String message, SubSearchTopicBean page) {
        super(resultCode, message);
        this.page = page;
    }

    public SubSearchTopicBean getPage() {
        return page;
    }

    /**
     * The paging counters are plain ints with no setters, fixed at construction. The list is kept
     * by reference and may be null if null was passed.
     */
    public class SubSearchTopicBean implements Serializable {
        private int currPage;
        private List<TopicBean> list;
        private int pageSize, totalCount, totalPage;

        public SubSearchTopicBean(int currPage, List<TopicBean> list, int pageSize, int totalCount, int totalPage) {
            this.currPage = currPage;
            this.list = list;
            this.pageSize = pageSize;
            this.totalCount = totalCount;
            this.totalPage = totalPage;
        }

        public int getCurrPage() {
            return currPage;
        }

        public List<TopicBean> getList() {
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
         * This type is referred to from outside as SearchTopicBean.SubSearchTopicBean.TopicBean.
         * SearchSynthesisBean imports it, so combined results use this same topic type.
         */
        public class TopicBean implements Serializable {
            private long partakeNum, topicId;
            private String topicTitle;

            public TopicBean(long partakeNum, long topicId, String topicTitle) {
                this.partakeNum = partakeNum;
                this.topicId = topicId;
                this.topicTitle = topicTitle;
            }

            public long getPartakeNum() {
                return partakeNum;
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
