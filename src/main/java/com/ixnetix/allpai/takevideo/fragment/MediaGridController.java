/*
 * Binds a RecyclerView to the media list held by a loader, shown as a three-column vertical grid
 * through LocalVideoAdapter. The constructor does all wiring in one pass: it reads the loader's
 * current list, attaches the adapter after a fixed pause, registers a loader callback that
 * announces newly added items to the adapter, and routes adapter check changes to the
 * OnMediaSelectListener given later to setListener.
 */
package com.ixnetix.allpai.takevideo.fragment;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.demo.importer.media.WrapContentGridLayoutManager;
import com.aliyun.demo.importer.media.l;
import com.aliyun.demo.importer.media.p;
import com.aliyun.svideo.base.MediaInfo;
import com.ixnetix.allpai.takevideo.adapter.LocalVideoAdapter;

import java.util.List;

/**
 * 本地视频的girdview，并添加监听回调
 */

public class MediaGridController {
    private LocalVideoAdapter adapter;
    private OnMediaSelectListener listener;
    private l mediaLoader;
    private RecyclerView recyclerView;


    /**
     * Sets up a 3-column vertical grid over the loader's current list and forwards item checks to
     * the listener passed to setListener.
     */
    public MediaGridController(RecyclerView recyclerView, Context context, l mediaLoader, p thumbnailLoader) {
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(new com.aliyun.demo.importer.media.i());
        this.mediaLoader = mediaLoader;
        List<MediaInfo> medias = mediaLoader.f();
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(recyclerView.getContext(), 3, GridLayoutManager.VERTICAL, false));
        adapter = new LocalVideoAdapter(context, medias);
        adapter.setThumbnailLoader(thumbnailLoader);
        // Blocks the calling thread for 500 ms before attaching the adapter; if the sleep is
        // interrupted the stack trace is printed and setAdapter is skipped, leaving the grid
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
                // Treats the batch as already counted by the adapter and sitting at its end: with
                // 12 items and a batch of 5, positions 7 to 11 are reported as inserted.
                int original = adapter.getItemCount();
                int count = mediaInfoList.size();
                adapter.notifyItemRangeInserted(original - count, count);
                // Runs for a batch of exactly 5, or whenever the loader's list holds fewer than 5
                // items.
                if (count == 5 || MediaGridController.this.mediaLoader.f().size() < 5) {
                    insertFirstMedia(mediaInfoList);
                }

            }
        });

        adapter.setSelectListener(new LocalVideoAdapter.OnVideoSelectListener() {
            @Override
            public boolean onSelectChanged(LocalVideoAdapter videoAdapter, int position, boolean checked) {
                // A null item or a missing listener drops the check change silently; the callback
                // returns true in every case.
                MediaInfo mediaInfo = videoAdapter.getItem(position);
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
                // Returning false leaves the touch to the RecyclerView's own handling.
                return false;
            }
        });
    }

    private void insertFirstMedia(List<MediaInfo> mediaInfoList) {
        if (mediaInfoList.size() == 0) {
            return;
        }
        MediaInfo mediaInfo = mediaInfoList.get(0);
        adapter.positionOf(mediaInfo);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    public void setListener(OnMediaSelectListener listener) {
        this.listener = listener;
    }

    public interface OnMediaSelectListener {
        void onMediaChecked(MediaInfo mediaInfo, boolean checked);
    }
}
