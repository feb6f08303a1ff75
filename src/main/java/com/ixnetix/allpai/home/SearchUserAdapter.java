/*
 * Fills a RecyclerView with user search results: each row shows the nickname with the search
 * keyword highlighted, the user number, follower, like and work counts, an avatar loaded through
 * Glide and a follow button. Holders come from createCommonViewHolder and are matched at bind time
 * by their tag id. The keyword is read from the hosting SearchActivity and the follow tap calls
 * showLoading on a BaseActivity, so the context must be castable to both types.
 */
package com.ixnetix.allpai.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;
import com.ixnetix.allpai.common.weight.recycler.CommonViewHolder;
import com.ixnetix.allpai.home.bean.SearchUserBean;
import com.ixnetix.allpai.personalmsg.PersonActivity;

import java.util.List;

public class SearchUserAdapter extends BaseRecyclerAdapter<SearchUserBean.SubSearchUserBean.UserBean> {

    /**
     * Single row type; its value is stored as the holder's tag id and checked again in
     * onBindViewHolder.
     */
    public static final int TYPE_ITEM = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommonViewHolder(parent, viewType);
    }

    public SearchUserAdapter(Context context, List<SearchUserBean.SubSearchUserBean.UserBean> datas,
                             boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemType(int position, SearchUserBean.SubSearchUserBean.UserBean item) {
        return TYPE_ITEM;
    }

    @Override
    public CommonViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder vh = null;
        if (isNormalType(viewType)) {
            switch (viewType) {
                case TYPE_ITEM:
                    vh = CommonViewHolder.create(context, R.layout.item_searchuser, parent)
                            .setTagId(TYPE_ITEM);
                    break;
                default:
                    vh = super.createCommonViewHolder(parent, viewType);
            }
        } else {
            vh = super.createCommonViewHolder(parent, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (isNormalType(viewType)) {
            CommonViewHolder vh = (CommonViewHolder) holder;
            if (TYPE_ITEM == vh.getTagId()) {
                // Fans, likes and works above 9999 are shown as whole ten-thousands with a w+
                // suffix, truncated: 25600 fans show as 2w+, while 9999 stays 9999.
                final SearchUserBean.SubSearchUserBean.UserBean user = data.get(position);
                SpannableString builder = new SpannableString(user.getNickName());
                // Fetched at each bind, so rebinding after a new search highlights the new
                // keyword.
                String keyword = ((SearchActivity) context).userKeyword;
                int startIndex = 0;
                // highlight every occurrence of the search keyword
                while (true) {
                    int foundIndex = user.getNickName().indexOf(keyword, startIndex);
                    // For an empty keyword indexOf keeps returning startIndex, so the isEmpty test
                    // is what breaks the loop; otherwise each match is colored and the search
                    // resumes just past it, so for nickname abab and keyword ab the spans are 0 to
                    // 2 and 2 to 4.
                    if (foundIndex != -1 && !keyword.isEmpty()) {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)),
                                foundIndex,
                                foundIndex + keyword.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        startIndex = foundIndex + keyword.length();
                    } else {
                        break;
                    }
                }
                ((TextView) vh.findView(R.id.searchuser_id))
                        .setText("凡拍ID：" + user.getUserNum());
                ((TextView) vh.findView(R.id.searchuser_fans))
                        .setText(user.getFansNum() > 9999 ? "粉丝：" + user.getFansNum() / 10000 + "w+"
                                : "粉丝：" + user.getFansNum());
                ((TextView) vh.findView(R.id.searchuser_like))
                        .setText(user.getGoodNum() > 9999 ? "获赞：" + user.getGoodNum() / 10000 + "w+"
                                : "获赞：" + user.getGoodNum());
                ((TextView) vh.findView(R.id.searchuser_name))
                        .setText(builder);
                ((TextView) vh.findView(R.id.searchuser_product))
                        .setText(user.getWorkNum() > 9999 ? "作品：" + user.getWorkNum() / 10000 + "w+"
                                : "作品：" + user.getWorkNum());
                ImageView image = (ImageView) vh.findView(R.id.searchuser_portrait);
                // The avatar request uses the shared portrait options, sized to the view's current
                // width and height.
                RequestOptions options = ImageOptions.portraitOptions()
                        .override(image.getWidth(), image.getHeight());
                Glide.with(context)
                        .load(user.getHeadUrl())
                        .apply(options)
                        .into(image);
                TextView concern = (TextView) vh.findView(R.id.searchuser_concern);
                // A type of 0 gets the follow prompt and its background; any other value gets the
                // followed label and the other background.
                if (user.getType() == 0) {
                    concern.setText("关注ta");
                    vh.findView(R.id.searchuser_concern)
                            .setBackgroundResource(R.drawable.round_7dp_music_oudside);
                } else {
                    concern.setText("已关注");
                    vh.findView(R.id.searchuser_concern)
                            .setBackgroundResource(R.drawable.round_7dp_97);
                }

                // Tapping the row body opens that user's profile; the listener is replaced on each
                // bind, so a recycled row opens the user it now shows.
                vh.findView(R.id.searchuser_body)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, PersonActivity.class);
                                intent.putExtra("userId", user.getUserId());
                                context.startActivity(intent);
                            }
                        });

                // Comparing against the session user's id means tapping one's own row shows a
                // toast and sends nothing. The index comes from data.indexOf at tap time, so it
                // matches the list as it stands then, not the position at bind.
                concern.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged out, the request goes and the server refuses it.
                        if (UserSession.isLoggedIn() && user.getUserId() == UserSession.getUser().getUserId()) {
                            ToastUtils.showToast(context, "不能关注自己哦！");
                        } else {
                            ((BaseActivity) context).showLoading();
                            // toggles the follow state; the index identifies the row to update
                            ApiRequests.followUserFromSearch(user.getUserId(),
                                    user.getType() == 0 ? 1 : 0, null, data.indexOf(user));
                        }
                    }
                });
            }
        }
    }
}
