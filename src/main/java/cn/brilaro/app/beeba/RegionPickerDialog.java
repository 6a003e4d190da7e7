/*
 * Shows a dialog with three linked wheels for province, city and district, filled from a region
 * XML asset. onCreate sets the layout, then looks up views, binds listeners and fills the wheels,
 * in that order. Filling parses the asset into a province array and lookup maps keyed by name.
 * Changing the province wheel rebuilds the city and district wheels, and changing the city
 * rebuilds the districts. The confirm button passes the current province, city and a
 * "province-city" string to the registered callback; district and zipcode are only kept in fields.
 */
package cn.brilaro.app.beeba;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import adapters.WheelAdapter;
import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;
import model.CityInfo;
import model.DistrictInfo;
import model.ProvinceInfo;
import parser.RegionXmlHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import widget.OnWheelChangedListener;
import widget.WheelView;

/**
 * 选择地理区域
 */

public class RegionPickerDialog extends Dialog implements View.OnClickListener,
		OnWheelChangedListener {

	/**
	 * Province names in XML order; the province wheel's current index indexes straight into this
	 * array.
	 */
	protected String[] provinces;// 省
	/**
	 * Province name to its city names in XML order; the city wheel's index indexes the array for
	 * the current province.
	 */
	protected Map<String, String[]> cityMap = new HashMap<String, String[]>();// 市
	/**
	 * Key is "province-city", the same string the confirm button reports as the region.
	 */
	protected Map<String, String[]> districtMap = new HashMap<String, String[]>();// 市、县、区
	/**
	 * Keyed by district name alone, so a district name that appears under two cities keeps only
	 * the zipcode put last.
	 */
	protected Map<String, String> zipcodeMap = new HashMap<String, String>();// 区域邮编
	/**
	 * Current selection, kept in step with the wheels by the update methods and onChanged.
	 */
	protected String province;
	protected String city;
	protected String district = "";
	protected String zipcode = "";
	
	private WheelView wv_province;
	private WheelView wv_city;
	private WheelView wv_district;
	private Button tv_confirm;
	
	private Context context;
	/**
	 * Stays null until setIcallBackBackRegion is called; onClick checks for null before reporting.
	 */
	private RegionCallback callback ;
	
	public RegionPickerDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	/**
	 * This constructor uses the default dialog theme.
	 */
	public RegionPickerDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_set_region);
		
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		
		// findViews must run first, because bindListeners and setupWheels use the wheel fields it
		// assigns.
		findViews();
		bindListeners();
		setupWheels();
	}
	
	/**
	 * Loads the data before building any adapter, since the province adapter and both cascades
	 * read provinces and the maps.
	 */
	private void setupWheels() {
		loadRegionData();
		
		wv_province.setViewAdapter(new WheelAdapter<String>(context, provinces));
		// All three wheels show seven rows; the city and district wheels get their adapters later,
		// from the update methods.
		wv_province.setVisibleItems(7);
		wv_city.setVisibleItems(7);
		wv_district.setVisibleItems(7);
		updateCities();
		updateDistricts();
	}

	private void bindListeners() {
		wv_province.addChangingListener(this);
		wv_city.addChangingListener(this);
		wv_district.addChangingListener(this);
		
		tv_confirm.setOnClickListener(this);
	}

	private void findViews() {
		wv_province = (WheelView) findViewById(R.id.id_province);
		wv_city = (WheelView) findViewById(R.id.id_city);
		wv_district = (WheelView) findViewById(R.id.id_district);
		tv_confirm = (Button)findViewById(R.id.tv_confirm);
	}
	
	private void showSelected() {
		CommonUtils.showTip(context, "当前选中:"+province+","+city+","+district+","+zipcode);
	}

	/**
	 * 解析省市区的XML数据
	 */
	protected void loadRegionData() {
		// Parses the asset with SAX into ProvinceInfo objects, sets the default selection, then
		// flattens the tree into the arrays and maps. Any Throwable is printed and swallowed, so
		// the fields keep whatever was filled before the failure.
		AssetManager assetManager = context.getAssets();
		try {
			InputStream input = assetManager.open("province_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			RegionXmlHandler xmlParser = new RegionXmlHandler();
			parser.parse(input, xmlParser);
			// The stream is closed only on the success path; an exception thrown by parse skips
			// this line.
			input.close();
			// 获取解析出来的数据
			List<ProvinceInfo> provinceList = xmlParser.getDataList();
			
			//初始化默认选中的省、市、区/县
			if(null != provinceList && !provinceList.isEmpty()){
				province = provinceList.get(0).getName();
				List<CityInfo> cityList = provinceList.get(0).getCityList();
				if(null != cityList && !cityList.isEmpty()){
					city = cityList.get(0).getName();
					List<DistrictInfo> districtList = cityList.get(0).getDistrictList();
					district = districtList.get(0).getName();
					zipcode = districtList.get(0).getZipcode();
				}
			}
			
			// 初始化省、市、区/县数据
			provinces = new String[provinceList.size()];
			// Example: one province "A" with a city "B" that holds district "C" with zipcode "z"
			// gives provinces ["A"], cityMap {"A": ["B"]}, districtMap {"A-B": ["C"]} and
			// zipcodeMap {"C": "z"}.
			for (int CurProvince = 0; CurProvince < provinceList.size(); CurProvince++) {
				provinces[CurProvince] = provinceList.get(CurProvince).getName();
				List<CityInfo> cityList = provinceList.get(CurProvince).getCityList();
				String[] cityNames = new String[cityList.size()];
				for (int CurCity = 0; CurCity < cityList.size(); CurCity++) {
					cityNames[CurCity] = cityList.get(CurCity).getName();
					List<DistrictInfo> districtList = cityList.get(CurCity).getDistrictList();
					String[] distrinctNameArray = new String[districtList.size()];
					DistrictInfo[] distrinctArray = new DistrictInfo[districtList.size()];
					for (int CurCounty = 0; CurCounty < districtList.size(); CurCounty++) {
						// Each district is copied into a new DistrictInfo, but only its name is
						// read back, to fill the name array.
						DistrictInfo districtInfo = new DistrictInfo(
								districtList.get(CurCounty).getName(),
								districtList.get(CurCounty).getZipcode());
						this.zipcodeMap.put(districtList.get(CurCounty).getName(),
								districtList.get(CurCounty).getZipcode());
						distrinctArray[CurCounty] = districtInfo;
						distrinctNameArray[CurCounty] = distrinctArray[CurCounty].getName();
					}
					// Districts are keyed by province and city name, so a city name repeated under
					// another province keeps its own entry.
					districtMap.put(provinces[CurProvince] + "-" + cityNames[CurCity], distrinctNameArray);
				}
				cityMap.put(provinceList.get(CurProvince).getName(), cityNames);
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新数据
	 * */
	private void updateDistricts() {
		// Reads the city index under the current province, so province must already be set;
		// updateCities sets it before calling here.
		int pCurrent = wv_city.getCurrentItem();// 以当前项为主
		city = cityMap.get(province)[pCurrent];
		String[] distrinctArray = districtMap.get(province + "-" + city);
		// A city with no districtMap entry gets a single empty row, so the district wheel is never
		// left without an adapter.
		if (distrinctArray == null) {
			distrinctArray = new String[] { "" };
		}
		WheelAdapter<String> disAdapter = new WheelAdapter<String>(context, distrinctArray);
		wv_district.setViewAdapter(disAdapter);
		wv_district.setCurrentItem(0);// 默认显示第一个
	}
	/**
	 * Sets province from the province wheel, shows that province's cities, then cascades to the
	 * districts.
	 */
	private void updateCities() {
		int pCurrent = wv_province.getCurrentItem();// 以当前项为主
		province = provinces[pCurrent];
		String[] cities = cityMap.get(province);// 省动态改变
		// Same fallback as for districts: an unknown province shows one empty city row.
		if (cities == null) {
			cities = new String[] { "" };
		}
		WheelAdapter<String> cityAdapter = new WheelAdapter<String>(context, cities);// 当前省的城市数组
		wv_city.setViewAdapter(cityAdapter);
		// The city wheel is reset to 0 before updateDistricts reads its current item, so the
		// districts shown belong to the first city.
		wv_city.setCurrentItem(0);// 默认显示第一个
		updateDistricts();
	}

	/**
	 * Only a province or city change cascades; a district change just updates district and zipcode
	 * from the maps.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == wv_province) {
			updateCities();
		} else if (wheel == wv_city) {
			updateDistricts();
		}else if (wheel == wv_district) {
			// Example: with province "A", city "B" and newValue 0, district becomes
			// districtMap.get("A-B")[0], and zipcode is that name's entry in zipcodeMap.
			district = districtMap.get(province + "-" + city)[newValue];
			zipcode = zipcodeMap.get(district);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reports in three calls, province first, then city, then the combined "province-city"
		// string.
		case R.id.tv_confirm:
			if (callback != null) {
				callback.province(province);
				callback.city(city);
				callback.region(province + "-" + city);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Receives the confirmed selection: province name, city name and the "province-city" string.
	 */
	public interface RegionCallback {
		void province(String province);
		void city(String city);
		void region(String region);
	}
	
	public void setIcallBackBackRegion(RegionCallback cb) {
		this.callback = cb;
	}
	
	/**
	 * After this, confirming reports nothing, because onClick skips a null callback.
	 */
	public void cancelIcallBackBackRelationship() {
		if (callback != null) {
			this.callback = null;
		}
	}
}
