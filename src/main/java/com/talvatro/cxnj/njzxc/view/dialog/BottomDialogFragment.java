/*
 * Shows a full-width bottom sheet that offers cycling routes to a destination in one of three
 * external map apps, or cancel. The destination's longitude, latitude and name arrive as string
 * arguments read in onCreate, and onCreateDialog builds the window and binds the four option
 * views. A click dismisses the sheet and rejects missing arguments with a toast. Otherwise it
 * converts the coordinates as each app expects and launches that app, or shows a toast when the
 * app is not installed.
 */
package com.talvatro.cxnj.njzxc.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.GPSUtils;
import com.orhanobut.logger.Logger;

public class BottomDialogFragment extends DialogFragment {

    /**
     * Argument keys that callers use to build the Bundle; the values must be decimal strings
     * because they are parsed with Double.parseDouble.
     */
    public static final String BOTTOM_FRAGMENT_DIALOG_LONGITUDE = "bottom_fragment_dialog_longitude";
    public static final String BOTTOM_FRAGMENT_DIALOG_LATITUDE = "bottom_fragment_dialog_latitude";
    public static final String BOTTOM_FRAGMENT_DIALOG_D_NAME = "bottom_fragment_dialog_d_name";
    @BindView(R.id.tv_map_tencent)
    TextView tvMapTencent;
    @BindView(R.id.tv_map_amap)
    TextView tvMapAmap;
    @BindView(R.id.tv_map_baidu)
    TextView tvMapBaidu;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    /**
     * Kept as strings and parsed only on click, so a non-numeric value throws
     * NumberFormatException there rather than here.
     */
    private String longitude;
    private String latitude;
    private String dName;

    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment arguments survive recreation, so reading them in onCreate restores these fields
        // without any extra saved state.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.longitude = arguments.getString(BOTTOM_FRAGMENT_DIALOG_LONGITUDE);
            this.latitude = arguments.getString(BOTTOM_FRAGMENT_DIALOG_LATITUDE);
            this.dName = arguments.getString(BOTTOM_FRAGMENT_DIALOG_D_NAME);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_bottom);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 设置显示位置
            params.gravity = Gravity.BOTTOM;
            // Full width together with bottom gravity makes the sheet span the screen from edge to
            // edge along the bottom.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        // Bound after setContentView so that the option views exist.
        ButterKnife.bind(this, dialog);
        return dialog;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_map_tencent, R.id.tv_map_amap, R.id.tv_map_baidu})
    public void onViewClicked(View view) {
        dialog.dismiss();
        // This check runs for every option, cancel included, so pressing cancel with missing
        // arguments shows the error toast instead of its own.
        if (TextUtils.isEmpty(this.longitude) || TextUtils.isEmpty(this.latitude) || TextUtils.isEmpty(this.dName)) {
            ToastUtils.showShort("位置参数错误");
            return;
        }
        Logger.d("====>>longitude:" + longitude + "--->latitude:" + latitude + "-->dName:" + dName);
        switch (view.getId()) {
            case R.id.tv_cancel:
                ToastUtils.showShort("取消");
                // 取消不需要更新任何位置信息
                break;
            case R.id.tv_map_tencent:

                // bd09->gcj02
                double[] gcj02 = GPSUtils.bd09_To_Gcj02(Double.parseDouble(this.latitude),Double.parseDouble(this.longitude));
                // Joins element 0 and then element 1 of the converted pair with a comma; latitude
                // goes in first and longitude second.
                String tencentCoord = String.valueOf(gcj02[0])+","+ String.valueOf(gcj02[1]);

                Logger.d("====>>tencentCoord:"+tencentCoord+"-->dName:"+dName);
                if (AppUtils.isTencentMapAvailable(getActivity())){
                    AppUtils.invokeTencentMapRoute(getActivity(),"bike",null,null,null,dName,tencentCoord,null,"YOUR_TENCENT_MAP_KEY");
                } else {
                    ToastUtils.showShort("请先安装腾讯地图");
                }
                break;
            case R.id.tv_map_amap:

                if (AppUtils.isAmapAvailable(getActivity())) {
                    // bd09->高德
                    String amapCoordLng = String.valueOf(GPSUtils.bd09_To_Gcj02(Double.parseDouble(this.latitude), Double.parseDouble(this.longitude))[0]);
                    // This repeats the conversion from the line above to take element 1; element 0
                    // is passed as the longitude argument and element 1 as the latitude argument.
                    String amapCoordLat = String.valueOf(GPSUtils.bd09_To_Gcj02(Double.parseDouble(this.latitude), Double.parseDouble(this.longitude))[1]);
                    Logger.d("====>>amapCoord:" + amapCoordLat + "," + amapCoordLng + "," + dName);
                    AppUtils.invokeAMapRoute(getActivity(), "changxingnanjing", null, null, null, null, null, amapCoordLng, amapCoordLat, this.dName, "0", null, "3");
                } else {
                    ToastUtils.showShort("请先安装高德地图");
                }
                break;
            case R.id.tv_map_baidu:


                // Baidu gets the raw argument values, latitude first, with no conversion.
                String baiduCoord = this.latitude + "," + this.longitude;
                Logger.d("====>>baiduCoord:" + baiduCoord);
                if (AppUtils.isBaiduMapAvailable(getActivity())) {
                    AppUtils.invokeBaiduMapRoute(getActivity(), null, null, baiduCoord, "riding");
                } else {
                    ToastUtils.showShort("请先安装百度地图");
                }
                break;
        }
        dialog.dismiss();
    }
}
