/*
 * Models one page of a user's works as a ResultBean plus a nested page, which holds currPage,
 * totalPage, totalCount and a list of PreductionBean rows with id, cover and like count. No field
 * has a setter, so all values come from filling the bean from outside; page and list are null
 * until then.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a user's works (userinfo works list).
 */
public class UserPreductionBean extends ResultBean implements Serializable {
    private SubUserPreductionBean page;

    public SubUserPreductionBean getPage() {
        return page;
    }

    public static class SubUserPreductionBean implements Serializable {
        private int currPage;
        private int totalPage;
        private int totalCount;
        private List<PreductionBean> list;

        public int getCurrPage() {
            return currPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<PreductionBean> getList() {
            return list;
        }

        public static class PreductionBean implements Serializable {
            /**
             * This id is a long here but a String in LikeVideoBean, so moving ids between the two
             * lists needs String.valueOf or Long.parseLong.
             */
            private long videoId;
            private String cover;
            private int goodNum;

            public long getVideoId() {
                return videoId;
            }

            public String getCover() {
                return cover;
            }

            public int getGoodNum() {
                return goodNum;
            }
        }
    }
}
