/*
 * A vertical wheel picker drawn on a canvas. The selected string sits at the centre at full size
 * and opacity, and its neighbours shrink and fade with distance. Dragging changes scrollOffset;
 * past half an item spacing, the list is rotated (loop mode) or the index is moved, and the offset
 * is rebased. On release, a Timer posts to scrollHandler every 10 ms until the offset settles at
 * zero, and then the OnSelectListener gets the centred string. Drawing waits for onMeasure, which
 * derives item and text sizes from the view height.
 */
package com.ixnetix.allpai.common.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {
    private Context context;
    private OnSelectListener onSelectListener;
    private ScrollTask scrollTask;
    /**
     * When false, dispatchTouchEvent drops every touch, so the wheel cannot be dragged.
     */
    private boolean canScroll = true;

    /**
     * Each message moves scrollOffset SCROLL_STEP pixels toward zero, so 35 goes to 25, 15, 5,
     * then snaps to 0 because |5| < 10.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < SCROLL_STEP) {
                scrollOffset = 0;
                // Only the first message that finds the offset settled cancels the task and
                // notifies. Messages still queued after that see scrollTask as null.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // Dividing the offset by its absolute value gives its sign, so the step always
                // heads toward zero.
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * SCROLL_STEP;
            }
            invalidate();
        }

    };


    /**
     * 是否为循环模式
     */
    private boolean isLoop = true;

    /**
     * Runs on the Timer thread and only posts a message, so offset changes and invalidate happen
     * on the handler's thread.
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private void notifySelected() {
        if (onSelectListener != null) {
            onSelectListener.onSelect(items.get(selectedIndex));
        }
    }

    /**
     * setData keeps the caller's list itself, and loop mode rotates it in place.
     */
    private List<String> items;
    /**
     * Index of the item drawn at the centre.
     */
    private int selectedIndex;
    public static final float SCROLL_STEP = 10f;

    private Paint selectedPaint;
    private Paint unselectedPaint;
    private Timer timer;
    private int viewHeight;
    private int viewWidth;
    private float lastTouchY;
    /**
     * 一个字体的高度
     */
    private float itemHeight = 80.0f;
    /**
     * 未选中时字体的最小大小
     */
    private float minTextSize = 40.0f;
    /**
     * 选中时字体的透明度
     */
    private float maxAlpha = 255.0f;
    /**
     * 未选中时字体的透明度
     */
    private float minAlpha = 120.0f;
    /**
     * The distance between neighbouring item centres is minTextSize times this ratio.
     */
    public static final float ITEM_SPACING_RATIO = 2.8f;
    /**
     * Vertical pixel shift of the whole wheel, positive downward. Dragging keeps it within about
     * half a spacing.
     */
    private float scrollOffset = 0.0f;
    private boolean measured = false;

    public DatePickerView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    public void setData(List<String> items) {
        this.items = items;
        // Starts a quarter of the way into the list, so 12 items give index 3, with no rotation.
        selectedIndex = items.size() / 4;
        invalidate();
    }

    /**
     * 以选中的内容为基准,重新排列整个数据
     *
     * @param selected 选中第几个,最终就是第几个到了正中间
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        if (isLoop) {
            // Loop mode rotates the list until the chosen item sits at size/2. With 12 items,
            // selecting 9 gives distance −3, so three shiftForward calls bring it to index 6.
            int distance = items.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    shiftForward();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    shiftBackward();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    public void setSelected(String selected) {
        // Selects the first equal entry; if nothing matches, the selection is unchanged.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(selected)) {
                setSelected(i);
                break;
            }
        }
    }

    private void shiftForward() {
        if (isLoop) {
            String first = items.get(0);
            // Moves the first item to the end, shifting every item up one index.
            items.remove(0);
            items.add(first);
        }
    }

    private void shiftBackward() {
        if (isLoop) {
            String last = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, last);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 确定文字的Size
        itemHeight = viewHeight / 7.0f;
        minTextSize = itemHeight / 2.2f;
        measured = true;
        invalidate();
    }

    private void initPaints() {
        timer = new Timer();
        items = new ArrayList<>();
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(Color.parseColor("#3C3C3C"));

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setTextAlign(Paint.Align.CENTER);
        unselectedPaint.setColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawItems(canvas);
        }
    }

    private void drawItems(Canvas canvas) {
        // 绘制选中项
        float scale = calculateScale(viewHeight / 4.0f, scrollOffset);
        // Size runs from minTextSize at scale 0 to itemHeight at scale 1. Alpha likewise runs from
        // minAlpha to maxAlpha.
        float size = (itemHeight - minTextSize) * scale + minTextSize;
        selectedPaint.setTextSize(size);
        selectedPaint.setAlpha((int) (scale * (maxAlpha - minAlpha) + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();
        // Shifts the baseline by the midpoint of the font's top and bottom so the text is centred
        // on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        canvas.drawText(items.get(selectedIndex), x, baseline, selectedPaint);
        // 绘制上半部分，到数据起点停止
        int num = 1;
        // Draws outward until the list ends without wrapping. In loop mode, the rotation keeps
        // items on both sides.
        while (selectedIndex - num >= 0) {
            drawItem(canvas, num, -1);
            num++;
        }
        // 绘制下半部分，到数据末尾停止
        num = 1;
        while (selectedIndex + num < items.size()) {
            drawItem(canvas, num, 1);
            num++;
        }
    }

    private void drawItem(Canvas canvas, int position, int direction) {
        // offset is this item's distance from the centre, and y works out to centre + direction ×
        // spacing × position + scrollOffset. So every item moves with the drag, and items nearer
        // the centre grow.
        float hiddenOffset = ITEM_SPACING_RATIO * minTextSize * position;
        float extraOffset = direction * scrollOffset;
        float offset = hiddenOffset + extraOffset;
        float scale = calculateScale(viewHeight / 4.0f, offset);
        float size = (itemHeight - minTextSize) * scale + minTextSize;
        unselectedPaint.setTextSize(size);
        unselectedPaint.setAlpha((int) (scale * (maxAlpha - minAlpha) + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offset * direction);
        Paint.FontMetricsInt fmi = unselectedPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + direction * position), x, baseline, unselectedPaint);
    }

    /**
     * @param flagOffset    偏移达到此值时比例降为0
     * @param currentOffset 当前偏移值
     * @return 当前缩放比例（0~1）
     */
    private float calculateScale(float flagOffset, float currentOffset) {
        // Scale is 1 − (offset/flag)², clamped at 0. Offset 0 gives 1, half the flag gives 0.75,
        // and the flag or beyond gives 0.
        float scale = (float) (1 - Math.pow(currentOffset / flagOffset, 2));
        return scale < 0 ? 0 : scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                startFling();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger movement since the previous event.
                scrollOffset += (event.getY() - lastTouchY);
                // Past half a spacing, the list rotates and a full spacing is subtracted. With
                // spacing 127.3, an offset of 70 becomes −57.3, and the item above becomes the
                // centre.
                if (scrollOffset > minTextSize * ITEM_SPACING_RATIO / 2f) {
                    // 下拉超过范围
                    if (!isLoop && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    // 非循环模式下移动选中下标
                    if (!isLoop) selectedIndex--;
                    shiftBackward();
                    // 重新定位scrollOffset
                    scrollOffset -= minTextSize * ITEM_SPACING_RATIO;
                } else if (scrollOffset < -minTextSize * ITEM_SPACING_RATIO / 2f) {
                    // 上推超过范围
                    if (!isLoop && selectedIndex == items.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    // 非循环模式下移动选中下标
                    if (!isLoop) selectedIndex++;
                    shiftForward();
                    // 重新定位scrollOffset
                    scrollOffset += minTextSize * ITEM_SPACING_RATIO;
                }
                lastTouchY = event.getY();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        // A new touch stops any settling, and the drag continues from the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void startFling() {
        // A near-zero offset snaps without animation and without calling notifySelected.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0.0f;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new ScrollTask(scrollHandler);
            // Starts at once and repeats every 10 ms until scrollHandler cancels the task.
            timer.schedule(scrollTask, 0, 10);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view shown again after a detach gets a new Timer thread.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the Timer thread with the view's window.
        timer.cancel();
        timer = null;
    }

    /**
     * Receives the centred string once a fling settles.
     */
    public interface OnSelectListener {
        void onSelect(String selected);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false here means the view never gets touch events while canScroll is off.
        return canScroll ? super.dispatchTouchEvent(ev) : false;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

}
