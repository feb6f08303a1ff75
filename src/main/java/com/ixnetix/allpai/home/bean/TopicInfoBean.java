/*
 * Holds the details of a single topic as one SubTopicInfoBean under the code, and optionally the
 * message, passed up to ResultBean. SubTopicInfoBean is a non-static inner class, so it is created
 * from an existing TopicInfoBean (outer.new SubTopicInfoBean(...)). Its fields are set once in the
 * constructor and have no setters.
 */
package com.ixnetix.allpai.home.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;

public class TopicInfoBean extends ResultBean implements Serializable {
    /**
     * Each instance keeps a hidden reference to its enclosing TopicInfoBean, so serializing it
     * also serializes that outer bean.
     */
    public class SubTopicInfoBean implements Serializable {
        private String cover;
        private String createTime;
        private String headUrl;
        private long partakeNum;//参与视频总数
        private String introduce;
        private String nickName;
        private long topicId;
        private String topicTitle;
        private long userId;

        /**
         * createTime is kept as the String passed in, and nothing here parses or checks it; the
         * ids and partakeNum are also taken as given.
         */
        public SubTopicInfoBean(String cover,
                                String createTime,
                                String headUrl,
                                long partakeNum,
                                String introduce,
                                String nickName,
                                long topicId,
                                String topicTitle,
                                long userId) {
            this.cover = cover;
            this.createTime = createTime;
            this.headUrl = headUrl;
            this.partakeNum = partakeNum;
            this.introduce = introduce;
            this.nickName = nickName;
            this.topicId = topicId;
            this.topicTitle = topicTitle;
            this.userId = userId;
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

        public long getPartakeNum() {
            return partakeNum;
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
    }

    private SubTopicInfoBean data;

    /**
     * code goes to ResultBean's one-argument constructor; data is stored unchecked, so getData
     * returns null if null was passed.
     */
    public TopicInfoBean(int code, SubTopicInfoBean data) {
        super(code);
        this.data = data;
    }

    public TopicInfoBean(int code, String message, SubTopicInfoBean data) {
        super(code, message);
        this.data = data;
    }

    public SubTopicInfoBean getData() {
        return data;
    }
}
