/*
 * Lets the user pick a place for a video and hands it back to the caller as activity result
 * extras. On creation a location client starts. Each location update whose d() is 0 stores the
 * coordinates, city, address and adCode, then runs startSearch with the current keyword bounded by
 * that point. Keyword searches start from the editor's search action, and each one resets to page
 * 0 with a fresh query. onPoiSearched rebuilds or extends the list, and reaching the list end or
 * tapping the footer's retry calls loadNextPage for the following page. Choosing an entry, or the
 * no-show button, packs the result under SEARCH_NAME_KEY and TITLE_NAME_KEY and finishes.
 */
package com.ixnetix.allpai.takevideo;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.weight.recycler.LoadMoreView;
import com.ixnetix.allpai.takevideo.adapter.PoiAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询地理位置
 */
public class PoiSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, PoiAdapter.OnPoiSelectListener{
    /**
     * Result extra keys. The no-show button sets both to empty strings. A selection sets
     * SEARCH_NAME_KEY to seven "|"-joined fields and TITLE_NAME_KEY to the item's j().
     */
    public static final String SEARCH_NAME_KEY = "poi_search_name";
    public static final String TITLE_NAME_KEY = "poi_title_name";


    /// 地图位置
    private String city = "",address = "",adCode = "";
    /**
     * Stays null until the first accepted location update. startSearch sends no request while it
     * is null, so a keyword typed before then only replaces the query.
     */
    private LatLonPoint location;

    private EditText searchEdit; /// 输入的搜索关键字
    private Button noShowButton; /// 不显示位置

    private RecyclerView recyclerView;
    private TextView emptyView; /// 空布局
    private LinearLayoutManager layoutManager;
    private PoiAdapter adapter;
    private LoadMoreView footerView;
    /**
     * Set true by onPoiSearched while a() exceeds pageIndex. The scroll listener clears it before
     * calling loadNextPage, so one scroll gesture sends at most one page request until the next
     * reply.
     */
    private boolean hasMore;
    private List<PoiItem> items;

    /// 搜索关键字
    private String searchKeyword = "";
    private String placeholder = "";
    private PoiSearch.Query query; /// poi搜索参数
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    /**
     * Zero-based page sent with the query. In onPoiSearched, 0 means rebuild the list and adapter
     * and any higher value means append. It is stepped back when a later page fails, so a retry
     * asks for the same page.
     */
    private int pageIndex = 0; /// 搜一次页数加1

