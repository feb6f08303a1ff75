/*
 * Shows the loader's media list as a three-column vertical grid through DraftAdapter, with the
 * same wiring as MediaGridController but a different adapter and listener type. The constructor
 * reads the loader's current list once, attaches the adapter after a 500 ms pause, asks the loader
 * to report each new batch so the adapter can announce it, and forwards item checks to the
 * OnMediaChangeListener given to setListener, which may come after construction since it is read
 * at call time.
 */
package com.ixnetix.allpai.takevideo.fragment;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.demo.importer.media.WrapContentGridLayoutManager;
import com.aliyun.demo.importer.media.l;
import com.aliyun.demo.importer.media.p;
import com.aliyun.svideo.base.MediaInfo;
import com.ixnetix.allpai.takevideo.adapter.DraftAdapter;

import java.util.List;

/**
 * 本地视频列表
 */
public class MediaGridView {

    private DraftAdapter adapter;
    private OnMediaChangeListener listener;
    private l mediaLoader;
    private RecyclerView recyclerView;


    public MediaGridView(RecyclerView recyclerView, Context context, l mediaLoader, p thumbnailLoader) {
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(new com.aliyun.demo.importer.media.i());
        this.mediaLoader = mediaLoader;
        List<MediaInfo> medias = mediaLoader.f();
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(recyclerView.getContext(), 3, GridLayoutManager.VERTICAL, false));
        Log.e("cc", "cccc-----" + medias.size());
        adapter = new DraftAdapter(context, medias);
        adapter.setThumbnailLoader(thumbnailLoader);
        // setAdapter sits inside the try, so an interrupt during the sleep leaves the RecyclerView
        // without an adapter.
        try {
            Thread.sleep(500);
            recyclerView.setAdapter(adapter);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mediaLoader.a(new l.c() {
            @Override
            public void a(List<MediaInfo> mediaInfoList) {
                // The range start assumes the adapter's count already includes the new batch: a
                // count of 8 with 3 new items reports positions 5 to 7.
                int original = adapter.getItemCount();
                int count = mediaInfoList.size();
                adapter.notifyItemRangeInserted(original - count, count);
                // Either a batch of exactly 5 items or a loader list shorter than 5 overall leads
                // to insertFirstMedia.
                if (count == 5 || MediaGridView.this.mediaLoader.f().size() < 5) {
                    insertFirstMedia(mediaInfoList);
                }

            }
        });

        adapter.setSelectListener(new DraftAdapter.SelectListener() {
            @Override
            public boolean onItemChecked(DraftAdapter draftAdapter, int position, boolean checked) {
                // Items for which getItem returns null are not forwarded; the return value is true
                // regardless.
                MediaInfo mediaInfo = draftAdapter.getItem(position);
                if (mediaInfo != null) {
                    if (listener != null) {
                        listener.onMediaChecked(mediaInfo, checked);
                    }
                }
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    private void insertFirstMedia(List<MediaInfo> mediaInfoList) {
        // An empty batch returns early, so get(0) is never reached on an empty list.
        if (mediaInfoList.size() == 0) {
            return;
        }
        MediaInfo mediaInfo = mediaInfoList.get(0);
        adapter.indexOf(mediaInfo);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    public void setListener(OnMediaChangeListener listener) {
        this.listener = listener;
    }

    public interface OnMediaChangeListener {
        void onMediaChecked(MediaInfo mediaInfo, boolean checked);
    }
}
