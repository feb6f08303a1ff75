/*
 * Wraps an item view and caches child lookups by id, so repeated binds avoid searching the view
 * tree. The root view is tagged with its holder, and every setter helper goes through findView.
 */
package com.ixnetix.allpai.common.weight.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private SparseArray<View> views;
    private int tagId;

    private CommonViewHolder(View view) {
        super(view);
        rootView = view;
        views = new SparseArray<View>();
        // The tag lets code that has only the view get the holder back through getTag.
        rootView.setTag(this);
    }

    public static CommonViewHolder create(Context context, int layoutId, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(view);
    }

    public static CommonViewHolder create(View view) {
        return new CommonViewHolder(view);
    }

    /**
     * 根据id查找View，并缓存结果
     */
    public <T extends View> T findView(int id) {
        // A null result is stored too, but SparseArray.get reads a stored null as a miss, so an id
        // that is not found is searched for again on every call.
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view class fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    public View getExtraView() {
        ViewGroup group = (ViewGroup) rootView;
        // Returns the second child only when the root has exactly two children; the cast fails if
        // the root is not a ViewGroup.
        return group.getChildCount() == 2 ? group.getChildAt(1) : null;
    }

    /**
     * 为属性TextView文本设置CharSequence
     * @param id        属性TextView主键id
     * @param content   需要更新的文本值
     */
    public void setText(int id, String content){
        TextView tv = this.findView(id);
        tv.setText(content);
    }

    /**
     * 为属性TextView文本设置字符资源
     * @param id        属性TextView主键id
     * @param stringRes 需要更新的文本值
     */
    public void setText(int id, int stringRes){
        TextView tv = this.findView(id);
        tv.setText(stringRes);
    }

    /**
     * 为属性View设置可见性
     * @param id                属性View主键id
     * @param visibilityStatus  需要更新的属性值
     */
    public void setVisibility(int id, int visibilityStatus){
        View view = this.findView(id);
        view.setVisibility(visibilityStatus);
    }
    /**
     * 为属性View设置事件监听
     * @param id                属性View主键id
     * @param clickListener  需要更新的属性值
     */
    public void setOnClickListener(int id, View.OnClickListener clickListener){
        View view = this.findView(id);
        view.setOnClickListener(clickListener);
    }
    public void setBackgroundResource(int id, int backgroundResId){
        View view = this.findView(id);
        view.setBackgroundResource(backgroundResId);
    }
    public void setBackgroundColor(int id,int backgroundColor){
        View view = this.findView(id);
        view.setBackgroundColor(backgroundColor);
    }

    public CommonViewHolder setTagId(int tagId) {
        // Returns this so the call can be chained after create.
        this.tagId = tagId;

        return this;
    }

    public int getTagId() {
        return tagId;
    }

}
