/*
 * Shows one elder's detail screen: it picks the elder record from DataSingleton by the "position"
 * extra, asks the web service for that elder's devices on a worker thread, and shows the watch
 * number and a grid of device functions. The worker thread reports back only through mHandler, so
 * mHandler must exist before the request starts. The device list it fills drives every grid
 * action: calling, locating, camera, plug and Tdcare screens, or the add-device screen when a
 * matching device is missing. Because onStart runs initView, the device request and grid setup
 * repeat each time the screen becomes visible.
 */
package com.velveria.huosx.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.adapter.Adapter_GridView;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.bean.Watch;
import com.velveria.huosx.http.DEVICEINFO;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.MANINFO;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.PhoneUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ShapeLoadingDialog;

import hsl.p2pipcam.activity.OpenCameraActivity;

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

@ContentView(R.layout.activity_laoren)
public class Activity_laoren extends BaseActivity implements  Thread.UncaughtExceptionHandler{


    private static final String TAG = "Activity_laoren";
    private Intent intent;
    /**
     * Icons indexed the same as the R.array.functioin labels and the grid click positions 0 to 4,
     * so the string array must have no more than five entries.
     */
    public int[] shapes = new int[]{
            R.drawable.tonghua_1, R.drawable.dw_1,
            R.drawable.jiankong_1, R.drawable.guanbichazuo,
            R.drawable.xiaohe
    };// 图片源
    /**
     * Devices from the last successful request; cleared and refilled on the worker thread and read
     * by the grid actions.
     */
    private List<DEVICEINFO> deviceinfolist;
    private String user;
    private MANINFO maninfo;
    private int position;
    private Gson gson;
    private String manid;
    private String watchsimstr;
    private String watchid;
    private ShapeLoadingDialog LoadingDialog;
    @ViewInject(R.id.biaotilan_biaoti_)
    private TextView biaoti;
    @ViewInject(R.id.laoren_name)
    private TextView name;
    @ViewInject(R.id.laoren_watchsim)
    private TextView watchsim;
    @ViewInject(R.id.laoren_image)
    private TextView headimage;
    @ViewInject(R.id.biaotilan_gongneng_1)
    private ImageView biaotilan_gongneng_1;
    @ViewInject(R.id.biaotilan_gongneng_2)
    private TextView biaotilan_gongneng_2;
    @ViewInject(R.id.laoren_biaotilan)
    private LinearLayout biaotilan;
    @ViewInject(R.id.laoren_gongneng)
    private GridView gongneng;
    @ViewInject(R.id.biaotilan_gongneng)
    private FrameLayout biaotilan_gongneng;
    public String[] functiontype;
    private Handler mHandler;
    private Animation shake;
    private Dialog dialog;
    /**
     * Working list rebuilt by getTypeList and getlist for each grid action; the selection dialog
     * indexes into it.
     */
    private List<DEVICEINFO> poplist;
    private DEVICEINFO deviceinfo;
    /**
     * Auth value "0" is the only one allowed to add devices, and it skips the LV filtering in
     * getlist.
     */
    private static final String AUTH0 = "0" ;
    private static final String AUTH1 = "1";
    private String auth;
    /**
     * Two-element result whose index 1 is the toast text shown for message 9999; set by httppost
     * or by the parsed response head, and cleared once shown.
     */
    private String[] tishi;
    /**
     * Device id of the last type "4" device found; passed on as "hasTdcare".
     */
    private String tdcareDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both extras must be present; getExtras() is dereferenced directly, and position must be
        // a valid index into the singleton's MANINFO list.
        user = getIntent().getExtras().getString("user");
        position = getIntent().getExtras().getInt("position");
        maninfo = DataSingleton.getDataInstance().
                getGII_IBD().getMANINFOLIST().get(position);
        gson = new Gson();
        deviceinfolist = new ArrayList<DEVICEINFO>();
        poplist = new ArrayList<DEVICEINFO>();
        LoadingDialog = new ShapeLoadingDialog(this);
        LoadingDialog.setLoadingText(getString(R.string.loading));
        LoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化
     */
    private void initView() {
        // manid must be set here, before getdevicedata, because getrequest puts it into the
        // request body.
        manid = maninfo.getOLDMANID();
        auth = maninfo.getAUTH();
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        // Created on the main thread, so handleMessage runs there even when the worker thread or
        // httppost sends the message.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what){
                    // 6666 shows the watch SIM that the worker thread stored in watchsimstr.
                    case 6666:
                        watchsim.setText(watchsimstr);
                        break;
                    // 9999 covers both a failed transport (httppost) and a non-"0000" result code;
                    // it closes the loader and resets the watch text.
                    case 9999:
                        if(LoadingDialog.isShowing()) LoadingDialog.dismiss();
                        watchsim.setText(getString(R.string.nowatch));
                        // With no stored message, a generic service-error toast is shown instead.
                        if("".equals(tishi)||tishi==null)
                            Utils.showToast(Activity_laoren.this,
                                getString(R.string.serviceabnormal));
                        else Utils.showToast(Activity_laoren.this, tishi[1]);
                        tishi = null;
                        break;
                    // 8080 follows every parsed response, success or not, to close the loader.
                    case 8080:
                        LoadingDialog.dismiss();
                        break;
                    default:break;
                }
            }
        };
        // 请求线程用 mHandler 回复，先建好它再请求
        getdevicedata();
        // Reads the entry again from the singleton, so a name edited through the detail screen
        // appears when onStart runs again.
        MANINFO maninfo = DataSingleton.getDataInstance().
                getGII_IBD().getMANINFOLIST().get(position);
        String namestr = maninfo.getAPPELLATION();
        // Falls back to the real name when the appellation is "0", empty or null.
        if("0".equals(namestr)||"".equals(namestr)||namestr==null){
            namestr = maninfo.getOLDMANNAME();
        }

        // Only auth "0" sees the title-bar add-device button; any other value hides it but keeps
        // its layout space.
        if(!AUTH0.equals(auth)){
            biaotilan_gongneng.setVisibility(View.INVISIBLE);
        }

        watchsim.setText(getString(R.string.nowatch));
        biaoti.setText(namestr);
        name.setText(namestr);
        biaoti.setShadowLayer(3, 3, 3, getResources().getColor(R.color.black_tran));
        // Colour 0 is fully transparent.
        biaotilan.setBackgroundColor(0);
        initCaseList();
    }

    /**
     * Shows the loader, builds the JSON on the calling thread, then posts and parses on a new
     * thread. When httppost returns null, nothing more is sent from here, because httppost has
     * already sent 9999, and that message also closes the loader.
     */
    private void getdevicedata() {
        LoadingDialog.show();
        final String req = getrequest();
        new Thread(new Runnable(){
            private String[] backResult;
            private String code;

            @Override public void run(){
                backResult = httppost(req);
                if(backResult!=null){
                    final String data = backResult[1];
                    Log.i("devicelist", data);
                    DataBase db = gson.fromJson(data,DataBase.class);
                    GII_HEAD head = db.getGII_HEAD();
                    code = head.getRESCODE();
                    // The head message is stored before the code check, so a 9999 for a bad result
                    // code toasts the server's MSG.
                    tishi = new String[2];
                    tishi[0] = "error";
                    tishi[1]  =head.getMSG();
                    Message message = new Message();
                    // Cleared even on failure, so a failed refresh leaves the grid actions with no
                    // devices.
                    deviceinfolist.clear();
                    if("0000".equals(code)){
                        deviceinfolist.addAll(db.getGII_IBD().getDEVICELIST());
                        for(int j=0;j<deviceinfolist.size();j++){
                            String  devicetype = deviceinfolist.get(j).getDEVICETYPE();
                            // Only types "1" and "4" are read here; types "2" and "3" are found
                            // later by getTypeList. With several type "1" devices, each iteration
                            // overwrites the watch fields and posts 6666, so the last one wins.
                            switch (devicetype){
                                case "1":
                                    DEVICEINFO Watchinfo = deviceinfolist.get(j);
                                    Watch watch = new Watch();
                                    watchsimstr = Watchinfo.getSIM();
                                    watchid = Watchinfo.getDEVICEID();
                                    watch.setCurrentrate(Watchinfo.getRATE());
                                    watch.setManid(manid);
                                    watch.setUsername(user);
                                    watch.setWatchimei(watchid);
                                    watch.setWatchsim(watchsimstr);
                                    watch.setCurrentrate(Watchinfo.getRATE());
                                    // Stores the watch globally for other screens to read.
                                    DataSingleton.setWatchInstance(watch);
                                    mHandler.sendEmptyMessage(6666);
                                    break;
                                case "2":
                                    break;
                                case "3":
                                    break;
                                case  "4":
                                    DEVICEINFO tdcareInfo = deviceinfolist.get(j);
                                    tdcareDeviceId = tdcareInfo.getDEVICEID();
                                    break;
                                default:break;
                            }
                        }
                    }else{
                        message.what = 9999;
                        mHandler.sendMessage(message);
                    }
                    mHandler.sendEmptyMessage(8080);
                }
            }
        }).start();
    }

    /**
     * Pairs each label with the icon at the same index. The click switch maps positions 0 to 4 to
     * call, locate, camera, plug and Tdcare.
     */
    private void initCaseList(){
        functiontype = getResources().getStringArray(R.array.functioin);
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();// 存入的数据
        for(int i = 0;i < functiontype.length;i++)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", shapes[i]);
            map.put("ItemText", functiontype[i]);
            lstImageItem.add(map);
        }
        Adapter_GridView adapter = new Adapter_GridView(this, lstImageItem);
        gongneng.setAdapter(adapter);
        gongneng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0: tocall();
                        break;
                    case 1: todingwei();
                        break;
                    case 2:
                        toipc(view);
                        break;
                    case 3:
                        toplug(view);
                        break;
                    case 4:toTdcare(view);
                        break;
                    default:break;
                }
            }
        });
    }

    /**
     * Uses the watch number currently shown as the gate: while it shows the no-watch text, the
     * check fails and the user is sent to add a type "1" device.
     */
    private void todingwei() {
        String tel = watchsim.getText().toString().trim();
        if(!PhoneUtils.isPhoneNumberValid(tel)){
            Utils.showToast(this, getString(R.string.nowatchdingwei));
            FunctiontoAddDevices("1");
        }else{
            intent = new Intent(this, Activity_dingwei.class);
            intent.putExtra("oldmanId", manid);
            intent.putExtra("userName", user);
            intent.putExtra("deviceId", watchid);
            startActivity(intent);
        }
    }

    /**
     * 点击拨号键
     */
    private void tocall(){
        String tel = watchsim.getText().toString().trim();
        if(!PhoneUtils.isPhoneNumberValid(tel)){
            Utils.showToast(this, getString(R.string.notcall));
            FunctiontoAddDevices("1");
        }else{
            // ACTION_CALL dials at once instead of opening the dialler, so it needs the call-phone
            // permission.
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
            startActivity(intent);
        }
    }

    /**
     * 调转到监控
     * @param v
     */
    private void toipc(View v) {
        // An empty list means no devices of any kind, or a failed request; this leads straight to
        // adding a type "2" device.
        if(deviceinfolist.size()==0){
            Utils.showToast(this, "未添加设备");
            FunctiontoAddDevices("2");
            return;
        }
        // Exactly one visible camera opens directly. Zero or several go to poptheList, which
        // either warns or shows a chooser.
        if(ispopList("2")){
            intent = new Intent(this, OpenCameraActivity.class);
            intent.putExtra("pid", poplist.get(0).getDEVICEID());
            intent.putExtra("devicename",poplist.get(0).getDEVICENAME());
            // The camera screen receives the device's SIM field as its password.
            intent.putExtra("password",poplist.get(0).getSIM());
            intent.putExtra("oldmanId", manid);
            intent.putExtra("userName", user);
            startActivity(intent);
        }else{
            poptheList(v, getString(R.string.ipclist), OpenCameraActivity.class);
        }
    }

    /**
     * Same flow as toipc for type "3" devices, but only the id is passed on.
     */
    private void toplug(View v) {
        if(deviceinfolist.size()==0){
            Utils.showToast(this, "未添加设备");
            FunctiontoAddDevices("3");
            return;
        }
        if(ispopList("3")){
            intent = new Intent(this, Activity_Plug.class);
            intent.putExtra("pid", poplist.get(0).getDEVICEID());
            intent.putExtra("oldmanId", manid);
            intent.putExtra("userName", user);
            startActivity(intent);
        }else{
            poptheList(v, getString(R.string.pluglist), Activity_Plug.class);
        }
    }

    /**
     * Same flow as toipc for type "4" devices.
     */
    private void toTdcare(View v){
        if(deviceinfolist.size()==0){
            Utils.showToast(this, "未添加设备");
            FunctiontoAddDevices("4");
            return;
        }
        if(ispopList("4")){
            intent = new Intent(this, Activity_showTdcare.class);
            intent.putExtra("pid", poplist.get(0).getDEVICEID());
            intent.putExtra("oldmanId", manid);
            intent.putExtra("userName", user);
            startActivity(intent);
        }else{
            poptheList(v, getString(R.string.tdcarelist), Activity_showTdcare.class);
        }
    }

    /**
     * 设备不止1个时，选择设备页面
     */
    private void poptheList(View v, String title, final Class<?> cls){
        // Zero here means devices exist, but none of this type survived the auth filter.
        if(poplist.size()==0){
            Utils.showToast(this, "未添加该设备或无权限");
            v.setAnimation(shake);
        }else{
            // The click uses pos as an index into poplist, so poplist must not be rebuilt while
            // the dialog is open.
            dialog = DialogUtils.setDeviceSelectDialog(this,title,
                    new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> adapterView,
                                                View vv, int pos, long id){
                            dialog.dismiss();
                            intent = new Intent(Activity_laoren.this, cls);
                            intent.putExtra("pid", poplist.get(pos).getDEVICEID());
                            intent.putExtra("devicename",poplist.get(pos).getDEVICENAME());
                            intent.putExtra("password",poplist.get(pos).getSIM());
                            intent.putExtra("oldmanId", manid);
                            intent.putExtra("userName", user);
                            startActivity(intent);
                        }
                    }, poplist);
        }
    }

    /**
     * 若选项只有1个设备，则直接跳转
     */
    private boolean ispopList(String type) {
        // Rebuilds poplist as a side effect; callers then read poplist.get(0) when this returns
        // true.
        int k = getlist(type);
        if(k==1){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns the count after filtering. Example: auth "1" with two type "2" devices, one whose LV
     * equals DefultDevice, gives 2 before filtering and 1 after, so the camera opens directly.
     */
    private int getlist(String type){
        getTypeList(type);

        //判断auth权限：要去除权限
        switch (auth){
            case AUTH0:

                break;
            case AUTH1:
                for(int j=0;j<poplist.size();j++){
                    if(My_applacation.DefultDevice.equals(poplist.get(j).getLV())) {
                        poplist.remove(j);
                        // Steps back so the element that shifted into slot j after the removal is
                        // checked too.
                        j--;
                    }
                }
                break;
            default:
                break;
        }

        return poplist.size();
    }

    /**
     * Keeps only devices whose DEVICETYPE equals type, in list order.
     */
    private void getTypeList(String type) {
        poplist.clear();
        for(int j=0;j<deviceinfolist.size();j++){
            if(type.equals(deviceinfolist.get(j).getDEVICETYPE())){
                poplist.add(deviceinfolist.get(j));
            }
        }
    }

    @Event({R.id.laoren_detail_, R.id.laoren_devicemanager_,
            R.id.laoren_communitymanager_, R.id.laoren_medicalrecmanager_,
            R.id.laoren_authoritymanager_, R.id.biaotilan_fanhui, R.id.biaotilan_gongneng})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.laoren_detail_:
                tosetdetail();
                break;
            case R.id.laoren_devicemanager_:
                todevicemanager();
                break;
            case R.id.laoren_communitymanager_:
                tocommunitymanager();
                break;
            case R.id.laoren_medicalrecmanager_:
                tomedicalrecmanager();
                break;
            case R.id.laoren_authoritymanager_:
                toauthoritymanager();
                break;
            case R.id.biaotilan_fanhui:
                finish();
                break;
            case R.id.biaotilan_gongneng:
                toadddevice();
                break;
            default:break;
        }
    }

    private void tomedicalrecmanager() {
        intent = new Intent(this, Activity_managermedicalrec.class);
        intent.putExtra("man", manid);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    /**
     * The cast works because deviceinfolist is created as an ArrayList in onCreate.
     */
    private void todevicemanager() {
        intent = new Intent(this, Activity_managerdevice.class);
        intent.putExtra("watchid", watchid);
        intent.putExtra("watchsim", 	watchsimstr);
        intent.putExtra("hasTdcare",tdcareDeviceId);
        intent.putExtra("man", 	manid);
        intent.putExtra("user", user);
        intent.putParcelableArrayListExtra(
                "deviceinfolist", (ArrayList) deviceinfolist);
        startActivity(intent);
    }

    private void tocommunitymanager() {
        intent = new Intent(this, Activity_managercommunity.class);
        intent.putExtra("man", manid);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    private void toauthoritymanager() {
        intent = new Intent(this, Activity_managerauthority.class);
        intent.putExtra("man", manid);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    /**
     * Passes the same position, so the edit screen changes the same singleton entry this screen
     * re-reads in initView.
     */
    private void tosetdetail() {
        intent = new Intent(this, Activity_addlaoren.class);
        intent.putExtra("user", user);
        intent.putExtra("position", position);
        intent.putExtra("flag", My_applacation.FLAGEDIT);
        startActivity(intent);
    }

    private void toadddevice() {
        // Non-"0" auth only gets a toast and the shake animation set on the grid.
        if(!AUTH0.equals(auth)){
            Utils.showToast(this, "监护人无权限添加设备");
            gongneng.setAnimation(shake);
        }else{
            intent = new Intent(this, Activity_adddevice.class);
            intent.putExtra("user", user);
            // The current watch SIM and Tdcare id go along, so the add screen knows which of these
            // already exist; they are null before any such device is found.
            intent.putExtra("haswatch", watchsimstr);
            intent.putExtra("hasTdcare",tdcareDeviceId);
            intent.putExtra("manid", manid);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        initView();
        super.onStart();
    }
    /**
     * 网络请求，失败时通知界面并返回null
     * @param string 请求内容
     * @return 响应结果
     */
    protected String[] httppost(String string){
        // Called on the worker thread. Element 0 must be "0" for success; otherwise the whole
        // array becomes tishi, 9999 is sent, and null tells getdevicedata to stop.
        String[] responseString = WebServiceEngine.getInstance().sendReq(string, this);
        Message message  = new Message();
        if(!responseString[0].equals("0")){
            tishi = responseString;
            message.what = 9999;
            mHandler.sendMessage(message);
            responseString  = null;
        }
        return responseString;
    }

    @SuppressLint("SimpleDateFormat")
    private String getrequest()
    {
        // SNID is the current local time down to the millisecond, 17 digits, so requests made in
        // the same millisecond share it.
        DateFormat df =  new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String time = df.format(new Date());
        Map<String, String> sign = new HashMap<String, String>();
        // The single sign entry holds two keys with empty values.
        sign.put("POSITION/k", "");
        sign.put("RANDOMCODE/v", "");
        List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
        signs.add(sign);
        // 写文件头
        GII_HEAD head = new GII_HEAD();
        head.setFUNCNAME("Q0002");
        head.setGZIP("false");
        head.setSIGN(signs);
        head.setSNID(time);
        head.setVERSION("PC2.0");
        // 写数据区
        GII_IBD ibd = new GII_IBD();
        ibd.setUSERNAME(user);
        ibd.setOLDMANID(manid);
        Log.i(TAG, "-644--老人id："+manid);
        Log.i(TAG, "-645--用户名："+user);
        // 组装网络请求
        DataBase login = new DataBase();
        login.setGII_HEAD(head);
        login.setGII_IBD(ibd);
        String loginstr = gson.toJson(login);
        return loginstr;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

    }

    /**
     * 调转到添加设备，携带设备类型
     */
    public void FunctiontoAddDevices(String TypeId){
        if(!AUTH0.equals(auth)){
            Utils.showToast(this, "监护人无权限添加设备");
            gongneng.setAnimation(shake);
        }else{
            intent = new Intent(this, Activity_adddevice.class);
            intent.putExtra("user", user);
            intent.putExtra("haswatch", watchsimstr);
            intent.putExtra("hasTdcare",tdcareDeviceId);
            intent.putExtra("manid", manid);
            intent.putExtra("typeid", TypeId);
            startActivity(intent);
        }
    }
}
