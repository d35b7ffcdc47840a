/*
 * Shows one plug's name and fitting count, opens the Setting page to rename the plug or edit its
 * fittings, and removes the plug's binding. Plug data comes from the SDK object held by the
 * application: the device_name config gives the title, and the fitting# configs give the count.
 * Removal needs a network and an online plug, then posts a B0026 request on a worker thread. Only
 * a 0000 reply leads to the SDK unbind, which closes both this page and Activity_Plug. The worker
 * thread reports back only through mHandler and shares error text with it in tishi.
 */
package com.velveria.huosx.activity.managerdevice.plug;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;
import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_Plug;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.bean.onPlugEventListner;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.MANINFO;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.NetUtils;
import com.velveria.huosx.util.PlugUtils;
import com.velveria.huosx.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 插座相关信息页面
 */
@ContentView(R.layout.managerdevice_plug)
public class PlugPAR extends BaseActivity {
    @ViewInject(R.id.biaotilan_biaoti_)
    private TextView biaoti;// 标题栏标题
    @ViewInject(R.id.biaotilan_gongneng_2)
    private TextView gongneng2;// 信息按钮
    @ViewInject(R.id.biaotilan_gongneng_1)
    private ImageView gongneng1;// 标题栏功能按钮
    @ViewInject(R.id.plug_biaotilan)
    private LinearLayout biaotilan;// 标题栏
    @ViewInject(R.id.plug_name)
    private TextView plug_name;// 插座的名字
    @ViewInject(R.id.plug_fittingnum)
    private TextView plug_fittingnum;// 绑定配件个数
    @ViewInject(R.id.plug_nametitle)
    private TextView plug_nametitle;// 插座名字标题
    @ViewInject(R.id.plug_fittingtitle)
    private TextView plug_fittingtitle;// 配件个数标题
    // 全局变量
    private long pid;
    private String user, manid;
    private My_applacation mp;
    private Gson gson;
    private MANINFO maninfo;


    //配件列表
    private ArrayList<String> fittinglist;
    private int position;

