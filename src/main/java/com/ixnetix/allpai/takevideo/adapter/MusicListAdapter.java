/*
 * Binds rows of music entries wrapped in a_2 items, each with a cover, name, singer, length, an
 * action button and a download progress ring. The wrapper's b() and c() flags pick the button
 * state: b() shows the use label, otherwise c() shows the progress ring, otherwise the
 * start-download label. Tapping a row, or the button while b() is false, reports the item to
 * itemListener and stores its position in selectedPosition. Tapping the button while b() is true
 * hands the wrapped bean to useListener. refreshItemState and refreshProgress repaint one row from
 * the same flags without a full rebind.
 */
package com.ixnetix.allpai.takevideo.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.demo.recorder.view.d.a_2;
import com.aliyun.svideo.base.widget.CircleProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseListAdapter;
import com.ixnetix.allpai.common.base.ListItemHolder;
import com.ixnetix.allpai.common.util.TimeFormatUtil;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.takevideo.bean.MusicItemBean;
import com.ixnetix.allpai.takevideo.fragment.MusicChooseFragment;

import java.util.ArrayList;

public class MusicListAdapter extends BaseListAdapter<a_2<MusicItemBean>> {


    private Activity activity;

    private OnItemActionListener itemListener;
    private OnUseClickListener useListener;

    private MusicChooseFragment fragment;
    //记录被选择的item，以便在其它地方引用
    private ArrayList<MusicItemBean> selectedItems = new ArrayList<>();

    //记录ListView被选中的item Position
    private int selectedPosition = 0;

    public MusicListAdapter(Activity context, ArrayList<a_2<MusicItemBean>> data) {
        super(context, data);
        this.activity = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setFragment(MusicChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_music_list;
    }

    @Override
    public void bindItem(ListItemHolder holder, final int position, final a_2<MusicItemBean> musicItem) {
        ImageView cover = (ImageView) holder.findView(R.id.item_music_list_img);
        TextView name = (TextView) holder.findView(R.id.item_music_list_name);
        TextView singerName = (TextView) holder.findView(R.id.item_music_list_singer_name);
        TextView timeLength = (TextView) holder.findView(R.id.item_music_list_time_length);
        final Button btn = (Button) holder.findView(R.id.item_music_list_use_btn);
        ImageView collection = (ImageView) holder.findView(R.id.item_music_list_collection_img);
        final CircleProgressBar progressBar = (CircleProgressBar) holder.findView(R.id.download_progress);
        progressBar.b(true);

        MusicItemBean musicItemBean = musicItem.a();

        RequestOptions options = ImageOptions.portraitOptions().override(cover.getWidth(), cover.getHeight());
        Glide.with(activity).load(musicItemBean.getCoverUrl()).apply(options).into(cover);

        name.setText(musicItemBean.getMusicName());
        singerName.setText(musicItemBean.getSingerName());
        timeLength.setText(TimeFormatUtil.format(musicItemBean.getTimeLength()));
        // The collection icon is hidden on every bind.
        collection.setVisibility(View.INVISIBLE);

        holder.findView(R.id.item_music_list_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(position, musicItem);
                }
                // selectedPosition is updated after the listener runs, so a listener that calls
                // getSelectedPosition still sees the previously tapped position.
                selectedPosition = position;
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While b() is false the button is disabled before the listener runs, so further
                // taps report nothing until refreshItemState or refreshProgress enables it again.
                if (!musicItem.b()) {
                    btn.setEnabled(false);
                    if (itemListener != null) {
                        itemListener.onItemClick(position, musicItem);
                    }
                    selectedPosition = position;
                } else if (useListener != null) {
                    useListener.onUse(musicItem.a());
                }
            }
        });
        // The same three-way choice as in refreshItemState: b() wins over c(), and the
        // start-download label is the fallback.
        if (musicItem.b()) {
            btn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            btn.setText("使用");
        } else if (musicItem.c()) {
            btn.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            btn.setText("正在下载");
        } else {
            btn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            btn.setText("开始下载");
        }
    }

    public interface OnUseClickListener {
        void onUse(MusicItemBean musicItem);
    }

    /**
     * selectedItems is checked with equals, so calling this again for a bean already in the list
     * changes neither the list nor the wrapper.
     */
    public void markSelected(a_2<MusicItemBean> musicItem) {
        if (!selectedItems.contains(musicItem.a())) {
            selectedItems.add(musicItem.a());
            musicItem.b(true);
        }
    }

    /**
     * Synchronized on the adapter; calls the wrapper's a(true) and b(false) setters and drops the
     * bean from selectedItems, which changes nothing if it was not there.
     */
    public synchronized void releaseItem(a_2<MusicItemBean> musicItem, int targetPosition) {
        musicItem.a(true);
        musicItem.b(false);
        selectedItems.remove(musicItem.a());
    }


    public interface OnItemActionListener {
        void onItemClick(int position, a_2<MusicItemBean> musicItem);

        void onProgress(long readByte);
    }

    public void setItemListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setUseListener(OnUseClickListener useListener) {
        this.useListener = useListener;
    }

    /**
     * 根据item状态刷新按钮和下载进度的显示
     */
    public void refreshItemState(View holder, int position, a_2<MusicItemBean> musicItem) {

        if (holder == null) {
            return;
        }
        // holder is a row view whose tag is its ListItemHolder; a null view is ignored.
        ListItemHolder listItemHolder = (ListItemHolder) holder.getTag();

        Button btn = (Button) listItemHolder.findView(R.id.item_music_list_use_btn);
        CircleProgressBar progressBar = (CircleProgressBar) listItemHolder.findView(R.id.download_progress);
        // Re-enables the button that bindItem disabled when the item was tapped for download.
        btn.setEnabled(true);
        if (musicItem.b()) {
            btn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            btn.setText("使用");
        } else if (musicItem.c()) {
            btn.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            btn.setText("正在下载");
        } else {
            btn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            btn.setText("开始下载");
        }
    }

    /**
     * Repaints like refreshItemState, and also pushes progress to the ring.
     */
    public void refreshProgress(View holder, int progress, a_2<MusicItemBean> musicItem) {

        if (holder == null) {
            return;
        }
        ListItemHolder listItemHolder = (ListItemHolder) holder.getTag();

        final Button btn = (Button) listItemHolder.findView(R.id.item_music_list_use_btn);
        final CircleProgressBar progressBar = (CircleProgressBar) listItemHolder.findView(R.id.download_progress);
        btn.setEnabled(true);
        if (musicItem.b()) {
            btn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            btn.setText("使用");
        } else if (musicItem.c()) {
            btn.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The progress value reaches the ring only while c() is true and b() is false.
            progressBar.setProgress(progress);
            btn.setText("正在下载");
        } else {
            btn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            btn.setText("开始下载");
        }
    }
}
