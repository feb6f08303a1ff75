/*
 * Shows a pageable list of music tracks fetched from the backend, either by style type or by a
 * typed search keyword, and lets the user preview, download and pick a track. loadMusic builds the
 * request map and enqueues the call, and its callback feeds onMusicLoaded. On page 1 that method
 * resets the list, on later pages it appends rows, and it keeps currentPage and hasMore up to date
 * for scroll-driven paging. Clicking a row either plays it at once or downloads it first through
 * downloadMusic and then plays it with playMusic. playMusic arms playRunnable, which restarts the
 * preview from seekPosition every loopDuration milliseconds on the single MediaPlayer that
 * onCreate creates and onDestroy releases.
 */
package com.ixnetix.allpai.takevideo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.common.utils.CommonUtil;
import com.aliyun.common.utils.StorageUtils;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.demo.recorder.view.d.a_2;
import com.aliyun.downloader.DownloadInfo;
import com.aliyun.downloader.DownloadListener;
import com.aliyun.downloader.DownloadManager2;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiCallback;
import com.ixnetix.allpai.common.api.RequestHeaders;
import com.ixnetix.allpai.common.base.BaseFragment;
import com.ixnetix.allpai.common.bean.RequestBodyBean;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.weight.LoadingDialog;
import com.ixnetix.allpai.takevideo.adapter.MusicListAdapter;
import com.ixnetix.allpai.takevideo.bean.MusicItemBean;
import com.ixnetix.allpai.takevideo.bean.MusicItemEvent;
import com.ixnetix.allpai.takevideo.bean.UserMusicBean;
import com.liulishuo.filedownloader.BaseDownloadTask;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicChooseFragment extends BaseFragment {
    private View contentView;
    /**
     * Set only in onDestroy; the download finish callback checks it so that a late download does
     * not touch the released player or the list views.
     */
    private boolean destroyed = false;
    private EditText searchEdit;
    private RelativeLayout searchView;
    private RelativeLayout headView;
    private TextView titleView;
    private String titleText = "";
    private RelativeLayout backButton;

    private MusicListAdapter adapter;
    private ListView musicListView;
    private TextView emptyView;
    /**
     * Null until the first non-empty page arrives; after that it is cleared and refilled rather
     * than replaced, and it is handed to the adapter built for page 1.
     */
    private ArrayList<a_2<MusicItemBean>> musicItems;
    // 音频播放
    private MediaPlayer mediaPlayer;
    // 是否被中断,用于音乐恢复
    private boolean wasPlaying = false;
    // 音频开始播放位置
    private int seekPosition;
    // 音频恢复播放记录
    private int pauseOffset;
    //加载更多
    private int currentPage;
    private boolean hasMore;
    private MusicItemBean selectedMusic;
    // 循环播放时长
    private int loopDuration = 10000;
    // 循环播放最大时长
    private int maxDuration = 10000;

    /**
     * Bound to the main looper, so playRunnable and the delayed keyboard request both run on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    //准备已经完毕
    private boolean prepared = false;
    /**
     * True from onStart until onPause; while it is false, playMusic records the selection but does
     * not touch the player.
     */
    private boolean started;
    private String currentUrl = "";
    private MusicListAdapter.OnUseClickListener selectListener;


    private boolean showHeader;
    private int styleType;
    private boolean searchMode = false;


    //搜索关键字
    private String searchKeyword = "";

    /**
     * The options are written straight into fields rather than into an arguments bundle.
     */
    public static MusicChooseFragment newInstance(int styleType, String title, boolean isNeedHead, boolean searchMode) {
        MusicChooseFragment musicChooseFragment = new MusicChooseFragment();
        musicChooseFragment.styleType = styleType;
        musicChooseFragment.titleText = title;
        musicChooseFragment.showHeader = isNeedHead;
        musicChooseFragment.searchMode = searchMode;
        return musicChooseFragment;
    }

    /**
     * Leaves the title empty, the header hidden and search mode off.
     */
    public static MusicChooseFragment newInstance(int styleType) {
        MusicChooseFragment musicChooseFragment = new MusicChooseFragment();
        musicChooseFragment.styleType = styleType;
        return musicChooseFragment;
    }


    @Override
    public void onStart() {
        super.onStart();
        started = true;//标记fragment 可见
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set only by onPause, so this resumes only a preview that was playing when the fragment
        // paused. The remaining part of the loop is scheduled: for example, with loopDuration
        // 10000 and pauseOffset 3500, the restart comes after 6500 ms.
        if (wasPlaying) {
            mediaPlayer.start();
            handler.postDelayed(playRunnable, loopDuration - pauseOffset);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer.isPlaying()) {
            wasPlaying = true;
            handler.removeCallbacks(playRunnable);
            // Time played since the last seek. For example, a position of 3500 with seekPosition 0
            // gives 3500.
            pauseOffset = mediaPlayer.getCurrentPosition() - seekPosition;
            mediaPlayer.pause();
        }
        started = false;
        dismissLoadingDialog();
    }


    /**
     * The lifecycle methods are called directly here. Hiding pauses the preview and clears
     * started. Showing the fragment only sets started again and does not resume playback, because
     * onResume is not called.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPause();
        } else {
            onStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Pending restarts are removed before release so that playRunnable never reaches a
        // released player.
        handler.removeCallbacks(playRunnable);
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_music_choose_search, null);
        initViews();
        initListeners();
        return contentView;
    }

    private void initViews() {
        headView = (RelativeLayout) contentView.findViewById(R.id.music_choose_search_head_view);
        // showHeader controls both the head bar here and, below, which of the two list views is
        // used.
        if (showHeader) {
            headView.setVisibility(View.VISIBLE);
        } else {
            headView.setVisibility(View.GONE);
        }

        searchView = (RelativeLayout) contentView.findViewById(R.id.music_search_view);
        titleView = (TextView) contentView.findViewById(R.id.title_text);
        backButton = (RelativeLayout) contentView.findViewById(R.id.title_back_btn);
        searchEdit = (EditText) contentView.findViewById(R.id.music_search_edit_view);
        if (searchMode) {
            searchView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            searchEdit.requestFocus();
            // The keyboard is requested 200 ms later through the main handler, after this method
            // and onCreateView have returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(searchEdit);
                }
            }, 200);

        } else {
            searchView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (showHeader) {
            contentView.findViewById(R.id.single_my_list_view).setVisibility(View.GONE);
            musicListView = (ListView) contentView.findViewById(R.id.single_list_view);
            musicListView.setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.single_list_view).setVisibility(View.GONE);
            musicListView = (ListView) contentView.findViewById(R.id.single_my_list_view);
            musicListView.setVisibility(View.VISIBLE);
        }

        emptyView = (TextView) contentView.findViewById(R.id.single_my_list_empty);
        // A styleType of 0 gets the no-hot-songs message; any other value gets the
        // no-search-results message.
        if (styleType == 0) {
            emptyView.setText("暂无热门歌曲");
        } else {
            emptyView.setText("暂无搜索到歌曲~");
        }
        musicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滚动到底部时加载下一页
                if (hasMore && adapter != null) {
                    // This is true when the last row is visible. For example, a first visible row
                    // of 5 with 5 rows visible out of 10 requests page currentPage + 1, with 10
                    // rows per page.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        loadMusic(styleType, currentPage + 1, 10);
                    }
                }
            }
        });
        // A placeholder with an empty list. onMusicLoaded replaces it on page 1, and only that
        // replacement gets the item and use listeners.
        adapter = new MusicListAdapter(getActivity(), new ArrayList<a_2<MusicItemBean>>());
        adapter.setFragment(this);
        musicListView.setAdapter(adapter);
    }


    /**
     * 显示输入法
     *
     * @param et：要获取焦点的Edittext
     */
    public void showKeyboard(EditText et) {
        // A null argument does nothing. Otherwise the field is made focusable and focused before
        // the soft input is shown.
        if (et != null) {
            //设置可获得焦点
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            //请求获得焦点
            et.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et, 0);
        }
    }

    private void initListeners() {

        // In search mode the keyword is still empty here, so loadMusic returns before sending any
        // request.
        loadMusic(styleType, 1, 10);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide does not stop the preview, so onPause is called after it to pause the
                // player and clear started.
                MusicChooseFragment.this.hide();
                MusicChooseFragment.this.onPause();
            }
        });


        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 软键盘的搜索动作可能不带 KeyEvent
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            // loadMusic reads this field, so it must be stored before the call.
                            searchKeyword = searchEdit.getText().toString();
                            if (!StringUtils.isBlank(searchKeyword)) {

                                loadMusic(styleType, 1, 10);
                                handled = true;
                            } else {
                                ToastUtils.showToast(getActivity(), "请输入搜索关键字");
                            }
                            break;
                        case KeyEvent.ACTION_DOWN:
                        default:
                            handled = true;
                            break;
                    }

                }
                return handled;
            }
        });

    }

    /**
     * 加载音乐列表，搜索模式下按关键字搜索，否则按 styleType 加载
     */
    private void loadMusic(int styleType, int page, int limit) {
        Call<UserMusicBean> request = null;

        Map<String, Object> map = new HashMap<>(2);

        // Search requests carry searchKey and list requests carry styleType; both carry page and
        // limit.
        if (searchMode) {
            map.put("searchKey", searchKeyword);
        } else {
            map.put("styleType", styleType);
        }

        map.put("page", page);
        map.put("limit", limit);

        // The headers are built from the same body string that is sent.
        RequestBodyBean requestBodyBean = RequestHeaders.buildRequestBody(map);

        if (searchMode) {

            // A blank keyword returns here, before any request is made or any loading dialog is
            // shown.
            if (StringUtils.isBlank(searchKeyword)) {
                return;
            }
            request = FanApplication.apiService.searchMusic(RequestHeaders.buildHeaders(requestBodyBean.getBodyString()), requestBodyBean.getRequestBody());
        } else {
            request = FanApplication.apiService.listMusic(RequestHeaders.buildHeaders(requestBodyBean.getBodyString()), requestBodyBean.getRequestBody());
        }

        // Only the first page shows the blocking dialog, so paging while scrolling does not
        // interrupt the list.
        if (page == 1) {
            MusicChooseFragment.this.showLoadingDialog();
        }

        request.enqueue(new ApiCallback<UserMusicBean>() {
            @Override
            public void onResponse(Call<UserMusicBean> call, Response<UserMusicBean> response) {

                MusicChooseFragment.this.dismissLoadingDialog();
                super.onResponse(call, response);
                if (response != null) {
                    // The event carries status 1, the styleType passed to loadMusic, and the
                    // response body.
                    onMusicLoaded(new MusicItemEvent(1, styleType, "", response.body()));
                } else {

                    onMusicLoaded(new MusicItemEvent(-1, "获取信息失败"));
                }

            }

            @Override
            public void onFailure(Call<UserMusicBean> call, Throwable t) {
                super.onFailure(call, t);
                MusicChooseFragment.this.dismissLoadingDialog();
                ToastUtils.showToast(MusicChooseFragment.this.getActivity(), t.toString());
                // The failure text is shown as a toast and also passed on in an event with status
                // -1.
                onMusicLoaded(new MusicItemEvent(-1, t.toString()));

            }

        });
    }


    public void onMusicLoaded(MusicItemEvent event) {
        // Returns without changes when the body has no page or no list.
        if (event.getUserMusicBean().getPage() == null || event.getUserMusicBean().getPage().getList() == null) {
            return;
        }
        UserMusicBean.SubMusicBean musicBean = event.getUserMusicBean().getPage();

        emptyView.setVisibility(View.GONE);
        // An empty result hides the list contents behind the empty message and stops paging.
        if (musicBean.getTotalCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // No rows or pages of an earlier list stay under the empty message.
            hasMore = false;
            if (musicItems != null) {
                musicItems.clear();
                adapter.notifyDataSetChanged();
            }
            return;
        }


        if (musicBean.getCurrPage() == 1) {
            if (musicItems == null) {
                musicItems = new ArrayList<>();
            }
            // Resetting to 0 lets the page-1 rows pass the currCurrent check below and be appended
            // to the cleared list.
            currentPage = 0;
            musicItems.clear();
            adapter = new MusicListAdapter(MusicChooseFragment.this.getActivity(), musicItems);
            musicListView.setAdapter(adapter);
            bindAdapterListeners();
        }
        // Only pages beyond the last one applied are appended, so a repeated page is dropped. For
        // example, with currentPage 2, a page-2 response is skipped and a page-3 response is
        // added.
        if (musicBean.getCurrPage() > currentPage) {
            // A full page of 10 rows turns paging on. The totalPage check below can still turn it
            // off: with totalPage 3, receiving page 3 sets hasMore to false.
            if (musicBean.getList().size() >= 10) {//一页10条
                hasMore = true;
            }
            musicItems.addAll(this.wrapItems(musicBean.getList()));
        }

        currentPage = musicBean.getCurrPage();

        if (currentPage >= musicBean.getTotalPage()) {
            hasMore = false;
        }

        adapter.notifyDataSetChanged();

    }


    private void bindAdapterListeners() {
        adapter.setItemListener(new MusicListAdapter.OnItemActionListener() {


            @Override
            public void onProgress(long current) {
            }

            @Override
            public void onItemClick(final int position, final a_2<MusicItemBean> wrapper) {
                // When wrapper.b() is true, the item is played from its current URL. Otherwise an
                // empty item resets the player, which then stops because its URL is empty, and a
                // download starts.
                MusicItemBean musicItem = wrapper.a();
                if (wrapper.b()) {
                    playMusic(musicItem, position);
                } else {
                    playMusic(new MusicItemBean(), position);
                    downloadMusic(musicItem, new DownloadListener() {
                        @Override
                        public void onProgress(int taskId, long soFarBytes, long totalBytes, int percent) {
                            super.onProgress(taskId, soFarBytes, totalBytes, percent);
                            adapter.markSelected(wrapper);
                        }

                        @Override
                        public void onSpeedUpdate(int taskId, long speed, long speedInTime, long remainingTime, int percent) {
                            super.onSpeedUpdate(taskId, speed, speedInTime, remainingTime, percent);
                            adapter.refreshProgress(musicListView.getChildAt(position), percent, wrapper);
                        }

                        @Override
                        public void onFinish(int taskId, String outputPath) {
                            super.onFinish(taskId, outputPath);
                            // From here on, the item's URL is the local output path, so later
                            // clicks play the file.
                            wrapper.a().setMusicUrl(outputPath);
                            if (!destroyed) {
                                // The track plays only if this row is still the adapter's selected
                                // position when the download ends.
                                if (position == adapter.getSelectedPosition()) {
                                    playMusic(wrapper.a(), position);
                                }
                                adapter.releaseItem(wrapper, position);
                                adapter.refreshItemState(musicListView.getChildAt(position), position, wrapper);
                            }
                        }

                        @Override
                        public void onError(BaseDownloadTask task, Throwable e) {
                            super.onError(task, e);
                            ToastUtil.showToast(MusicChooseFragment.this.getActivity(), R.string.aliyun_download_failed);
                        }
                    });
                }
            }
        });
        adapter.setUseListener(new MusicListAdapter.OnUseClickListener() {
            @Override
            public void onUse(MusicItemBean item) {
                // The item is forwarded and the page is hidden only when a select listener has
                // been set.
                if (selectListener != null) {
                    selectListener.onUse(item);
                    MusicChooseFragment.this.hide();
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public List<a_2<MusicItemBean>> wrapItems(List<MusicItemBean> items) {
        List<a_2<MusicItemBean>> wrapperList = new ArrayList<>();
        // Download records of effect type 5 are read once per call. They match the type that
        // downloadMusic stores.
        List<DownloadInfo> downloadInfos = DownloadManager2.getInstance().getDbController().findByEffectType(5);
        for (MusicItemBean item : items) {
            a_2<MusicItemBean> wrapper = new a_2<>(item, false);
            for (DownloadInfo downloadInfo : downloadInfos) {
                // A row counts as downloaded only when its music id matches a record key and the
                // record's file still exists. When several records match, the path of the last one
                // is kept.
                if (item.getMusicId().equals(downloadInfo.getKey()) && new File(downloadInfo.getPath()).exists()) {
                    item.setMusicUrl(downloadInfo.getPath());
                    // The wrapper was built with false and is passed true only when a local copy
                    // exists.
                    wrapper.a(true);
                }
            }

            wrapperList.add(wrapper);
        }
        return wrapperList;
    }

    public void downloadMusic(MusicItemBean item, final DownloadListener listener) {
        // Without a network connection, or with free space below 10000000 in the unit
        // CommonUtil.SDFreeSize reports, the method shows a toast and returns before creating a
        // task.
        if (!CommonUtil.hasNetwork(getActivity())) {
            ToastUtil.showToast(getActivity(), R.string.aliyun_network_not_connect);
            return;
        }
        //小于10M提示
        if (CommonUtil.SDFreeSize() < 10000000) {
            Toast.makeText(getActivity(), R.string.aliyun_no_free_memory, Toast.LENGTH_SHORT).show();
            return;
        }
        String musicUrl = item.getMusicUrl();
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(musicUrl);
        downloadInfo.setKey(item.getMusicId());
        downloadInfo.setName(item.getMusicName());
        downloadInfo.setUnzip(0);
        downloadInfo.setDuration(item.getDuration());
        String musicDir = StorageUtils.getFilesDirectory(getActivity()) + "/music/";
        String path = musicDir + item.getMusicName();
        // The file name comes from the server, so the path is checked after resolving. A name such
        // as ../a.mp3 resolves outside the music folder and is refused.
        if (!isInsideDirectory(new File(path), new File(musicDir))) {
            ToastUtil.showToast(getActivity(), R.string.aliyun_download_failed);
            return;
        }
        downloadInfo.setPath(path);
        downloadInfo.setDescription(item.getSingerName());
        // 下载类型 5，与 wrapItems 中查询的类型一致
        downloadInfo.setEffectType(5);
        final DownloadInfo info = DownloadManager2.getInstance().addTask(downloadInfo, musicUrl);
        // A task is started only if the manager does not report it finished; otherwise the
        // listener gets no callback.
        if (!DownloadManager2.getInstance().isFinished(info.getId(), info.getPath())) {
            DownloadManager2.getInstance().startTask(info.getId(), new DownloadListener() {
                @Override
                public void onFinish(int taskId, String outputPath) {
                    listener.onFinish(taskId, outputPath);
                }

                @Override
                public void onProgress(int taskId, long soFarBytes, long totalBytes, int percent) {
                    listener.onProgress(taskId, soFarBytes, totalBytes, percent);
                }

                @Override
                public void onSpeedUpdate(int taskId, long speed, long speedInTime, long remainingTime, int percent) {
                    listener.onSpeedUpdate(taskId, speed, speedInTime, remainingTime, percent);
                }

                @Override
                public void onError(BaseDownloadTask task, Throwable e) {
                    ToastUtil.showToast(MusicChooseFragment.this.getActivity(), R.string.aliyun_download_failed);
                    // The task is paused and its record deleted, so wrapItems stops matching it
                    // and a later click adds the task again.
                    DownloadManager2.getInstance().pauseTask(info.getId());
                    DownloadManager2.getInstance().getDbController().deleteTask(info.getId());
                    listener.onError(task, e);
                }
            });
        }
    }

    private static boolean isInsideDirectory(File file, File dir) {
        try {
            // The trailing separator stops a sibling folder such as music2 from passing as inside
            // music. A path that cannot be resolved counts as outside.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    private void playMusic(MusicItemBean selectedMusic, final int position) {
        try {
            this.selectedMusic = selectedMusic;
            String path = this.selectedMusic.getMusicUrl();
            // Every new selection plays from the start of the track.
            seekPosition = 0;
            if (!started) {
                return;
            }
            handler.removeCallbacks(playRunnable);
            // Reset stops any earlier track. An empty or null URL then leaves the player idle and
            // clears currentUrl.
            mediaPlayer.reset();
            if (path == null || path.isEmpty()) {
                currentUrl = null;
                return;
            }

            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so the duration below is read from the loaded file on the
            // calling thread.
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            this.selectedMusic.duration = duration;
            // For example, a 25000 ms track loops every 10000 ms, while a 6000 ms track loops
            // every 6000 ms.
            loopDuration = duration > maxDuration ? maxDuration : duration;
            currentUrl = path;
            this.selectedMusic.setDuration(duration);
            // Looping keeps a short track playing past its end, while playRunnable seeks back to
            // seekPosition every loopDuration.
            mediaPlayer.setLooping(true);
            handler.postDelayed(playRunnable, 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }


    /**
     * 隐藏输入法和当前页面
     */
    public void hide() {
        // Does nothing when the page is already gone. It hides the keyboard and the page but does
        // not stop playback.
        if (contentView != null && contentView.getVisibility() != View.GONE) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            contentView.setVisibility(View.GONE);
        }
    }


    public void setSelectListener(MusicListAdapter.OnUseClickListener selectListener) {
        this.selectListener = selectListener;
    }


    /**
     * Seeks, starts and reposts itself. It repeats until playMusic, onPause or onDestroy removes
     * it.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            mediaPlayer.seekTo(seekPosition);
            mediaPlayer.start();
            handler.postDelayed(this, loopDuration);
        }
    };


    private Dialog loadingDialog;

    public void showLoadingDialog() {
        // Both show methods skip showing when a dialog is already on screen, so overlapping page-1
        // loads create only one.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            showProgressDialog("正在加载");
        }
    }


    public void showProgressDialog(String message) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.show(getActivity(), message);
        }
    }

    /**
     * 取消显示提示框
     */
    public void dismissLoadingDialog() {
        // Safe to call when nothing is showing; onPause calls it so the dialog does not stay on
        // screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
