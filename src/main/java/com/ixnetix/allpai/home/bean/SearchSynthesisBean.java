/*
 * A result bean for a combined search that wraps one page holding three lists at once: topics,
 * users and videos. It reuses the item types nested inside SearchTopicBean, SearchUserBean and
 * SearchVideoBean. Constructors hand the result code and optional message to ResultBean and keep
 * the page reference as given. SubSearchSynthesisBean is a non-static inner class, so each page
 * can only be created through an outer bean.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.bean.ResultBean;
import com.ixnetix.allpai.home.bean.SearchTopicBean.SubSearchTopicBean.TopicBean;
import com.ixnetix.allpai.home.bean.SearchUserBean.SubSearchUserBean.UserBean;
import com.ixnetix.allpai.home.bean.SearchVideoBean.SubSearchVideoBean.VideoBean;

import java.io.Serializable;
import java.util.List;

public class SearchSynthesisBean extends ResultBean implements Serializable {
    private SubSearchSynthesisBean page;

    public SearchSynthesisBean(int resultCode, SubSearchSynthesisBean page) {
        super(resultCode);
        this.page = page;
    }

    public SearchSynthesisBean(int resultCode, String message, SubSearchSynthesisBean page) {
        super(resultCode, message);
        this.page = page;
    }

    public SubSearchSynthesisBean getPage() {
        return page;
    }

    /**
     * The three lists are stored exactly as passed, with no copying or null checks, so any of them
     * can be null and readers should check each before use.
     */
    public class SubSearchSynthesisBean implements Serializable {
        private List<TopicBean> queryTopicSearchOutVo;
        private List<UserBean> queryUserSearchOutVo;
        private List<VideoBean> queryVideoSearchList;

        public SubSearchSynthesisBean(List<TopicBean> queryTopicSearchOutVo, List<UserBean> queryUserSearchOutVo, List<VideoBean> queryVideoSearchList) {
            this.queryTopicSearchOutVo = queryTopicSearchOutVo;
            this.queryUserSearchOutVo = queryUserSearchOutVo;
            this.queryVideoSearchList = queryVideoSearchList;
        }

        public List<TopicBean> getQueryTopicSearchOutVo() {
            return queryTopicSearchOutVo;
        }

        public List<UserBean> getQueryUserSearchOutVo() {
            return queryUserSearchOutVo;
        }

        public List<VideoBean> getQueryVideoSearchList() {
            return queryVideoSearchList;
        }
    }
}
