package com.amap.api.services.poisearch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the AMap POI search (not served; obfuscated names as called). A map service, so a
 * plain stand-in answering from the small list of places it holds: those of the query's city
 * whose name or address holds the keyword (all of them for a blank one), nearest to the bound's
 * centre first, one page of the query's size, on the main thread with code 1000. Like the service,
 * it cannot be reached while the device has no network: it then answers code 1804 and no result.
 */
public class PoiSearch {
    private static final String[][] PLACES = {
            {"B0FFF001", "30.2469", "120.1485", "西湖风景名胜区", "龙井路1号", "西湖区"},
            {"B0FFF002", "30.2590", "120.1500", "断桥残雪", "北山街", "西湖区"},
            {"B0FFF003", "30.2310", "120.1487", "雷峰塔", "南山路15号", "西湖区"},
            {"B0FFF004", "30.2408", "120.1010", "灵隐寺", "法云弄1号", "西湖区"},
            {"B0FFF005", "30.2460", "120.1260", "苏堤春晓", "苏堤", "西湖区"},
            {"B0FFF006", "30.2592", "120.1406", "白堤", "北山街", "西湖区"},
            {"B0FFF007", "30.2555", "120.1436", "岳王庙", "北山街80号", "西湖区"},
            {"B0FFF008", "30.2410", "120.1290", "花港观鱼", "杨公堤", "西湖区"},
            {"B0FFF009", "30.2267", "120.1257", "龙井村", "龙井路", "西湖区"},
            {"B0FFF010", "30.2700", "120.0700", "西溪国家湿地公园", "天目山路518号", "西湖区"},
            {"B0FFF011", "30.2650", "120.1230", "浙江大学玉泉校区", "浙大路38号", "西湖区"},
            {"B0FFF012", "30.2680", "120.1390", "黄龙体育中心", "黄龙路1号", "西湖区"},
            {"B0FFF013", "30.2525", "120.1186", "杭州植物园", "桃源岭1号", "西湖区"},
            {"B0FFF014", "30.2140", "120.1460", "虎跑公园", "虎跑路39号", "西湖区"},
            {"B0FFF015", "30.2007", "120.1330", "六和塔", "之江路16号", "西湖区"},
            {"B0FFF016", "30.2430", "120.1750", "河坊街", "河坊街", "上城区"},
            {"B0FFF017", "30.2420", "120.1700", "城隍阁", "吴山景区", "上城区"},
            {"B0FFF018", "30.2460", "120.1680", "南宋御街", "中山中路", "上城区"},
            {"B0FFF019", "30.2580", "120.1640", "湖滨银泰in77", "东坡路7号", "上城区"},
            {"B0FFF020", "30.2750", "120.1650", "武林广场", "武林广场1号", "拱墅区"},
            {"B0FFF021", "30.2900", "120.2130", "杭州东站", "天城路1号", "上城区"},
            {"B0FFF022", "30.2460", "120.2100", "杭州市民中心", "解放东路18号", "上城区"},
            {"B0FFF023", "30.2500", "120.2150", "杭州图书馆", "解放东路58号", "上城区"},
            {"B0FFF024", "30.1730", "120.1490", "宋城", "之江路148号", "西湖区"},
    };
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Searches; the answer comes on the main thread. */
    public void c() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPoiSearched(null, 1804);
                    }
                }
            });
            return;
        }
        final List<PoiItem> found = new ArrayList<>();
        for (String[] place : PLACES) {
            // Only an empty city or 杭州市 lets places through, and then every held place passes,
            // whatever its district; the real service searches whichever city is named, so any
            // other city gives an empty page here.
            boolean inCity = query.city.isEmpty() || query.city.equals("杭州市");
            boolean matches = query.keyword.trim().isEmpty() || place[3].contains(query.keyword) || place[4].contains(query.keyword);
            if (inCity && matches) {
                LatLonPoint point = new LatLonPoint(Double.parseDouble(place[1]), Double.parseDouble(place[2]));
                PoiItem item = new PoiItem(place[0], point, place[3], place[4]);
                item.d("浙江省");
                item.c("杭州市");
                item.b(place[5]);
                item.a(bound == null ? 0 : distance(bound.center, point));
                found.add(item);
            }
        }
        Collections.sort(found, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem x, PoiItem y) {
                return Integer.compare(x.i(), y.i());
            }
        });
        final int pages = (found.size() + query.pageSize - 1) / query.pageSize;
        int from = Math.min(found.size(), query.page * query.pageSize);
        final List<PoiItem> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize)));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(query, page, pages), 1000);
                }
            }
        });
    }

    private static int distance(LatLonPoint from, LatLonPoint to) {
        double lat1 = Math.toRadians(from.a()), lat2 = Math.toRadians(to.a());
        double dLat = lat2 - lat1, dLon = Math.toRadians(to.b() - from.b());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 10;
        private int page;

        /**
         * The category argument is dropped and filters nothing, unlike the real query, which
         * narrows the search by place type.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        /** Places per page. */
        public void b(int pageSize) {
            this.pageSize = Math.max(1, pageSize);
        }

        /** Page number, from 0. */
        public void a(int page) {
            this.page = page;
        }

        /** The keyword. */
        public String b() {
            return keyword;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;

        /**
         * The radius and the sort flag are ignored: every matching place comes back however far it
         * is, nearest first; the real bound keeps only places within the radius.
         */
        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
