/*
 * Base activity that pairs AMap location with POI search and leaves display to subclasses.
 * onCreate starts continuous location; the first successful fix records the coordinates and passes
 * the city name to getMyCityName. doSearchQuery sends an asynchronous search in a given city, and
 * onPoiSearched turns the matching result into three parallel lists for updateListView. mQuery
 * holds the latest query so that non-matching replies are dropped; onStop halts location and
 * onDestroy releases the client.
 */
package com.fentetia.map;

import com.fenneren.ddkd.ui.BaseActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public abstract class PoiSearchActivity extends BaseActivity implements
		PoiSearch.OnPoiSearchListener, AMapLocationListener {

	private PoiResult poiResult;// poi返回的结果
	/**
	 * Never advanced, so every query asks for page 0.
	 */
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query mQuery;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索

	public abstract void updateListView(List<String> poiSeachResult,
			List<String> poiSearchAllAddress,
			List<LatLng> poiSeachResultLatlng);

	public abstract void getMyCityName(String cityName);

	private AMapLocationClient locationClient;
	/**
	 * Cleared on the first fix with error code 0, so the coordinates and getMyCityName are set
	 * only once; later fixes are ignored here.
	 */
	private boolean isFirstLocation = true;
	private AMapLocationClientOption locationOption;

	private double mLat;// 纬度详细地址的经纬度信息
	private double mlon;// 经度详细地址的经纬度信息

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGPS();
	}

	private void initGPS() {
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位监听
		locationClient.setLocationListener(this);
		// 设置为高精度定位模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// 设置定位参数
		locationOption.setNeedAddress(true);
		// Continuous updates every 5000 ms, GPS preferred, until onStop stops the client.
		locationOption.setOnceLocation(false);
		locationOption.setGpsFirst(true);
		locationOption.setInterval(5000);

		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();

	}

	/**
	 * 开始POI查询
	 */
	protected void doSearchQuery(String poiSearchInput, String currentCityName) {
		// An empty or null argument ends the call silently; mQuery keeps its old value, so a reply
		// still pending for that older query is still accepted.
		if (TextUtils.isEmpty(poiSearchInput)
				|| TextUtils.isEmpty(currentCityName)) {
			return;
		}
		mQuery = new PoiSearch.Query(poiSearchInput, "", currentCityName);
		// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，二者选填其一，
		// POI搜索类型共分为以下20种：汽车服务|汽车销售|
		// 汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|
		// 住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|
		// 金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施
		// 第三个参数表示poi搜索区域，空字符串代表全国
		mQuery.setPageSize(10);// 设置每页最多返回多少条poiItem
		mQuery.setPageNum(currentPage);// 设置查第一页
		mQuery.setCityLimit(true);
		poiSearch = new PoiSearch(this, mQuery);
		poiSearch.setOnPoiSearchListener(this);

		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only code 0 is handled; any other code reaches neither the subclass nor a toast.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A reply whose query does not equal the latest mQuery is dropped, so an earlier
				// search with other text cannot overwrite the newer list.
				if (result.getQuery().equals(mQuery)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<String> poiSearchAllAddress = new ArrayList<String>();
					List<String> poiSeachResult = new ArrayList<String>();
					List<LatLng> poiSeachResultLatlngs = new ArrayList<LatLng>();
					for (PoiItem poiItem : poiItems) {
						String poiSearchAllAddre = "";
						poiSeachResult.add(poiItem.getTitle());
						String adName = poiItem.getAdName();// 地区名称
						String title = poiItem.getTitle();
						String cityName = poiItem.getCityName();// 城市名称
						// Appends the title only when it differs from the area name: city A市, area
						// B区, title C楼 gives A市B区C楼, while title B区 gives A市B区.
						if (adName.equals(title)) {
							poiSearchAllAddre = poiSearchAllAddre + cityName
									+ adName;
						} else {
							poiSearchAllAddre = poiSearchAllAddre + cityName
									+ adName + title;
						}
						poiSearchAllAddress.add(poiSearchAllAddre);
						LatLng latLng = new LatLng(poiItem.getLatLonPoint()
								.getLatitude(), poiItem.getLatLonPoint()
								.getLongitude());
						poiSeachResultLatlngs.add(latLng);
					}
					// Entry i of each list describes the same POI, in search order; an empty page
					// still calls through with three empty lists.
					updateListView(poiSeachResult, poiSearchAllAddress,
							poiSeachResultLatlngs);
				}

			} else {
				showToast("没有查询到结果");
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int errorCode) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				if (isFirstLocation) {
					isFirstLocation = false;
					mLat = amapLocation.getLatitude();// 纬度
					mlon = amapLocation.getLongitude();// 经度
					getMyCityName(amapLocation.getCity());

				}
			} else {
				// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				// Shown for each failed update, since continuous location keeps reporting.
				Toast.makeText(getApplicationContext(), errText,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != locationClient) {
			locationClient.onDestroy();
		}
	}

	/**
	 * 停止定位
	 */
	protected void onStop() {
		super.onStop();
		if (null != locationClient) {
			// Nothing starts it again, so updates stay stopped once the activity is stopped.
			locationClient.stopLocation();
		}
	}
}
