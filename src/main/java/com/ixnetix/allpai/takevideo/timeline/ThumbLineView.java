/*
 * Subclasses ThumbLineBar, setting its height before passing the config, the listener and the
 * player to the superclass. resumeFollowing is overridden with an empty body, so resume does
 * nothing and the strip keeps where it was scrolled. reset scrolls the thumbnail list back to
 * position 0.
 */
package com.ixnetix.allpai.takevideo.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.aliyun.demo.editor.thumblinebar.ThumbLineBar;
import com.aliyun.demo.view.AlivcEditView;

/**
 * The trim screen's thumbnail strip: ThumbLineBar sized to its thumbnails, which it can scroll back
 * to the start. The trim window over it selects from the thumbnails under it, so it stays where it
 * is scrolled and doesn't follow the player.
 */
public class ThumbLineView extends ThumbLineBar {

    public ThumbLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(com.aliyun.demo.editor.thumblinebar.a_2 config, ThumbLineBar.a_2 listener,
                      AlivcEditView.d player, int thumbWidth, int height) {
        // Needs layout params to exist already, so the view must sit in a parent before setup; the
        // height is applied before the superclass call.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
        a(config, listener, player);
    }

    @Override
    protected void resumeFollowing() {
    }

    public void pause() {
        g();
    }

    public void resume() {
        resumeFollowing();
    }

    public void reset() {
        // Scrolls the inner list straight back to its first thumbnail.
        strip.scrollToPosition(0);
    }
}