    /**
     * Runs on the thread that created the page, so worker-thread results reach the screen as
     * toasts through it: 9996 means unbind succeeded, 9997 means the server refused, 9999 means a
     * service error; 8080 from httppost has no case and is ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9996:
                    Utils.showToast(PlugPAR.this, getString(R.string.unbind0));
                    break;
                case 9997:
                    Utils.showToast(PlugPAR.this, getString(R.string.unbind1));
                    break;
                case 9999:
                    // tishi here is the array stored by httppost, whose element 1 is the error
                    // text.
                    if (!"".equals(tishi) && tishi != null) {
                        String a = tishi[1];
                        Utils.showToast(PlugPAR.this, a);
                    } else {
                        Utils.showToast(PlugPAR.this, getString(R.string.serviceabnormal));
                    }
                    // Cleared so that a later 9999 without fresh text falls back to
                    // R.string.serviceabnormal.
                    tishi = null;
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Written by the worker thread in upload and httppost, then read and cleared on the handler's
     * thread.
     */
    private String[] tishi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initdata();
        initView();

    }

    private void initdata() {
        // All three values come from the starting intent's extras; without extras, getExtras
        // returns null and this line throws.
        pid = getIntent().getExtras().getLong("pid");

        user = getIntent().getExtras().getString("userName");
        manid = getIntent().getExtras().getString("oldmanId");

        mp = (My_applacation) getApplication();
        gson = new Gson();
        fittinglist = new ArrayList<>();
    }
    private void initView() {
        // The display name is the device_name config the SDK holds for this pid; it is also passed
        // to the rename page.
        plugname=mp.getCat110sdkactivity().findConfigValue(pid,"device_name");
        gongneng1.setVisibility(View.INVISIBLE);
        gongneng2.setVisibility(View.INVISIBLE);
        biaoti.setText(plugname);
        gongneng2.setText("信息");
        plug_name.setText(plugname);
        // The count text is the list size followed by 个, e.g. two non-empty fitting# configs show
        // 2个.
        plug_fittingnum.setText(getFittings(pid).size() + "个");
        // The listener overrides none of onPlugEventListner's callbacks, so this page reacts to no
        // plug events.
        mp.getCat110sdkactivity().setEventListener(new onPlugEventListner() {
        });
    }
    @Event({R.id.biaotilan_fanhui,R.id.plug_name_,R.id.plug_fitting_ ,R.id.plug_deletebind})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaotilan_fanhui:// 返回
                finish();
                break;
            case R.id.plug_name_:// 插座重命名
                editname(plug_nametitle.getText().toString());
                break;
            case R.id.plug_fitting_:// 修改配件
                addfitting(plug_fittingtitle.getText().toString());
                break;
            case R.id.plug_deletebind:// 删除插座绑定
                // Unbinding needs both a phone network and the plug online; otherwise only a toast
                // is shown.
                if (NetUtils.isNetworkAvailable(this) && PlugUtils.isPlugOnline(pid, mp.getCat110sdkactivity())) {
                    upload(String.valueOf(pid));
                } else Utils.showToast(PlugPAR.this, "设备或手机离线");
                break;
        }
    }

    private Intent intent;
    /**
     * Keys and values of the bundle sent to Setting: under PlugSetting goes the mode
     * (SettingAddfitting or SettingRename), and under PlugSettingTitle goes the title.
     */
    public final static String PlugSetting="plugsetting",PlugSettingTitle="plugsettingtitle",SettingAddfitting="addfitting"
            ,SettingRename="rename";
    private String plugname;

    //修改配件
    private void addfitting(String title) {
        intent = new Intent(PlugPAR.this, Setting.class);
        Bundle bundle=new Bundle();
        bundle.putString(PlugSetting,SettingAddfitting);
        bundle.putString(PlugSettingTitle,title);
        bundle.putStringArrayList("fittinglist",fittinglist);
        bundle.putLong("pid", pid);
        // The bundle is nested as a single extra under PlugSetting, so the receiver reads it with
        // getBundleExtra(PlugSetting), as PlugSettinginfo does.
        startActivityForResult(intent.putExtra(PlugSetting,bundle),RequestPlugFitting);

    }
    //配件个数改变
    public final static int RequestPlugFitting=102;

    //插座重命名
    private void editname(String title) {
        intent = new Intent(PlugPAR.this, Setting.class);
        Bundle bundle=new Bundle();
        bundle.putString(PlugSetting,SettingRename);
        bundle.putString(PlugSettingTitle,title);
        bundle.putLong("pid", pid);
        bundle.putString("plugname",plugname);
        startActivityForResult(intent.putExtra(PlugSetting,bundle), RequestPlugName);
    }
    /**
     * Request code matched in onActivityResult to show the new name.
     */
    public final static int RequestPlugName=101;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 插座重命名
                case RequestPlugName:
                    // The rename page must return the new name under the key plugname.
                    String newdevicename = data.getExtras().getString("plugname");
                    biaoti.setText(newdevicename);
                    plug_name.setText(newdevicename);
                    // Passes the same data on, so the page that opened this one can also receive
                    // the new name.
                    setResult(RESULT_OK, data);
                    break;
                //配件修改
                case RequestPlugFitting:
                    // The count is rebuilt from the SDK configs rather than read from the returned
                    // data.
                    plug_fittingnum.setText(getFittings(pid).size() + "个");
                    break;
                default:
                    break;
                    
            }
        }
    }
    // 删除绑定
    private void deletebindondevice() {
        // If the SDK no longer lists the plug, nothing is unbound and the page stays open.
        Cat110SDKActivity.Device item = findDeviceByPid(pid);
        if (item != null) {
           mp.getCat110sdkactivity().deleteBind(pid, item.nativeIndex, new Cat110SDKActivity.OnSimpleResultListener() {

                @Override
                public void onResult(int result) {
                   // Both this page and Activity_Plug.instance close only while that plug screen is
                   // still alive. The result code is not checked.
                   if(!Activity_Plug.instance.isDestroyed()) {
                       Activity_Plug.instance.finish();
                       PlugPAR.this.finish();
                   }
                }
            });
        }
    }

    // 根据pid找到设备对象
    Cat110SDKActivity.Device findDeviceByPid(long pid) {
        // Linear search over the SDK's device list; returns the first device with this pid, or
        // null.
        for (int i = 0; i < mp.getCat110sdkactivity().getDeviceCount(); i++) {
            Cat110SDKActivity.Device item = mp.getCat110sdkactivity().getDeviceItem(i);
            if (item.pid == pid) {
                return item;
            }
        }
        return null;
    }
    /**
     * Clears and refills the one shared list and returns that same instance. A pid of zero or less
     * yields an empty list. Every config of this pid whose name contains "fitting#" counts, but
     * empty values are skipped.
     */
    private ArrayList<String> getFittings(Long pid) {
        fittinglist.clear();
        if (pid > 0) {
            for (int i = 0; i < mp.getCat110sdkactivity().getConfigCount(); i++) {
                Cat110SDKActivity.Config item = mp.getCat110sdkactivity().getConfigItem(i);
                String value = item.configValue;
                if (item.pid == pid && item.configName.contains("fitting#")) {
                    if (!TextUtils.isEmpty(value)) {
                        fittinglist.add(value);
                    }
                    // Logged for every matching config, including the empty values that were
                    // skipped.
                    Log.i("plugsetting", "哈哈：" + value);
                }
            }
        }
        return fittinglist;
    }
    private void upload(final String pid) {
        // The network call runs off the main thread; results reach the UI only through mHandler.
        new Thread(new Runnable() {
            private String code;
            @Override
            public void run() {
                // httppost returns null after a service error, which it has already reported as
                // 9999, so nothing more happens here.
                String[] response = httppost(getrequest(pid));
                if (response != null) {
                    String data = response[1];
                    // Element 1 of the response is the JSON body, parsed into the same DataBase
                    // shape that getrequest sends.
                    DataBase db = gson.fromJson(data, DataBase.class);
                    GII_HEAD head = db.getGII_HEAD();
                    code = head.getRESCODE();
                    // tishi gets the header message, or R.string.nomsg when MSG is absent; the
                    // 9996 and 9997 cases show fixed strings instead.
                    tishi = new String[2];
                    tishi[0] = "error";
                    if (head.getMSG() == null)
                        tishi[1] = getString(R.string.nomsg);
                    else
                        tishi[1] = head.getMSG();
                    // Only RESCODE 0000 counts as success: the server record is removed first, and
                    // the SDK unbind follows.
                    if ("0000".equals(code)) {//删除成功
                        mHandler.sendEmptyMessage(9996);
                        deletebindondevice();
                    } else {
                        mHandler.sendEmptyMessage(9997);
                    }
                }
            }
        }).start();
    }

    protected String[] httppost(String req) {
        // sendReq returns an array whose element 0 is "0" on success and whose element 1 holds the
        // body or the error text.
        String[] responseString = WebServiceEngine.getInstance().sendReq(req, this);
        Message message = new Message();
        mHandler.sendEmptyMessage(8080);
        // Any other status stores the whole array in tishi for the 9999 toast and returns null to
        // the caller.
        if (!responseString[0].equals("0")) {//服务异常
            tishi = responseString;
            message.what = 9999;
            mHandler.sendMessage(message);
            responseString = null;
        }
        return responseString;
    }
    @SuppressLint("SimpleDateFormat")
    private String getrequest(String deviceid) {
        // This pattern gives 17 digits: 4 for the year, 2 each for month through second, then 3
        // for milliseconds.
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = format.format(curDate);
        Map<String, String> sign = new HashMap<String, String>();
        sign.put("POSITION/k", "");
        sign.put("RANDOMCODE/v", "");
        List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
        signs.add(sign);
        GII_HEAD GII_HEAD = new GII_HEAD();
        GII_HEAD.setFUNCNAME("B0026");
        GII_HEAD.setGZIP("false");
        GII_HEAD.setSIGN(signs);
        GII_HEAD.setSNID(str);
        GII_HEAD.setVERSION("PC2.0");

        GII_IBD CareInfo = new GII_IBD();
        CareInfo.setUSERNAME(user);
        CareInfo.setOLDMANID(manid);
        CareInfo.setDEVICEID(deviceid);
        CareInfo.setDEVICETYPE("3");


        DataBase database = new DataBase();
        database.setGII_HEAD(GII_HEAD);
        database.setGII_IBD(CareInfo);

        // Gson serialises the head and body objects into the request string.
        String loginstr = gson.toJson(database);
        return loginstr;
    }
}
