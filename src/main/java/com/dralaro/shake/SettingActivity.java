/*
 * Shows and edits the measurement settings of the bound device kept in AppConfig.BindDeviceInfo.
 * ReadSetting copies the stored DeviceConfig codes into spinner positions and text fields when the
 * screen opens. SaveSetting checks the entered values, turns the spinner positions back into
 * codes, and builds a new DeviceConfig. It then stores that config and the device name in
 * AppConfig, persists them, and closes after confirmation. The high-pass filter and delay time are
 * hidden on screen: the value saved for the filter is derived from the sample rate, and the delay
 * time is saved as a fixed value.
 */
package com.dralaro.shake;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralaro.shake.Core.AppConfig;
import com.dralaro.shake.Model.Device;
import com.dralaro.shake.Model.DeviceConfig;

/**
 * 配置参数页面
 */
public class SettingActivity extends Activity {



    /**
     * 加速度量程可选
     */
    public String MagnitudeList[]={"0--10g","0--20g","0--40g"};
    /**
     * 高通滤波器选项
     */
    public String HighPassFilterList[]={"0","0.247","0.062084","0.015545","0.003862","0.000954","0.000238"};
    /**
     * 设备采集轴向选项
     */
    public String AxialList[]={"X","Y","Z","XY","XZ","YZ","XYZ"};
    /**
     * 设备采样频率选项
     */
    public String RateList[]={"4000","2000","1000","500","250"};
    /**
     * Spinner positions in these lists are what ReadSetting and SaveSetting convert to config
     * codes. For the filter, axis and unit lists, the position equals the stored code. The range
     * and rate lists instead map to the numbers shown (10/20/40 g and 4000 down to 250 Hz).
     */
    public String UnitType[]={"加速度","速度","位移"};


    private ImageView btnBack;
    private Button btnSave;

    private TextView txtDeviceName;
    private TextView txtDelaytime;
    private TextView txtLength;
    private TextView txtRPM;

    private Spinner spMagnitude;
    private Spinner spHighPassFilter;
    private Spinner spAxial;
    private Spinner spRate;
    private Spinner spType;

    private LinearLayout layoutHighPassFilter;
    private LinearLayout layoutDelaytime;

