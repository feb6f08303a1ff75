/*
 * Shows another user's profile: a header with their details, a grid of their works below it, a
 * follow toggle, and a bottom dialog to block or report them. Requests go out through ApiRequests,
 * and each result comes back as an EventBus event to one of the onEvent overloads, which is why
 * the activity registers in onCreate and unregisters in onDestroy. onResume asks for the profile.
 * Each profile response fills the header, loads the avatar and a blurred background through Glide,
 * and restarts the works list from page 1. Paging state (currPage, canLoad, noMoreData) is shared
 * by onRefresh, onLoadMore and the works handler.
 */
package com.ixnetix.allpai.personalmsg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.GlideException;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.RenderScriptBlur;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.common.weight.pullgridview.GridViewWithHeaderAndFooter;
import com.ixnetix.allpai.common.weight.pullgridview.PullToRefreshLayout;
import com.ixnetix.allpai.common.weight.recycler.LoadMoreView;
import com.ixnetix.allpai.home.ReportActivity;
import com.ixnetix.allpai.login.LoginActivity;
import com.ixnetix.allpai.personalmsg.adapter.ProductionAdapter;
import com.ixnetix.allpai.personalmsg.bean.AttentUserEvent;
import com.ixnetix.allpai.personalmsg.bean.BlackToListEvent;
import com.ixnetix.allpai.personalmsg.bean.PersonInfoBean;
import com.ixnetix.allpai.personalmsg.bean.PersonInfoEvent;
import com.ixnetix.allpai.personalmsg.bean.UserPreductionBean;
import com.ixnetix.allpai.personalmsg.bean.UserPreductionEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人详情页
 */
