package com.aliyun.demo.recorder.view.d;

/**
 * Stand-in for the Aliyun recorder demo's list item wrapper: an item with its local (downloaded)
 * and loading (downloading) flags.
 */
public class a_2<T> {
    private final T item;
    private boolean local;
    private boolean loading;

    public a_2(T item, boolean local) {
        this.item = item;
        this.local = local;
    }

    public T a() {
        return item;
    }

    /** Local: the item's file is on the device. */
    public boolean b() {
        return local;
    }

    /** Loading: the item's file is being downloaded. */
    public boolean c() {
        return loading;
    }

    public void a(boolean local) {
        this.local = local;
    }

    public void b(boolean loading) {
        this.loading = loading;
    }
}
