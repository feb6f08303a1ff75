/*
 * Lists blocked users, each with an avatar, a nick name and a remove control, on top of
 * BaseRecyclerAdapter. Every position maps to TYPE_ITEM, and the holder's tag id selects the
 * binding. Tapping remove opens a modal two-button dialog. Cancel only closes it. Confirm closes
 * it, shows the host activity's loading state and sends an unblock request through
 * ApiRequests.setUserBlocked. The adapter's list is not changed here, so removing the row has to
 * happen wherever that request's result is handled.
 */
package com.ixnetix.allpai.personalmsg.adapter;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;
import com.ixnetix.allpai.common.weight.recycler.CommonViewHolder;
import com.ixnetix.allpai.personalmsg.bean.BlackListBean;

import java.util.List;

public class BlackListAdapter extends BaseRecyclerAdapter<BlackListBean.SubBlackListBean.BlackBean> {

    public static final int TYPE_ITEM = 2;
    protected boolean editable=false;
    public BlackListAdapter(BaseActivity activity, List<BlackListBean.SubBlackListBean.BlackBean> blacks,
                            boolean loadMoreEnabled) {
        // The list is handed to the base class, and all later reads go through its data field. The
        // confirm handler casts context to BaseActivity, so the context the base class keeps must
        // be that activity.
        super(activity, blacks, loadMoreEnabled);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getSpanSizeOfType(int position) {
        return 1;
    }

    @Override
    protected int getItemType(int position, BlackListBean.SubBlackListBean.BlackBean item) {
        // Only a default branch exists, so every data row is TYPE_ITEM regardless of position or
        // item.
        switch (position) {
            default:
                return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegating keeps a single creation path for both entry points.
        return createCommonViewHolder(parent, viewType);
    }

    @Override
    public CommonViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        if (isNormalType(viewType)) {
            switch (viewType) {
                case TYPE_ITEM: {
                    // setTagId(TYPE_ITEM) is required because onBindViewHolder switches on the tag
                    // id, not on the view type.
                    return CommonViewHolder.create(context, R.layout.item_black_list, parent).setTagId(TYPE_ITEM);
                }
                default:
                    break;
            }
        }
        return super.createCommonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders that fail isNormalType are not bound by this override, since it does not call
        // super.
        if (isNormalType(holder.getItemViewType())) {
            final CommonViewHolder viewHolder = (CommonViewHolder) holder;
            final BlackListBean.SubBlackListBean.BlackBean bean = data.get(position);
            switch (viewHolder.getTagId()) {
                case TYPE_ITEM: {
                    ImageView icon = (ImageView) viewHolder.findView(R.id.item_blacklist_img);
                    icon.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The override size is read from the view at bind time; before the first
                    // layout pass it is 0.
                    RequestOptions options = ImageOptions.portraitOptions().override(icon.getWidth(), icon.getHeight());
                    Glide.with(context).load(bean.getHeadUrl()).apply(options).into(icon);
                    TextView nickName = (TextView) viewHolder.findView(R.id.item_blacklist_nick_name);
                    nickName.setText(bean.getNickName());
                    View remove = viewHolder.findView(R.id.item_blacklist_remove);
                    // The listener captures this bind's bean, so the dialog always refers to the
                    // user shown when the row was bound.
                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new dialog is built on each tap. With setCancelable(false) and no
                            // cancel on outside touch, the back key and taps outside do nothing,
                            // so only the two buttons close it.
                            final Dialog dialog=new Dialog(context, R.style.DialogStyle);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            // Inflating with a null root means the layout's own root layout
                            // parameters are not applied. The dialog's content view takes over
                            // sizing.
                            View layout= LayoutInflater.from(context).inflate(R.layout.dialog_title_2buttons,null);
                            dialog.setContentView(layout);
                            TextView title=(TextView)layout.findViewById(R.id.dialog_title);
                            // The title asks the user to confirm removing this person from the
                            // block list.
                            title.setText("确定要将此人移除黑名单吗？");
                            Button confirm=(Button)layout.findViewById(R.id.dialog_confirm);
                            confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is dismissed before the loading state is shown
                                    // and the request is sent, so the two never show at the same
                                    // time.
                                    dialog.dismiss();
                                    ((BaseActivity) context).showLoading();
                                    // This runs only after confirmation. The row's position at
                                    // confirm time is sent along with the user id; rows below a
                                    // removed one are not rebound, so the bind position is stale.
                                    ApiRequests.setUserBlocked(bean.getUserId(), 0, data.indexOf(bean));
                                }
                            });
                            // Cancel only dismisses the dialog; no request is sent and the row is
                            // left alone.
                            View cancel=layout.findViewById(R.id.dialog_cancel);
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                }
                default:
                    break;
            }
        }
    }
}
