/*
 * Shows the signed-in user's family members in a fragment of Activity_Home, with a profile header,
 * a function grid and a pop-up menu for adding or switching members. On first view creation a
 * background thread posts a Q0013 request for the current username, parses the returned member
 * list into familise, and reports back to mHandler. mHandler runs on the thread that built the
 * fragment and fills the header with the user's own entry, or shows the server's error text. The
 * switch pop-up, the QR dialog and the map screen all read the same familise list, so they only
 * have data after that request succeeds.
 */
package com.velveria.huosx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_EquipmentList;
import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.Activity_showLocation;
import com.velveria.huosx.activity.main.AddFamily;
import com.velveria.huosx.adapter.Adapter_memberfunction;
import com.velveria.huosx.em.ui.Conversationlist;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.FAMILY;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.util.scanner.CaptureActivity;
import com.velveria.huosx.view.LoadingView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The host activity must be Activity_Home, because initView casts getActivity() to it and later
 * reads its username and calls its updateUnreadLabel.
 */
public class Fragment_familise extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "Fragment_familise";
    /**
     * Cached root view, so the layout, list and network load are built once per fragment instance
     * and not on every onCreateView.
     */
    private View mFragmentView;
    // 加载中
    private LoadingView loadingView;
    // 内容界面
    private LinearLayout content;

    private Activity_Home mcontext;
    private TextView unreadLabel;
    private ImageView head;
    private TextView name;
    private TextView phone;
    /**
     * The functions and addtype arrays come from resources and are matched by index with
     * functionicons and icons, so each array may hold no more entries than its icon array, or the
     * fill loops throw ArrayIndexOutOfBoundsException.
     */
    public String[] functions;
    public String[] addtype;

    public int[] icons = new int[]{R.drawable.hmtj,R.drawable.systj, R.drawable.erweima};
    public int[] functionicons = new int[]{R.drawable.dw_1, R.drawable.jbyf};

    /**
     * Backing list of the pop-up, shared with its adapter and click listener; it holds HashMaps in
     * add mode and FAMILY objects in switch mode.
     */
    private List<Object> listdata;
    private PopupWindow popup;
    private Gson gson;
    /**
     * Written by the loader thread (cleared, then refilled) and read on the UI thread after
     * message 8888.
     */
    private List<FAMILY> familise;
    /**
     * Member shown in the header; it stays null until initUser(0) finds the own account, and the
     * switch pop-up replaces it.
     */
    private FAMILY currentfamily;
    private FAMILY me;
    /**
     * Error pair in which index 1 is the text shown to the user; it is set by httppost from the
     * engine's reply or by the parser from the header's MSG, and cleared after it is shown.
     */
    private String[] tishi;
    private Intent intent;
    private ImageOptions imageOptions;
    private ImageOptions imageOptions2;
    /**
     * One map per grid cell, with "ItemImage" set to a drawable id and "ItemText" set to a label.
     */
    private List<HashMap<String, Object>> function_Adapterdata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot false keeps the view detached, so it can be returned and
        // attached by the fragment manager.
        if (mFragmentView == null) {
            mFragmentView = (LinearLayout) inflater.inflate(R.layout.huosx_member, container, false);
            initView();
            initData();
        }
        // 缓存的mFragmentView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除
         ViewGroup parent = (ViewGroup) mFragmentView.getParent();
         // A cached view may still sit in the previous container; adding a view that already has a
         // parent throws IllegalStateException, so it is removed first.
         if (parent != null) {
             parent.removeView(mFragmentView);
         }
        return mFragmentView;
    }

    public void initData() {
        getfamily();
    }

    /**
     * 网络请求返回数据
     */
    private Handler mHandler = new Handler(){
        // 9999 shows an error and 8888 shows loaded data; other codes, such as the 8080 that
        // httppost sends, fall through to default.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 提示错误信息
                case 9999:
                    // With no stored pair, a generic service error is shown, for example after a
                    // JSON parse failure, where the parser nulls tishi.
                    if("".equals(tishi)||tishi==null){
                        Utils.showToast(mcontext,getString(R.string.serviceabnormal));
                        loadingView.setLoadingText(getString(R.string.serviceabnormal));
                    }else{
                        // When the engine fails it returns, for example, {"1", "timeout"}, and
                        // that whole array becomes tishi, so "timeout" is shown.
                        String i=tishi[1];
                        Utils.showToast(mcontext,i);
                        loadingView.setLoadingText(i);
                    }
                    tishi=null;
                    break;
                // 网络请求完毕
                case 8888:
                    // Flag 0 makes initUser look up the own account in the freshly loaded list
                    // before content becomes visible.
                    initUser(0);
                    content.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    private int width;
    /**
     * Image sizes follow screen width; on a 1080 px wide screen the header avatar is 1080/5 = 216
     * px and a pop-up row avatar is 1080/12 = 90 px, both cropped to a circle.
     */
    private void getWidth(){
        WindowManager wm =(WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
        Display  display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        imageOptions = new ImageOptions.Builder()
                .setSize(width/5, width/5).setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.head)
                .setFailureDrawableId(R.drawable.head).setUseMemCache(true).setIgnoreGif(false).setCircular(true).build();
        imageOptions2 = new ImageOptions.Builder()
                .setSize(width/12, width/12).setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.head)
                .setFailureDrawableId(R.drawable.head).setUseMemCache(true).setCircular(true).build();
    }

    /**
     * Must run before initData, because getfamily uses loadingView, content and gson, which are
     * created here.
     */
    private void initView() {
        gson =new Gson();
        me =new FAMILY();
        familise=new ArrayList<FAMILY>();
        // These lookups need the fragment attached, which holds inside onCreateView.
        addtype = getResources().getStringArray(R.array.addtype);
        functions= getResources().getStringArray(R.array.functiontype);
        listdata = new ArrayList<Object>();
        mcontext = (Activity_Home) getActivity();
        getWidth();
        loadingView=(LoadingView)mFragmentView.findViewById(R.id.member_loading);
        content = (LinearLayout) mFragmentView.findViewById(R.id.member_content);
        unreadLabel = (TextView) mFragmentView.findViewById(R.id.member_unreadmsg_number);
        // 主页 onResume 时这一页还没有创建，未读数在这里补上
        mcontext.updateUnreadLabel();
        head=(ImageView)mFragmentView.findViewById(R.id.member_ic);
        name=(TextView)mFragmentView.findViewById(R.id.member_name);
        phone=(TextView)mFragmentView.findViewById(R.id.member_number);
        // 添加亲人
        FrameLayout add =(FrameLayout)mFragmentView.findViewById(R.id.member_add_);
        LinearLayout title =(LinearLayout) mFragmentView.findViewById(R.id.member_title);
        // 切换亲人
        LinearLayout change =(LinearLayout) mFragmentView.findViewById(R.id.member_change_);
        // 用户信息
        FrameLayout info = (FrameLayout) mFragmentView.findViewById(R.id.member_info_);
        // 消息
        FrameLayout msg=(FrameLayout)mFragmentView.findViewById(R.id.member_msg_);
        // 功能列表
        FrameLayout layout=(FrameLayout)mFragmentView.findViewById(R.id.member_functionview);
        // 功能box
        GridView function=(GridView)mFragmentView.findViewById(R.id.member_function );


        add.setOnClickListener(this);
        change.setOnClickListener(this);
        info.setOnClickListener(this);
        msg.setOnClickListener(this);
        int windowsheight=mcontext.getWindowManager().getDefaultDisplay().getHeight();
        function_Adapterdata = new ArrayList<HashMap<String, Object>>();
        // Builds one grid cell per function label; position 0 opens location and position 1 opens
        // the equipment list in the click handler below.
        for (int i = 0; i < functions.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", functionicons[i]);
            map.put("ItemText", functions[i]);
            function_Adapterdata.add(map);
        }
        Log.i(TAG,"宽："+width/2+"高："+(windowsheight-title.getHeight()*2)/3);
        // Each cell is half the screen wide and a third of the height left after two title
        // heights; for example 1080x1920 with a title height of 0 gives 540x640.
        function.setAdapter(new Adapter_memberfunction(mcontext,function_Adapterdata,width/2,(windowsheight-title.getHeight()*2)/3));
        function.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        toOpenLocation();
                        break;
                    case 1:
                        toEquipmentlist();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 转到设备列表
     */
    private void toEquipmentlist() {
        Intent intent=new Intent(getActivity(),Activity_EquipmentList.class);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Flag 0 picks the own account from familise and labels it as the local account; any other
     * flag shows the already chosen currentfamily, labelled local, by nickname, or by username if
     * the nickname is empty.
     */
    private void initUser(int flag) {
        if(flag==0){
            // Only the first entry whose username matches is used.
            for (int i = 0; i < familise.size(); i++) {
                FAMILY family=familise.get(i);
                if(family.getUSERNAME().equals(mcontext.username)){
                    currentfamily=family;
                    me=family;
                    name.setText("（本机账号）");
                    break;
                }
            }
            // 列表里没有本机账号时，没有可显示的成员
            if (currentfamily == null) {
                return;
            }
        }else{
            // The own account keeps the fixed local label even when it is picked again from the
            // switch list.
            if(currentfamily.getUSERNAME().equals(mcontext.username)){
                name.setText("（本机账号）");
            }else if(!"".equals(currentfamily.getNICKNAME())) {
                name.setText(currentfamily.getNICKNAME());
            }else {
                name.setText(currentfamily.getUSERNAME());
            }
        }
        phone.setText(currentfamily.getUSERNAME());
        // An empty or null URL loads the bundled head.png asset, so the header never keeps the
        // previous member's picture.
        if(currentfamily.getIMGURL()!=null&&!"".equals(currentfamily.getIMGURL())){
            x.image().bind(head,currentfamily.getIMGURL(),imageOptions);
        } else {
            x.image().bind(head,"assets://head.png",imageOptions);
        }
    }

    private void toMap() {
        Intent intent=new Intent(getActivity(),Activity_showLocation.class);
        // FAMILY is passed as a Parcelable list, so the map screen receives a copy of every loaded
        // member, including the user.
        intent.putParcelableArrayListExtra("families",(ArrayList) familise);
        startActivity(intent);
    }

    private void toOpenLocation() {
        PackageManager pm = mcontext.getPackageManager();
        // This checks whether the permission is granted to the app's package, not a runtime
        // request; when it is denied only a toast appears and the map is not opened.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", mcontext.getPackageName()));
        if (permission) {
            toMap();
        }else{
            Utils.showToast(mcontext,"需要开启位置权限");

        }
    }

    // 1代表更换亲人，0代表添加亲人
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_add_:
                OpenList(v, 0);
                break;
            case R.id.member_msg_:// 跳转到消息界面
                Intent intent=new Intent(getActivity(),Conversationlist.class);
                startActivity(intent);
                break;
            case R.id.member_change_:
                OpenList(v,1);
                break;
        }
    }

    /**
     * Builds a new PopupWindow each time; listdata is reused, so it is cleared first to drop rows
     * from the last opening.
     */
    private void OpenList(View v, final int type) {
        listdata.clear();
        View contentview= LayoutInflater.from(mcontext).inflate(R.layout.pop_main,null);
        ListView list=(ListView)contentview.findViewById(R.id.main_list);
        popup = new PopupWindow(contentview,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // Add mode lists the addtype labels with matching icons; switch mode lists every loaded
        // member.
        if(type !=1){
            for (int i = 0; i < addtype.length; i++) {
                HashMap<String, Object> map=new HashMap<>();
                map.put("icon", icons[i]);
                map.put("text", addtype[i]);
                listdata.add(map);
            }
            popup.showAsDropDown(v,0,-30);
        }else{
            listdata.addAll(familise);
            // Switch mode shifts the pop-up sideways by half the popup width and half the anchor
            // width to center it under the anchor; both modes lift it 30 px.
            popup.showAsDropDown(v,-popup.getWidth()/2+ v.getWidth()/2,-30);
        }
        list.setAdapter(new mAdapter(mcontext,listdata,type));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With at most one member, which is usually the user alone, the single row reads
                // "add family", and tapping it opens the scanner instead of switching.
                if(type==1){
                    if(listdata.size()>1){
                        currentfamily=(FAMILY) listdata.get(position);
                        initUser(1);
                    }else {
                        toScanner();
                    }
                }else{
                    switch (position) {
                        case 0:
                            intent=new Intent(mcontext, AddFamily.class);
                            intent.putExtra("user",mcontext.username);
                            mcontext.startActivity(intent);
                            break;
                        case 1:
                            toScanner();
                            break;
                        case 2:
                            myQRcode();
                            break;
                    }
                }
                // Runs for every tap, so the pop-up closes after any choice.
                popup.dismiss();
            }
        });
    }

    /**
     * 打开扫描界面
     */
    private void toScanner() {
        // The scanner gets a flag string of "username" and the current username, stored in the
        // shared intent field.
        intent =new Intent(mcontext,CaptureActivity.class);
        intent.putExtra("flag","username");
        intent.putExtra("user",mcontext.username);
        mcontext.startActivity(intent);
    }

    /**
     * 显示我的二维码
     */
    private void myQRcode() {
        // The dialog opens only if the own account is in the loaded list; before a successful load
        // nothing happens.
        for (int i = 0; i < familise.size(); i++) {
            FAMILY family=familise.get(i);
            if(family.getUSERNAME().equals(mcontext.username)){
                me=family;
                DialogUtils.setQRCodeDialog(mcontext,me);
                break;
            }
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onPause() {
        // Closing the pop-up on pause keeps it from staying attached to a window that is no longer
        // in front.
        if(popup!=null&&popup.isShowing()){
            popup.dismiss();
        }
        super.onPause();
    }

	/*
     * 查询所有和我有亲人关系的账号
	 */
    private void getfamily() {
        loadingView.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    	Thread thread=new Thread(new Runnable() {
    		String code;
    		@Override
    		public void run() {
                // httppost returns null after it has already posted 9999, so parsing is skipped
                // and the error comes from that message.
                String[] response = httppost(getrequest(mcontext.username));
                if (response != null) {
                    String data = response[1];
                    JSONObject db;
                    try {
                        db = new JSONObject(data);
                        JSONObject head = db.getJSONObject("GII_HEAD");
                        JSONObject ibd = db.getJSONObject("GII_IBD");
                        code = head.getString("RESCODE");
                        // The pair is filled before the code is checked so that a non-success
                        // reply can show the header's MSG, or the nomsg string when MSG is JSON
                        // null.
                        tishi=new String[2];
                        tishi[0]="error";
                        if (head.isNull("MSG")) {
                            tishi[1] = getString(R.string.nomsg);
                        } else {
                            tishi[1] = head.getString("MSG");
                        }
                        // "0000" is the only code treated as success; any other code shows
                        // tishi[1] through 9999.
                        if ("0000".equals(code)) {
                            // Clearing before refilling means a repeated load replaces the list
                            // instead of adding to it.
                            familise.clear();
                            JSONArray jsonarray = ibd.getJSONArray("MULTIINFO");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                FAMILY family = new FAMILY();
                                // Each array element is turned back into its JSON text and mapped
                                // onto FAMILY by Gson field names.
                                family = gson.fromJson(jsonarray.get(i).toString(), FAMILY.class);
                                familise.add(family);
                            }
                            mHandler.sendEmptyMessage(8888);
                        } else {
                            mHandler.sendEmptyMessage(9999);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 回复缺 GII_IBD 等：按失败显示，不让加载页一直停着
                        tishi = null;
                        mHandler.sendEmptyMessage(9999);
                    }
                }
    		}
    	});
    	thread.start();
    }

    /**
     * http请求服务器，同时判断网络连接是否正常
     */
    protected String[] httppost(String req) {
        // The engine returns a pair of status and body; status "0" means the body is the JSON
        // reply used by the caller.
        String[] responseString = WebServiceEngine.getInstance().sendReq(req, mcontext);
        Message message = new Message();
        mHandler.sendEmptyMessage(8080);
        // On a non-zero status the pair becomes tishi and 9999 is queued, so the caller's null
        // check and the handler work as a unit.
        if (!(responseString[0].equals("0"))) {
            tishi=responseString;
            message.what = 9999;
            mHandler.sendMessage(message);
            responseString = null;
        }
        return responseString;
    }

    /**
     * 查询所有和我有亲人关系的账号 获取请求体
     */
    @SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
    private String getrequest(String username) {

        // The timestamp has millisecond precision, for example 20xx0101123045678, and is sent as
        // SNID.
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String time = format.format(new Date());
        Map<String, String> sign = new HashMap<>();
        // The SIGN entry is a list that holds one map whose keys are sent with empty values.
        sign.put("POSITION/k", "");
        sign.put("RANDOMCODE/v", "");
        List<Map<String, String>> signs = new ArrayList<>();
        signs.add(sign);

        GII_HEAD GII_HEAD = new GII_HEAD();
        GII_IBD ibd = new GII_IBD();

        GII_HEAD.setGZIP("false");
        GII_HEAD.setSIGN(signs);
        GII_HEAD.setSNID(time);
        GII_HEAD.setVERSION("PC2.0");
        GII_HEAD.setFUNCNAME("Q0013");

        ibd.setUSERNAME(username);
        DataBase login = new DataBase();
        login.setGII_HEAD(GII_HEAD);
        login.setGII_IBD(ibd);
        // Gson turns the DataBase wrapper into an object with GII_HEAD and GII_IBD, which are the
        // same keys the reply is parsed from.
        String loginstr = gson.toJson(login);
        return loginstr;
    }

    /**
     * 设置消息
     */
    public void setunreadms(int count) {
        // The label exists only after initView, so an earlier call from the host activity is
        // ignored; initView then asks the host to push the count again.
        if (unreadLabel != null) {
            if (count > 0) {
                unreadLabel.setText(String.valueOf(count));
                unreadLabel.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
                // when the count returns to zero.
                unreadLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Adapter for the pop-up; type 1 treats rows as FAMILY members, and any other type treats them
     * as maps with "icon" and "text".
     */
    class mAdapter extends BaseAdapter{
        private List<Object> data;
        private Context con;
        private ViewGroup.LayoutParams ic_params;
        private int type;
        public mAdapter(Context con,List<Object> data,int type) {
            this.con=con;
            this.data=data;
            this.type=type;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row holder is stored as the view tag, so recycled rows skip the findViewById
            // calls.
            ItemView item=null;
            if(convertView==null){
                item=new ItemView();
                convertView= LayoutInflater.from(con).inflate(R.layout.item_main,null);
                item.image=(ImageView)convertView.findViewById(R.id.popitem_image);
                item.name=(TextView)convertView.findViewById(R.id.popitem_txt);
                convertView.setTag(item);
            }else{
                item=(ItemView)convertView.getTag();
            }
            // The layout params are changed in place on every bind, because a recycled row may
            // come from the other branch and keep its old size.
            if(type==1){
                FAMILY family=(FAMILY)data.get(position);
                // Members are drawn as avatar and name only when there is more than one; a single
                // entry is drawn as the add-family row that the click listener treats the same
                // way.
                if(data.size()>1){
                    ic_params=item.image.getLayoutParams();
                    ic_params.width=width/12;
                    ic_params.height=width/12;
                    if(family.getUSERNAME().equals(mcontext.username)){
                        item.name.setText("（本机账号）");
                    }else if (!"".equals(family.getNICKNAME())) {
                        item.name.setText(family.getNICKNAME());
                    }else {
                        item.name.setText(family.getUSERNAME());
                    }
                    if(family.getIMGURL()!=null&&!"".equals(family.getIMGURL())){
                        x.image().bind(item.image,family.getIMGURL(),imageOptions2);
                    } else {
                        x.image().bind(item.image,"assets://head.png",imageOptions2);
                    }
                }else{
                    // The add row uses the icon's own size and the systj drawable instead of a
                    // member picture.
                    ic_params=item.image.getLayoutParams();
                    ic_params.width= ViewGroup.LayoutParams.WRAP_CONTENT;
                    ic_params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                    item.name.setText(con.getString(R.string.addfamily));
                    item.image.setImageResource(R.drawable.systj);
                }
            }else{
                // Menu rows use the icon's own size; the casts require the map values put in by
                // OpenList, an Integer for "icon" and a String for "text".
                ic_params=item.image.getLayoutParams();
                ic_params.width= ViewGroup.LayoutParams.WRAP_CONTENT;
                ic_params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                HashMap<String, Object> map=(HashMap<String, Object>) data.get(position);
                item.name.setText((CharSequence) map.get("text"));
                item.image.setImageResource((Integer) map.get("icon"));
            }
            return convertView;
        }
        class ItemView{
            private ImageView image;
            private TextView name;
        }
    }
}
