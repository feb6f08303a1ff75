/*
 * Keeps one process-wide list of feed videos: resetVideos swaps in a new empty list and returns
 * it, addVideos appends pages to it, and updateVideo copies the good flag and counts from an
 * edited item onto matching entries.
 */
package com.ixnetix.allpai.show;

import android.util.Log;

import com.ixnetix.allpai.show.bean.HomeVedioBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表管理类
 */
public class VideoListManager {
    /**
     * Stays null until resetVideos runs, so that call has to come before addVideos.
     */
    private List<HomeVedioBean.SubHomeVedioBean.PreductionBean> videoList;
    private static final class SingletonHolder {
        /**
         * Built on the first getInstance call, when the holder class is initialized.
         */
        private static final VideoListManager instance = new VideoListManager();
    }
    public static final VideoListManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 增加播放列表
     */
    public void addVideos(List<HomeVedioBean.SubHomeVedioBean.PreductionBean> list){
        // Null or empty pages are ignored.
        if(list == null || list.isEmpty()) return;
        videoList.addAll(list);
    }

    /**
     * 重置视频列表
     * @return 新的空列表
     */
    public List<HomeVedioBean.SubHomeVedioBean.PreductionBean> resetVideos(){
        // The old list is emptied before it is dropped, so anyone still holding it, such as an
        // adapter given it earlier, sees no items.
        if(videoList != null) videoList.clear();
        videoList = new ArrayList<>();
        return videoList;
    }

    /**
     * 更新列表中的item
     */
    public void updateVideo(HomeVedioBean.SubHomeVedioBean.PreductionBean item){
        if(item == null || videoList == null) return;
        int size = videoList.size();
        for (int i = 0; i < size; i++) {
            // Every entry with a matching id is updated, not only the first; an item with no match
            // changes nothing.
            if(videoList.get(i).getVideoId() == item.getVideoId()) {
                Log.e("cc", videoList.get(i).getShareNum() +"--------"+item.getShareNum());
                // Only the good flag and the share, good and comment counts are copied.
                videoList.get(i).setGood(item.isGood());
                videoList.get(i).setShareNum(item.getShareNum());
                Log.e("cc", videoList.get(i).getVideoId()+"--------"+videoList.get(i).getShareNum());
                videoList.get(i).setGoodNum(item.getGoodNum());
                videoList.get(i).setCommentNum(item.getCommentNum());
            }
        }
    }
}
