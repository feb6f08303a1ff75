/*
 * Shows a list of followed users in a RecyclerView built on BaseRecyclerAdapter, one row per
 * AttentionBean in the base class's data list. Every position maps to TYPE_ITEM, so holders come
 * from createCommonViewHolder with the item_user_attention layout, and onBindViewHolder picks the
 * binding by the holder's tag id. A row shows an avatar, an update dot, the nick name, a
 * reformatted creation date and three counts shortened by formatCount. Tapping the row opens
 * PersonActivity for that user, clears the item's update flag and asks for a rebind so the dot
 * disappears.
 */
package com.ixnetix.allpai.personalmsg.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.NumberFormatUtils;
import com.ixnetix.allpai.common.util.TimeFormatUtil;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;
import com.ixnetix.allpai.common.weight.recycler.CommonViewHolder;
import com.ixnetix.allpai.personalmsg.PersonActivity;
import com.ixnetix.allpai.personalmsg.bean.AttentionBean;

import java.util.ArrayList;
import java.util.List;

public class AttentionAdapter extends BaseRecyclerAdapter<AttentionBean> {
    /**
     * Used as the Glide request owner, so image loads follow this activity's lifecycle rather than
     * a plain context's.
     */
    private BaseActivity activity;
    private List<AttentionBean> attentions;
    /**
     * Serves both as the view type for every data row and as the tag id that onBindViewHolder
     * switches on.
     */
    public static final int TYPE_ITEM = 2;
    protected boolean editable=false;
    public AttentionAdapter(BaseActivity activity, List<AttentionBean> attentions,
                            boolean loadMoreEnabled) {
        super(activity, attentions, loadMoreEnabled);
        this.activity = activity;
        this.attentions = attentions;
        if (attentions==null){
            attentions = new ArrayList<>();
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getSpanSizeOfType(int position) {
        return 1;
    }

    @Override
    protected int getItemType(int position, AttentionBean item) {
        // The switch has only a default branch, so position and item are ignored and every data
        // row gets TYPE_ITEM.
        switch (position) {
            default:
                return TYPE_ITEM;
        }
    }

    /**
     * Subclasses can override this to reuse the binding below with another layout, as long as that
     * layout has the same view ids.
     */
    protected int getItemLayoutId() {
        return R.layout.item_user_attention;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both creation entry points go through createCommonViewHolder, so holders are built the
        // same way whichever one the RecyclerView calls.
        return createCommonViewHolder(parent, viewType);
    }

    @Override
    public CommonViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        if (isNormalType(viewType)) {
            switch (viewType) {
                case TYPE_ITEM: {
                    // The tag id set here is what onBindViewHolder reads to choose its branch, so
                    // a holder created without it would not be bound.
                    return CommonViewHolder.create(context, getItemLayoutId(), parent).setTagId(TYPE_ITEM);
                }
                default:
                    break;
            }
        }
        // View types that fail isNormalType, or normal types other than TYPE_ITEM, are created by
        // the base class.
        return super.createCommonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This override does not call super, so holders whose view type fails isNormalType receive
        // no binding here.
        if (isNormalType(holder.getItemViewType())) {
            final CommonViewHolder viewHolder = (CommonViewHolder) holder;
            // The adapter position is used directly as an index into data, so data rows must sit
            // at the same positions as their list indices.
            final AttentionBean bean = data.get(position);
            switch (viewHolder.getTagId()) {
                case TYPE_ITEM: {
                    ImageView icon = (ImageView) viewHolder.findView(R.id.item_attention_img);
                    icon.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Width and height are read at bind time, so they are whatever the view last
                    // measured; a view that has not been laid out yet reports 0.
                    RequestOptions options = ImageOptions.portraitOptions().override(icon.getWidth(), icon.getHeight());
                    Glide.with(activity).load(bean.getHeadUrl()).apply(options).into(icon);
                    ImageView point = (ImageView) viewHolder.findView(R.id.item_attention_point);
                    // Both branches set visibility because holders are recycled; otherwise a
                    // reused row would keep the previous item's dot. GONE also frees the dot's
                    // space.
                    if (bean.isUpdateFlag()){
                        point.setVisibility(View.VISIBLE);
                    }else {
                        point.setVisibility(View.GONE);
                    }
                    RelativeLayout body = (RelativeLayout) viewHolder.findView(R.id.item_attention_body);
                    TextView nickName = (TextView) viewHolder.findView(R.id.item_attention_nick_name);
                    nickName.setText(bean.getNickName());
                    TextView createTime = (TextView) viewHolder.findView(R.id.item_attention_create_time);
                    // The raw creation time string is parsed and then reformatted to
                    // year-month-day only, dropping any time-of-day part.
                    createTime.setText(""+ TimeFormatUtil.formatDate(TimeFormatUtil.parseDate(bean.getCreateTime()),"yyyy-MM-dd"));
                    TextView lookNum = (TextView) viewHolder.findView(R.id.item_attention_look_num);
                    lookNum.setText("关注："+formatCount(bean.getLookNum()));
                    TextView fansNum = (TextView) viewHolder.findView(R.id.item_attention_fans_num);
                    // The text labelled as likes comes from getGoodNum, even though the view id
                    // says fans.
                    fansNum.setText("点赞："+formatCount(bean.getGoodNum()));
                    TextView workNum = (TextView) viewHolder.findView(R.id.item_attention_work_num);
                    workNum.setText("作品："+formatCount(bean.getWorkNum()));
                    // A new listener is created on every bind. On click it reads data at the
                    // bind-time position rather than the captured bean.
                    body.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(context, PersonActivity.class);
                            intent.putExtra("userId",data.get(position).getUserId());
                            intent.putExtra("source",1);
                            context.startActivity(intent);
                            // The flag is cleared on the list item itself and notifyItemChanged
                            // triggers a rebind, which hides the dot through the branch above.
                            data.get(position).setUpdateFlag(false);
                            notifyItemChanged(position);
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Counts below 10000 are shown as is, so 9999 stays "9999". Larger ones are divided by
     * 10000.0: 12345 becomes 1.2345, which is passed to formatOneDecimal and then gets 万 appended.
     * Negative values take the first branch.
     */
    private String formatCount(long count) {
        if (count < 10000) {
            return count + "";
        } else {
            return NumberFormatUtils.formatOneDecimal(count / 10000.0) + "万";
        }
    }
}
