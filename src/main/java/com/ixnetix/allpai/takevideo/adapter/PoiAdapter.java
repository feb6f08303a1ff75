/*
 * Lists AMap points of interest for picking a location, using two row layouts: one for an item
 * recognised as the current-location entry and one for ordinary results. getItemType picks the
 * type from the item's h() and k() values, createCommonViewHolder inflates the layout tagged with
 * that type, and onBindViewHolder fills the row by its tag. Both row kinds report the tapped
 * PoiItem to poiListener when one is set.
 */
package com.ixnetix.allpai.takevideo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;
import com.ixnetix.allpai.common.weight.recycler.CommonViewHolder;

import java.util.List;

public class PoiAdapter extends BaseRecyclerAdapter<PoiItem> {

    public static final int TYPE_CURRENT_LOCATION = 1;
    public static final int TYPE_POI = 2;
    public PoiAdapter.OnPoiSelectListener poiListener;

    public PoiAdapter(Activity context, List<PoiItem> list, boolean isLoadMoreEnable) {
        super(context, list, isLoadMoreEnable);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommonViewHolder(parent, viewType);
    }

    @Override
    protected int getItemType(int position, PoiItem item) {
        // An item whose h() is "-1" and whose k() equals a fixed literal is the current-location
        // row; every other item is TYPE_POI.
        if (StringUtils.isEqual(item.h(),"-1") && StringUtils.isEqual(item.k(),"凡拍")) {
            return TYPE_CURRENT_LOCATION;
        }
        return TYPE_POI;
    }

    @Override
    public int getSpanSizeOfType(int position) {

        return 1;
    }

    public void setPoiListener(OnPoiSelectListener poiListener) {
        this.poiListener = poiListener;
    }

    @Override
    public CommonViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        if (isNormalType(viewType)) {
            if (viewType == TYPE_POI) {
                return CommonViewHolder.create(context, R.layout.item_poi_search, parent).setTagId(TYPE_POI);
            } else if (viewType == TYPE_CURRENT_LOCATION) {
                return CommonViewHolder.create(context, R.layout.item_location_curr, parent).setTagId(TYPE_CURRENT_LOCATION);
            }
        }
        return super.createCommonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (isNormalType(viewHolder.getItemViewType())) {
            final CommonViewHolder vh = (CommonViewHolder) viewHolder;
            // data is the list held by the base adapter.
            final PoiItem poiItem = data.get(position);
            if (TYPE_POI == vh.getTagId()) {
                TextView itemName = (TextView) vh.findView(R.id.item_poi_name);
                TextView itemAddress = (TextView) vh.findView(R.id.item_poi_address);
                TextView itemDistance = (TextView) vh.findView(R.id.item_poi_distance);
                itemName.setText(poiItem.j());
                itemAddress.setText(poiItem.k());
                // i() is passed as meters to formatDistance.
                itemDistance.setText(formatDistance(poiItem.i()));
                vh.findView(R.id.item_poi_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (poiListener != null) {
                            poiListener.onPoiSelected(poiItem);
                        }
                    }
                });
            } else if (TYPE_CURRENT_LOCATION == vh.getTagId()) {
                TextView itemName = (TextView) vh.findView(R.id.location_curr_tv);
                // The current-location row shows only j(), with no address or distance.
                itemName.setText(poiItem.j());
                vh.findView(R.id.location_curr_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (poiListener != null) {
                            poiListener.onPoiSelected(poiItem);
                        }
                    }
                });
            }
        }
    }

    // meters below 1000, otherwise kilometers with one decimal place
    private String formatDistance(int itemDistance) {
        if (itemDistance < 1000) {
            return itemDistance + "m";
        } else {
            // Rounds to tenths of a kilometer. For example, 1250 gives 12.5, which rounds to 13
            // and prints "1.3km"; 1000 prints "1.0km" and 999 prints "999m".
            return (Math.round(itemDistance / 100.0) / 10.0) + "km";
        }
    }

    public interface OnPoiSelectListener {
        void onPoiSelected(PoiItem item);
    }
}
