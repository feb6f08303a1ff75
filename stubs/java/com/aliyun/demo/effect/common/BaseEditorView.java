package com.aliyun.demo.effect.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the short-video demo's base of editor panels (not served): it builds the panel's
 * views on creation and holds the editor parts a panel asks about.
 */
public abstract class BaseEditorView extends FrameLayout {
    protected EffectController effectController;
    protected Timeline timeline;
    protected ActionListener actionListener;

    public BaseEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    protected abstract void setupViews();

    public void cancelEdit() {
    }

    protected EditorPage getUIEditorPage() {
        return null;
    }

    protected FrameLayout getThumbContainer() {
        return null;
    }

    public boolean isThumbVisible() {
        return false;
    }

    public boolean isTabEnabled() {
        return true;
    }

    public interface EffectController {
        boolean isBusy();
    }

    public interface Timeline {
        long getCurrentTime();
    }

    public interface ActionListener {
        void onComplete();

        void onCancel();
    }
}
