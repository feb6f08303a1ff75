/*
 * Runs a full-screen, swipeable guide of four images that leads into the main screen. onCreate
 * hides the system bars before building the layout, and initViews inflates one page view per
 * image. It then gives those views to ImagePagerAdapter, which binds each image by position when
 * its page is instantiated. The start button opens MainActivity with the needGlide extra and
 * closes the guide. onResume saves the current version name as the shown version, which
 * PulseOnActivity compares on later launches to decide whether to open this guide again.
 */
package com.ixnetix.allpai.start;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.UserPrefs;
import com.ixnetix.allpai.home.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Glide trans activity.
 */
public class GlideTransActivity extends BaseActivity {

    /**
     * The Guide images.
     */
    private static final Integer[] guideImages = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};
    /**
     * The Start button.
     */
    private Button startButton;
    /**
     * The View pager.
     */
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Releases after HONEYCOMB and before KITKAT set the decor view's system UI visibility
        // directly; KITKAT and later use the immersive flags in the next branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // With IMMERSIVE_STICKY, bars the user swipes back in hide again on their own;
            // together with FULLSCREEN and HIDE_NAVIGATION, both the status bar and the navigation
            // bar are hidden.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // This window flag is set on every release, and it is set before super.onCreate and
        // setContentView so the layout is built without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glide_trans);
        // Must follow setContentView, because initViews looks up the pager and the button in that
        // layout.
        initViews();
    }

    /**
     * The Views.
     */
    List<View> views;

    /**
     * Init views.
     */
    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        startButton = findViewById(R.id.splase_start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // needGlide is set to true for MainActivity, and finish() removes the guide, so
                // Back does not return to it.
                Intent intent = new Intent(GlideTransActivity.this, MainActivity.class);
                intent.putExtra("needGlide", true);
                startActivity(intent);
                finish();
            }
        });

        views = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(this);

        // One page view is inflated per entry in guideImages, so the page count matches the image
        // count. A null parent leaves each view detached until the adapter adds it to the pager.
        for (int i = 0; i < guideImages.length; i++) {
            View view = inflater.inflate(R.layout.item_image, null);
            views.add(view);
        }

        // The adapter holds this same list, so page views are reused across swipes rather than
        // re-inflated.
        viewPager.setAdapter(new ImagePagerAdapter(views));
        // The start button is visible only while the last guide page is the one shown; any other
        // page hides it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == guideImages.length - 1) {
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The type Image pager adapter.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * The Page views.
         */
        private List<View> pageViews;

        /**
         * Instantiates a new Image pager adapter.
         *
         * @param views the views
         */
        public ImagePagerAdapter(List<View> views) {
            // Keeps the caller's list itself; getCount and the position lookups read it directly.
            pageViews = views;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough to match a view to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // position indexes both pageViews and guideImages, which have the same length; for
            // example, position 2 takes the third inflated view and sets its image to guide3.
            View view = pageViews.get(position);
            ImageView imageView = view.findViewById(R.id.banner_img);
            imageView.setImageResource(guideImages[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the stored view without discarding it; when the page comes back,
            // instantiateItem adds the same view again.
            container.removeView(pageViews.get(position));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recording the version here, rather than on the start button, marks the guide as shown as
        // soon as it is on screen.
        UserPrefs.setShownVersion(this, FanApplication.versionName);
    }
}