    /// 定位
    private AMapLocation aMapLocation;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search);
        initViews();
        initLocation();
    }

    private void initViews(){
        setTitleText("位置");

        recyclerView = (RecyclerView)findViewById(R.id.single_recycler_view);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        emptyView = (TextView)findViewById(R.id.empty_view);
        emptyView.setText("没有搜索相关信息");

        searchEdit = (EditText) findViewById(R.id.location_search_edit_view);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastPosition = layoutManager.findLastVisibleItemPosition();

                // Loads only when the last visible row is the last adapter item and the list holds
                // more items than are laid out. With 21 items and 8 rows on screen, reaching
                // position 20 loads the next page. With 5 items that all fit, 5 > 5 fails and
                // nothing loads.
                if(hasMore && layoutManager.getChildCount() > 0 && lastPosition >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                    hasMore = false;

                    loadNextPage();
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        /// 不显示位置
        noShowButton = (Button) findViewById(R.id.loaction_no_show_btn);
        noShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Both extras are empty strings with RESULT_OK, so the caller gets an OK result
                // that carries no place.
                intent.putExtra(SEARCH_NAME_KEY,"");
                intent.putExtra(TITLE_NAME_KEY,"");

                setResult(RESULT_OK,intent);
                finish();
            }
        });



        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId){
                    default:
                        // The outer switch has only a default branch, so every action id reaches
                        // this test. Any action that is neither the search action nor Enter falls
                        // through to return false, leaving it to the editor.
                        if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                            /// 软键盘的搜索动作可能不带按键事件
                            switch (event != null ? event.getAction() : KeyEvent.ACTION_UP){
                                // For a real Enter key the down event is consumed without
                                // searching and the up event searches, so one key press runs one
                                // search.
                                case KeyEvent.ACTION_UP: /// 抬起

                                    searchKeyword = searchEdit.getText().toString();

                                    // A blank keyword shows the no-show button before the search.
                                    // onPoiSearched sets its visibility again once page 0 arrives.
                                    if(StringUtils.isBlank(searchKeyword)){
                                        noShowButton.setVisibility(View.VISIBLE);
                                    }else{
                                        noShowButton.setVisibility(View.GONE);
                                    }
                                    startSearch();

                                    return true;
                                default:
                                    return true;
                            }

                        }

                        break;
                }

                return false;
            }
        });
    }

    private void initLocation(){
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); /// 设置定位模式
        locationOption.b(true);

        /// 设置定位回调
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if(aMapLocation != null){
                    if(aMapLocation.d() == 0){
                        location = new LatLonPoint(aMapLocation.getLatitude(),aMapLocation.getLongitude());/// 获取地址
                        city = aMapLocation.j();
                        address = aMapLocation.s();
                        adCode = aMapLocation.f();
                        PoiSearchActivity.this.aMapLocation = aMapLocation;

                        // Every accepted update re-runs the search with the last typed keyword,
                        // resetting to page 0 and replacing whatever list is shown.
                        PoiSearchActivity.this.startSearch();
                    }
                }
            }
        });

        // The listener and these settings are all in place before the client is started below.
        configureLocationOption();

        locationClient.setLocationOption(locationOption);
        locationClient.a(); /// 开始定位
    }

    /**
     * 设置定位参数
     */
    private void configureLocationOption(){

        locationOption.c(true);
        locationOption.i(false);
    }

    /**
     * Builds a new Query object on each call. onPoiSearched compares replies with this field, so a
     * reply to an older query is ignored once a newer search has started.
     */
    protected void startSearch(){
        hideKeyboard();

        pageIndex = 0;
        // The query is replaced even when location is still null and no request follows.
        query = new PoiSearch.Query(searchKeyword, "", city);

        query.b(20); /// 设置每页最大资源数为20
        query.a(pageIndex); /// 设置查询页码
        if (location != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(location, 0,false));

            poiSearch.c();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(locationClient != null){
            locationClient.h(); /// 销毁定位
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if(rCode == 1000){ /// 请求成功
            if(poiResult != null && poiResult.b() != null){
                // Drops responses whose b() differs from the current query, such as a reply to a
                // keyword that startSearch has since replaced.
                if(poiResult.b().equals(query)){
                    this.poiResult = poiResult;

                    List<PoiItem> poiItems = this.poiResult.d();
                    // Hidden for any reply that matches the current query. It is shown again below
                    // only when the returned page has no items.
                    emptyView.setVisibility(View.GONE);

                    if(poiItems != null && !poiItems.isEmpty()){

                        // A page-0 reply reuses the same items list after clearing it, and it
                        // replaces the adapter and the footer view.
                        if(pageIndex == 0){

                            if(items == null){
                                items = new ArrayList<>();
                            }
                            items.clear();

                            /// 是否是搜索
                            noShowButton.setVisibility(View.GONE);
                            // A blank keyword marks the location-only search. Here a header item
                            // for the current address is put first, and onPoiSelected recognises
                            // it when h() is "-1" and k() is "凡拍".
                            if(StringUtils.isBlank(query.b())){ /// 实时地址

                                /// 在头部插入一个地址
                                PoiItem poiItem = new PoiItem("-1",null,address,"凡拍");
                                if(aMapLocation != null){
                                    poiItem.d(aMapLocation.n());
                                    poiItem.c(aMapLocation.j());
                                    poiItem.b("");
                                }

                                items.add(poiItem);

                                noShowButton.setVisibility(View.VISIBLE); /// 展示不含地址
                            }

                            items.addAll(poiItems);
                            // A new adapter is created for each page-0 reply, so later pages only
                            // append to items and call notifyDataSetChanged.
                            adapter = new PoiAdapter(this,items,true);
                            adapter.setPoiListener(this); /// 设置选择监听
                            recyclerView.setAdapter(adapter);

                            footerView = new LoadMoreView(this);
                            footerView.setErrorClickListener(new LoadMoreView.OnErrorClickListener() {
                                @Override
                                public void onRetry() {
                                    footerView.showLoading();
                                    loadNextPage();
                                }
                            });

                            // The load-more footer is attached only when a() exceeds 1. A
                            // single-page result shows no footer.
                            if(this.poiResult.a()>1){
                                adapter.setFooterView(footerView);
                            }


                        }

                        // Example with a() = 3: page 0 sets hasMore, page 1 appends and keeps it,
                        // and page 2 appends because 3 > 2 while 2 >= 3 is false. loadNextPage
                        // then finds 3 - 1 > 2 false and shows the end state.
                        if(this.poiResult.a() > pageIndex){
                            hasMore = true;
                            if(pageIndex > 0){ /// 第一页已在上面加入
                                items.addAll(poiItems);
                            }
                        }

                        if(pageIndex >= this.poiResult.a()){
                            hasMore = false;
                        }

                        adapter.notifyDataSetChanged();
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }

                }


            }
            else{
                ToastUtils.showToast(this,"对不起，没有搜索到相关数据！");
            }
        }
        else{
            // Any code other than 1000 is shown to the user as is, as text (an int would be read
            // as a string resource id).
            ToastUtils.showToast(this,String.valueOf(rCode));
            // A failed next page is asked for again from the footer's retry.
            if(pageIndex > 0){
                // footerView exists at this point because a page above 0 can only be requested
                // after a page-0 reply built it.
                pageIndex--;
                footerView.showError();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int position) {

    }

    public void loadNextPage(){
        // Does nothing until a search reply has been stored, so scrolling or retrying before the
        // first result sends no request.
        if((query != null) && (poiSearch != null) && (poiResult != null)){
            // With a() = 3 and pageIndex 1 this requests page 2. At pageIndex 2 it shows the
            // footer's end state and a toast instead.
            if((poiResult.a()-1) > pageIndex){

                pageIndex++;
                // The same query object is updated in place, so the field that onPoiSearched
                // compares against still refers to the query this reply answers.
                query.a(pageIndex); /// 下一页

                poiSearch.c();
            }
            else{

                if(footerView != null){
                    footerView.showEnd();
                }

                ToastUtils.showToast(this,"对不起，没有搜索到相关数据！");
            }
        }
    }

    /**
     * 获取资产文件夹下面的文件内容，各行以"|"连接
     * @param fileName 文件名
     * @return 文件内容
     */
    public static String readAssetFile(Context context, String fileName) {
        //获取AssetManager对象
        AssetManager am = context.getAssets();
        InputStream is = null;
        // Returns "" when the asset cannot be opened. Closing the BufferedReader in readStream
        // also closes this stream.
        String text = "";
        try {
            /** 用open()方法打开assets目录下的文件 **/
            is = am.open(fileName);
            text = readStream(is);/// 使用io流读取内容
        } catch (IOException e) {
            e.printStackTrace();
        }

        return text;
    }

    private static String readStream(InputStream is) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while((line = reader.readLine())!=null){
                // Lines "a", "b", "c" become "a|b|c" and an empty file gives "". While the builder
                // is still empty no separator is added, so the lines "" and "b" give "b".
                if(sb.length() == 0){
                    sb.append(line);
                }else{
                    sb.append("|").append(line);
                }
            }
        } catch (IOException e) {
            // A read failure returns whatever lines were joined so far instead of throwing.
            return sb.toString();
        }finally {
            if(reader!=null)  try{reader.close();}catch(IOException e){}
        }
        return sb.toString();
    }

    @Override
    public void onPoiSelected(PoiItem poiItem) {
        if(poiItem != null){
            Intent intent = new Intent();
            StringBuffer buffer = new StringBuffer();

            // The header item builds its payload from the stored location fix:
            // longitude|latitude|i()|j()|p()|h()|adCode. If no fix was stored, SEARCH_NAME_KEY is
            // an empty string.
            if(StringUtils.isEqual(poiItem.h(),"-1") && StringUtils.isEqual(poiItem.k(),"凡拍")){

                if(aMapLocation != null){
                    buffer.append(aMapLocation.getLongitude())
                            .append("|")
                            .append(aMapLocation.getLatitude());

                    buffer.append("|").append(aMapLocation.i())
                            .append("|").append(aMapLocation.j());

                    buffer.append("|").append(aMapLocation.p())
                            .append("|").append(aMapLocation.h())
                            .append("|").append(adCode);
                }
            }
            else{

                // A searched item gives the same seven-field layout from its own point and fields.
                // The last field is still the adCode of the device's location fix, not of the
                // item.
                LatLonPoint latLonPoint = poiItem.l();
                buffer.append(latLonPoint.a())
                        .append("|")
                        .append(latLonPoint.b());

                buffer.append("|").append(poiItem.d())
                        .append("|").append(poiItem.c());

                buffer.append("|").append(poiItem.b())
                        .append("|").append(poiItem.k())
                        .append("|").append(adCode);

            }

            intent.putExtra(SEARCH_NAME_KEY,buffer.toString());
            // The title comes from j() for both kinds of item.
            intent.putExtra(TITLE_NAME_KEY,poiItem.j());

            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
