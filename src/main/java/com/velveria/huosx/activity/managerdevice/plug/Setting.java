/*
 * Shows one settings screen for a plug device, chosen by a bundle the caller passes under the
 * intent extra "plugsetting". The mode value "rename" shows a FragRename and "addfitting" shows a
 * FragFitting in plug_setting_content. In rename mode the title-bar function button saves the
 * name: it checks the phone network, the plug's online state and its entry in the SDK device list,
 * then the typed name, and sends "device_set_device_name" through the application's SDK activity.
 * On result 0 it returns the new name with RESULT_OK and closes. pid, mp and the rename fragment
 * are shared between setup and that save path.
 */
package com.velveria.huosx.activity.managerdevice.plug;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.fragment.plugsetting.FragFitting;
import com.velveria.huosx.fragment.plugsetting.FragRename;
import com.velveria.huosx.util.NetUtils;
import com.velveria.huosx.util.PlugUtils;
import com.velveria.huosx.util.Utils;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_plug_setting)
public class Setting extends FragmentActivity {

    static String TAG = "plugsetting";
    /**
     * Holds the value stored under "plugsetting". A switch on a null String throws
     * NullPointerException, so the caller must always supply this key.
     */
    private String settingtype;
    private String settingtitle;

    @ViewInject(R.id.biaotilan_biaoti_)
    private TextView biaoti;

    @ViewInject(R.id.plug_biaotilan)
    private LinearLayout biaotilan;

    @ViewInject(R.id.biaotilan_gongneng)
    private FrameLayout gongneng;

    @ViewInject(R.id.biaotilan_gongneng_1)
    private ImageView gongneng1;

    @ViewInject(R.id.biaotilan_gongneng_2)
    private TextView gongneng2;

    private FragmentManager fm;

    /**
     * Begun once in initView and committed by whichever of fitting() or Rename() runs, since a
     * transaction can be committed only once.
     */
    private FragmentTransaction ft;

    @ViewInject(R.id.plug_setting_content)
    private Fragment plug_setting_content;

    /**
     * Bundle.getLong gives 0 when the key is missing, and reName sends nothing unless pid is above
     * 0.
     */
    public Long pid;
    public String plugname;
    public ArrayList<String> fittinglist;
    public My_applacation mp;
    private Animation shake;
    /**
     * Stays null in "addfitting" mode, and reName then does nothing after its online check.
     */
    private FragRename rename;

    private FragFitting fitting;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the @ViewInject fields and @Event handlers. It must run before init() because
        // initView writes to those views.
        x.view().inject(this);

        init();

    }

    private void init() {
        // initdata must come first because initView switches on settingtype, which initdata fills.
        initdata();
        initView();
    }

    private void initView() {
        biaoti.setText(settingtitle);
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        switch (settingtype) {
            case "rename":
                Rename();
                break;
            case "addfitting":
                fitting();
                break;
        }
    }

    private void fitting() {
        // Hides the whole function button, so setting() can't be reached in this mode.
        gongneng.setVisibility(View.INVISIBLE);
        fitting = new FragFitting();
        ft.replace(R.id.plug_setting_content,fitting).commit();
    }

    private void Rename() {

        // Swaps the icon for a text label taken from R.string.baocun; the label's click calls
        // reName.
        gongneng1.setVisibility(View.INVISIBLE);
        gongneng2.setVisibility(View.VISIBLE);
        gongneng2.setText(getString(R.string.baocun));

        rename = new FragRename();
        ft.replace(R.id.plug_setting_content, rename).commit();

    }

    private void initdata() {
        // getBundleExtra returns null when the extra is missing, and the next line would then
        // throw.
        Bundle bundle = getIntent().getBundleExtra("plugsetting");
        settingtype = bundle.getString("plugsetting");
        settingtitle = bundle.getString("plugsettingtitle");
        pid = bundle.getLong("pid");
        plugname = bundle.getString("plugname");
        fittinglist = bundle.getStringArrayList("fittinglist");
        mp = (My_applacation) this.getApplication();
        // Used to shake the name field when it is left empty.
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    @Event({R.id.biaotilan_fanhui, R.id.biaotilan_gongneng})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.biaotilan_fanhui:
                finish();
                break;
            case R.id.biaotilan_gongneng:
                setting();
                break;
        }
    }

    private void setting() {
        // Only the rename mode has an action, so the button does nothing for other values.
        switch (settingtype) {
            case "rename":
                reName();
                break;
        }
    }

    private void reName() {

        // Checks run in this order: phone network and plug online (and in the SDK's device list),
        // then a non-empty name, then the send.
        if (!NetUtils.isNetworkAvailable(this) || !PlugUtils.isPlugOnline(pid, mp.getCat110sdkactivity())
                || null == findDeviceByPid(pid)) {
            // One message covers all three failures, so the user can't tell which check failed.
            Utils.showToast(this, "设备或手机离线");
            return;
        }


        if (rename != null) {
            // editname belongs to the fragment. Trimming makes an all-spaces entry count as empty.
            final String newplugname = rename.editname.getText().toString().trim();
            if (TextUtils.isEmpty(newplugname)) {
                rename.editname.startAnimation(shake);
                rename.editname.requestFocus();
                Utils.showToast(this, "请填写名称");
            } else {
                Log.i(TAG, "设置的名字：" + newplugname);

                if (pid > 0) {
                    // The earlier null check passed, but this scans the SDK list again rather than
                    // reusing that result.
                    Cat110SDKActivity.Device destDevice = findDeviceByPid(pid);
                    // The name is sent wrapped in double quotes, for example Lamp is sent as
                    // "Lamp". The callback receives the device's result code.
                    mp.getCat110sdkactivity().sendCommandToDevice(destDevice.pid, destDevice.nativeIndex, "device_set_device_name", "\"" + newplugname + "\"", new Cat110SDKActivity.OnSendCommandToDeviceResultListener() {
                        @Override
                        public void onResult(int result) {
                            // Any other code leaves the screen open with no message.
                            if (result == 0) {
                                Intent intent = new Intent();
                                intent.putExtra("plugname", newplugname);
                                setResult(RESULT_OK, intent);

                                Utils.showToast(Setting.this, "重命名成功");
                                finish();
                            }
                            // Logs the SDK's stored device_name after every result, whether or not
                            // the rename succeeded.
                            Log.i(TAG, "结束的名字：" + mp.getCat110sdkactivity().findConfigValue(pid, "device_name"));

                        }
                    });
                }
            }
        }

    }

    /**
     * Scans the SDK's device list in index order and returns the first entry whose pid matches, or
     * null if none does.
     */
    Cat110SDKActivity.Device findDeviceByPid(long pid) {
        Cat110SDKActivity.Device item = null;
        for (int i = 0; i < mp.getCat110sdkactivity().getDeviceCount(); i++) {
            item = mp.getCat110sdkactivity().getDeviceItem(i);
            if (item.pid == pid)
                return item;
        }
        return null;
    }
}
