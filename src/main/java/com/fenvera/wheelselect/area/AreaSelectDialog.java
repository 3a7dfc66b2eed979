/*
 * Builds a dialog of three side-by-side NumberPickers for province, city and district, filled from
 * a tree parsed out of an XML resource. Moving the province picker refills the cities, which in
 * turn refills the districts, each column reset to its first entry. Picker values are indexes into
 * the parsed lists; on OK the chosen names go to the listener, and cancelling by button or back
 * key reaches onCancel.
 */
package com.fenvera.wheelselect.area;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.fenvera.wheelselect.area.model.CityModel;
import com.fenvera.wheelselect.area.model.DistrictModel;
import com.fenvera.wheelselect.area.model.ProvinceModel;
import com.valvanor.tiananyungu.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/区三级滚轮选择对话框，数据来自res/xml/area_data.xml
 */
public class AreaSelectDialog {

    public interface OnSelectListener {
        /**
         * @param areaName 省市区连在一起的名称
         */
        void onComplete(String areaName, String proviceName, String cityName, String districtName, String zipcode);

        void onCancel();
    }

    private final Context mContext;
    private OnSelectListener mListener;
    private AlertDialog mDialog;
    private List<ProvinceModel> mProvinces;
    private NumberPicker mProvincePicker;
    private NumberPicker mCityPicker;
    private NumberPicker mDistrictPicker;

    public AreaSelectDialog(Context context) {
        mContext = context;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    /**
     * The dialog and its parsed data are built on first show and reused, so a later show opens on
     * the previous choice.
     */
    public void showDialog() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        mDialog.show();
    }

    private AlertDialog createDialog() {
        mProvinces = loadAreas();
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        mProvincePicker = addPicker(layout);
        mCityPicker = addPicker(layout);
        mDistrictPicker = addPicker(layout);
        setValues(mProvincePicker, names(mProvinces));
        mProvincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities();
            }
        });
        mCityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDistricts();
            }
        });
        // Fills the city and district columns for the first province before the dialog is ever
        // shown.
        updateCities();
        return new AlertDialog.Builder(mContext)
                .setTitle("选择地区")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onComplete();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() rather than dismiss() so the cancel listener below runs, the
                        // same path as the back key.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                })
                .create();
    }

    private void onComplete() {
        // Each level is checked for emptiness before get(), because an empty column still holds
        // one blank entry with value 0; OK on such a column closes the dialog without calling the
        // listener.
        if (mListener == null || mProvinces.isEmpty()) {
            return;
        }
        ProvinceModel province = mProvinces.get(mProvincePicker.getValue());
        if (province.getCityList().isEmpty()) {
            return;
        }
        CityModel city = province.getCityList().get(mCityPicker.getValue());
        if (city.getDistrictList().isEmpty()) {
            return;
        }
        DistrictModel district = city.getDistrictList().get(mDistrictPicker.getValue());
        // Example: province A, city B and district C give the joined name ABC with no separator,
        // followed by the three parts and the district's zipcode.
        mListener.onComplete(province.getName() + city.getName() + district.getName(), province.getName(),
                city.getName(), district.getName(), district.getZipcode());
    }

    private NumberPicker addPicker(LinearLayout layout) {
        NumberPicker picker = new NumberPicker(mContext);
        // Stops the picker's inner text field from taking focus, so the keyboard does not open and
        // values change only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Width 0 with weight 1 gives the three columns equal shares of the row.
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateCities() {
        List<CityModel> cities = mProvinces.isEmpty() ? new ArrayList<CityModel>()
                : mProvinces.get(mProvincePicker.getValue()).getCityList();
        List<String> cityNames = new ArrayList<>();
        for (CityModel city : cities) {
            cityNames.add(city.getName());
        }
        setValues(mCityPicker, cityNames);
        // Districts depend on the city, which setValues has just reset to 0, so they are rebuilt
        // right after.
        updateDistricts();
    }

    private void updateDistricts() {
        List<String> districtNames = new ArrayList<>();
        if (!mProvinces.isEmpty()) {
            List<CityModel> cities = mProvinces.get(mProvincePicker.getValue()).getCityList();
            if (!cities.isEmpty()) {
                for (DistrictModel district : cities.get(mCityPicker.getValue()).getDistrictList()) {
                    districtNames.add(district.getName());
                }
            }
        }
        setValues(mDistrictPicker, districtNames);
    }

    /**
     * 先清空显示值再改范围，NumberPicker要求显示值个数不少于范围
     */
    private static void setValues(NumberPicker picker, List<String> values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Example: 3 names give the range 0 to 2; an empty list still gets the range 0 to 0, which
        // needs one displayed value, hence the single blank name.
        picker.setMaxValue(Math.max(values.size() - 1, 0));
        picker.setDisplayedValues(values.isEmpty() ? new String[]{""} : values.toArray(new String[0]));
        // Resetting to 0 keeps the value inside the new range and makes each refill start at the
        // first entry.
        picker.setValue(0);
    }

    private static List<String> names(List<ProvinceModel> provinces) {
        List<String> names = new ArrayList<>();
        for (ProvinceModel province : provinces) {
            names.add(province.getName());
        }
        return names;
    }

    private List<ProvinceModel> loadAreas() {
        List<ProvinceModel> provinces = new ArrayList<>();
        XmlResourceParser parser = mContext.getResources().getXml(R.xml.area_data);
        try {
            List<CityModel> cities = null;
            List<DistrictModel> districts = null;
            // Only start tags matter; the tree is built by nesting in document order, each city
            // added to the last province seen and each district to the last city seen.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getAttributeValue(null, "name");
                if ("province".equals(parser.getName())) {
                    cities = new ArrayList<>();
                    provinces.add(new ProvinceModel(name, cities));
                } else if ("city".equals(parser.getName()) && cities != null) {
                    districts = new ArrayList<>();
                    cities.add(new CityModel(name, districts));
                } else if ("district".equals(parser.getName()) && districts != null) {
                    districts.add(new DistrictModel(name, parser.getAttributeValue(null, "zipcode")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return provinces;
    }
}
