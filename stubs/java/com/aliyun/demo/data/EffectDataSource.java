package com.aliyun.demo.data;

import android.content.Context;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.demo.effect.common.EffectItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the short-video demo's effect list source (not served): the filters are the folders
 * under cache/fangpai/filter, the first entry being "no filter"; the app has no filter effects.
 */
public class EffectDataSource {

    public static List<EffectItem> getFilters(Context context) {
        List<EffectItem> items = new ArrayList<>();
        items.add(new EffectItem());
        File[] folders = new File(StorageUtils.getCacheDirectory(context), "fangpai/filter").listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                EffectItem item = new EffectItem();
                item.name = folder.getName();
                item.path = folder.getPath();
                items.add(item);
            }
        }
        return items;
    }

    public static List<EffectItem> getFilterEffects() {
        return new ArrayList<>();
    }
}
