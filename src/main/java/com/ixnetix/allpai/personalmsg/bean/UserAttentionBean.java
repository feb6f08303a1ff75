/*
 * Wraps one page of followed users in a ResultBean: the result fields come from the parent and the
 * rows sit under page. No field has a setter, so every value stays at its default (null or 0)
 * until the bean is filled from outside.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the users I follow; the rows are AttentionBean.
 */
public class UserAttentionBean extends ResultBean implements Serializable {
    private SubUserAttentionBean page;

    public SubUserAttentionBean getPage() {
        return page;
    }

    public static class SubUserAttentionBean implements Serializable {
        private int currPage;
        private int totalPage;
        private int totalCount;
        /**
         * This list is null until the page is filled, so check it before iterating.
         */
        private List<AttentionBean> list;

        public int getCurrPage() {
            return currPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<AttentionBean> getList() {
            return list;
        }
    }
}
