/*
 * Binds a list of MediaInfo items into grid rows, each with a thumbnail, a duration badge and a
 * check mark, and tracks which items are checked. Checked state lives in selectedMap, keyed by
 * each item's g, and an item is added there as false the first time its row is bound. A tap flips
 * that entry, redraws the whole list and reports the new state to selectListener. The thumbnail
 * comes from the file at b through Glide when that file exists; otherwise it comes from
 * thumbnailLoader, which must be set before such a row is bound. A separate selectedIndex, moved
 * by indexOf and selectById, records one position and has the old and new rows redrawn when it
 * changes.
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
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;
import com.ixnetix.allpai.common.weight.recycler.CommonViewHolder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DraftAdapter extends BaseRecyclerAdapter<MediaInfo> {
    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * Used only for items without an existing file at b; it is set through setThumbnailLoader.
     */
    private p thumbnailLoader;
    private int maxCount;
    private int pageSize;
    /**
     * Keys are the items' g values. Entries are added during binding and are not removed anywhere
     * in this class.
     */
    private HashMap<Integer, Boolean> selectedMap;//选中的Map
    /**
     * Holds the tapped item's state from before the tap; each click overwrites it.
     */
    private boolean currentChecked;
    /**
     * Starts at 0 and is changed only by updateSelected; onBindViewHolder never reads it.
     */
    private int selectedIndex = 0;
    /**
     * While this is false, which is its default, a tap clears every other entry before it flips
     * the tapped one.
     */
    private boolean singleChoice;
    /**
     * Holds the list given to the constructor; rows and findIndex read it by position.
     */
    private List<MediaInfo> mediaList;
    private SelectListener selectListener;

    public DraftAdapter(Context context, List<MediaInfo> listData) {
        super(context, listData, false);
        this.mediaList = listData;
        selectedMap = new HashMap<>();
    }

    public void setThumbnailLoader(p thumbnailLoader) {
        this.thumbnailLoader = thumbnailLoader;
    }

    @Override
    protected int getItemType(int position, MediaInfo data) {
        return VIEW_TYPE_ITEM;
    }

    protected int getItemLayoutId() {
        return R.layout.item_vedio_gallery;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only VIEW_TYPE_ITEM gets the gallery layout and its tag id; every other type, normal or
        // not, is built by the base class.
        if (isNormalType(viewType)) {
            if (viewType == VIEW_TYPE_ITEM) {//为每个子项设计一个布局
                return CommonViewHolder.create(context, getItemLayoutId(), parent).setTagId(VIEW_TYPE_ITEM);
            }
            return super.createCommonViewHolder(parent, viewType);
        }
        return super.createCommonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vHolder, final int position) {
        if (isNormalType(vHolder.getItemViewType())) {
            final CommonViewHolder viewHolder = (CommonViewHolder) vHolder;
            // The item is read by raw adapter position, so adapter positions must match indexes in
            // mediaList.
            final MediaInfo mediaInfo = mediaList.get(position);
            if (VIEW_TYPE_ITEM == viewHolder.getTagId()) {
                final ImageView thumbnailView = (ImageView) viewHolder.findView(R.id.draft_thumbnail);
                TextView duration = (TextView) viewHolder.findView(R.id.draft_duration);
                View durationLayout = viewHolder.findView(R.id.duration_layoput);
                final ImageView selected = (ImageView) viewHolder.findView(R.id.draft_thumbnail_select);
                // The item the row shows, read by a thumbnail that arrives after the row is reused.
                thumbnailView.setTag(R.id.draft_thumbnail, mediaInfo);
                if (mediaInfo != null) {
                    // Adding the item unchecked here ensures the click handler's get finds a value
                    // to unbox.
                    if (!selectedMap.containsKey(mediaInfo.g)) {
                        selectedMap.put(mediaInfo.g, false);
                    }
                    if (selectedMap.containsKey(mediaInfo.g)){
                        if (selectedMap.get(mediaInfo.g)){
                            selected.setImageResource(R.mipmap.vedio_gallery_select);
                        }else {
                            selected.setImageResource(R.mipmap.vedio_gallery_select_nomal);
                        }
                    }
                    if (mediaInfo.b != null && fileExists(mediaInfo.b)) {
                        String requestUrl = "file://" + mediaInfo.b;
                        Glide.with(thumbnailView.getContext()).load(requestUrl).into(thumbnailView);
                    } else {
                        // The gray placeholder stays until the loader's callback delivers a bitmap
                        // for this row.
                        thumbnailView.setImageDrawable(new ColorDrawable(Color.GRAY));
                        //加载缩略图
                        thumbnailLoader.a(mediaInfo.j, mediaInfo.g, 0, new p.b_2() {
                            @Override
                            public void a(int index, Bitmap bitmap) {
                                // A result is applied only when its index equals p.a for this
                                // item's j and g and the row still shows this item; any other
                                // result is ignored.
                                int positionIndex = p.a(mediaInfo.j, mediaInfo.g);
                                if (index == positionIndex && thumbnailView.getTag(R.id.draft_thumbnail) == mediaInfo) {
                                    ImageView thumbnailView = (ImageView) viewHolder.findView(R.id.draft_thumbnail);
                                    thumbnailView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                    // showDuration treats f as milliseconds; a value of zero hides the badge
                    // entirely.
                    int durationMs = mediaInfo.f;
                    if (durationMs == 0) {
                        durationLayout.setVisibility(View.GONE);
                    } else {
                        durationLayout.setVisibility(View.VISIBLE);
                        showDuration(duration, durationMs);
                    }
                    // The listener is replaced on every bind and captures this bind's position and
                    // item.
                    viewHolder.findView(R.id.draft_thumbnail).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no listener set, taps change nothing at all.
                            if (selectListener != null) {
                                //处理多选和单选
                                if (!singleChoice) {
                                    // put on keys that already exist changes only values, so
                                    // updating the map while looping over entrySet keeps the
                                    // HashMap's structure unchanged.
                                    Set<Map.Entry<Integer, Boolean>> selectedMaps = selectedMap.entrySet();
                                    for (Map.Entry<Integer, Boolean> map : selectedMaps) {
                                        if (map.getKey() != mediaInfo.g) {
                                            selectedMap.put(map.getKey(), false);
                                        }
                                    }
                                }
                                currentChecked = selectedMap.get(mediaInfo.g);
                                if (currentChecked) {
                                    selectedMap.put(mediaInfo.g, false);
                                } else {
                                    selectedMap.put(mediaInfo.g, true);
                                }
                                // The whole list is redrawn because other rows may have just been
                                // unchecked.
                                DraftAdapter.this.notifyDataSetChanged();
                                // The state passed on is the opposite of the one before the tap.
                                // The listener's boolean return is ignored.
                                selectListener.onItemChecked(DraftAdapter.this, position, !currentChecked);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns false for a null path or a path with no file.
     */
    private boolean fileExists(String path) {
        boolean result = false;
        if (path == null) {
            return result;
        }
        File file = new File(path);
        if (file.exists()) {
            result = true;
        }
        return result;
    }

    private void showDuration(TextView durationView, int duration) {
        if (duration == 0) {
            return;
        }
        // Milliseconds are rounded to whole seconds and then split: 125600 gives 125.6 s, which
        // rounds to 126 and shows as 2:06.
        float seconds = (float) duration / 1000;
        int totalSeconds = Math.round(seconds);
        int min = totalSeconds / 60;
        int sec = totalSeconds % 60;
        durationView.setText(String.format("%d:%02d", min, sec));
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Called after a tap has updated selectedMap and requested a redraw.
     */
    public interface SelectListener {
        boolean onItemChecked(DraftAdapter adapter, int position, boolean checked);
    }

    /**
     * 索引
     *
     * @param mediaInfo {@link MediaInfo}
     */
    public int indexOf(MediaInfo mediaInfo) {
        int id = -1;
        // A null item searches for -1, so it matches only an item whose g is -1.
        if (mediaInfo != null) {
            id = mediaInfo.g;
        }
        return selectById(id);
    }

    /**
     * 查找媒体的索引并更新选中位置
     *
     * @param mediaId 媒体id {@link MediaInfo#g}
     */
    public int selectById(int mediaId) {
        // selectedIndex moves even when no item matches, and then it becomes -1.
        int index = findIndex(mediaId);
        updateSelected(index);
        return index;
    }

    /**
     * The first item whose g matches wins; -1 means there was no match.
     */
    public int findIndex(int mediaId) {
        int index = -1;
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).g == mediaId) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void updateSelected(int selected) {
        int lastSelected = selectedIndex;
        // Nothing happens if the position is unchanged; moving from 0 to 3 redraws rows 3 and 0.
        if (lastSelected != selected) {
            selectedIndex = selected;
            notifyItemChanged(selected);
            notifyItemChanged(lastSelected);
        }
    }
}
