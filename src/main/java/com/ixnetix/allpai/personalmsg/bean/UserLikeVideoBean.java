/*
 * Models one page of liked videos as a ResultBean plus a nested page, which holds the paging
 * counts and a list of LikeVideoBean rows. Each row has a video id, a cover and a like count. No
 * field has a setter, so every value comes from filling the bean from outside, and page and list
 * stay null until then.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the videos a user liked.
 */
public class UserLikeVideoBean extends ResultBean implements Serializable {
    private SubUserLikeVideoBean page;

    public SubUserLikeVideoBean getPage() {
        return page;
    }

    public static class SubUserLikeVideoBean implements Serializable {
        private int currPage;
        private int totalPage;
        private int totalCount;
        private List<LikeVideoBean> list;

        public int getCurrPage() {
            return currPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<LikeVideoBean> getList() {
            return list;
        }

        public static class LikeVideoBean implements Serializable {
            /**
             * This id is a String here, while PreductionBean's videoId is a long, so code that
             * handles both row types has to convert between them.
             */
            private String videoId;
            private String cover;
            private int goodNum;

            public String getVideoId() {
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
