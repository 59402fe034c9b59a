/*
 * Lets the user pick a destination address and returns it to the starting activity with latitude,
 * longitude and a city id. The list first shows recently used addresses from BaseApp. Typing in
 * the search box calls the inherited doSearchQuery, whose results come back through
 * updateListView. Three parallel lists of address, latitude and longitude strings are indexed by
 * the clicked row, so they must match datas1 in length and order. A second panel offers a city
 * list with sticky headers, a text filter and a letter index, whose floating overlay is added
 * straight to the WindowManager.
 */
package com.fenneren.ddkd.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.AbsAdapter;
import com.fenneren.ddkd.adapter.ProvinceAdapter;
import com.fenneren.ddkd.config.Config;
import com.fenneren.ddkd.widget.CustomProgressDialog;
import com.fenneren.ddkd.widget.MyLetterListView;
import com.fentetia.api.entity.CityInfo;
import com.fentetia.api.util.OkHttpClientManager;
import com.fentetia.map.PoiSearchActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.SystemBarTintManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchCityActivity extends PoiSearchActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Handler handler;
    private OverlayThread overlayThread;
    private TextView overlay;
    private WindowManager windowManager;
    private LinearLayout lin2;
    private LinearLayout lin1;
    private ListView listView;
    private StickyListHeadersListView stickyListHeadersListView;
    private TextView where2;
    private EditText where1;
    private TextView defCity;
    /**
     * datas holds the full city list from setData, datas2 is what the city adapter shows, and
     * datas3 is scratch space for filter matches.
     */
    private List<CityInfo.CityInfoEntity> datas2, datas3;
    private ProvinceAdapter adapter2;
    private List<String> datas1;
    private AbsAdapter<String> adapter1;
    private TextView currentLoc;
    private List<CityInfo.CityInfoEntity> datas;
    private MyLetterListView myletterlistview;
    private Bundle myBundle;
    private EditText def_city2;
    private TextView dw_city;
    private TextView history;
    private LinearLayout history_lin, currentLin;
    /**
     * Parallel to datas1 by position: full address, latitude and longitude strings for each row.
     * myPoiSearchResult keeps the display names of the last search.
     */
    private List<String> myPoiSearchResult, myPoiSearchAllAddress, myPoiSearchResultLats, myPoiSearchResultLngs;

    @Override
    public void updateListView(List<String> poiSeachResult, List<String> poiSearchAllAddress, List<LatLng> poiSeachResultLatlngs) {
        myPoiSearchResult.clear();
        myPoiSearchResultLats.clear();
        myPoiSearchResultLngs.clear();
        myPoiSearchAllAddress.clear();
        datas1.clear();
        myPoiSearchResult = poiSeachResult;
        myPoiSearchAllAddress = poiSearchAllAddress;
        for (LatLng latLng : poiSeachResultLatlngs) {
            myPoiSearchResultLats.add(latLng.latitude + "");
            myPoiSearchResultLngs.add(latLng.longitude + "");
        }
        datas1.addAll(poiSeachResult);
        history_lin.setVisibility(View.VISIBLE);
        adapter1.notifyDataSetChanged();
    }

    @Override
    public void getMyCityName(String cityName) {
        dw_city.setText(cityName);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        dialog = new CustomProgressDialog(SearchCityActivity.this);
        // The translucent status flag exists from API 19, so older devices keep the default bar.
        // The tint manager then colours the bar with the title colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_bg_color);
        }
        // initView must run before initData, which fills the lists and adapter created there.
        initView();
        initData();
    }

    private void initView() {
        myPoiSearchAllAddress = new ArrayList<>();
        myPoiSearchResult = new ArrayList<>();
        myPoiSearchResultLats = new ArrayList<>();
        myPoiSearchResultLngs = new ArrayList<>();
        history_lin = (LinearLayout) findViewById(R.id.history_record_lin);
        history = (TextView) findViewById(R.id.history_record);
        currentLin = (LinearLayout) findViewById(R.id.currentLocLin);
        currentLoc = (TextView) findViewById(R.id.addrDetail);
        // The current-location row is shown only when all four extras are non-empty, since a click
        // on it returns values built from them.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("city_district")) && !TextUtils.isEmpty(getIntent().getStringExtra("adress_detail")) && !TextUtils.isEmpty(getIntent().getStringExtra("my_location_lat")) && !TextUtils.isEmpty(getIntent().getStringExtra("my_location_lng"))) {
            currentLin.setVisibility(View.VISIBLE);
            currentLoc.setText(getIntent().getStringExtra("adress_detail"));
        }
        currentLin.setOnClickListener(this);
        datas = new ArrayList<>();
        listView = (ListView) findViewById(R.id.activity_search_city_listview);

        datas1 = new ArrayList<>();
        adapter1 = new AbsAdapter<String>(getApplicationContext(), R.layout.location_textview, datas1) {
            @Override
            public void showData(ViewHolder vHolder, String data, int position) {
                TextView textView = vHolder.getView(R.id.textview_location);
                textView.setText(data);
            }
        };
        listView.setAdapter(adapter1);
        listView.setOnItemClickListener(this);

        lin1 = (LinearLayout) findViewById(R.id.activity_search_city_lin1);
        findViewById(R.id.activity_search_city_btnQuit1).setOnClickListener(this);
        defCity = (TextView) findViewById(R.id.activity_search_city_defaultCity1);
        defCity.setOnClickListener(this);
        datas3 = new ArrayList<>();
        where1 = (EditText) findViewById(R.id.activity_search_city_editWhere1);
        where1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                history.setVisibility(View.GONE);
                String des_location = where1.getText().toString();
                String def_city = defCity.getText().toString();
                doSearchQuery(des_location, def_city);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        def_city2 = (EditText) findViewById(R.id.activity_search_city_defaultCity2);
        def_city2.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = def_city2.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    datas2.clear();
                    datas2.addAll(datas);
                    adapter2.notifyDataSetChanged();
                } else {
                    datas3.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).getName().contains(keyword) || datas.get(i).getName_pinyin().contains(keyword)) {
                            if (!datas3.contains(datas.get(i))) {
                                datas3.add(datas.get(i));
                            }
                        }
                    }
                    if (datas3.size() != 0) {
                        datas2.clear();
                        datas2.addAll(datas3);
                        adapter2.notifyDataSetChanged();
                    } else {
                        showToast("没有搜索要您想查询的城市\n请重新搜索！");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dw_city = (TextView) findViewById(R.id.dw_city);
        lin2 = (LinearLayout) findViewById(R.id.activity_search_city_lin2);
        findViewById(R.id.activity_search_city_btnQuit2).setOnClickListener(this);
        where2 = (TextView) findViewById(R.id.activity_search_city_editWhere2);
        where2.setOnClickListener(this);
        stickyListHeadersListView = (StickyListHeadersListView) findViewById(R.id.activity_search_city_headerlistview);
        datas2 = new ArrayList<CityInfo.CityInfoEntity>();
        adapter2 = new ProvinceAdapter(getApplicationContext(), datas2);
        stickyListHeadersListView.setAdapter(adapter2);
        stickyListHeadersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a city returns to the search panel, shows its name and parses its id
                // into city_id. Clearing the filter text fires the watcher above, which refills
                // datas2 with every city.
                lin2.setVisibility(View.GONE);
                lin1.setVisibility(View.VISIBLE);
                defCity.setText(datas2.get(position).getName());
                city_id = Integer.parseInt(datas2.get(position).getId());
                def_city2.setText("");
            }
        });

        myletterlistview = (MyLetterListView) findViewById(R.id.myletterlistview);
        handler = new Handler();
        overlayThread = new OverlayThread();
        initOverlay();

        myletterlistview.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps a touched index letter to the first city whose first_name equals it. If no
                // city has that letter, pos stays 0 and the list jumps to the top. If the letter
                // is not in Config.FIRST_NAME, the overlay shows FIRST_NAME[0].
                int position = 0;
                int pos = 0;
                for (int i = 0; i < Config.FIRST_NAME.length; i++) {
                    if (s.equals(Config.FIRST_NAME[i])) {
                        position = i;
                    }
                }
                for (int j = 0; j < datas.size(); j++) {
                    if (s.equals(datas.get(j).getFirst_name())) {
                        pos = j;
                        break;
                    }
                }
                stickyListHeadersListView.setSelection(pos);
                overlay.setText(Config.FIRST_NAME[position]);
                overlay.setVisibility(View.VISIBLE);
                // Cancelling the pending hide before reposting restarts the 1500 ms timer, so the
                // overlay stays up while the finger moves and hides 1.5 s after the last change.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1500);
            }
        });
    }

    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay,
                null);
        overlay.setVisibility(View.INVISIBLE);
        // The overlay is its own window: not focusable or touchable so touches reach the activity,
        // translucent, and sized to its text. It starts invisible.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this
                .getSystemService(WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * Runnable posted on the main-thread handler to hide the overlay; no thread is started.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        // The overlay window was added in initOverlay and must be removed here, or the
        // WindowManager keeps the view attached after the activity is gone.
        windowManager.removeView(overlay);
        super.onDestroy();
    }

    private void initData() {
        // History rows come from BaseApp. The stored lats and lngs must line up with the stored
        // addresses by index, because onItemClick reads all three at the same position.
        datas1.addAll(BaseApp.getUsedAddr());
        if (datas1.size() > 0) {
            history_lin.setVisibility(View.VISIBLE);
        }
        myPoiSearchAllAddress.addAll(BaseApp.getUsedAddr());
        adapter1.notifyDataSetChanged();
        myPoiSearchResultLats.addAll(BaseApp.getUsedLats());
        myPoiSearchResultLngs.addAll(BaseApp.getUsedLngs());
        // city_id starts from the stored city instead of the field default of 1.
        city_id = BaseApp.getCityId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_city_defaultCity1:
                // Tapping the default city only shows a notice and does not open the city panel.
                showToast("暂时只开放北京地区");
                break;
            case R.id.activity_search_city_btnQuit1:
                finish();
                break;
            case R.id.currentLocLin:
                // Takes the first space-separated word of the city_district extra, e.g. "CityA
                // DistrictB" gives "CityA". city_id is set from the last city with that exact
                // name; with no match it keeps its current value.
                for (int i = 0; i < datas.size(); i++) {
                    if (getIntent().getStringExtra("city_district").split(" ")[0].equals(datas.get(i).getName())) {
                        city_id = Integer.parseInt(datas.get(i).getId());
                    }
                }
                myBundle = new Bundle();
                myBundle.putString(SearchCityActivity.EXTRA_ADDRESS, currentLoc.getText().toString());
                myBundle.putString(SearchCityActivity.EXTRA_LATITUDE, getIntent().getStringExtra("my_location_lat"));
                myBundle.putString(SearchCityActivity.EXTRA_LONGITUDE, getIntent().getStringExtra("my_location_lng"));
                myBundle.putString(SearchCityActivity.EXTRA_CITYID, city_id + "");
                setResult(RESULT_OK, new Intent().putExtras(myBundle));
                finish();
                break;
            case R.id.activity_search_city_editWhere2:
                flag = false;
                lin1.setVisibility(View.VISIBLE);
                lin2.setVisibility(View.GONE);
                break;
            case R.id.activity_search_city_btnQuit2:
                finish();
                break;

        }
    }

    private boolean flag = false;
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_CITYID = "city_id";
    /**
     * Default city id, replaced in initData and by city or current-location choices, and returned
     * as a string under EXTRA_CITYID.
     */
    private int city_id = 1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseApp.setUsedSearch(myPoiSearchAllAddress.get(position), myPoiSearchResultLats.get(position), myPoiSearchResultLngs.get(position), city_id);
        myBundle = new Bundle();
        myBundle.putString(SearchCityActivity.EXTRA_ADDRESS, myPoiSearchAllAddress.get(position));
        myBundle.putString(SearchCityActivity.EXTRA_LATITUDE, myPoiSearchResultLats.get(position));
        myBundle.putString(SearchCityActivity.EXTRA_LONGITUDE, myPoiSearchResultLngs.get(position));
        myBundle.putString(SearchCityActivity.EXTRA_CITYID, city_id + "");
        setResult(RESULT_OK, new Intent().putExtras(myBundle));
        finish();
    }

    public void setData() {
        // Requests the city list. Each response is appended to both datas and datas2 without
        // clearing them first, and onError shows the error.
        BaseApp.getAppEngine().express_Get_city_info(new OkHttpClientManager.ResultCallback<CityInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(CityInfo response) {
                datas.addAll(response.getCity_info());
                datas2.addAll(datas);
                adapter2.notifyDataSetChanged();
            }
        });
    }
}