public class PersonActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    /**
     * Read from the "userId" extra and -1 when absent; with -1 onResume sends no profile request,
     * so the screen stays empty.
     */
    private long userId;
    /**
     * Whether the viewer follows this user. It is replaced by the server value on every profile
     * response and flipped locally after a successful follow call; it picks the 0 or 1 sent to
     * followUser.
     */
    private boolean attention;
    private RenderScriptBlur blurHelper;//高斯模糊
    private GridViewWithHeaderAndFooter gridView;
    private PullToRefreshLayout refreshLayout;
    private ProductionAdapter adapter;
    /**
     * The same list instance is held by the adapter, so clearing or appending here followed by
     * notifyDataSetChanged is how the grid is updated.
     */
    private List<UserPreductionBean.SubUserPreductionBean.PreductionBean> productions;
    private Dialog settingDialog;//黑名单、举报弹窗
    private LoadMoreView recyclerFooter;
    /**
     * The last page number applied from the server; 0 means nothing is loaded yet, and onLoadMore
     * asks for currPage + 1.
     */
    private int currPage;
    /**
     * False while a works request is in flight, so refresh and load-more gestures during that time
     * send nothing; any works event sets it back to true.
     */
    private boolean canLoad = true;
    /**
     * Set once the server's current page equals its total page count; from then on load-more
     * finishes at once without a request.
     */
    private boolean noMoreData = false;
    /**
     * Sent to followUser as a string when the "videoId" extra was given, otherwise null is sent.
     */
    private long videoId;
    /**
     * Sent to getPersonInfo, with -1 mapped to null.
     */
    private int source = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops responses that arrive after the screen is gone from reaching
        // its handlers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview);
        // The isRegistered guard keeps register from being called twice for the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        userId = getIntent().getLongExtra("userId", -1);
        videoId = getIntent().getLongExtra("videoId", -1);
        source = getIntent().getIntExtra("source", -1); //来源
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.content_view);
        gridView.setBackgroundResource(R.color.apptheme_black);
        // The person_* views looked up later live in this header, so findViewById finds them only
        // after it is added to the grid.
        View head = LayoutInflater.from(this).inflate(R.layout.activity_personinfo, gridView, false);
        gridView.addHeaderView(head);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        productions = new ArrayList<>();
        adapter = new ProductionAdapter(this, productions, false);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the report screen closes, so the
        // profile and the works list both reload each time.
        if (userId != -1) {
            showLoading();
            ApiRequests.getPersonInfo(userId, source == -1 ? null : source);
        }
    }

    /**
     * 请求个人信息回调
     */
    @Subscribe
    public void onEvent(PersonInfoEvent event) {
        // The response code is not checked here; the bean is used as delivered.
        dismissLoading();
        final PersonInfoBean info = event.getPersonInfoBean();
        TextView tv = (TextView) findViewById(R.id.person_name);
        tv.setText(info.getNickName());
        tv = (TextView) findViewById(R.id.person_id);
        tv.setText(String.valueOf(info.getUserNum()));
        tv = (TextView) findViewById(R.id.person_sign);
        tv.setText(info.getSign());
        if (TextUtils.isEmpty(info.getSign())) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        tv = (TextView) findViewById(R.id.person_like);
        // Counts of 10000 and above are divided by 10000 and given the 万 suffix, while 9999 and
        // below are shown unchanged; the same rule applies to fans and views below.
        tv.setText(info.getGoodNum() > 9999 ? info.getGoodNum() / 10000 + "万" : "" + info.getGoodNum());
        tv = (TextView) findViewById(R.id.person_comment);
        tv.setText(info.getFansNum() > 9999 ? info.getFansNum() / 10000 + "万" : "" + info.getFansNum());
        tv = (TextView) findViewById(R.id.person_relay);
        tv.setText(info.getLookNum() > 9999 ? info.getLookNum() / 10000 + "万" : "" + info.getLookNum());
        tv = (TextView) findViewById(R.id.person_local);
        tv.setText(info.getAddress());
        // The server value overrides any local toggle, so the button always matches the latest
        // profile response.
        attention = info.isAttent();
        tv = (TextView) findViewById(R.id.person_concern);
        if (attention) {
            tv.setText("取消关注");
            tv.setBackgroundResource(R.drawable.round_5dp_transparent);
        } else {
            tv.setText("关注TA");
            tv.setBackgroundResource(R.drawable.round_5dp_e91e63);
        }
        // The follow button is hidden for visitors who are not logged in; concern also sends them
        // to login.
        if (UserSession.isLoggedIn()) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
        final ImageView userBackgroundView = (ImageView) findViewById(R.id.person_userbackgrand);
        final ImageView headView = (ImageView) findViewById(R.id.person_head_img);
        RequestOptions options = ImageOptions.create(null)
                .override(headView.getWidth(), headView.getHeight());
        // preload() only fetches the image without drawing it anywhere. The listener then draws
        // the result into headView with the portrait options and uses it for the blurred
        // background. Both callbacks return false, so Glide's own handling carries on.
        Glide.with(this)
                .load(info.getHeadUrl())
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        RequestOptions options = ImageOptions.portraitOptions()
                                .override(headView.getWidth(), headView.getHeight());
                        Glide.with(PersonActivity.this)
                                .load(R.mipmap.ic_launcher)
                                .apply(options)
                                .into(headView);
                        // A new RenderScriptBlur is created for each callback and kept in
                        // blurHelper; the blur radius is 25.
                        blurHelper = new RenderScriptBlur(PersonActivity.this);
                        userBackgroundView.setImageDrawable(new BitmapDrawable(getResources(), blurHelper.blur(25, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        RequestOptions options = ImageOptions.portraitOptions()
                                .override(headView.getWidth(), headView.getHeight());
                        Glide.with(PersonActivity.this)
                                .load(resource)
                                .apply(options)
                                .into(headView);
                        blurHelper = new RenderScriptBlur(PersonActivity.this);
                        // The cast requires Glide to have delivered a BitmapDrawable; any other
                        // Drawable type would throw a ClassCastException here.
                        userBackgroundView.setImageDrawable(new BitmapDrawable(getResources(), blurHelper.blur(25, Bitmap.createBitmap(((BitmapDrawable) resource).getBitmap()))));
                        return false;
                    }
                })
                .preload();
        // Same reset as onRefresh: it clears the list, forgets the page, and requests page 1 with
        // 10 items. canLoad is set to false first, so a pull during this request is ignored.
        canLoad = false;
        currPage = 0;
        productions.clear();
        adapter.notifyDataSetChanged();
        noMoreData = false;
        ApiRequests.getUserProductions(1, userId, 1, 10);
    }

    /**
     * 用户作品
     */
    @Subscribe
    public void onEvent(UserPreductionEvent event) {
        // Both the refresh and the load-more indicators are finished (0 on success, 1 otherwise)
        // because the event does not say which gesture started the request.
        if (event.getCode() == 0 && event.getResult() == 1) {
            refreshLayout.refreshFinish(0);
            refreshLayout.loadMoreFinish(0);
        } else {
            refreshLayout.refreshFinish(1);
            refreshLayout.loadMoreFinish(1);
        }
        // Reset even on failure so that the user can retry by pulling again.
        canLoad = true;
        UserPreductionBean bean = event.getUserPreductionBean();
        if (bean.getPage() != null && bean.getPage().getList() != null) {
            // Only a page newer than currPage is appended, so a late or repeated page (for example
            // page 1 arriving again when currPage is already 1) is not added twice; currPage still
            // takes the server's value.
            if (bean.getPage().getCurrPage() > currPage) {
                productions.addAll(bean.getPage().getList());
            }
            currPage = bean.getPage().getCurrPage();
            adapter.notifyDataSetChanged();
        }
        // Example: with totalPage 3, the third page sets noMoreData; earlier pages leave it
        // unchanged.
        if (event.getUserPreductionBean().getPage() != null
                && event.getUserPreductionBean().getPage().getCurrPage() == event.getUserPreductionBean().getPage().getTotalPage()) {
            noMoreData = true;
        }
    }

    /**
     * 关注回调
     */
    @Subscribe
    public void onEvent(AttentUserEvent event) {
        dismissLoading();
        // Only a success flips the state and the button; a failure just removes the loading
        // indicator with no message.
        if (event.getCode() == 0 && event.getResult() == 1) {
            TextView tv = (TextView) findViewById(R.id.person_concern);
            if (attention) {
                attention = false;
                tv.setText("关注TA");
                tv.setBackgroundResource(R.drawable.round_5dp_e91e63);
                ToastUtils.showToast(PersonActivity.this, "取消关注成功");
            } else {
                attention = true;
                tv.setText("取消关注");
                tv.setBackgroundResource(R.drawable.round_5dp_transparent);
                ToastUtils.showToast(PersonActivity.this, "关注成功");
            }
        }
    }

    @Subscribe
    public void onEvent(BlackToListEvent event) {
        dismissLoading();
        if (event.getCode() == 0 && event.getResult() == 1) {
            // Position -1 marks the block sent from this screen's dialog; for other positions this
            // handler only dismisses loading.
            if (event.getPosition() == -1) {
                ToastUtils.showToast(PersonActivity.this, event.getMsg());
                Intent intent = new Intent(this, BlackListActivity.class);
                startActivity(intent);
            }
        } else if (event.getCode() != 30000) {
            ToastUtils.showToast(this, "拉黑失败");
        }
    }

    public void back(View v) {
        finish();
    }

    public void setting(View v) {
        // The dialog is built on first use and reused; its listeners read userId when clicked, not
        // when the dialog is built.
        if (settingDialog == null) {
            settingDialog = new Dialog(this, R.style.inputdialog);
            settingDialog.setContentView(R.layout.dialog_bottom);
            Window window = settingDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // The first item and its divider are hidden, and the two remaining items are
            // relabelled as block and report.
            settingDialog.findViewById(R.id.dialogbottom_tv1).setVisibility(View.GONE);
            settingDialog.findViewById(R.id.dialogbottom_v2).setVisibility(View.GONE);

            TextView tv = (TextView) settingDialog.findViewById(R.id.dialogbottom_tv2);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(Color.BLACK);
            tv.setText("拉黑");
            TextView reportView = (TextView) settingDialog.findViewById(R.id.dialogbottom_tv3);
            reportView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            reportView.setTextColor(Color.RED);
            reportView.setText("举报");
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visitor who is not logged in is sent to login, and the bottom dialog stays
                    // open.
                    if (!UserSession.isLoggedIn()) {
                        //跳转到登录界面
                        Intent intent = new Intent(PersonActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    } else {
                        new AlertDialog.Builder(PersonActivity.this, R.style.inputdialog)
                                .setMessage("确定要将此人加入黑名单吗？一旦拉黑过后将无法获取跟它相关的任何信息。")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showLoading();
                                        // The trailing -1 is the position that the
                                        // BlackToListEvent handler checks to open the blacklist
                                        // screen.
                                        ApiRequests.setUserBlocked(userId, 1, -1);
                                    }
                                }).show();
                        // The bottom dialog is closed right after the confirmation dialog is
                        // shown, so only the confirmation remains.
                        settingDialog.dismiss();
                    }
                }
            });
            reportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserSession.isLoggedIn()) {
                        //跳转到登录界面
                        Intent intent = new Intent(PersonActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        //跳转举报界面
                        Intent intent = new Intent(PersonActivity.this, ReportActivity.class);
                        intent.putExtra("type", ReportActivity.TYPE_USER);
                        intent.putExtra("toId", userId);
                        startActivity(intent);
                        settingDialog.dismiss();
                    }
                }
            });
            settingDialog.findViewById(R.id.dialogbottom_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingDialog.dismiss();
                }
            });
        }
        settingDialog.show();
    }

    public void concern(View v) {
        if (!UserSession.isLoggedIn()) {
            //跳转到登录界面
            Intent intent = new Intent(PersonActivity.this, LoginActivity.class);
            startActivity(intent);
        } else if (userId == UserSession.getUser().getUserId()) {
            ToastUtils.showToast(PersonActivity.this, "不能关注自己哦！");
        } else {
            showLoading();
            // Sends 0 to unfollow when already following and 1 to follow; the result arrives as an
            // AttentUserEvent.
            ApiRequests.followUser(userId, attention ? 0 : 1, videoId == -1 ? null : String.valueOf(videoId));
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout p) {
        // The gesture is ignored while a works request is outstanding; that request's event still
        // finishes the indicator.
        if (canLoad) {
            canLoad = false;
            currPage = 0;
            productions.clear();
            adapter.notifyDataSetChanged();
            noMoreData = false;
            ApiRequests.getUserProductions(1, userId, 1, 10);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout p) {
        // At the end of the list the indicator is finished at once with 0 and no request is made.
        if (noMoreData){
            p.loadMoreFinish(0);
        }else {
            if (canLoad) {
                canLoad = false;
                // Asks for the page after the last one applied, for example page 3 when currPage
                // is 2; the result is appended in the works handler.
                ApiRequests.getUserProductions(1, userId, currPage + 1, 10);
            }
        }
    }
}
