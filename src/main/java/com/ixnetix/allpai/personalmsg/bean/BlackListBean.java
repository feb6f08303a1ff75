/*
 * Holds one page of a paged list result. The outer bean pairs a result code with a
 * SubBlackListBean, which carries page counters and a list of BlackBean entries, each with a user
 * id, user number, nickname, head image URL and creation time string. Both nested classes are
 * inner, not static, so creating a SubBlackListBean needs a BlackListBean instance and creating a
 * BlackBean needs a SubBlackListBean instance. Java serialization of a nested instance therefore
 * also writes its enclosing instance.
 */
package com.ixnetix.allpai.personalmsg.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class BlackListBean extends ResultBean implements Serializable {
    /**
     * Set only by the constructor, possibly to null; getPage returns this same object, so changes
     * made through its setters are seen by every holder of this bean.
     */
    private SubBlackListBean page;

    public BlackListBean(int resultCode, SubBlackListBean page) {
        super(resultCode);
        this.page = page;
    }

    public SubBlackListBean getPage() {
        return page;
    }

    public class SubBlackListBean implements Serializable {
        private int currPage;
        /**
         * Kept by reference, not copied; setList replaces the whole list, and getList returns null
         * if none was given.
         */
        private List<BlackBean> list;
        private int pageSize;
        private int totalCount;
        /**
         * Counters are stored exactly as passed. Nothing here derives totalPage from totalCount
         * and pageSize, so 25 items at pageSize 10 show 3 pages only if the producer sends 3.
         */
        private int totalPage;

        public SubBlackListBean(int currPage, List<BlackBean> list, int pageSize, int totalCount, int totalPage) {
            this.currPage = currPage;
            this.list = list;
            this.pageSize = pageSize;
            this.totalCount = totalCount;
            this.totalPage = totalPage;
        }

        public int getCurrPage() {
            return currPage;
        }

        public List<BlackBean> getList() {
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

        public void setList(List<BlackBean> list) {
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
         * Read-only entry: every field is set once in the constructor and exposed only through
         * getters.
         */
        public class BlackBean implements Serializable {
            /**
             * Kept as a raw string; no date parsing happens here.
             */
            private String createTime;
            private String headUrl;
            private String nickName;
            private long userId;
            private String userNum;

            public BlackBean(String createTime, String headUrl, String nickName, long userId, String userNum) {
                this.createTime = createTime;
                this.headUrl = headUrl;
                this.nickName = nickName;
                this.userId = userId;
                this.userNum = userNum;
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

            public long getUserId() {
                return userId;
            }

            public String getUserNum() {
                return userNum;
            }
        }
    }
}