    private ArrayAdapter<String> adapter_Magnitude;
    private ArrayAdapter<String> adapter_HighPassFilterList;
    private ArrayAdapter<String> adapter_AxialList;
    private ArrayAdapter<String> adapter_RateList;
    private ArrayAdapter<String> adapter_UnitTypeList;
    /**
     * 当页面加载时执行
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);

        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnSave = (Button)findViewById(R.id.btnSave);

        txtDeviceName = (TextView)findViewById(R.id.txtDeviceName);
        spMagnitude = (Spinner)findViewById(R.id.spMagnitude);
        spHighPassFilter = (Spinner)findViewById(R.id.spHighPassFilter);
        txtDelaytime = (TextView)findViewById(R.id.txtDelaytime);
        spAxial = (Spinner)findViewById(R.id.spAxial);
        spRate = (Spinner)findViewById(R.id.spRate);
        txtLength = (TextView)findViewById(R.id.txtLength);
        txtRPM = (TextView)findViewById(R.id.txtRPM);
        spType = (Spinner)findViewById(R.id.spType);
        layoutHighPassFilter=(LinearLayout)findViewById(R.id.layoutHighPassFilter);
        layoutDelaytime=(LinearLayout)findViewById(R.id.layoutDelaytime);

        //返回按钮点击事件
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //保存按钮点击事件
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveSetting();
            }
        });
        //加载量程选项
        adapter_Magnitude = new ArrayAdapter<String>(SettingActivity.this,android.R.layout.simple_spinner_item, MagnitudeList);
        adapter_Magnitude.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMagnitude.setAdapter(adapter_Magnitude);
        //加载高通选项
        adapter_HighPassFilterList = new ArrayAdapter<String>(SettingActivity.this,android.R.layout.simple_spinner_item, HighPassFilterList);
        adapter_HighPassFilterList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spHighPassFilter.setAdapter(adapter_HighPassFilterList);
        //加载轴向选项
        adapter_AxialList = new ArrayAdapter<String>(SettingActivity.this,android.R.layout.simple_spinner_item, AxialList);
        adapter_AxialList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAxial.setAdapter(adapter_AxialList);
        //加载采样频率选项
        adapter_RateList = new ArrayAdapter<String>(SettingActivity.this,android.R.layout.simple_spinner_item, RateList);
        adapter_RateList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRate.setAdapter(adapter_RateList);
        //加载单位选项
        adapter_UnitTypeList = new ArrayAdapter<String>(SettingActivity.this,android.R.layout.simple_spinner_item, UnitType);
        adapter_UnitTypeList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(adapter_UnitTypeList);
        // Both rows are hidden because SaveSetting ignores what they hold when it saves: the
        // filter code is derived from the rate and the delay time is fixed.
        layoutHighPassFilter.setVisibility(View.GONE);
        layoutDelaytime.setVisibility(View.GONE);
        //读取配置信息
        ReadSetting();
    }

    /**
     * 将设备的信息填到控件中
     */
    public void ReadSetting(){
        try {
            // With no bound device, every field keeps its layout default and all spinners stay at
            // their first position.
            if(AppConfig.BindDeviceInfo != null){
                txtDeviceName.setText(AppConfig.BindDeviceInfo.getName());

                // The 20 g position is the default, so any stored range other than 10 or 40 shows
                // as 20 g.
                spMagnitude.setSelection(1);
                if(AppConfig.BindDeviceInfo.getConfig().getMagnitude()==10){
                    spMagnitude.setSelection(0);
                }
                else if(AppConfig.BindDeviceInfo.getConfig().getMagnitude()==40){
                    spMagnitude.setSelection(2);
                }

                // Filter codes 1 to 6 select the same position; any other code falls back to
                // position 0.
                spHighPassFilter.setSelection(0);
                if(AppConfig.BindDeviceInfo.getConfig().getHighPassFilter()==1){
                    spHighPassFilter.setSelection(1);
                }
                else if(AppConfig.BindDeviceInfo.getConfig().getHighPassFilter()==2){
                    spHighPassFilter.setSelection(2);
                }
                else if(AppConfig.BindDeviceInfo.getConfig().getHighPassFilter()==3){
                    spHighPassFilter.setSelection(3);
                }
                else if(AppConfig.BindDeviceInfo.getConfig().getHighPassFilter()==4){
                    spHighPassFilter.setSelection(4);
                }
                else if(AppConfig.BindDeviceInfo.getConfig().getHighPassFilter()==5){
                    spHighPassFilter.setSelection(5);
                }
                else if(AppConfig.BindDeviceInfo.getConfig().getHighPassFilter()==6){
                    spHighPassFilter.setSelection(6);
                }
                txtDelaytime.setText(AppConfig.BindDeviceInfo.getConfig().getDelayTime()+"");

                // Axis codes 0 to 6 match AxialList positions, so, for example, code 6 shows
                // "XYZ". An unknown code shows "X".
                spAxial.setSelection(0);
                if(AppConfig.BindDeviceInfo.getConfig().getAxial()==1){
                    spAxial.setSelection(1);
                }
                else  if(AppConfig.BindDeviceInfo.getConfig().getAxial()==2){
                    spAxial.setSelection(2);
                }
                else  if(AppConfig.BindDeviceInfo.getConfig().getAxial()==3){
                    spAxial.setSelection(3);
                }
                else  if(AppConfig.BindDeviceInfo.getConfig().getAxial()==4){
                    spAxial.setSelection(4);
                }
                else  if(AppConfig.BindDeviceInfo.getConfig().getAxial()==5){
                    spAxial.setSelection(5);
                }
                else  if(AppConfig.BindDeviceInfo.getConfig().getAxial()==6){
                    spAxial.setSelection(6);
                }

                // Rates other than 2000, 1000, 500 and 250 show as 4000, the first entry.
                spRate.setSelection(0);
                if(AppConfig.BindDeviceInfo.getConfig().getRate()==2000){
                    spRate.setSelection(1);
                }
                else if(AppConfig.BindDeviceInfo.getConfig().getRate()==1000){
                    spRate.setSelection(2);
                }
                else if(AppConfig.BindDeviceInfo.getConfig().getRate()==500){
                    spRate.setSelection(3);
                }
                else if(AppConfig.BindDeviceInfo.getConfig().getRate()==250){
                    spRate.setSelection(4);
                }

                // Numbers are written as plain text so SaveSetting can parse them back with
                // Integer.parseInt.
                txtLength.setText(AppConfig.BindDeviceInfo.getConfig().getLength()+"");
                txtRPM.setText(AppConfig.BindDeviceInfo.getConfig().getRPM()+"");

                // Unit codes 0 to 2 follow UnitType positions (acceleration, velocity,
                // displacement). Anything else shows position 0.
                spType.setSelection(0);
                if(AppConfig.BindDeviceInfo.getConfig().getUnitType()==1){
                    spType.setSelection(1);
                }
                else if(AppConfig.BindDeviceInfo.getConfig().getUnitType()==2){
                    spType.setSelection(2);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 保存配置
     */
    public void SaveSetting(){
        try {
            // The checks run in order and only the first failure is reported. Nothing is saved
            // until every check passes.
            if(txtDeviceName.getText().toString().isEmpty()){
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("设备名称不能为空！")
                        .setPositiveButton("确定", null).show();
            }
            else if(txtDelaytime.getText().toString().isEmpty() || Integer.parseInt(txtDelaytime.getText().toString())>10){
                // Reached when the delay text is empty or parses to more than 10. Text that is not
                // an integer throws instead and ends in the catch below with the general error.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("滤波延时时间错误！[0,10]")
                        .setPositiveButton("确定", null).show();
            }
            else if(txtLength.getText().toString().isEmpty()){
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("采集长度不能为空！")
                        .setPositiveButton("确定", null).show();
            }
            else{
                // The length limit shrinks with the number of axes so that length times axes stays
                // at most 6144. XYZ (position 6) allows up to 2048, the two-axis choices
                // (positions 3 to 5) allow 3072, and single axes allow 6144, since 2048×3 = 3072×2
                // = 6144.
                if(spAxial.getSelectedItemPosition()>5) {
                    if (Integer.parseInt(txtLength.getText().toString()) > 2048) {
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("采集长度过长！(小于2048)")
                                .setPositiveButton("确定", null).show();
                        return;
                    }
                }
                else if(spAxial.getSelectedItemPosition()>2) {
                    if (Integer.parseInt(txtLength.getText().toString()) > 3072) {
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("采集长度过长！(小于3072)")
                                .setPositiveButton("确定", null).show();
                        return;
                    }
                }
                else{
                    if (Integer.parseInt(txtLength.getText().toString()) > 6144) {
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("采集长度过长！(小于6144)")
                                .setPositiveButton("确定", null).show();
                        return;
                    }
                }
                // A fresh config is built each time, so no values from the device's old config
                // carry over.
                DeviceConfig config = new DeviceConfig();

                // Starts from 20 g so that position 1, or any unexpected position, saves as 20.
                config.setMagnitude(20);
                if(spMagnitude.getSelectedItemPosition()==0){
                    config.setMagnitude(10);
                }
                else  if(spMagnitude.getSelectedItemPosition()==2){
                    config.setMagnitude(40);
                }

                // This spinner value is overwritten further down, where the filter code is derived
                // from the rate instead.
                config.setHighPassFilter(0);
                if(spHighPassFilter.getSelectedItemPosition()==1){
                    config.setHighPassFilter(1);
                }
                else if(spHighPassFilter.getSelectedItemPosition()==2){
                    config.setHighPassFilter(2);
                }
                else if(spHighPassFilter.getSelectedItemPosition()==3){
                    config.setHighPassFilter(3);
                }
                else if(spHighPassFilter.getSelectedItemPosition()==4){
                    config.setHighPassFilter(4);
                }
                else if(spHighPassFilter.getSelectedItemPosition()==5){
                    config.setHighPassFilter(5);
                }
                else if(spHighPassFilter.getSelectedItemPosition()==6){
                    config.setHighPassFilter(6);
                }
                // Parsing again checks that the delay text is numeric. The value set here is
                // replaced by the fixed delay below.
                config.setDelayTime(Integer.parseInt(txtDelaytime.getText().toString()));

                config.setAxial(0);
                if(spAxial.getSelectedItemPosition()==1){
                    config.setAxial(1);
                }
                else  if(spAxial.getSelectedItemPosition()==2){
                    config.setAxial(2);
                }
                else  if(spAxial.getSelectedItemPosition()==3){
                    config.setAxial(3);
                }
                else  if(spAxial.getSelectedItemPosition()==4){
                    config.setAxial(4);
                }
                else  if(spAxial.getSelectedItemPosition()==5){
                    config.setAxial(5);
                }
                else  if(spAxial.getSelectedItemPosition()==6){
                    config.setAxial(6);
                }

                // Starts from 4000 so that position 0 saves as 4000 Hz, matching the first
                // RateList entry.
                config.setRate(4000);
                if(spRate.getSelectedItemPosition()==1){
                    config.setRate(2000);
                }
                else if(spRate.getSelectedItemPosition()==2){
                    config.setRate(1000);
                }
                else if(spRate.getSelectedItemPosition()==3){
                    config.setRate(500);
                }
                else if(spRate.getSelectedItemPosition()==4){
                    config.setRate(250);
                }
                // Already known to be non-empty and within the axis limit. Parsing it again gives
                // the stored length.
                config.setLength(Integer.parseInt(txtLength.getText().toString()));

                // RPM has no check of its own, so empty or non-numeric text throws here and shows
                // the general error without saving.
                config.setRPM(Integer.parseInt(txtRPM.getText().toString()));

                config.setUnitType(0);
                if(spType.getSelectedItemPosition()==1){
                    config.setUnitType(1);
                }
                else if(spType.getSelectedItemPosition()==2){
                    config.setUnitType(2);
                }



                // Picks the first filter whose factor times the rate is at most 4.0. For 4000 Hz:
                // 988, 248.3, 62.2 and 15.4 all fail, and 3.82 passes, giving code 5. The other
                // rates give: 2000 → 5 (1.91), 1000 → 4 (3.86), 500 → 4 (1.93), 250 → 3 (3.89).
                if(config.getRate()*0.247<=4.0){
                    config.setHighPassFilter(1);
                }
                else if(config.getRate()*0.062084<=4.0){
                    config.setHighPassFilter(2);
                }
                else if(config.getRate()*0.015545<=4.0){
                    config.setHighPassFilter(3);
                }
                else if(config.getRate()*0.003862<=4.0){
                    config.setHighPassFilter(4);
                }
                else if(config.getRate()*0.000954<=4.0){
                    config.setHighPassFilter(5);
                }
                else if(config.getRate()*0.000238<=4.0){
                    config.setHighPassFilter(6);
                }
                else {
                    config.setHighPassFilter(0);
                }

                // The delay time is always saved as 3, whatever was typed and accepted above.
                config.setDelayTime(3);
                // Saving without a bound device creates a new Device, and only its name and config
                // are set here, once every field has parsed.
                if(AppConfig.BindDeviceInfo==null){
                    AppConfig.BindDeviceInfo=new Device();
                }
                AppConfig.BindDeviceInfo.setName(txtDeviceName.getText().toString().trim());
                AppConfig.BindDeviceInfo.setConfig(config);
                // The settings are persisted before the success dialog opens. The screen closes
                // only when its button is pressed.
                AppConfig.SubmitChange();
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("保存成功！")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        } catch (Exception e) {
            // Any parse or save exception ends here and nothing after the failing step runs.
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("填写参数有误！")
                    .setPositiveButton("确定", null).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumed without doing anything; other items go to the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
