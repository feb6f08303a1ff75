/*
 * Drives a grid of local media items for picking videos, each row showing a thumbnail, a duration
 * badge and a selection mark. Selection lives in selectionMap, keyed by each item's g, and
 * selectedCount counts the entries toggled on. Tapping a thumbnail flips its entry up to
 * MAX_SELECT, refreshes the row and reports the new state to selectListener. Thumbnails come from
 * the file at b when it exists and otherwise from thumbnailLoader. positionOf, selectById and
 * findIndexById look an item up by g and record its index as currentIndex.
 */
package com.ixnetix.allpai.takevideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.demo.importer.media.p;
import com.aliyun.svideo.base.MediaInfo;
import com.bumptech.glide.Glide;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;
import com.ixnetix.allpai.common.weight.recycler.CommonViewHolder;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class LocalVideoAdapter extends BaseRecyclerAdapter<MediaInfo> {

    private static final int TYPE_VIDEO = 1;

    /**
     * Index last set through selectById; starts at 0 and becomes -1 after a lookup that finds
     * nothing.
     */
    private int currentIndex = 0;

    /**
     * Asynchronous thumbnail source used when b is null or not on disk; it must be set before any
     * such row binds.
     */
    private p thumbnailLoader;
    private List<MediaInfo> mediaList;
    private LocalVideoAdapter.OnVideoSelectListener selectListener;
    /**
     * Selection flag per item g. An entry is created as false the first time its item binds, and
     * taps only toggle entries that already exist.
     */
    private HashMap<Integer,Boolean> selectionMap ;

    /**
     * Upper bound on selectedCount; with 15 items selected, a tap on an unselected item is refused
     * with a toast.
     */
    public static final int MAX_SELECT = 15;

    public void setThumbnailLoader(p thumbnailLoader) {
        this.thumbnailLoader = thumbnailLoader;
    }

    public LocalVideoAdapter(Context context, List<MediaInfo> list) {
        super(context, list, false);
        this.mediaList = list;
        this.selectionMap = new HashMap<>();
    }

    @Override
    protected int getItemType(int position, MediaInfo media) {
        return TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommonViewHolder(parent,viewType);
    }

    protected int getItemLayoutId() {
        return R.layout.item_vedio_gallery;
    }

    @Override
    public CommonViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_VIDEO gets the gallery layout, tagged so onBindViewHolder can recognise it;
        // any other type goes to the base implementation.
        if (isNormalType(viewType)) {
            if (viewType == TYPE_VIDEO) {
                return CommonViewHolder.create(context, getItemLayoutId(), parent).setTagId(TYPE_VIDEO);
            }
        }
        return super.createCommonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (isNormalType(viewHolder.getItemViewType())) {
            final CommonViewHolder vh = (CommonViewHolder) viewHolder;
            // mediaList is the same list passed to the base adapter, so positions here match the
            // base adapter's data.
            final MediaInfo info = mediaList.get(position);
            if (TYPE_VIDEO == vh.getTagId()) {
                ImageView picView = (ImageView) vh.findView(R.id.draft_thumbnail);
                final TextView duration = (TextView) vh.findView(R.id.draft_duration);
                View durationLayout = vh.findView(R.id.duration_layoput);
                ImageView recordView = (ImageView) vh.findView(R.id.draft_thumbnail_select);
                // The item the row shows, read by a thumbnail that arrives after the row is reused.
                picView.setTag(R.id.draft_thumbnail, info);
                if (info != null) {

                        // Creating the false entry before it is read means the lookup below and
                        // the tap handler always find a value to unbox.
                        if (!selectionMap.containsKey(info.g)) {
                            selectionMap.put(info.g, false);
                        }
                        if (selectionMap.containsKey(info.g) && selectionMap.get(info.g)) {
                            recordView.setImageResource(R.mipmap.vedio_gallery_select);
                        } else {
                            recordView.setImageResource(R.mipmap.vedio_gallery_select_nomal);
                        }
                    // b is used as a file path and is loaded through a file URL only when it is
                    // non-null and the file exists.
                    if (null != info.b && fileExists(info.b)) {
                        String url = "file://" + info.b;

                        Glide.with(picView.getContext())
                                .load(url)
                                .into(picView);
                    } else {
                        // gray placeholder until the thumbnail has been generated
                        picView.setImageDrawable(new ColorDrawable(Color.GRAY));
                        // Requests a thumbnail for this item's j and g. The callback can arrive
                        // after the row has been rebound to another item, which is why the tag is
                        // checked before the bitmap is applied.
                        thumbnailLoader.a(info.j, info.g, 0, new p.b_2() {
                            @Override
                            public void a(int pos, Bitmap bitmap) {
                                // Applies the bitmap only when pos equals the value p.a gives for
                                // this item's j and g and the row still shows this item.
                                if (pos == p.a(info.j, info.g) && picView.getTag(R.id.draft_thumbnail) == info) {
                                    ImageView imageView = (ImageView) vh.findView(R.id.draft_thumbnail);
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }

                    // f is passed on as milliseconds; a value of 0 hides the duration badge
                    // entirely.
                    int durationMs = info.f;
                    if (durationMs == 0) {
                        durationLayout.setVisibility(View.GONE);
                    } else {
                        durationLayout.setVisibility(View.VISIBLE);
                        formatDuration(duration, durationMs);
                    }

                    vh.findView(R.id.draft_thumbnail).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectListener != null) {
                                // The old flag goes into the shared isChecked field, and the
                                // listener call below reports its inverse as the new state.
                                isChecked = selectionMap.get(info.g);
                                if (isChecked) {
                                    selectedCount--;
                                    selectionMap.put(info.g, false);
                                } else {
                                    // For example, with selectedCount at 15 the tap shows the
                                    // limit toast and returns, leaving the map, the row and the
                                    // listener untouched.
                                    if (selectedCount >= MAX_SELECT) {
                                        ToastUtils.showToast(context, "最多上传" + MAX_SELECT + "张");
                                        return;
                                    } else {
                                        selectedCount++;
                                        selectionMap.put(info.g, true);
                                    }
                                }
                                // Refreshing the row rebinds its select icon from the updated map
                                // before the listener is told.
                                notifyItemChanged(position);
                                selectListener.onSelectChanged(LocalVideoAdapter.this, position, !isChecked);
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Rounds to whole seconds and prints minutes and two-digit seconds. For example, 125400 ms
     * gives 125 s and prints "2:05", and 59600 ms rounds up to 60 s and prints "1:00".
     */
    private void formatDuration(TextView duration, int durationMs) {
        if (durationMs != 0) {
            int totalSeconds = Math.round(durationMs / 1000.0f);
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            duration.setText(String.format("%d:%02d", minutes, seconds));
        }
    }

    /**
     * A null info becomes id -1, which then matches only an item whose g is -1.
     */
    public int positionOf(MediaInfo info) {
        int id = info == null ? -1 : info.g;
        return selectById(id);
    }

    /**
     * Besides returning the index, this records it as currentIndex and refreshes that row when the
     * index changes.
     */
    public int selectById(int id) {
        int index = findIndexById(id);
        setCurrentIndex(index);
        return index;
    }

    /**
     * Linear scan that returns the first index whose g equals id, or -1 when none matches or the
     * list is empty.
     */
    public int findIndexById(int id) {
        for (int i = 0; i < mediaList.size(); i++) {
            MediaInfo info = mediaList.get(i);
            if (info.g == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Nothing happens when the index is unchanged; otherwise only the newly current row is
     * refreshed.
     */
    private void setCurrentIndex(int index) {
        if (currentIndex != index) {
            this.currentIndex = index;
            notifyItemChanged(index);
        }
    }

    /**
     * Flag of the last tapped item before its toggle, carried from the read to the listener call.
     */
    private boolean isChecked;
    /**
     * Count of items toggled on by taps; it is kept by increment and decrement, not recomputed
     * from selectionMap.
     */
    private int selectedCount;

    /**
     * A null path gives false without touching the file system.
     */
    private boolean fileExists(String file) {
        boolean exists = false;
        if (file == null) {
            return false;
        }
        File draftFile = new File(file);
        if (draftFile.exists()) {
            exists = true;
        }
        return exists;
    }

    private int unusedCounter;
    private int cachedCount;

    public void setSelectListener(OnVideoSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * The boolean this returns is not read by this adapter.
     */
    public interface OnVideoSelectListener {
        boolean onSelectChanged(LocalVideoAdapter adapter, int index, boolean checked);
    }
}
