/*
 * Fills a grid with the user's liked videos through BaseRecyclerAdapter. Every data item is
 * TYPE_VIDEO, and the empty and extra views come from the base class. The constructor fixes one
 * cell size from the screen width, and every bind applies it to the cover. Binding loads the cover
 * with Glide unless scrolling is set, a tap opens VideoActivity, and a long press asks for
 * confirmation before sending the unlike request. The like count is shortened by formatCount.
 */
package com.ixnetix.allpai.personalmsg.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.NumberFormatUtils;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;
import com.ixnetix.allpai.common.weight.recycler.CommonViewHolder;
import com.ixnetix.allpai.personalmsg.bean.UserLikeVideoBean;
import com.ixnetix.allpai.show.VideoActivity;
import com.ixnetix.allpai.show.bean.UpdateUserDataEvent;
import com.ixnetix.allpai.common.api.ApiRequests;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LikeVideoGridAdapter extends BaseRecyclerAdapter<UserLikeVideoBean.SubUserLikeVideoBean.LikeVideoBean> {

    /**
     * The size math uses this fixed 2, not the layout manager's span count.
     */
    private int spanCount = 2;
    /**
     * The only type this adapter creates itself. Any other view type is built by the base adapter.
     */
    public static final int TYPE_VIDEO = 2;
    private BaseActivity activity;
    private int itemWidth;
    private int itemHeight;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommonViewHolder(parent, viewType);
    }

    public LikeVideoGridAdapter(BaseActivity baseActivity, List<UserLikeVideoBean.SubUserLikeVideoBean.LikeVideoBean> data, boolean isEmptyMode){
        super(baseActivity,data, isEmptyMode);
        activity = baseActivity;

        // Takes spanCount - 1 pixels off the screen width before splitting it, and integer
        // division truncates. Example: width 1080 with 2 columns gives (1080 - 2 + 1) / 2 = 539.
        itemWidth = (FanApplication.screenWidth - spanCount + 1 ) / spanCount;
        // Keeps a 186:206 width-to-height ratio. Multiplying before dividing keeps precision: 539
        // * 206 / 186 = 596.
        itemHeight = itemWidth * 206 / 186;
    }
    /**
     * While true, binding skips loading covers and shows a fixed placeholder. The fragment clears
     * it and rebinds everything once scrolling goes idle.
     */
    protected boolean scrolling = false;
    /**
     * Changing the flag does not rebind anything. Only holders bound afterwards see the new value.
     */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /**
     * Every item fills exactly one grid column.
     */
    @Override
    public int getSpanSizeOfType(int position) {
        return 1;
    }

    @Override
    protected int getItemType(int position, UserLikeVideoBean.SubUserLikeVideoBean.LikeVideoBean item) {
        // Every data item is shown the same way.
        return TYPE_VIDEO;
    }

    /**
     * Layout used for TYPE_VIDEO holders.
     */
    protected int getItemLayoutId() {

        return R.layout.item_like_video;

    }

    @Override
    public CommonViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // Other view types fall through to the base adapter.
        if (isNormalType(viewType)) {
            switch (viewType) {
                case TYPE_VIDEO:
                    // setTagId records the type, so onBindViewHolder can check
                    // holderMain.getTagId().
                    return CommonViewHolder.create(context, getItemLayoutId(), parent).setTagId(TYPE_VIDEO);
                default:
                    break;
            }
        }
        return super.createCommonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (isNormalType(holder.getItemViewType())) {
            final CommonViewHolder holderMain = (CommonViewHolder) holder;
            final UserLikeVideoBean.SubUserLikeVideoBean.LikeVideoBean item = data.get(position);

            if(TYPE_VIDEO == holderMain.getTagId()){
                ImageView videoIcon = (ImageView) holderMain.findView(R.id.item_like_video_icon);
                // The cast requires the icon's parent in item_like_video to be a RelativeLayout,
                // or binding throws ClassCastException.
                RelativeLayout.LayoutParams videoIconLParams = (RelativeLayout.LayoutParams) videoIcon.getLayoutParams();
                // Set on every bind, because recycled holders may carry other params. Every cover
                // gets the same fixed size.
                videoIconLParams.width = itemWidth;
                videoIconLParams.height = itemHeight;
                videoIcon.setLayoutParams(videoIconLParams);
                // During a scroll no cover is requested. The placeholder is centered rather than
                // cropped.
                if(!scrolling){
                    videoIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    RequestOptions options = ImageOptions.coverOptions(null);
                    Glide.with(activity).load(item.getCover()).apply(options).into(videoIcon);
                }else{
                    videoIcon.setScaleType(ImageView.ScaleType.CENTER);
                    // A fixed launcher icon is shown while scrolling, in place of the cover.
                    videoIcon.setImageResource(R.mipmap.ic_launcher);
                }
                // The listeners are replaced on each bind, so they always hold the item bound
                // last.
                videoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, VideoActivity.class);
                        // The id is converted with StringUtils.toLongOrZero, while the confirm
                        // path below uses Long.parseLong.
                        intent.putExtra("videoId", StringUtils.toLongOrZero(item.getVideoId()));
                        context.startActivity(intent);
                    }
                });
                videoIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A new dialog is built on each long press.
                        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
                        // The dialog can only be closed through its two buttons.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_title_2buttons, null);
                        dialog.setContentView(contentView);
                        TextView dialogTitleTv = (TextView) contentView.findViewById(R.id.dialog_title);
                        dialogTitleTv.setText("移除该视频？");
                        Button confirmBtn = (Button) contentView.findViewById(R.id.dialog_confirm);
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ((BaseActivity) context).showLoading();
                                // Long.parseLong throws NumberFormatException on a null or
                                // non-numeric id. indexOf finds the item's position at confirm
                                // time, not the bind position, which earlier removals may have
                                // shifted. It is -1 if the item is gone.
                                ApiRequests.likeVideo(Long.parseLong(item.getVideoId()), 0, data.indexOf(item), 1);
                                // Posted right after the request is sent, without waiting for the
                                // server's answer.
                                EventBus.getDefault().post(new UpdateUserDataEvent(-1, false, -1, null, -1, Long.parseLong(item.getVideoId())));
                            }
                        });
                        View cancelBtn = contentView.findViewById(R.id.dialog_cancel);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // Returning true consumes the long press, so the click listener does not
                        // also open the video.
                        return true;
                    }
                });

                TextView goodNumTv = (TextView) holderMain.findView(R.id.item_like_video_good_num_tv);
                // Example: a count of 9999 shows as 9999, and 15000 shows as 1.5 with the suffix.
                goodNumTv.setText(formatCount(item.getGoodNum()));

            }

        }
    }

    /**
     * Counts below 10000 print as they are. Larger ones are shown in units of 10000 with one
     * decimal, so 12345 shows as 1.2 with the 万 suffix.
     */
    private String formatCount(long number){
        // 10000 is the first number that goes to the scaled branch.
        if (number < 10000) {
            return number + "";
        }else {
            // Dividing by 10000.0 keeps the fraction. Integer division would turn 15000 into 1
            // instead of 1.5.
            return NumberFormatUtils.formatOneDecimal(number / 10000.0) + "万";
        }
    }

}
