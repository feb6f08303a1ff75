/*
 * Music chooser screen. A grid of music categories, built from MusciTypeBean.initMusicTypes, opens
 * MusicListActivity with the tapped category's name and type. Below the grid, one content
 * container holds two MusicChooseFragment tabs. The hot list (type 0) is added at start, and the
 * collection list (type 6) is created on its first tab tap. Tapping a tab header switches which
 * underline is visible and hides or shows the fragments through FragmentUtils.
 */
package com.ixnetix.allpai.takevideo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.FragmentUtils;
import com.ixnetix.allpai.common.weight.MyGridView;
import com.ixnetix.allpai.takevideo.adapter.MusicTypeAdapter;
import com.ixnetix.allpai.takevideo.bean.MusciTypeBean;
import com.ixnetix.allpai.takevideo.fragment.MusicChooseFragment;

/**
 * 音乐列表页面：主页面
 */
public class MusicActiviy extends BaseActivity implements View.OnClickListener {
    /**
     * The Music type grid.
     */
    private MyGridView musicTypeGrid;
    /**
     * The Hot title view.
     */
    private LinearLayout hotTitleView;
    /**
     * The Collection title view.
     */
    private LinearLayout collectionTitleView;
    /**
     * The Hot title line.
     */
    private TextView hotTitleLine;
    /**
     * The Collection title line.
     */
    private TextView collectionTitleLine;
    /**
     * The Music type adapter.
     */
    private MusicTypeAdapter musicTypeAdapter;
    /**
     * The Hot list fragment.
     */
    private MusicChooseFragment hotListFragment;
    /**
     * The Collection list fragment.
     */
    private MusicChooseFragment collectionListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        // initTitleBar must run first, because initMusicList uses the grid that it looks up.
        initTitleBar();
        initMusicList();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Back and search send their clicks to this activity's onClick, which switches on the view
        // id.
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.music_search_view).setOnClickListener(this);
        musicTypeGrid = findViewById(R.id.music_type_view);
        hotTitleView = findViewById(R.id.music_hot_title_view);
        collectionTitleView = findViewById(R.id.music_collection_title_view);
        hotTitleLine = findViewById(R.id.music_hot_title_line);
        collectionTitleLine = findViewById(R.id.music_collection_title_line);
        hotTitleView.setOnClickListener(this);
        collectionTitleView.setOnClickListener(this);
        // The screen starts on the hot tab: only the hot underline is visible, matching the hot
        // fragment that initMusicList adds.
        collectionTitleLine.setVisibility(View.GONE);
    }

    /**
     * 初始化音乐列表
     */
    private void initMusicList() {
        MusciTypeBean musciTypeBean = new MusciTypeBean();
        // The adapter holds the category list; item clicks read entries back from it by position.
        musicTypeAdapter = new MusicTypeAdapter(this, musciTypeBean.initMusicTypes());
        musicTypeGrid.setAdapter(musicTypeAdapter);
        musicTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(null != musicTypeAdapter) {
                    // getItem is cast to MusciTypeBean. MusicListActivity reads the name as its
                    // title and empty-list text, and the type as an int that defaults to 0.
                    MusciTypeBean musicType = (MusciTypeBean)musicTypeAdapter.getItem(position);
                    Intent intent = new Intent(MusicActiviy.this, MusicListActivity.class);
                    intent.putExtra(MusicListActivity.EXTRA_MUSIC_TYPE_NAME, musicType.getName());
                    intent.putExtra(MusicListActivity.EXTRA_MUSIC_TYPE, musicType.getType());
                    startActivity(intent);
                }
            }
        });
        // The null check stops the hot fragment from being added to the container a second time.
        if (null == hotListFragment) {
            hotListFragment = MusicChooseFragment.newInstance(0);
            FragmentUtils.addFragment(this, R.id.music_list_content_view, hotListFragment);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Hot tab: swaps the underlines, hides the collection fragment if it has been created,
            // and shows the hot fragment.
            case R.id.music_hot_title_view:
                hotTitleLine.setVisibility(View.VISIBLE);
                collectionTitleLine.setVisibility(View.GONE);
                if(null != collectionListFragment) {
                    FragmentUtils.hideFragment(this, collectionListFragment);
                }
                FragmentUtils.showFragment(this, hotListFragment);
                break;
            case R.id.music_collection_title_view:
                hotTitleLine.setVisibility(View.GONE);
                collectionTitleLine.setVisibility(View.VISIBLE);
                // Created on the first selection with type 6. Later selections show the existing
                // instance. Either way the hot list is hidden.
                if(null == collectionListFragment) {
                    collectionListFragment = MusicChooseFragment.newInstance(6);
                    // On first selection, the hot fragment is hidden before the new collection
                    // fragment is added to the same container, so the two do not overlap.
                    FragmentUtils.hideFragment(this, hotListFragment);
                    FragmentUtils.addFragment(this, R.id.music_list_content_view, collectionListFragment);
                } else {
                    FragmentUtils.hideFragment(this, hotListFragment);
                    FragmentUtils.showFragment(this, collectionListFragment);
                }
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * When targetFragment is null, a new fragment of the given type is added to the list
     * container, and that instance is not stored in any field. Otherwise hiddenFragment, if
     * non-null, is hidden and targetFragment is shown.
     */
    private void switchFragment(MusicChooseFragment targetFragment, MusicChooseFragment hiddenFragment, int type) {
        Log.e("cc", "-----type-----" + type);
        if(null == targetFragment) {
            Log.e("cc", "----------"+type);
            FragmentUtils.addFragment(this, R.id.music_list_content_view, MusicChooseFragment.newInstance(type));
        } else {
            if(null != hiddenFragment) {
                FragmentUtils.hideFragment(this, hiddenFragment);
            }
            FragmentUtils.showFragment(this, targetFragment);
        }
    }
}
