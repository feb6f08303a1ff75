/*
 * Hosts the app's two main tabs (home videos and the user page) as fragments in one container and
 * toggles them with hide/show while `currentTab` records which is in front. `onCreate` registers
 * on EventBus, starts two background tasks (filter paths and recorder init), binds the bottom
 * buttons, asks for permissions and requests a version check. The home tab is created from the
 * permission callbacks. An optional overlay, `MainWithSliceActivity`, is started for a result;
 * `waitingSliceResult` blocks tab clicks and keeps video playing in `onPause` until
 * `onActivityResult` clears it. Login-return and version events arrive through EventBus handlers.
 */
package com.ixnetix.allpai.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.aliyun.common.utils.FileUtils;
import com.aliyun.common.utils.StorageUtils;
import com.b.a.c;
import com.b.a.i;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.bean.VersionBean;
import com.ixnetix.allpai.common.util.AppUtils;
import com.ixnetix.allpai.common.util.FragmentUtils;
import com.ixnetix.allpai.common.util.Logger;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.LoadingDialog;
import com.ixnetix.allpai.login.LoginActivity;
import com.ixnetix.allpai.login.bean.LoginBackEvent;
import com.ixnetix.allpai.personalmsg.UserFragment;
import com.ixnetix.allpai.show.HomeVideoFragment;
import com.ixnetix.allpai.takevideo.TakeVideoAct;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class MainActivity extends BaseActivity {
    private TabClickListener clickListener;
    public RelativeLayout rootLayout;
    private ImageButton homeButton;
    private ImageButton takeButton;
    private ImageButton personalButton;
    /**
     * Only "0" (home) and "2" (personal) are ever stored; `onResume` and `switchTab` compare
     * against these literals.
     */
    public String currentTab = "0";
    private String tag = "MainActivity";
    private HomeVideoFragment homeFragment;
    private UserFragment personalFragment;
    /**
     * Set true in `onResume` and false in `onPause`, except while the overlay is open, when it
     * stays true.
     */
    public boolean homeVisible = false;
    private AsyncTask<Void, Void, Void> initTask;
    private AsyncTask<Void, Void, Void> filterTask;
    /**
     * Filled on a background thread by `loadFilterPaths`; it stays null if the filter directory is
     * missing or empty.
     */
    private String[] filterPaths;//滤镜
    /**
     * True from launching the overlay until any activity result comes back; while set, tab clicks
     * are ignored and `onPause` does not pause the video.
     */
    private boolean waitingSliceResult = false;
    /**
     * Starts at 0, so the first back press always falls outside the 2000 ms window and only shows
     * the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The guard keeps a second registration from happening if this runs again on the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//App常亮

        // Both tasks run on the shared thread pool, so they can overlap each other and the UI
        // setup that follows.
        startFilterTask();
        startInitTask();

        initClickListener();
        bindViews();
        setClickListeners();
        // The home tab is first shown from the callbacks below, not directly from onCreate.
        requestPermissions();
        // The answer comes back as a `VersionBean` event, so the EventBus registration above must
        // already be in place.
        ApiRequests.checkVersion(this);
        deleteOldVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        homeVisible = true;
        // Video resumes only when the home tab is in front; with the personal tab showing it stays
        // paused as `switchTab` left it.
        if (homeFragment != null && "0".equals(currentTab)) {
            homeFragment.setVideoPaused(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The overlay activity covers this one and triggers `onPause`; skipping here keeps the
        // home video playing behind it.
        if (!waitingSliceResult) {
            homeVisible = false;
            if (homeFragment != null) {
                homeFragment.setVideoPaused(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The app exits only when two presses fall within 2000 ms. For example, a press at t=10000
        // shows the toast and stores 10000, and a press at t=11500 gives 1500 < 2000, so it exits.
        // The timestamp is updated after every press.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            ToastUtils.showToast(this, "再按一次返回键退出凡拍");
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    private void requestPermissions() {
        // The permission list is handed to `i` with callback `c`. The callback's `a()` receives
        // the list named `granted`, and `b()` receives the list named `denied` with a flag.
        i.a(this).a().a(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,Manifest.permission.REQUEST_INSTALL_PACKAGES).a(new c() {
            @Override
            public void a(List<String> granted, boolean all) {
                // When the launching intent carries `needGlide`=true, the overlay is started with
                // request code 1. The flag is set first so tab clicks and `onPause` already see
                // it.
                boolean needGlide = getIntent().getBooleanExtra("needGlide", false);
                if (needGlide) {
                    waitingSliceResult = true;
                    startActivityForResult(new Intent(MainActivity.this, MainWithSliceActivity.class),1);
                }
                Logger.info("gain all permission");
                // Calling this again reuses the existing home fragment, because `switchTab`
                // creates it only once.
                switchTab("0");
            }

            @Override
            public void b(List<String> denied, boolean never) {
                // With every permission refused a() never came, so home is shown here.
                if (homeFragment == null) {
                    switchTab("0");
                }
                // An empty or null denied list ends here without the warning toast.
                if (denied == null || denied.size() == 0) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, R.string.promission_leak);
            }
        });
    }

    private void initClickListener() {
        clickListener = new TabClickListener();
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.main_root);
        homeButton = (ImageButton) findViewById(R.id.main_home);
        takeButton = (ImageButton) findViewById(R.id.main_take);
        personalButton = (ImageButton) findViewById(R.id.main_personal);
    }

    private void setClickListeners() {
        homeButton.setOnClickListener(clickListener);
        takeButton.setOnClickListener(clickListener);
        personalButton.setOnClickListener(clickListener);
    }

    public void openLogin() {
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
    }

    @Subscribe
    public void onEvent(LoginBackEvent event) {
        // After returning from login, home goes back to its recommend sub-tab, and the personal
        // page, if it was ever created, reloads user info and data.
        if (homeFragment != null)
            homeFragment.switchTab(R.id.home_recommendbutton);
        if (personalFragment != null) {
            personalFragment.bindUserInfo();
            personalFragment.reloadData();
        }
    }

    /**
     * 版本更新
     */
    @Subscribe
    public void onEvent(VersionBean versionBean) {
        // Any difference between the server's version string and the installed version name opens
        // the update dialog, not only a newer number; a null bean is ignored.
        if (null != versionBean && !StringUtils.isEqual(versionBean.getVersionNumber(), AppUtils.getCurrentVersionName(this))) {
            LoadingDialog.showUpdateDialog(this, versionBean);
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every request code, so any returning result ends the overlay wait.
        waitingSliceResult = false;
        // Results are also forwarded to `UMShareAPI` so its own flows receive them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps are dropped while the overlay is showing.
            if (waitingSliceResult)
                return;
            switch (v.getId()) {
                case R.id.main_home:
                    switchTab("0");
                    break;
                case R.id.main_take:
                    if (homeFragment != null) {
                        // The home video is paused before leaving for the recorder or the login
                        // screen; `currentTab` is not changed here.
                        homeFragment.setVideoPaused(true);
                    }
                    if (UserSession.isLoggedIn()) {
                        startActivity(new Intent(MainActivity.this, TakeVideoAct.class));
                    } else {
                        openLogin();
                    }
                    break;
                case R.id.main_personal:
                    // The personal tab requires a logged-in session; otherwise the login screen
                    // opens and the current tab stays.
                    if (UserSession.isLoggedIn()) {
                        switchTab("2");
                    } else {
                        openLogin();
                    }
                    break;
            }
        }
    }

    /**
     * Any id other than "0" is treated as the personal tab; for example, `switchTab("1")` sets
     * `currentTab` to "2". Each fragment is created and added to the same container once, then
     * later switches only hide and show it.
     */
    public void switchTab(String id) {
        if (StringUtils.isEqual(id, "0")) {
            currentTab = "0";
            if (homeFragment == null) {
                homeFragment = new HomeVideoFragment();
                FragmentUtils.addFragment(this, R.id.home_video_container, homeFragment);
            }
            if (personalFragment != null) {
                FragmentUtils.hideFragment(this, personalFragment);
            }
            // Each switch to home unpauses the video and resets the recommend sub-tab before
            // showing the fragment.
            homeFragment.setVideoPausedAndRebind(false);
            homeFragment.switchTab(R.id.home_recommendbutton);
            FragmentUtils.showFragment(this, homeFragment);
        } else {
            currentTab = "2";
            if (personalFragment == null) {
                personalFragment = new UserFragment();
                FragmentUtils.addFragment(this, R.id.home_video_container, personalFragment);
            }
            if (homeFragment != null) {
                // The video is paused before hiding so it does not keep playing behind the
                // personal page.
                homeFragment.setVideoPaused(true);
                FragmentUtils.hideFragment(this, homeFragment);
            }
            FragmentUtils.showFragment(this, personalFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Tasks are cancelled with interruption and the references dropped; the tasks themselves
        // hold only weak references to this activity.
        if (initTask != null) {
            initTask.cancel(true);
            initTask = null;
        }
        if (filterTask != null) {
            filterTask.cancel(true);
            filterTask = null;
        }
    }

    private void startFilterTask() {
        filterTask = new LoadFiltersTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadFilterPaths() {
        // Filters are read from the `filter` subdirectory of the cache path built here.
        final String cachePath = StorageUtils.getCacheDirectory(this).getAbsolutePath() + File.separator +"fangpai"+ File.separator;
        File assetsFile = new File(cachePath);
        File file = new File(assetsFile, "filter");
        String[] list = file.list();
        // A missing directory makes `list()` return null, and an empty one returns length 0; both
        // leave `filterPaths` untouched.
        if (list == null || list.length == 0) {
            return;
        }
        // Slot 0 is deliberately null and the entries start at 1. For example, three entries give
        // a length-4 array: [null, dir/a, dir/b, dir/c] in the order `list()` returned them.
        filterPaths = new String[list.length + 1];
        filterPaths[0] = null;
        int index = 1;
        for (String aList : list) {
            String fPath = file.getPath() +  File.separator + aList;
            filterPaths[index++] = fPath;
        }
    }

    /**
     * This is a static class holding only a weak reference, so a pending task does not keep a
     * destroyed activity in memory. If the activity is already collected, it does nothing.
     */
    public static class LoadFiltersTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<MainActivity> activityRef;

        LoadFiltersTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.loadFilterPaths();
            }
            return null;
        }
    }

    private void startInitTask() {
        initTask = new InitRecorderTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses the same weak-reference pattern as `LoadFiltersTask`; the work runs only while the
     * activity is still reachable.
     */
    public static class InitRecorderTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<MainActivity> activityRef;

        InitRecorderTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return initRecorder(params);
        }

        protected Void initRecorder(Void... params) {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                com.aliyun.demo.recorder.c.b_2.a(activity);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            finishInit(result);
        }

        /**
         * Only passes the result on to the base `AsyncTask` implementation; nothing else happens
         * after the work finishes.
         */
        protected void finishInit(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Deletes the leftover video directory in the background.
     */
    private void deleteOldVideos() {
        // The existence check runs on the main thread, and the recursive delete runs on the thread
        // pool without reporting its outcome.
        final File videoDir = new File(StorageUtils.getFilesDirectory(this) + File.separator + "fvidoe");
        if (videoDir.exists()) {
            new AsyncTask<Object, Integer, String>() {
                @Override
                protected String doInBackground(Object... params) {
                    FileUtils.deleteDirectory(videoDir);
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
