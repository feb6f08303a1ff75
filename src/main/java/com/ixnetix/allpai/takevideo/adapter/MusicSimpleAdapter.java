/*
 * Binds plain MusicItemBean rows into the same item_music_list layout as the download list,
 * filling only the cover, name, singer and formatted length. The button and collection views are
 * looked up but are given no state or listeners here, so they appear as the layout defines them.
 */
package com.ixnetix.allpai.takevideo.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.base.BaseListAdapter;
import com.ixnetix.allpai.common.base.ListItemHolder;
import com.ixnetix.allpai.common.util.TimeFormatUtil;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.takevideo.bean.MusicItemBean;

import java.util.ArrayList;

public class MusicSimpleAdapter extends BaseListAdapter<MusicItemBean> {

    /**
     * The Activity that Glide's cover loads are tied to.
     */
    private BaseActivity host;

    public MusicSimpleAdapter(BaseActivity context, ArrayList<MusicItemBean> data) {
        super(context, data);
        this.host = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_music_list;
    }

    @Override
    public void bindItem(ListItemHolder holder, int position, final MusicItemBean musicItem) {
        ImageView cover = (ImageView) holder.findView(R.id.item_music_list_img);
        TextView name = (TextView) holder.findView(R.id.item_music_list_name);
        TextView singerName = (TextView) holder.findView(R.id.item_music_list_singer_name);
        TextView timeLength = (TextView) holder.findView(R.id.item_music_list_time_length);
        final Button btn = (Button) holder.findView(R.id.item_music_list_use_btn);
        ImageView collection = (ImageView) holder.findView(R.id.item_music_list_collection_img);

        // The cover request is overridden to the ImageView's current width and height.
        RequestOptions options = ImageOptions.portraitOptions().override(cover.getWidth(), cover.getHeight());
        Glide.with(host).load(musicItem.getCoverUrl()).apply(options).into(cover);

        name.setText(musicItem.getMusicName());
        singerName.setText(musicItem.getSingerName());
        // The length is shown as TimeFormatUtil formats it.
        timeLength.setText(TimeFormatUtil.format(musicItem.getTimeLength()));


    }

}
