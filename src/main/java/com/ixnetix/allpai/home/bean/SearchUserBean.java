/*
 * Holds one page of user search results under the code, and optionally the message, passed up to
 * ResultBean. The outer bean owns a SubSearchUserBean page, which owns a list of UserBean rows
 * plus paging counts. Each level is filled by its constructor and read through getters. Both
 * nested types are non-static inner classes, so a UserBean is created from an existing page
 * (page.new UserBean(...)) and a page is created from an existing SearchUserBean.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class SearchUserBean extends ResultBean implements Serializable {
    public class SubSearchUserBean implements Serializable {
        /**
         * Because this is an inner class, each instance keeps a hidden reference to its page, so
         * serializing a row also serializes that page and the outer SearchUserBean.
         */
        public class UserBean implements Serializable {
            private long fansNum;
            private long goodNum;
            private String headUrl;
            private String nickName;
            private int type;
            private String userNum;
            private long workNum;
            private long userId;

            public UserBean(long fansNum,
                            long goodNum,
                            String headUrl,
                            String nickName,
                            int type,
                            String userNum,
                            long workNum,
                            long userId) {
                this.fansNum = fansNum;
                this.goodNum = goodNum;
                this.headUrl = headUrl;
                this.nickName = nickName;
                this.type = type;
                this.userNum = userNum;
                this.workNum = workNum;
                this.userId = userId;
            }

            public long getFansNum() {
                return fansNum;
            }

            public long getGoodNum() {
                return goodNum;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public int getType() {
                return type;
            }

            /**
             * type is the only row field with a setter, so it is the one value that can change
             * after construction.
             */
            public void setType(int type) {
                this.type = type;
            }

            public String getUserNum() {
                return userNum;
            }

            public long getWorkNum() {
                return workNum;
            }

            public long getUserId() {
                return userId;
            }
        }

        /**
         * The paging counts are separate inputs: none is computed from the others, so they agree
         * only if the caller passes matching values.
         */
        private int currPage;
        private List<UserBean> list;
        private int pageSize;
        private int totalCount;
        private int totalPage;

        /**
         * The list reference is stored as given, with no copy or null check, so later changes to
         * that list show through getList.
         */
        public SubSearchUserBean(int currPage, List<UserBean> list, int pageSize, int totalCount, int totalPage) {
            this.currPage = currPage;
            this.list = list;
            this.pageSize = pageSize;
            this.totalCount = totalCount;
            this.totalPage = totalPage;
        }

        public int getCurrPage() {
            return currPage;
        }

        public List<UserBean> getList() {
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

    private SubSearchUserBean page;

    /**
     * code goes to ResultBean's one-argument constructor; page is stored unchecked, so getPage
     * returns null if null was passed.
     */
    public SearchUserBean(int code, SubSearchUserBean page) {
        super(code);
        this.page = page;
    }

    public SearchUserBean(int code, String message, SubSearchUserBean page) {
        super(code, message);
        this.page = page;
    }

    public SubSearchUserBean getPage() {
        return page;
    }
}
