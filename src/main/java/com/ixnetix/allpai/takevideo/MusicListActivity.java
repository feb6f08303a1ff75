/*
 * Paged list of the songs in one music category. onCreate registers with EventBus and reads the
 * category's name, used for the title and empty text, and its type. initViews requests page 1 with
 * a size of 10 and installs a scroll listener that requests the next page when the last row is on
 * screen and hasMore is set. Results arrive as a MusicTypeEvent in onEvent. Page 1 resets the list
 * and the adapter, and later pages are appended only when they are past currentPage. currentPage
 * and hasMore then follow the returned page.
 */
package com.ixnetix.allpai.takevideo;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.takevideo.adapter.MusicSimpleAdapter;
import com.ixnetix.allpai.takevideo.bean.MusicItemBean;
import com.ixnetix.allpai.takevideo.bean.MusicTypeEvent;
import com.ixnetix.allpai.takevideo.bean.UserMusicBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 音乐列表页面（只显示某一类型的音乐）<br>
 * 加载数据方式：
 * 1：打开页面时，默认加载第一页，每页显示10条音乐
 * 2：每当滑到最后一项时，自动加载下一页数据
 *
 */
public class MusicListActivity extends BaseActivity {
    /**
     * The constant EXTRA_MUSIC_TYPE_NAME.
     */
    public static final String EXTRA_MUSIC_TYPE_NAME = "music_type_name";
    /**
     * The constant EXTRA_MUSIC_TYPE.
     */
    public static final String EXTRA_MUSIC_TYPE = "music_type_type";
    /**
     * The Music type.
     */
    private int musicType;
    /**
     * The List view.
     */
    private ListView listView;
    /**
     * The Empty view.
     */
    private TextView emptyView;
    /**
     * The Music items.
     */
    private ArrayList<MusicItemBean> musicItems;
    /**
     * The Music list adapter.
     */
    private MusicSimpleAdapter musicListAdapter;
    /**
     * The Current page.
     */
    private int currentPage;
    /**
     * The Has more.
     */
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleText(getIntent().getStringExtra(EXTRA_MUSIC_TYPE_NAME));
        // Defaults to type 0 when the extra is absent.
        musicType = getIntent().getIntExtra(EXTRA_MUSIC_TYPE, 0);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The layout holds two lists; this screen hides the one for the user's own list and uses
        // the single list.
        findViewById(R.id.single_my_list_view).setVisibility(View.GONE);
        listView = findViewById(R.id.single_list_view);
        listView.setVisibility(View.VISIBLE);
        emptyView = findViewById(R.id.single_my_list_empty);
        emptyView.setText("暂无" + getIntent().getStringExtra(EXTRA_MUSIC_TYPE_NAME) + "歌曲");
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstCompletelyVisibleItem, int visibleItemCount, int totalItemCount) {
                // The adapter exists only after the first page arrives, so no next page is
                // requested before that.
                if (hasMore && null != musicListAdapter) {
                    // The sum equals the total when the last row is visible; for example, first 5
                    // + visible 5 == total 10 requests page currentPage + 1.
                    if (firstCompletelyVisibleItem + visibleItemCount == totalItemCount) {
                        ApiRequests.getMusicTypes(musicType, currentPage + 1, 10);
                    }
                }
            }
        });
        // The first page (size 10) comes from getMusicTypes, and so do the later pages.
        ApiRequests.getMusicTypes(musicType, 1, 10);
    }

    /**
     * On event.
     *
     * @param musicTypeEvent 请求返回后EventBus返回
     */
    @Subscribe
    public void onEvent(MusicTypeEvent musicTypeEvent) {
        // A response without a page or a list is ignored and leaves the list, currentPage and
        // hasMore unchanged.
        if (null == musicTypeEvent.getUserMusicBean().getPage() || null == musicTypeEvent.getUserMusicBean().getPage().getList()) {
            return;
        }
        UserMusicBean.SubMusicBean page = musicTypeEvent.getUserMusicBean().getPage();
        // Page 1 clears the items and installs a new adapter, so a first-page response restarts
        // the list.
        if (page.getCurrPage() == 1) {
            if (null == musicItems) {
                musicItems = new ArrayList<>();
            }
            musicItems.clear();
            musicListAdapter = new MusicSimpleAdapter(MusicListActivity.this, musicItems);
            listView.setAdapter(musicListAdapter);
        }
        // Pages at or below currentPage are not appended, so a repeated response is not
        // duplicated; for example, with currentPage 2, a second response for page 2 is skipped.
        if (page.getCurrPage() > currentPage) {
            // A full page of 10 marks that more may follow, and a shorter page does not set the
            // flag. The totalPage check below can still clear it, for example on page 3 of 3.
            if (page.getList().size() >= 10) {
                hasMore = true;
            }
            musicItems.addAll(page.getList());
        }
        // currentPage follows the response even when nothing was appended.
        currentPage = page.getCurrPage();
        if (currentPage >= page.getTotalPage()) {
            hasMore = false;
        }
        musicListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers MusicTypeEvent results to a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
