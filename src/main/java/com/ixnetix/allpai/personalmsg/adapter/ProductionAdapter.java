/*
 * Shows a user's videos as an AdapterView grid or list through BaseAdapter, using the view holder
 * pattern with the holder stored in each row's tag. Each row loads a cover with Glide and shows a
 * like count shortened to units of 10000. Tapping the cover opens VideoActivity for that video.
 * When deleteMode is set, a long press on the cover reveals a delete button in the same row, and
 * tapping it shows the host's loading state and asks ApiRequests to delete that one video; the
 * list itself is not changed here.
 */
package com.ixnetix.allpai.personalmsg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.personalmsg.bean.UserPreductionBean;
import com.ixnetix.allpai.show.VideoActivity;

import java.util.List;

public class ProductionAdapter extends BaseAdapter {
    private Context context;
    private List<UserPreductionBean.SubUserPreductionBean.PreductionBean> productions;
    /**
     * Set only in the constructor, so every row of one adapter takes the same branch in getView.
     */
    private boolean deleteMode;
    /**
     * Shared across getView calls and reassigned at the start of each call, so it always refers to
     * the row currently being built. The click handlers read productions by position, not through
     * this field.
     */
    private ProductionHolder holder;

    public ProductionAdapter(Context context, List<UserPreductionBean.SubUserPreductionBean.PreductionBean> productions, boolean deleteMode) {
        this.context = context;
        this.productions = productions;
        this.deleteMode = deleteMode;
    }



    @Override
    public int getCount() {
        return productions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean, so callers of getItem get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // New rows are inflated and their views cached in a ProductionHolder kept in the row's
        // tag. Recycled rows get the holder back from the tag instead of searching for the views
        // again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_production, viewGroup, false);
            holder = new ProductionHolder();
            holder.cover = (ImageView) view.findViewById(R.id.player_img);
            holder.deleteButton = (TextView) view.findViewById(R.id.player_delete);
            holder.likeNum = (TextView) view.findViewById(R.id.player_likenum);
            view.setTag(holder);
        } else {
            holder = (ProductionHolder) view.getTag();
        }

        //使用glide加载图片
        RequestOptions options = ImageOptions.coverOptions(null).override(holder.cover.getWidth(), holder.cover.getHeight());
        Glide.with(context).load(productions.get(position).getCover()).apply(options).into(holder.cover);

        // Counts up to 9999 are shown as is. Above that the count is divided by 10000; with an
        // integral count the division truncates, so 25000 shows 2万, with no decimal.
        holder.likeNum.setText(productions.get(position).getGoodNum() > 9999 ?
                productions.get(position).getGoodNum() / 10000 + "万" :
                productions.get(position).getGoodNum() + "");
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("videoId", productions.get(position).getVideoId());
                context.startActivity(intent);
            }
        });
        // Hidden on every bind, because a recycled row may still show the button from an earlier
        // long press.
        holder.deleteButton.setVisibility(View.GONE);
        if (deleteMode) {
            //删除模式
            holder.cover.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((View) view.getParent()).findViewById(R.id.player_delete).setVisibility(View.VISIBLE);
                    return true;
                }
            });
            //显示删除图标之后才可以看到点击事件
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) context).showLoading();
                    // Sends a one-element array holding this row's video id. The result is handled
                    // outside this adapter.
                    ApiRequests.deleteVideos(new long[]{productions.get(position).getVideoId()});
                }
            });
        } else {
            // Outside delete mode the button stays hidden, and its handlers are cleared so a
            // recycled row carries none over.
            holder.deleteButton.setOnLongClickListener(null);
            holder.deleteButton.setOnClickListener(null);
        }
        return view;
    }

    private class ProductionHolder {
        private ImageView cover;
        private TextView deleteButton;
        private TextView likeNum;
    }
}
