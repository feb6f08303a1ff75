package com.aliyun.svideo.base.widget.beauty.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Stand-in for the Aliyun svideo base module's animator helper (not served): ObjectAnimators on one
 * view property each, with a duration and a start delay in milliseconds.
 */
public class a_2 {

    /** Animates the named property (scaleX, scaleY, ...) from one value to another. */
    public static Animator a(View view, String property, float from, float to, int duration, int delay) {
        return animator(view, property, duration, delay, from, to);
    }

    /** Turns the view to the given rotation. */
    public static Animator a(View view, int duration, int delay, float rotation) {
        return animator(view, "rotation", duration, delay, rotation);
    }

    /** Moves the view vertically. */
    public static Animator b(View view, float from, float to, int duration, int delay) {
        return animator(view, "translationY", duration, delay, from, to);
    }

    /** Fades the view. */
    public static Animator c(View view, float from, float to, int duration, int delay) {
        return animator(view, "alpha", duration, delay, from, to);
    }

    private static Animator animator(View view, String property, int duration, int delay, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        return animator;
    }
}
