/*
 * Holds one followed user's row, with every value set once through the constructor. Only
 * updateFlag has a setter, so it is the one field a screen can change after the row is built. The
 * class is Serializable, so a row can be put into an Intent extra or a Bundle.
 */
package com.ixnetix.allpai.personalmsg.bean;

import java.io.Serializable;

/**
 * One row of the following list (UserAttentionBean's page list).
 */
public class AttentionBean implements Serializable {
    private String headUrl;
    /**
     * This is the only field that can change after construction; every other field keeps its
     * constructor value.
     */
    private boolean updateFlag;
    private String nickName;
    private String createTime;
    private long lookNum;
    private long goodNum;
    private long workNum;
    /**
     * This id tells followed users apart. The three counts above are longs, so large totals cannot
     * overflow an int.
     */
    private long userId;

    public AttentionBean(String headUrl, boolean updateFlag, String nickName, String createTime, long lookNum, long goodNum, long workNum, long userId) {
        this.headUrl = headUrl;
        this.updateFlag = updateFlag;
        this.nickName = nickName;
        this.createTime = createTime;
        this.lookNum = lookNum;
        this.goodNum = goodNum;
        this.workNum = workNum;
        this.userId = userId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getLookNum() {
        return lookNum;
    }

    public long getGoodNum() {
        return goodNum;
    }

    public long getWorkNum() {
        return workNum;
    }

    public long getUserId() {
        return userId;
    }
}
