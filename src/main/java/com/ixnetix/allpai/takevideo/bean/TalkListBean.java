/*
 * Serializable result wrapping a list of topics, each with an id, participant count, title and a
 * selection flag that lives only in memory.
 */
package com.ixnetix.allpai.takevideo.bean;

import com.ixnetix.allpai.common.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class TalkListBean extends ResultBean implements Serializable {
    /**
     * Named data but exposed through getList and setList; the list is stored by reference, not
     * copied.
     */
    private List<TalkItemBean> data;
    public TalkListBean(int code, List<TalkItemBean> list) {
        super(code);
        this.data = list;
    }

    public List<TalkItemBean> getList() {
        return data;
    }

    public void setList(List<TalkItemBean> list) {
        this.data = list;
    }

    /**
     * Non-static inner class, so each item needs an enclosing TalkListBean (outer.new
     * TalkItemBean(...)), and Java serialization of an item also writes that enclosing object.
     */
    public class TalkItemBean implements Serializable {
        private long topicId;
        private int partakeNum;
        private String topicTitle;
        /**
         * Transient, so Java serialization skips it and a deserialized item reads false.
         */
        private transient boolean isChecked;

        /**
         * Arguments come in title, count, id order, the reverse of the field declarations.
         */
        public TalkItemBean(String topicTitle, int partakeNum, long topicId) {
            this.topicTitle = topicTitle;
            this.partakeNum = partakeNum;
            this.topicId = topicId;
        }

        public long getTopicId() {
            return topicId;
        }

        public void setTopicId(long topicId) {
            this.topicId = topicId;
        }

        public int getPartakeNum() {
            return partakeNum;
        }

        public void setPartakeNum(int partakeNum) {
            this.partakeNum = partakeNum;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
