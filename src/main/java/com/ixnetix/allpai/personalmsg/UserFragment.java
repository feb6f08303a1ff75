/*
 * Shows the signed-in user's profile header and a paged grid of their works, and reacts to
 * profile, works-page and video-deletion events posted on the default EventBus. Requests go out
 * through ApiRequests; the @Subscribe handlers fill the header, merge pages into the shared videos
 * list and refresh the adapter. The loadable flag, which only the works-page handler sets back to
 * true, allows one works request at a time, while currentPage and noMoreData track paging. The
 * fragment registers on the bus in onCreateView and unregisters in onDestroyView, so events reach
 * it only while its view exists.
 */
package com.ixnetix.allpai.personalmsg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.base.BaseFragment;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.RenderScriptBlur;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.common.weight.pullgridview.GridViewWithHeaderAndFooter;
import com.ixnetix.allpai.common.weight.pullgridview.PullToRefreshLayout;
import com.ixnetix.allpai.home.MainActivity;
import com.ixnetix.allpai.personalmsg.adapter.ProductionAdapter;
import com.ixnetix.allpai.personalmsg.bean.DeleteVideoEvent;
import com.ixnetix.allpai.personalmsg.bean.PersonInfoBean;
import com.ixnetix.allpai.personalmsg.bean.PersonInfoMyselfEvent;
import com.ixnetix.allpai.personalmsg.bean.UserPreductionBean;
import com.ixnetix.allpai.personalmsg.bean.UserPreductionEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {
    private View headView;
    private PullToRefreshLayout refreshLayout;
    private GridViewWithHeaderAndFooter gridView;
    /**
     * The list the adapter displays; handlers change it in place and then call
     * notifyDataSetChanged, so it must stay the same instance the adapter was built with.
     */
    private List<UserPreductionBean.SubUserPreductionBean.PreductionBean> videos;
    /**
     * Number of the last works page merged into videos; 0 means none, so the next load-more asks
     * for page 1.
     */
    private int currentPage;
    private ProductionAdapter adapter;
    /**
     * True when no works request is pending. Every path that sends getUserProductions sets it to
     * false first, and only the UserPreductionEvent handler sets it back, whether that reply
     * succeeded or failed.
     */
    private boolean loadable = true;
    /**
     * Set once a reply's current page equals its total page count; cleared whenever paging
     * restarts from page 1.
     */
    private boolean noMoreData = false;
    /**
     * Replaced with a new RenderScriptBlur on every avatar callback; no other code reads it.
     */
    private RenderScriptBlur blurTransformer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering before any request is sent means the replies have a subscriber. The
        // isRegistered check matters because EventBus throws if the same subscriber registers
        // twice, which would otherwise happen when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // The header is inflated without attaching it to the container. It becomes the grid's
        // header at the addHeaderView call below, so it scrolls with the works.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_head, container, false);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user, container, false);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.content_view);
        gridView.setBackgroundResource(R.color.apptheme_black);
        gridView.addHeaderView(headView);
        // Only a logged-in user gets header data, the taller header and a first page request. The
        // list and adapter below are created either way.
        if (UserSession.isLoggedIn()) {
            bindUserInfo();
            RelativeLayout userData = (RelativeLayout) headView.findViewById(R.id.personal_userdata);
            LinearLayout.LayoutParams resLayoutParams = (LinearLayout.LayoutParams) userData.getLayoutParams();
            // Adds the status bar height to the header block, e.g. 200px plus a 24px bar gives
            // 224px. The cast assumes the block's parent is a LinearLayout.
            resLayoutParams.height += FanApplication.statusBarHeight;
            userData.setLayoutParams(resLayoutParams);
            if (loadable) {
                loadable = false;
                // The third argument is the page number; onLoadMore passes currentPage + 1 in the
                // same position.
                ApiRequests.getUserProductions(1, null, 1, 10);
            }
        }
        videos = new ArrayList<>();
        adapter = new ProductionAdapter(getActivity(), videos, true);
        gridView.setAdapter(adapter);
        bindClickListeners();
        return view;
    }

    /**
     * Fills the header from the cached session user and does nothing when there is none. Counts
     * above 9999 are shown in whole ten-thousands using integer division: 25,600 becomes "2万",
     * while 9,999 stays "9999".
     */
    public void bindUserInfo() {
        UserBean user = UserSession.getUser();
        if (user != null) {
            ((TextView) headView.findViewById(R.id.personal_name)).setText(user.getNickName());
            ((TextView) headView.findViewById(R.id.personal_id)).setText(String.valueOf(user.getUserNum()));
            ((TextView) headView.findViewById(R.id.personal_sign)).setText(user.getSign());
            ((TextView) headView.findViewById(R.id.personal_like)).setText(user.getGoodNum() > 9999 ? user.getGoodNum() / 10000 + "万" : user.getGoodNum() + "");
            ((TextView) headView.findViewById(R.id.personal_comment)).setText(user.getFansNum() > 9999 ? user.getFansNum() / 10000 + "万" : user.getFansNum() + "");
            ((TextView) headView.findViewById(R.id.personal_relay)).setText(user.getLookNum() > 9999 ? user.getLookNum() / 10000 + "万" : user.getLookNum() + "");
            TextView address = (TextView) headView.findViewById(R.id.personal_local);
            // The location line is hidden for a null or empty address rather than shown blank.
            if (TextUtils.isEmpty(user.getAddress())) {
                address.setVisibility(View.GONE);
            } else {
                address.setVisibility(View.VISIBLE);
                address.setText(user.getAddress());
            }
            final ImageView backgroundView = (ImageView) headView.findViewById(R.id.personal_userdata_background);
            final ImageView headImageView = (ImageView) headView.findViewById(R.id.personal_head_img);

            RequestOptions option = ImageOptions.create(null).override(headImageView.getWidth(), headImageView.getHeight());
            if (getActivity() != null) {
                // preload() fetches the avatar without a view target. The listener then loads the
                // result into the avatar view with portrait options and blurs it into the header
                // background. Returning false from both callbacks leaves Glide's own handling in
                // place.
                Glide.with(getActivity()).load(user.getHeadUrl()).apply(option).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure, the launcher icon stands in for both the avatar and the
                        // blurred background. The activity check skips all of this if the callback
                        // fires after the fragment has detached.
                        if (getActivity() != null) {
                            RequestOptions options = ImageOptions.portraitOptions()
                                    .override(headImageView.getWidth(), headImageView.getHeight());
                            Glide.with(getActivity())
                                    .load(R.mipmap.ic_launcher)
                                    .apply(options)
                                    .into(headImageView);

                            // blur the picture
                            blurTransformer = new RenderScriptBlur(getActivity());
                            backgroundView.setImageDrawable(new BitmapDrawable(getResources(), blurTransformer.blur(25, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (getActivity() != null) {
                            RequestOptions options = ImageOptions.portraitOptions()
                                    .override(headImageView.getWidth(), headImageView.getHeight());
                            Glide.with(getActivity())
                                    .load(resource)
                                    .apply(options)
                                    .into(headImageView);

                            // blur the picture
                            blurTransformer = new RenderScriptBlur(getActivity());
                            // The cast assumes Glide decoded the avatar as a BitmapDrawable; the
                            // blurred bitmap becomes the background drawable.
                            backgroundView.setImageDrawable(new BitmapDrawable(getResources(), blurTransformer.blur(25, Bitmap.createBitmap(((BitmapDrawable) resource).getBitmap()))));
                        }
                        return false;
                    }
                }).preload();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be MainActivity. Each resume refetches the profile and,
        // unless a works request is pending, restarts the works list from page 1.
        if (((MainActivity) getActivity()).currentTab != "0") {
            if (adapter != null) adapter.notifyDataSetChanged();
            // Refreshes the header; the reply is handled by the PersonInfoMyselfEvent subscriber.
            ApiRequests.getPersonInfo(null, null);
            if (loadable) {
                loadable = false;
                // Resetting to 0 lets the page-1 reply pass the currPage > currentPage check in
                // the works handler, so it is merged and not skipped.
                currentPage = 0;
                if (videos != null) videos.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                noMoreData = false;
                ApiRequests.getUserProductions(1, null, 1, 10);
            }
        }
    }

    /**
     * Restarts the works list from page 1 without refreshing the profile. It does nothing while a
     * works request is pending, and it tolerates a view whose list or adapter has not been created
     * yet.
     */
    public void reloadData() {
        if (loadable) {
            loadable = false;
            currentPage = 0;
            if (videos != null) videos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            noMoreData = false;
            ApiRequests.getUserProductions(1, null, 1, 10);
        }
    }

    @Subscribe
    public void onEvent(final PersonInfoMyselfEvent event) {
        UserBean user = UserSession.getUser();
        // Applies only a successful reply, code 0 and result 1, and only while a session user
        // exists, because the same data is written back into that user.
        if (event.getCode() == 0 && event.getResult() == 1 && user != null) {
            PersonInfoBean infoBean = event.getPersonInfoBean();
            ((TextView) headView.findViewById(R.id.personal_name)).setText(infoBean.getNickName());
            ((TextView) headView.findViewById(R.id.personal_id)).setText(String.valueOf(infoBean.getUserNum()));
            ((TextView) headView.findViewById(R.id.personal_sign)).setText(infoBean.getSign());
            ((TextView) headView.findViewById(R.id.personal_like)).setText(infoBean.getGoodNum() > 9999 ? infoBean.getGoodNum() / 10000 + "万" : infoBean.getGoodNum() + "");
            ((TextView) headView.findViewById(R.id.personal_comment)).setText(infoBean.getFansNum() > 9999 ? infoBean.getFansNum() / 10000 + "万" : infoBean.getFansNum() + "");
            ((TextView) headView.findViewById(R.id.personal_relay)).setText(infoBean.getLookNum() > 9999 ? infoBean.getLookNum() / 10000 + "万" : infoBean.getLookNum() + "");
            ((TextView) headView.findViewById(R.id.personal_local)).setText(infoBean.getAddress());
            // Copies the fresh values into the session user so a later bindUserInfo shows them
            // without another request. Unlike bindUserInfo, the header's address view keeps its
            // current visibility here.
            user.setNickName(infoBean.getNickName());
            user.setSign(infoBean.getSign());
            user.setGoodNum(infoBean.getGoodNum());
            user.setFansNum(infoBean.getFansNum());
            user.setLookNum(infoBean.getLookNum());
            user.setAddress(infoBean.getAddress());
            user.setBirthday(infoBean.getBirthday());
            user.setSex(infoBean.getSex());
            final TextView message = (TextView) headView.findViewById(R.id.personal_message_num);
            // The new-comment badge shows the count when it is positive and is otherwise hidden.
            if (infoBean.getCommentNew() > 0) {
                message.setVisibility(View.VISIBLE);
                message.setText(String.valueOf(infoBean.getCommentNew()));
            } else message.setVisibility(View.GONE);
            user.setHeadUrl(infoBean.getHeadUrl());
            final ImageView backgroundView = (ImageView) headView.findViewById(R.id.personal_userdata_background);
            final ImageView headImageView = (ImageView) headView.findViewById(R.id.personal_head_img);
            RequestOptions option = ImageOptions.create(null).override(headImageView.getWidth(), headImageView.getHeight());
            if (getActivity() != null) {
                // Same avatar flow as bindUserInfo, but it loads the URL from this reply, which
                // has just been stored in the session user.
                Glide.with(getActivity()).load(infoBean.getHeadUrl()).apply(option).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The callback can fire after the fragment has detached.
                        if (getActivity() == null) return false;
                        RequestOptions options = ImageOptions.portraitOptions()
                                .override(headImageView.getWidth(), headImageView.getHeight());
                        Glide.with(getActivity())
                                .load(R.mipmap.ic_launcher)
                                .apply(options)
                                .into(headImageView);

                        // blur the picture
                        blurTransformer = new RenderScriptBlur(getActivity());
                        backgroundView.setImageDrawable(new BitmapDrawable(getResources(), blurTransformer.blur(25, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Same detach guard as the failure path above.
                        if (getActivity() == null) return false;
                        RequestOptions options = ImageOptions.portraitOptions()
                                .override(headImageView.getWidth(), headImageView.getHeight());
                        Glide.with(getActivity())
                                .load(resource)
                                .apply(options)
                                .into(headImageView);

                        // blur the picture
                        blurTransformer = new RenderScriptBlur(getActivity());
                        backgroundView.setImageDrawable(new BitmapDrawable(getResources(), blurTransformer.blur(25, Bitmap.createBitmap(((BitmapDrawable) resource).getBitmap()))));
                        return false;
                    }
                }).preload();
            }
        }
    }

    @Subscribe
    public void onEvent(UserPreductionEvent event) {
        // Cleared first so that any reply, even an error, unblocks refresh and load-more.
        loadable = true;
        // A result of -1 shows the network variant of the empty state and ends both pull
        // indicators with 1, the same value used for other failures below. Nothing is merged in
        // this case.
        if (event.getResult() == -1) {
            refreshLayout.refreshFinish(1);
            refreshLayout.loadMoreFinish(1);
            headView.findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.personal_empty_emptytop).setVisibility(View.GONE);
            headView.findViewById(R.id.personal_empty_emptybuttom).setVisibility(View.GONE);
            headView.findViewById(R.id.personal_empty_net).setVisibility(View.VISIBLE);
        } else {
            headView.findViewById(R.id.personal_empty).setVisibility(View.GONE);
            headView.findViewById(R.id.personal_empty_emptytop).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.personal_empty_emptybuttom).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.personal_empty_net).setVisibility(View.GONE);
            // Only code 0 with result 1 ends the indicators with 0; any other non-network reply
            // ends them with 1.
            if (event.getCode() == 0 && event.getResult() == 1) {
                refreshLayout.refreshFinish(0);
                refreshLayout.loadMoreFinish(0);
            } else {
                refreshLayout.refreshFinish(1);
                refreshLayout.loadMoreFinish(1);
            }
            // Pages are merged only when the reply carries a page and a list. A page number not
            // above currentPage is not appended: with currentPage at 2, a second reply for page 2
            // adds nothing.
            if (event.getUserPreductionBean().getPage() != null && event.getUserPreductionBean().getPage().getList() != null) {
                if (event.getUserPreductionBean().getPage().getCurrPage() > currentPage) {
                    videos.addAll(event.getUserPreductionBean().getPage().getList());
                }
                // The empty placeholder follows the accumulated list, not this page, so an empty
                // later page keeps earlier works visible.
                if (videos.size() > 0) {
                    headView.findViewById(R.id.personal_empty).setVisibility(View.GONE);
                } else {
                    headView.findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
                    headView.findViewById(R.id.personal_empty_emptytop).setVisibility(View.VISIBLE);
                    headView.findViewById(R.id.personal_empty_emptybuttom).setVisibility(View.VISIBLE);
                    headView.findViewById(R.id.personal_empty_net).setVisibility(View.GONE);
                }
                // currentPage takes the reply's page number even when the list was not appended.
                currentPage = event.getUserPreductionBean().getPage().getCurrPage();
                adapter.notifyDataSetChanged();
            }
            // For example, with totalPage 3 the reply for page 3 sets noMoreData, after which
            // onLoadMore closes its indicator without sending a request.
            if (event.getUserPreductionBean().getPage() != null && event.getUserPreductionBean().getPage().getCurrPage() == event.getUserPreductionBean().getPage().getTotalPage()) {
                noMoreData = true;
            }
        }
    }

    @Subscribe
    public void onEvent(DeleteVideoEvent event) {
        // Dismisses the loading indicator whatever the outcome; the cast requires the host to be a
        // BaseActivity.
        if (getActivity() != null) ((BaseActivity) getActivity()).dismissLoading();
        if (event.getCode() == 0 && event.getResult() == 1) {
            // For each deleted id, only the first matching entry is removed. The break ends the
            // inner scan right after remove, so no shifted index is read.
            for (int i = 0; i < event.getVideoIds().length; i++)
                for (int j = 0; j < videos.size(); j++)
                    if (videos.get(j).getVideoId() == (event.getVideoIds()[i])) {
                        videos.remove(j);
                        break;
                    }
            adapter.notifyDataSetChanged();
        } else if (event.getCode() != 30000){
            ToastUtils.showToast(getActivity(),"提交失败");
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull while a works request is pending sends nothing. The indicator is closed when that
        // pending reply calls refreshFinish.
        if (loadable) {
            loadable = false;
            currentPage = 0;
            videos.clear();
            adapter.notifyDataSetChanged();
            noMoreData = false;
            // Refreshes the profile and page 1 together. Their replies arrive as separate events
            // in no fixed order.
            ApiRequests.getPersonInfo(null, null);
            ApiRequests.getUserProductions(1, null, 1, 10);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Once the last page has arrived, the indicator is closed with 0 and no request is made.
        if (noMoreData) {
            pullToRefreshLayout.loadMoreFinish(0);
        } else if (loadable) {
            loadable = false;
            // Asks for the page after the last merged one: after page 2, this requests page 3. If
            // a request is already pending nothing is sent, and that reply closes the indicator.
            ApiRequests.getUserProductions(1, null, currentPage + 1, 10);
        }
    }

    /**
     * Wires the header's avatar, settings, likes, follows and message controls to their screens.
     * Each click checks the activity because a click can arrive after the fragment has detached.
     */
    private void bindClickListeners() {
        headView.findViewById(R.id.personal_head_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().startActivity(new Intent(getActivity(), UserInfoActivity.class));
            }
        });
        headView.findViewById(R.id.personal_setting_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        headView.findViewById(R.id.personal_like_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().startActivity(new Intent(getActivity(), LikeListActivity.class));
            }
        });
        headView.findViewById(R.id.personal_look_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().startActivity(new Intent(getActivity(), AttentionListActivity.class));
            }
        });
        headView.findViewById(R.id.personal_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().startActivity(new Intent(getActivity(), MessageCommentActivity.class));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events stop reaching a view that has
        // been torn down and a recreated view can register again.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
