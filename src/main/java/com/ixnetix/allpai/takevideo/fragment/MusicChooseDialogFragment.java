/*
 * Full-screen dialog for choosing music, with a grid of music types, a hot list, a collection list
 * and a search entry, each list being a MusicChooseFragment child. The hot list is added when the
 * view is created and becomes currentFragment; the tab handlers hide one list, show the other and
 * track which one is current, while type and search taps add a further list over the search
 * container. Every list shares one MusicItemListener, which passes the chosen item to callback
 * with an in point of 0 and closes the dialog. setCallback should be called before an item is
 * chosen, or a choice only dismisses the dialog.
 */
package com.ixnetix.allpai.takevideo.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.weight.MyGridView;
import com.ixnetix.allpai.takevideo.adapter.MusicListAdapter;
import com.ixnetix.allpai.takevideo.adapter.MusicTypeAdapter;
import com.ixnetix.allpai.takevideo.bean.MusciTypeBean;
import com.ixnetix.allpai.takevideo.bean.MusicItemBean;

import java.util.ArrayList;

public class MusicChooseDialogFragment extends BottomDialogFragment implements View.OnClickListener {

    private static final String TAG = "VideoMusicChooseView";

    private boolean visible;

    private RelativeLayout searchHeadView;
    private RelativeLayout backButtonView;
    private RelativeLayout searchView;
    private RelativeLayout headerView;
    private ScrollView contentScroll;
    private MyGridView typeGrid;
    private MusicTypeAdapter typeAdapter;

    private LinearLayout hotTitleView;
    private LinearLayout collectionTitleView;
    private LinearLayout typeHeadView;
    private TextView hotTitleLine;
    private TextView collectionTitleLine;


    private MusicChooseFragment hotFragment;
    private MusicChooseFragment collectionFragment;
    private MusicChooseFragment currentFragment;

    private MusicSelectListener callback;

    private ListView singleListView;

    private int duration = 10 * 1000;


    private ArrayList<com.aliyun.apsaravideo.music.a.a_2<com.aliyun.apsaravideo.music.a.d>> hotMusicItems = new ArrayList<>();
    private ArrayList<com.aliyun.apsaravideo.music.a.a_2<com.aliyun.apsaravideo.music.a.d>> collectionMusicItems = new ArrayList<>();


    private MusicItemListener musicItemListener;

