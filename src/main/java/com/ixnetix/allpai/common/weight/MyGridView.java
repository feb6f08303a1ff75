/*
 * A GridView that measures itself as tall as all of its rows instead of scrolling them. onMeasure
 * swaps the height spec for an AT_MOST spec of Integer.MAX_VALUE >> 2, which fits below the
 * MeasureSpec mode bits. With that large AT_MOST limit, the grid's own measurement takes the full
 * content height.
 */
package com.ixnetix.allpai.common.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 高度按全部内容展开
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
