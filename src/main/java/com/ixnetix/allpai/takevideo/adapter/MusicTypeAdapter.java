/*
 * Shows music categories as rows of an icon and a name taken from each MusciTypeBean. musicTypes
 * holds the same list that is handed to the base adapter.
 */
package com.ixnetix.allpai.takevideo.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseListAdapter;
import com.ixnetix.allpai.common.base.ListItemHolder;
import com.ixnetix.allpai.takevideo.bean.MusciTypeBean;

import java.util.ArrayList;

public class MusicTypeAdapter extends BaseListAdapter<MusciTypeBean> {
    private ArrayList<MusciTypeBean> musicTypes;

    public MusicTypeAdapter(Activity context, ArrayList<MusciTypeBean> musicTypes) {
        super(context, musicTypes);
        this.musicTypes = musicTypes;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_music_type;
    }

    @Override
    public void bindItem(ListItemHolder holder, int position, MusciTypeBean musicType) {
        ImageView icon = (ImageView) holder.findView(R.id.music_type_icon);
        TextView text = (TextView) holder.findView(R.id.music_type_name);

        // getIcon must return a drawable resource id, because it goes straight to
        // setImageResource.
        icon.setImageResource(musicType.getIcon());
        text.setText(musicType.getName());
    }


}
