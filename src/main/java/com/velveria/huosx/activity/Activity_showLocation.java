/*
 * Shows on a Baidu map where the logged-in user and the members of their group are, and plans a
 * walking route to the person being shown. onCreate initializes the SDK and views and starts a
 * location client. The first fix it delivers triggers initData, which either shows the login
 * user's stored location row or reverse-geocodes the fix and shows that. A popup list built from
 * the group rows switches to one member or to an all-members view. Each choice rewrites the shared
 * fields currentInfo, chooseUsername and enNodeLatLng, which the navigation, history and
 * info-window code read. Only markers with z-index 9 open an info window when tapped, and walking
 * search results are drawn as a route overlay.
 */
package com.velveria.huosx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.db.bean.CurrentLocationInfo;
import com.velveria.huosx.db.dao.CurrentLocationDao;
import com.velveria.huosx.em.ui.ChatActivity;
import com.velveria.huosx.http.FAMILY;
import com.velveria.huosx.http.USERINFO;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.DraggableFloatingButton;
import com.velveria.huosx.view.InfoWindowView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_showLocation extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.bmapViewShowLocation)
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * True until the first location fix arrives. The listener clears it, so initData and the
     * setting of currentLatLng happen once per activity instance, while later fixes only refresh
     * the my-location layer and the latitude/longitude fields.
     */
    private boolean isFirstLoc = true;
    public MyLocationListenner locListener = new MyLocationListenner();
    private LocationClient mLocClient;
    /**
     * Start point for walking navigation, taken from the first fix only; later fixes do not update
     * it.
     */
    private LatLng currentLatLng;
    // 定位图层配置信息
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor bdLocationIcon = null;
    // 标记图层
    private BitmapDescriptor mCurrentMarkIcon;
    /**
     * mCurrentMark holds the most recent single-person marker so switching users can remove it;
     * groupMarker is the last marker added by showMark.
     */
    private Marker mCurrentMark, groupMarker;
    private MarkerOptions markOption;
    private List<Marker> groupMarkList;
    private InfoWindow mInfoWindow;
    MapStatus mapStatus = null;
    private static final String TAG = "Activity_showLocation";
    /**
     * currentTime is formatted once in onCreate and stands in for the login user's report time
     * when there is no stored row or the stored time is empty.
     */
    private String currentTime, time, loginUsername, currentUserAddress;
    private DraggableFloatingButton chatroom;
    @ViewInject(R.id.rl_showlocation_navigation)
    private LinearLayout llNavigation;
    @ViewInject(R.id.rl_showlocation_track)
    private LinearLayout llTrack;
    @ViewInject(R.id.ll_showlocation_switchuser)
    private LinearLayout llSwitchUser;
    @ViewInject(R.id.iv_showlocation_manicon)
    private ImageView ivManicon;
    @ViewInject(R.id.iv_showlocation_track)
    private ImageView ivTrack;
    @ViewInject(R.id.iv_showlocation_navigation)
    private ImageView ivNavigation;
    @ViewInject(R.id.tv_showlocation_navigation)
    private TextView tvNavigation;
    @ViewInject(R.id.tv_showlocation_track)
    private TextView tvTrack;
    @ViewInject(R.id.tv_showlocation_username)
    private TextView tvUsername;
    @ViewInject(R.id.tv_showlocation_address)
    private TextView tvAddress;
    @ViewInject(R.id.tv_showlocation_time)
    private TextView tvTime;
    @ViewInject(R.id.tv_showlocation_onlinestatus)
    private TextView tvOnlinestatus;
    @ViewInject(R.id.biaotilan_fanhui)
    private FrameLayout titleBack;
    @ViewInject(R.id.biaotilan_biaoti_)
    private TextView titleCenter;
    @ViewInject(R.id.biaotilan_gongneng)
    private FrameLayout titleRight;
    private ImageOptions imageOptions2;
    private int width;
    private static final int USER_TYPE = 1;
    private static final int ALLUSER_TYPE = 0;
    private static final int LISTVIEW_TYPE_COUNT = 2;
    /**
     * Image bound whenever a head URL is the string "0"; see setUserHeadPortrait.
     */
    private String DEFAULT_IMAGE = "assets://" + "head.png";
    // a file from assets folder
    private PopupWindow popup;
    private Context con;
    private ImageView ivRoundSearch;
    private Animation shake;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * Rows whose groupname column equals the login name, loaded once in initView; the popup
     * adapter shows one row per entry plus one extra final row for all of them.
     */
    private List<CurrentLocationInfo> currentLocationInfoList;
    /**
     * True while the all-members view is shown; passed to setOnclickStatus to grey out navigation
     * and track.
     */
    private boolean allUserFlag = false;
    private String address;
    private double latitude, longitude;
    private String reportTime, chooseUsername;
    private String userAddress;
    /**
     * Info of the person currently displayed. showCurrentLocation bundles it into the new marker,
     * so it must be assigned before that call.
     */
    private CurrentLocationInfo currentInfo = null;
    private GeoCoder geoCoder;
    /**
     * Destination of the walking search: the login user's stored position or first fix (set in
     * initData), or the member chosen in the popup.
     */
    private LatLng enNodeLatLng;
    /**
     * View type of the row most recently bound by the adapter's getView; kept on the activity and
     * shared between getView calls.
     */
    private int currentType;
    /**
     * 地址返回处理
     */

    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        // Forward geocode results are ignored; only the reverse results requested by
        // latLngToAddress are acted on.
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null) {
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                } else {
                }
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // On a null result or any error code a toast is shown and nothing is displayed for the
            // login user, so no z-index 9 marker exists until someone is picked from the popup.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Utils.showToast(Activity_showLocation.this, "抱歉，未能找到结果");
                return;
            }
            // Addresses longer than three characters lose their first three; a 12-character
            // address, for example, is shown as its last 9 characters. Addresses of three
            // characters or fewer are kept whole.
            if (result.getAddress().length() > 3) {
                String addresstemp = result.getAddress();
                address = addresstemp.substring(3);
            } else {
                address = result.getAddress();
            }

            // 跟新自己的位置
            currentInfo = new CurrentLocationInfo();
            // Built before showCurrentLocation so that the new marker's bundle and info window
            // carry the login name, the time from onCreate and the trimmed address.
            currentInfo.setUsername(loginUsername);
            currentInfo.setReporttime(currentTime);
            currentInfo.setAddress(address);
            Log.i("Activity_showLocation", "地址1---else--421-"+address);
            // currentLatLng is the first fix that initData received, so the marker sits where the
            // device was located.
            showCurrentLocation(currentLatLng, 14);
            // "0" selects the default asset image, because this path has no stored head URL.
            setUserHeadPortrait(ivManicon, "0");
            tvTime.setText(currentTime);
            tvUsername.setText(loginUsername+getString(R.string.loginuser));
            tvAddress.setText(address);
            chooseUsername = loginUsername;
            Log.i("Activity_showLocation", "地址2---else--428-"+address);
            Log.i("Activity_showLocation", "CurrentLocationInfo---else--429-");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_showlocation);
        SysApplication.getInstance().addActivity(this);
        geoCoder = GeoCoder.newInstance();
        // Injection must follow setContentView so the @ViewInject fields resolve against the
        // inflated layout; initView and initBdMap read those fields, so it must also precede them.
        x.view().inject(this);
        bdLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.laoren_selected);
        con = this;
        // 获取系统时间
        getCurrentTime();
        initView();

    }

    private void initView() {
        // Loaded here because setOnclickStatus, called from the popup, paints the navigation and
        // track labels with them.
        colorBlue = getResources().getColor(R.color.blue);
        colorGray = getResources().getColor(R.color.gray);
        chatroom = (DraggableFloatingButton) findViewById(R.id.dfb_chatroom);
        List<USERINFO> usrinfolst = DataSingleton.getDataInstance().getGII_IBD().getUSERINFOLIST();
        // The first USERINFO entry is treated as the logged-in account; its name keys both
        // location queries below.
        loginUsername = usrinfolst.get(0).getUSER_NAME();
        // Group rows are those whose groupname equals the login name; this list drives the
        // switch-user popup and the all-members view.
        currentLocationInfoList = CurrentLocationDao.queryUser("groupname", loginUsername);
        // 获取屏幕分辨率
        getWidth();
        titleBack.setOnClickListener(this);
        llSwitchUser.setOnClickListener(this);
        llTrack.setOnClickListener(this);
        chatroom.setOnClickListener(this);
        llNavigation.setOnClickListener(this);
        // This listener replaces the activity listener set just above on the same view; both paths
        // end in toChatRoom.
        chatroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toChatRoom();
            }
        });
        titleCenter.setText(R.string.location);
        titleRight.setVisibility(View.INVISIBLE);
        // 地图初始化
        initBdMap();
        mSearch = RoutePlanSearch.newInstance();
        MyOnGetRoutePlanResultListener mylistener = new MyOnGetRoutePlanResultListener();
        // Walking search results come back through this listener, which draws the route.
        mSearch.setOnGetRoutePlanResultListener(mylistener);

    }

    private int colorBlue, colorGray;

    /**
     * 设置用户头像
     *
     * @param image   显示头像的ImageView
     * @param headUrl 用户头像路径
     */
    private void setUserHeadPortrait(ImageView image, String headUrl) {
        // Both branches bind with imageOptions2, so getWidth must have run first.
        if ("0".equals(headUrl)) {
            x.image().bind(image, DEFAULT_IMAGE, imageOptions2);
        } else {
            x.image().bind(image, headUrl, imageOptions2);
        }
    }

    /**
     * 获取当前系统时间
     */
    private void getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        currentTime = formatter.format(curDate);
    }

    /**
     * 根据屏幕分辨率设置单个圆角头像大小
     */
    private void getWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        // Head images are square at one twelfth of the screen width; a 1080-pixel-wide screen
        // gives 90 by 90 pixels, center-cropped to a circle and cached in memory.
        imageOptions2 = new ImageOptions.Builder().setSize(width / 12, width / 12).setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setUseMemCache(true)
                .setIgnoreGif(false).setCircular(true).build();
    }

    /**
     * 初始化地图
     */
    private void initBdMap() {
        mBaiduMap = mMapView.getMap();
        // 设置地图级别 16.0F-3D楼
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0F);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(locListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Fixes repeat every 30000 ms (30 s) in bd09ll, the map's own coordinate type, and each
        // one reaches locListener.
        option.setScanSpan(30000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // 删除百度地图logo
        View child = mMapView.getChildAt(1);
        // Only the child at index 1 is hidden, and only when it is an ImageView or ZoomControls;
        // any other child stays visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // 关闭指南针
        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);
        // 去掉放大缩小按钮
        mMapView.showZoomControls(false);
        // 设置地图比例尺
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                // The scale control is placed at x 10, y 200 once the map has finished loading.
                mMapView.setScaleControlPosition(new Point(10, 200));
            }
        });
        // 设置Marker点击事件监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Marker taps reach showInfoWindow until a walking route is drawn; then the route
                // overlay becomes the marker click listener instead.
                return showInfoWindow(marker);
            }

        });
    }

    /**
     * 显示图标浮窗
     */
    private boolean showInfoWindow(Marker marker) {
        // Only z-index 9 markers, from showCurrentLocation and showMark, open a window; the
        // z-index 8 marker from setCurrentLocation does not. Every tap returns true, so the click
        // is reported as handled either way.
        if (marker.getZIndex() == 9) {
            LatLng ll = marker.getPosition();
            // Each z-index 9 marker must carry a Bundle holding a CurrentLocationInfo under
            // "info"; both creators of such markers set it.
            CurrentLocationInfo groupMarkerInfo = (CurrentLocationInfo) marker.getExtraInfo().get("info");
            View pupView = InfoWindowView.getView(getApplicationContext(), this, groupMarkerInfo, chooseUsername);
            // The window is anchored at the marker position with a y offset of -30.
            mInfoWindow = new InfoWindow(pupView, ll, -30);
            // Hiding first keeps only one window open at a time. After showMark's loop, only the
            // last marker's window therefore remains.
            mBaiduMap.hideInfoWindow();
            mBaiduMap.showInfoWindow(mInfoWindow);
            pupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mBaiduMap.hideInfoWindow();
                }
            });
        }

        return true;
    }

    /**
     * 初始化数据
     */
    private void initData(LatLng point) {
        // Looks for a stored row whose username column equals the login name; when several match,
        // the first wins.
        List<CurrentLocationInfo> loginUserList = CurrentLocationDao.queryUser("username", loginUsername);
        if (loginUserList != null && loginUserList.size() > 0) {
            Log.i("Activity_showLocation", "CurrentLocationInfo---if--405-");
            currentInfo = loginUserList.get(0);
            setUserHeadPortrait(ivManicon, currentInfo.getImgurl());
            reportTime = currentInfo.getReporttime();
            chooseUsername = currentInfo.getUsername();
            // The stored latitude and longitude become the navigation destination, and the marker
            // is placed there rather than at the fix.
            enNodeLatLng = initCurrentInfo(currentInfo);
            String nickName = currentInfo.getNickname();
            showCurrentLocation(enNodeLatLng, 14);
            tvAddress.setText(currentInfo.getAddress());
            // From here on loginUsername may hold the nickname. The popup therefore compares
            // against the account name from DataSingleton instead.
            if (!TextUtils.isEmpty(nickName)) {
                loginUsername = nickName;
            }
            // An empty stored time is replaced by the time taken in onCreate.
            if (TextUtils.isEmpty(reportTime)) {
                reportTime = currentTime;
            }
            tvUsername.setText(loginUsername+getString(R.string.loginuser));
            tvTime.setText(reportTime);
        } else {
            // Without a stored row the login user's own fix is the destination.
            enNodeLatLng = point;
            // The address, marker and labels appear later, in the reverse-geocode listener.
            latLngToAddress(point);
        }
    }


    /**
     * 设置当前位置
     */
    public void setCurrentLocation(LatLng point, int ZoomLevel) {
        // Uses z-index 8, so tapping this marker opens no info window; it overwrites mCurrentMark.
        MarkerOptions option = new MarkerOptions().position(point).icon(bdLocationIcon).zIndex(8);
        mCurrentMark = (Marker) mBaiduMap.addOverlay(option);
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(point, ZoomLevel);
        mBaiduMap.animateMapStatus(mMapStatusUpdate, 600);
    }

    private LatLng initCurrentInfo(CurrentLocationInfo infoBean) {
        // parseDouble throws NumberFormatException on a non-numeric string and
        // NullPointerException on null, so stored coordinates must be decimal strings; "39.9" and
        // "116.4" give LatLng(39.9, 116.4).
        double lat = Double.parseDouble(infoBean.getLatitude());
        double lon = Double.parseDouble(infoBean.getLongitude());
        LatLng pointCurrent = new LatLng(lat,lon);
        return pointCurrent;
    }
    /**
     * 设置当前位置
     */
    public void showCurrentLocation(LatLng point, int ZoomLevel) {
        // A null point only logs; no marker is added and the camera does not move.
        if (point != null){
            Log.i("Activity_showLocation", "坑爹的正常了");

            Bundle bundle = new Bundle();
            // Z-index 9 makes the marker open an info window when tapped. Its bundle holds
            // currentInfo as it is at this moment.
            MarkerOptions option = new MarkerOptions().position(point).icon(bdLocationIcon).zIndex(9);
            mCurrentMark = (Marker) mBaiduMap.addOverlay(option);
            bundle.putSerializable("info", currentInfo);
            mCurrentMark.setExtraInfo(bundle);

            // The window opens at once, replacing any other, and then the camera animates to the
            // point at the given zoom over 600 ms.
            showInfoWindow(mCurrentMark);
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(point, ZoomLevel);
            mBaiduMap.animateMapStatus(mMapStatusUpdate, 600);
        } else {
            Log.i("Activity_showLocation", "坑爹的是不是为空");
        }
    }

    /**
     * 根据经纬度获取地址
     *
     * @param point
     */
    private void latLngToAddress(LatLng point) {
        // The request carries only the location; its result is handled by listener, which is
        // registered on geoCoder after the request is issued.
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        LatLng position = point;
        reverseGeoCodeOption.location(position);
        // 搜索
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
        geoCoder.setOnGetGeoCodeResultListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dfb_chatroom:
                toChatRoom();
                break;
            case R.id.rl_showlocation_navigation:
                navigation();
                break;
            case R.id.ll_showlocation_switchuser:
                // A null list does nothing, and a list of one entry or none shows a toast; the
                // popup opens only with two or more group rows.
                if (currentLocationInfoList != null) {
                    if (currentLocationInfoList.size() > 1) {
                        switchUser(v);
                    } else {
                        Utils.showToast(con, getString(R.string.noadduser));
                    }
                }
                break;
            case R.id.rl_showlocation_track:
                // The history screen receives chooseUsername: the login user's name or the member
                // last chosen in the popup.
                Intent intent = new Intent(this, Activity_showHistoryLocation.class);
                intent.putExtra("locationusername", chooseUsername);
                startActivity(intent);
                break;
            case R.id.biaotilan_fanhui:
                finish();
                break;
        }
    }

    /**
     * false (single person shown) enables navigation and track with blue text and the normal
     * icons; true (all members) disables both with gray text and the _1 icons.
     */
    private void setOnclickStatus(boolean flag) {
        if (!flag){
            llNavigation.setEnabled(true);
            ivNavigation.setBackgroundResource(R.drawable.roads);
            tvNavigation.setTextColor(colorBlue);
            ivTrack.setBackgroundResource(R.drawable.foot);
            llTrack.setEnabled(true);
            tvTrack.setTextColor(colorBlue);
        }else{
            ivNavigation.setBackgroundResource(R.drawable.roads_1);
            llNavigation.setEnabled(false);
            tvNavigation.setTextColor(colorGray);
            ivTrack.setBackgroundResource(R.drawable.foot_1);
            llTrack.setEnabled(false);
            tvTrack.setTextColor(colorGray);
        }
    }

    private void navigation() {
        // 从当前位置步行到所选用户的位置
        PlanNode stNode = PlanNode.withLocation(currentLatLng);
        PlanNode enNode = PlanNode.withLocation(enNodeLatLng);
        // Walks from the first fix to the person now selected; the result arrives in
        // MyOnGetRoutePlanResultListener.onGetWalkingRouteResult.
        mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
    }

    private void switchUser(View v) {
        View contentview = LayoutInflater.from(this).inflate(R.layout.pop_main, null);
        ListView list = (ListView) contentview.findViewById(R.id.main_list);
        popup = new PopupWindow(contentview, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // 设置背景后，点击返回键或弹窗外部可关闭popupwindow
        popup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // The popup drops 10 pixels below the tapped switch-user view.
        popup.showAsDropDown(v, 0, 10);
        // The adapter gives the list one row per group entry plus a final all-members row.
        list.setAdapter(new mAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions below the list size are members, and the one position equal to the
                // size is the all-members row. With three rows, taps on 0 to 2 pick a member and a
                // tap on 3 shows everyone.
                if (i < currentLocationInfoList.size()) {
                    allUserFlag = false;
                    setOnclickStatus(allUserFlag);
                    currentInfo = currentLocationInfoList.get(i);
                    chooseUsername = currentInfo.getUsername();
                    userAddress = currentInfo.getAddress();
                    // An isonline value of 0 selects the locationonline text; any other value
                    // selects locationoffline and also shows a toast.
                    if (currentInfo.getIsonline() == 0){
                        tvOnlinestatus.setText(getString(R.string.locationonline));
                    } else {
                        tvOnlinestatus.setText(getString(R.string.locationoffline));
                        Utils.showToast(con, getString(R.string.historyLocation));
                    }
                    enNodeLatLng = initCurrentInfo(currentInfo);
                    // mCurrentMark (none before the first fix) is removed and the map cleared before
                    // a fresh z-index 9 marker is added for the chosen user, so only that user's
                    // marker remains.
                    if (mCurrentMark != null) {
                        mCurrentMark.remove();
                    }
                    // loginUsername may hold the nickname by now, so the account name is compared.
                    if (!DataSingleton.getDataInstance().getGII_IBD().getUSERINFOLIST().get(0).getUSER_NAME()
                            .equals(chooseUsername)) {
                        // Other members show only their nickname; the login user's own row gets
                        // the loginuser suffix.
                        tvUsername.setText(currentInfo.getNickname());
                    } else {
                        tvUsername.setText(currentInfo.getNickname()+getString(R.string.loginuser));
                    }
                    tvAddress.setText(userAddress);
                    tvTime.setText(currentInfo.getReporttime());
                    // clear removes every overlay, including any route and group markers, before
                    // the chosen person's single marker is added back.
                    mBaiduMap.clear();
                    showCurrentLocation(enNodeLatLng, 14);
                    setUserHeadPortrait(ivManicon, currentInfo.getImgurl());
                } else {
                    // The all-members branch clears the map, disables navigation and track, and
                    // then draws one marker per group row.
                    mBaiduMap.clear();
                    allUserFlag = true;
                    setOnclickStatus(allUserFlag);
                    if (currentLocationInfoList != null && currentLocationInfoList.size() > 0) {
                        showMark(currentLocationInfoList, 14);
                    }
                }
                // The popup closes after either branch.
                popup.dismiss();
            }
        });
    }

    private void toChatRoom() {
        // Families come from the starting intent as a Parcelable list extra; only the first
        // entry's group ID is used.
        ArrayList<FAMILY> familise = getIntent().getParcelableArrayListExtra("families");
        // An empty list, or a first entry with a null or empty group ID, shows a toast instead of
        // opening the chat.
        if (familise.size() == 0 || familise.get(0).getGROUPID() == null || "".equals(familise.get(0).getGROUPID())) {
            Utils.showToast(con, getString(R.string.noadduser));
        } else {
            Intent intent = new Intent(this, ChatActivity.class);
            Bundle arg = new Bundle();
            // 聊天ID，群聊、单聊传对应的环信ID，聊天室传聊天室ID
            arg.putString("userId", familise.get(0).getGROUPID());
            // 聊天类型，单聊，群聊，聊天室
            arg.putInt("chatType", 2);// 2:群聊
            intent.putExtras(arg);
            startActivity(intent);
        }
    }

    /**
     * Lists the group rows followed by one extra row for all members; both row types use the same
     * item layout.
     */
    class mAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives zero rows; otherwise the count is one more than the size, so 3
            // members give 4 rows.
            return currentLocationInfoList == null ? 0 : currentLocationInfoList.size() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Written to the activity field currentType, which both the holder creation and the
            // binding below switch on.
            currentType = getItemViewType(position);
            Viewholder holder = null;
            // The all-members row has no backing entry, so it is bound against a blank object.
            CurrentLocationInfo infoBean = new CurrentLocationInfo();
            if (position < currentLocationInfoList.size()) {
                infoBean = currentLocationInfoList.get(position);
            }
            // A recycled view is handed back only for the same view type. getViewTypeCount returns
            // 2, and getItemViewType keeps its values, 0 and 1, inside that range.
            if (convertView == null) {
                switch (currentType) {
                    case USER_TYPE:
                        convertView = LayoutInflater.from(con).inflate(R.layout.item_showlocation_user, null);
                        holder = new Viewholder();
                        holder.tvName = (TextView) convertView.findViewById(R.id.popitem_user);
                        holder.ivImage = (ImageView) convertView.findViewById(R.id.popitem_image);
                        convertView.setTag(holder);
                        break;
                    case ALLUSER_TYPE:
                        convertView = LayoutInflater.from(con).inflate(R.layout.item_showlocation_user, null);
                        holder = new Viewholder();
                        holder.tvName = (TextView) convertView.findViewById(R.id.popitem_user);
                        holder.ivImage = (ImageView) convertView.findViewById(R.id.popitem_image);
                        convertView.setTag(holder);
                        break;
                }
            } else {
                holder = (Viewholder) convertView.getTag();
            }
            switch (currentType) {
                case ALLUSER_TYPE:
                    holder.tvName.setText("所有用户");
                    setUserHeadPortrait(holder.ivImage, "0");
                    break;
                case USER_TYPE:
                    holder.tvName.setText(infoBean.getNickname());
                    setUserHeadPortrait(holder.ivImage, infoBean.getImgurl());

                    break;
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return currentLocationInfoList.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 和getViewTypeCount匹配使用
        @Override
        public int getItemViewType(int position) {
            // Only the position equal to the list size is ALLUSER_TYPE (0); every other position
            // is USER_TYPE (1).
            return currentLocationInfoList.size() == position ? ALLUSER_TYPE : USER_TYPE;
        }

        @Override
        public int getViewTypeCount() {
            return LISTVIEW_TYPE_COUNT;
        }

    }

    class Viewholder {
        private ImageView ivImage;
        private TextView tvName;
    }


    /**
     * 显示群聊marker
     */
    public void showMark(List<CurrentLocationInfo> groupInfoList, int ZoomLevel) {
        // markOption is one builder shared by the loop. Each addOverlay uses its state at that
        // moment before it is repositioned for the next row.
        markOption = new MarkerOptions();
        groupMarkList = new ArrayList<Marker>();
        List<LatLng> pointList = new ArrayList<LatLng>();
        for (CurrentLocationInfo groupInfo : groupInfoList) {
            double latitude = Double.parseDouble(groupInfo.getLatitude());
            double longitude = Double.parseDouble(groupInfo.getLongitude());
            // point is the activity field, so after the loop it holds the last row's position.
            point = new LatLng(latitude, longitude);
            pointList.add(point);
            // Anchor 0.54, 0.88 places a spot near the icon's bottom center on the coordinate.
            markOption.position(point).anchor(0.54f, 0.88f).icon(bdLocationIcon).zIndex(9);
            Bundle bundle = new Bundle();
            groupMarker = (Marker) (mBaiduMap.addOverlay(markOption));
            bundle.putSerializable("info", groupInfo);
            groupMarker.setExtraInfo(bundle);
            groupMarkList.add(groupMarker);
            // Each call hides the previous window, so only the last row's window stays open.
            showInfoWindow(groupMarker);
        }
        // The camera centers on the last row's position, which is why callers pass a non-empty
        // list.
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(point, ZoomLevel);
        mBaiduMap.animateMapStatus(mMapStatusUpdate, 600);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        if (mLocClient != null) {
            // Stopping the client ends the 30-second fixes.
            mLocClient.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        // An open switch-user popup is closed whenever the activity pauses.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mBaiduMap == null)
                return;

            // Each fix updates the my-location layer with a fixed direction of 100 and accuracy 0,
            // drawn with the same icon as the markers.
            MyLocationData locData = new MyLocationData.Builder().accuracy(0)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
            mCurrentMarkIcon = BitmapDescriptorFactory.fromResource(R.drawable.laoren_selected);
            MyLocationConfiguration LocationConfiguration = new MyLocationConfiguration(mCurrentMode, true,
                    mCurrentMarkIcon);
            mBaiduMap.setMyLocationConfigeration(LocationConfiguration);
            // Refreshed on every fix, while navigation reads currentLatLng, which is set from the
            // first fix only.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Only the first fix sets currentLatLng and runs initData.
            if (isFirstLoc) {
                isFirstLoc = false;
                currentLatLng = new LatLng(latitude, longitude);
                initData(currentLatLng);
            }
        }

    }

    /**
     * Created in initView and used only for walking searches.
     */
    RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用

    Button mBtnPre = null;// 上一个节点
    Button mBtnNext = null;// 下一个节点

    int nodeIndex = -1; // 节点索引,供浏览节点时使用
    /**
     * Holds the first route line of the latest walking result.
     */
    RouteLine route = null;
    OverlayManager routeOverlay = null;
    boolean useDefaultIcon = false;

    /**
     * Written by showMark for each row it draws.
     */
    private LatLng point = null;
    /**
     * 路线搜索接口实例
     */
    class MyOnGetRoutePlanResultListener implements OnGetRoutePlanResultListener {

        /**
         * Only walking results are handled; the other route types have empty handlers, and
         * navigation issues only walkingSearch.
         */
        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {

        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            // A null result or any error code shows a toast and leaves the map unchanged.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(Activity_showLocation.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Only the first route line is drawn. The overlay becomes the map's marker click
                // listener, replacing the one that opened info windows, and zoomToSpan fits the
                // camera to the route.
                route = result.getRouteLines().get(0);
                WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                routeOverlay = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    }

    // 定制RouteOverly
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * Start and end markers come from icon_st and icon_en only when useDefaultIcon is true; as
         * initialized it is false, so both methods return null.
         */
        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            }
            return null;
        }
    }

}
