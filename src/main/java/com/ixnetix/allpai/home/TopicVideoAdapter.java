/*
 * Feeds video covers with their like counts to an AdapterView, with cells sized for two columns.
 * The constructor computes a fixed cell width and height from the screen width once. getView
 * reuses inflated rows through a view holder kept in each row's tag, applies that cell size to the
 * cover, loads the image with Glide and formats the like count with formatGoodNum. Tapping a cover
 * opens VideoActivity for the video at that position.
 */
package com.ixnetix.allpai.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.NumberFormatUtils;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.home.bean.TopicVideoBean;
import com.ixnetix.allpai.show.VideoActivity;

import java.util.List;

public class TopicVideoAdapter extends BaseAdapter {
    private Context context;
    private List<TopicVideoBean.SubTopicVideoBean.PreductionBean> videos;
    /**
     * This is only used to split the screen width. The number of columns actually shown is set by
     * the view that uses this adapter.
     */
    private int columns = 2;
    private int itemWidth, itemHeight;
    /**
     * This scratch reference is reassigned in every getView call, so it only describes the row
     * currently being bound.
     */
    private TopicVideoHolder holder;

    public TopicVideoAdapter(Context context, List<TopicVideoBean.SubTopicVideoBean.PreductionBean> videos) {
        this.context = context;
        this.videos = videos;
        int space = 1;
        // With a 1 px gap and a 1080 px screen, the width is (1080 - 1) / 2 = 539 by integer
        // division, and the height is 539 * 206 / 186 = 596. Multiplying before dividing keeps the
        // 186:206 ratio without losing the fraction early.
        itemWidth = (FanApplication.screenWidth-(columns-1)*space)/columns;
        itemHeight = itemWidth*206/186;
    }

    /**
     * Counts from 10000 on show in 万 with one decimal: 25800 shows as 2.6万.
     */
    private String formatGoodNum(long goodNum){
        String gn = "";
        if(goodNum < 10000){
            gn = goodNum + "";
        }else {
            gn = NumberFormatUtils.formatOneDecimal(goodNum/10000.0) + "万";
        }
        return gn;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its views are looked up once. Recycled rows get the same
        // holder back from the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_like_video,parent, false);
            holder = new TopicVideoHolder();
            holder.goodNumIcon = (ImageView) convertView.findViewById(R.id.item_like_video_good_num_icon);
            holder.goodNumText = (TextView) convertView.findViewById(R.id.item_like_video_good_num_tv);
            holder.cover = (ImageView) convertView.findViewById(R.id.item_like_video_icon);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.item_like_video_root);
            // Padding of dim_1 on all four sides is applied only at inflation; recycled rows keep
            // it from then on.
            holder.root.setPadding((int) context.getResources().getDimension(R.dimen.dim_1),
                    (int) context.getResources().getDimension(R.dimen.dim_1), (int) context.getResources().getDimension(R.dimen.dim_1),
                                (int) context.getResources().getDimension(R.dimen.dim_1));
            convertView.setTag(holder);
        }else{
            holder = (TopicVideoHolder) convertView.getTag();
        }
        ImageView cover = holder.cover;
        // The cover's parent must give it RelativeLayout params. The computed cell size is
        // reapplied on every bind, recycled or not.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        cover.setLayoutParams(layoutParams);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestOptions options = ImageOptions.coverOptions(null);
        Glide.with(context).load(videos.get(position).getCover()).apply(options).into(cover);
        // The listener is replaced on each bind and reads the list at tap time, so it opens
        // whatever video is at this index when clicked.
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("videoId", videos.get(position).getVideoId());
                context.startActivity(intent);
            }
        });

        holder.goodNumText.setText(formatGoodNum(videos.get(position).getGoodNum()));

        return convertView;
    }

    class TopicVideoHolder{
        ImageView cover, goodNumIcon;
        TextView goodNumText;
        RelativeLayout root;
    }
}
