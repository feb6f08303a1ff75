/*
 * Paged response for a comment's replies: a ResultBean code wraps a page whose list holds the
 * reply type nested in VideoCommentBean. Its PageVideoCommentBean has the same name as
 * VideoCommentBean's page class but is a separate type. It has no no-argument constructor and no
 * comment level between page and replies.
 */
package com.ixnetix.allpai.show.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class VideoCommentSubBean extends ResultBean implements Serializable {

    private PageVideoCommentBean page;

    public VideoCommentSubBean(int code, PageVideoCommentBean page) {
        super(code);
        this.page = page;
    }

    public VideoCommentSubBean(int code, String msg, PageVideoCommentBean page) {
        super(code, msg);
        this.page = page;
    }

    public PageVideoCommentBean getPage() {
        return page;
    }

    /**
     * Non-static inner class, so creating it needs a VideoCommentSubBean instance. It keeps the
     * given list reference itself.
     */
    public class PageVideoCommentBean {
        private int currPage;
        private List<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean> list;
        private int pageSize;
        private int totalCount;
        private int totalPage;

        /**
         * No checks: totals, page counts and list size are taken as given.
         */
        public PageVideoCommentBean(int currPage, List<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean> list, int pageSize, int totalCount, int totalPage) {
            this.currPage = currPage;
            this.list = list;
            this.pageSize = pageSize;
            this.totalCount = totalCount;
            this.totalPage = totalPage;
        }

        public int getCurrPage() {
            return currPage;
        }

        public List<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean> getList() {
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
}
