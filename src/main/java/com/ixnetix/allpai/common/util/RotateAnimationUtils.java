/*
 * Spins a view around its own center at a constant speed, with no end.
 */
package com.ixnetix.allpai.common.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class RotateAnimationUtils {

    /**
     * 旋转动画
     */
    public static void startRotation(View viewToRotate, long duration) {
        // Pivot values of 0.5 relative to the view put the axis at its center; duration is the
        // time for one full turn, so 1000 gives one turn a second.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setFillEnabled(false);
        // With fill-after off, the view goes back to its unrotated state once the animation is
        // cleared.
        rotate.setFillAfter(false);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setStartOffset(0);
        rotate.setStartTime(0);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
        viewToRotate.startAnimation(rotate);
    }

}