    @Override
    public void onStart() {
        super.onStart();
        visible = true;
        // Each time the dialog starts, the navigation bar is hidden and the window is stretched to
        // the full screen in both directions.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_choose, container);
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the lists are set up, since setupMusicLists uses typeGrid.
        bindViews(view);
        setupMusicLists();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void hideSystemUi() {
        // API levels 12 to 18 get a single visibility call, 19 and later get immersive layout
        // flags plus a translucent navigation bar, and 11 or lower are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Read when an item is used, so it must be set before the user chooses music.
     */
    public void setCallback(MusicSelectListener callback) {
        this.callback = callback;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private void bindViews(View rootView) {
        searchHeadView = rootView.findViewById(R.id.music_choose_search_head_view);
        backButtonView = rootView.findViewById(R.id.title_back_btn);
        backButtonView.setOnClickListener(this);
        searchView = rootView.findViewById(R.id.music_search_view);
        searchView.setOnClickListener(this);
        typeHeadView = rootView.findViewById(R.id.music_type_head_view);
        contentScroll = rootView.findViewById(R.id.music_choose_content_view);
        typeGrid = rootView.findViewById(R.id.music_type_view);
        hotTitleView = rootView.findViewById(R.id.music_hot_title_view);
        hotTitleView.setOnClickListener(this);
        collectionTitleView = rootView.findViewById(R.id.music_collection_title_view);
        collectionTitleView.setOnClickListener(this);
        hotTitleLine = rootView.findViewById(R.id.music_hot_title_line);
        collectionTitleLine = rootView.findViewById(R.id.music_collection_title_line);
        singleListView = rootView.findViewById(R.id.single_list_view);
    }



    private void setupMusicLists() {

        musicItemListener = new MusicItemListener();
        // This transaction is committed once, in whichever of the two branches below runs.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        typeAdapter = new MusicTypeAdapter(getActivity(),new MusciTypeBean().initMusicTypes());
        typeGrid.setAdapter(typeAdapter);
        // A type tap adds a new list for that type over the search container every time, then
        // pauses the current list; currentFragment is set at the end of this method, so it is
        // non-null by the time any tap arrives.
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (typeAdapter != null) {
                    MusciTypeBean musicType = (MusciTypeBean) typeAdapter.getItem(position);
                    MusicChooseFragment fragment = MusicChooseFragment.newInstance(musicType.getType(), musicType.getName(), true,false);
                    fragment.setSelectListener(musicItemListener);
                    getChildFragmentManager().beginTransaction()
                            .add(R.id.music_list_choose_search_view, fragment)
                            .commitAllowingStateLoss();
                    currentFragment.onPause();
                }
            }
        });


        // The hot list is created once for each child fragment manager; when it is already
        // added there the current list is shown again instead. A dialog shown again after a
        // dismiss has a new child fragment manager, without the lists of the one before.
        if (hotFragment == null || !hotFragment.isAdded()) {
            hotFragment = MusicChooseFragment.newInstance(0, "", false,false);
            hotFragment.setSelectListener(musicItemListener);
            // Cleared so the collection tab builds a new list in this manager instead of showing
            // one that was never added to it.
            collectionFragment = null;
            transaction.add(R.id.music_list_choose_view, hotFragment).commitAllowingStateLoss();
        }else {
            transaction.show(currentFragment).commitAllowingStateLoss();

        }

        // Both branches leave the hot list as current, so the hot tab is the starting state.
        currentFragment = hotFragment;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                this.dismiss();
                break;
            case R.id.title_back:
                searchHeadView.setVisibility(View.VISIBLE);
                typeHeadView.setVisibility(View.VISIBLE);
                contentScroll.setVisibility(View.VISIBLE);
                if (currentFragment != null) {
                    getChildFragmentManager().beginTransaction()
                            .show(currentFragment)
                            .commitAllowingStateLoss();
                }
                break;
            case R.id.music_search_view:
                // The search list is added over the search container on every tap; the tab list
                // under it is paused but not hidden.
                if (currentFragment != null) {
                    currentFragment.onPause();
                }
                MusicChooseFragment fragment = MusicChooseFragment.newInstance(-1, "", true,true);
                fragment.setSelectListener(musicItemListener);
                getChildFragmentManager().beginTransaction()
                        .add(R.id.music_list_choose_search_view, fragment)
                        .commitAllowingStateLoss();
                break;
            case R.id.music_hot_title_view:
                hotTitleLine.setVisibility(View.VISIBLE);
                collectionTitleLine.setVisibility(View.GONE);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                // collectionFragment stays null until the collection tab is first tapped, so it is
                // hidden only once it exists.
                if (collectionFragment != null) {
                    transaction.hide(collectionFragment);
                }
                transaction.show(hotFragment)//显示先前的fragment
                        .commitAllowingStateLoss();

                // The list being left is paused before currentFragment moves to the hot list.
                if (currentFragment != null) {
                    currentFragment.onPause();
                }
                currentFragment = hotFragment;
                break;
            case R.id.music_collection_title_view:
                hotTitleLine.setVisibility(View.GONE);
                collectionTitleLine.setVisibility(View.VISIBLE);
                FragmentTransaction collectionTransaction = getChildFragmentManager().beginTransaction();

                collectionTransaction.hide(hotFragment);

                // The collection list is created and added on the first tap only; later taps show
                // the same instance again.
                if (collectionFragment == null) {
                    collectionFragment = MusicChooseFragment.newInstance(6, "", false,false);
                    collectionFragment.setSelectListener(musicItemListener);
                    collectionTransaction.add(R.id.music_list_choose_view, collectionFragment).commitAllowingStateLoss();
                } else {
                    collectionTransaction.show(collectionFragment).commitAllowingStateLoss();
                }

                if (currentFragment != null) {
                    currentFragment.onPause();
                }
                currentFragment = collectionFragment;
                break;
            default:
                break;
        }
    }

    /**
     * Shared by every list this dialog creates, so a choice from a tab, type or search list ends
     * the same way.
     */
    private class MusicItemListener implements MusicListAdapter.OnUseClickListener {

        @Override
        public void onUse(MusicItemBean mediaInfo) {
            if (callback != null) {
                callback.onMusicSelected(mediaInfo, 0L);
            }
            // The dialog is dismissed even when no callback is set.
            MusicChooseDialogFragment.this.dismiss();
        }
    }

    /**
     * Receives the chosen item and an in point; this dialog always passes 0.
     */
    public interface MusicSelectListener {
        void onMusicSelected(MusicItemBean mediaInfo,long musicInPoint);
    }
}
