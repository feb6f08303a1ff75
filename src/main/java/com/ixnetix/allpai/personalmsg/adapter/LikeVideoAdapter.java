/*
 * Shows the covers of videos a user liked in a plain RecyclerView.Adapter, without the base
 * recycler adapter. Every position reports view type 1, so onCreateViewHolder always inflates
 * item_like_video into a LikeVideoHolder. onBindViewHolder loads the item's cover with Glide and
 * fills the like count text.
 */
package com.ixnetix.allpai.personalmsg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.personalmsg.bean.UserLikeVideoBean;

import java.util.List;

public class LikeVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so changes the caller makes to the list appear after a notify call. A
     * null list would fail in getItemCount.
     */
    private List<UserLikeVideoBean.SubUserLikeVideoBean.LikeVideoBean> items;

    public LikeVideoAdapter(Context context, List<UserLikeVideoBean.SubUserLikeVideoBean.LikeVideoBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 1, which is the only case onCreateViewHolder handles; any other type would leave
        // the holder null.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                // Inflating against the parent without attaching gives the row the parent's layout
                // parameters, while RecyclerView attaches it itself.
                View view = LayoutInflater.from(context).inflate(R.layout.item_like_video, parent, false);
                viewHolder = new LikeVideoHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type check guards the cast, so holders of any other class are left unbound.
        if (holder instanceof LikeVideoHolder) {
            final LikeVideoHolder likeVideoHolder= (LikeVideoHolder) holder;
            UserLikeVideoBean.SubUserLikeVideoBean.LikeVideoBean bean = items.get(position);
            RequestOptions options = ImageOptions.coverOptions(null)
                    .override(likeVideoHolder.cover.getWidth(), likeVideoHolder.cover.getHeight());
            Glide.with(context).load(bean.getCover()).apply(options).into(likeVideoHolder.cover);
            likeVideoHolder.goodNum.setText("10");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the cover and count views once per inflated row, so later binds reuse them without
     * calling findViewById.
     */
    class LikeVideoHolder extends RecyclerView.ViewHolder {
        TextView goodNum;
        private ImageView cover;

        public LikeVideoHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.item_like_video_icon);
            goodNum = (TextView) view.findViewById(R.id.item_like_video_good_num_tv);
        }
    }

    public interface OnVideoActionListener {
        void onItemAction(View view);

        void onItemSecondaryAction(View view);
    }
}
