/*
 * Runs the main map screen of a bike-sharing client: it loads nearby bikes and fence lines around
 * the camera target and lets the user reserve, ring or scan-unlock a bike. Camera settles feed
 * getCloudsData, marker taps start walking-route searches drawn in onWalkRouteSearched, and server
 * replies switch the screen between browsing, reserved and riding. A static timer with handler
 * counts down a 15-minute reservation, while timerKeep with handlerKeep ticks each second to show
 * ride minutes and fee. State survives restarts in PreferenceUtil keys and MyApplication's
 * position, and signed requests hash sorted key=value pairs plus privateKey with MD5.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.lorrolia.dxbike.cn.MyApplication;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.amap.AMapUtil;
import com.lorrolia.dxbike.cn.amap.ToastUtil;
import com.lorrolia.dxbike.cn.overlay.WalkRouteOverlay;
import com.lorrolia.dxbike.cn.scantwocode.CaptureActivity;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.CustomProgressDialog;
import com.lorrolia.dxbike.cn.utils.MyLocationManager;
import com.lorrolia.dxbike.cn.utils.MyMD5;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lorrolia.dxbike.cn.utils.TimeStampUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页主界面
 */
public class NearByActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener, AMap.OnMapClickListener, AMap.OnMyLocationChangeListener {

    private static final String TAG = "NearByActivity";
    private ImageView imgScan, imgBack, imgHelp, imgLoaction, imgRefresh, imgreport;
    public ImageView tvOrder;
    private TextView tvDis;
    private TextView tvMyOrderSBH, tvMyOrderAddr, tvMyOrderTime, tvMyOrderCancel, tv_RingFindBike;
    /**
     * Camera target from the latest settled camera move, set in onCameraChangeFinish. Refresh,
     * locate, cancel and expiry reloads use it as the load center, and onMarkerClick uses it as
     * the walking-route start, so those paths expect at least one finished camera change before
     * they run.
     */
    private LatLng mGetLatLng;
    private double Bearing;
    private String deviceNum;
    private double mCLat, mClon;
    /**
     * Created in initListener with this activity as its listener, so every walking-route query,
     * whether from a marker tap, a new reservation or a restored reservation, returns through
     * onWalkRouteSearched.
     */
    private RouteSearch routeSearch;
    /**
     * True while the bike detail panel linMap is open after a marker tap. onMapClick collapses the
     * panel and browsing route only when it is set, and every reload path clears it again.
     */
    private boolean mCloudTag = false;
    private LinearLayout linHand, linHandLock, linMap, linMyOrder;
    private ImageView kmImagebButton, kmImageView;
    // 计费标准
    String mStandard;
    // 计费单价
    private String chargeValue;
    // 计费时间单位：min
    private String chargeTime;
    private String userTel;
    private String realname;
    private double balance;
    // 定位蓝点样式
    private static final int STROKE_COLOR = Color.argb(0, 3, 145, 255);
    /**
     * Both colors use an alpha of 0, so the accuracy circle's border and fill are fully
     * transparent and only the custom location icon is visible.
     */
    private static final int FILL_COLOR = Color.argb(0, 0, 0, 180);
    private boolean isFirst = true;
    private MyLocationManager mLocation = null;
    private TextView tvTimeM, tvMoneyM, tvBikePZHM, tvState;
    private int mDMoney;
    private double mDeposit;
    Marker myAddMarker;
    private String myPZH, myAddr;
    /**
     * Reservation sequence number taken from the orderCommint response or from a restored
     * reservation in getOrderBikeData; cancelOrder posts it as SeqNo.
     */
    private String mySeqNo;
    double myCommintLat;
    double myCommintLon;
    private String SBH;
    private TextView tvMSBH;
    private ProgressDialog progDialog = null;

    private String urlDetailHP;
    /**
     * List that onInfoWindowClick searches by marker title to find the item handed to the detail
     * screen.
     */
    private ArrayList<CloudItem> items = new ArrayList<CloudItem>();
    /**
     * Looked up by marker title in onMarkerClick to fill mSBH.
     */
    private Map<String, String> mDataMap = new HashMap<String, String>();

    private String reasonStr;
    /**
     * Time in milliseconds of the last back press; onKeyDown exits only when a second press comes
     * within 2000 ms of it. It is also the default when reading the stored mOpenTime, where it is
     * still 0 unless back has been pressed.
     */
    private long exitTime = 0;
    /**
     * Scratch holders for signed-request parameters; each signing method builds a fresh map and
     * sorted list, so nothing carries over between requests.
     */
    private Map<String, String> map = null;
    private List<Map.Entry<String, String>> mapList = null;
    private List<Object> mdataList = new ArrayList<Object>();
    /**
     * Appended after the sorted key=value string in every signed request before the MD5 is taken,
     * so the sign header depends on it as well as on the parameters.
     */
    private String privateKey = AppComm.Key;
    int bb = 1;
    /**
     * Marker pinned to the screen center by addMarkerInScreenCenter. getCloudsData writes the
     * nearby count into its title, so it has to exist before a bike list arrives; the load paths
     * add it first.
     */
    Marker screenMarker = null;
    /**
     * Activity count the user last acknowledged, mirrored in the mySize preference and compared
     * against fresh counts in getActiveData.
     */
    int mySize = 0;
    private String mMessage, versionUpdate, versionCurrent, msgMessage;
    private String versionUrl;
    /**
     * Copy of the kmfFirst_start preference; any value other than 1 makes onCreate show the start
     * dialog and then store 1.
     */
    private int bfirst;
    private String mResult, endResult;
    private String mCMessage;
    private String mCDCode;
    private LatLonPoint mEndPoint;
    Dialog mDialog;

    private String numFind;
    private String mCity;
    private AMap aMap;
    private MapView mapView;// 地图控件
    private TextView tvAddress, tvMySBH, tvNearbyOrder, tvWStandard, tvMStandard;
    private TextView mLocationErrText;
    private String markerLocation;
    String myBalanceM, myDepoistM;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;
    private LocationSource.OnLocationChangedListener mListener;
    Dialog kmDialog;
    private String lockOpenOrClose, lockURL;
    private String mapSort;
    private String mapTSort;
    private double myLat, myLong;
    private String myDataURL;
    private boolean mTag2KM = false;
    private String scanResult;
    private String myGetScanResult;
    // 时间字符串
    private String timeStr;
    private String differentTime;
    private String sign32;
    private String diffTime;
    long mTime;
    private String userDataURL;
    private LatLng mGDisLatLng;
    private String change;
    private String myCLatLon;
    private String myRadius = "3000";
    private String subString;
    private String subStr;
    private String mSign32;
    private String mTimeStr;
    /**
     * Ride start from the server record, in epoch seconds; getRecordInfo uses it as the open time
     * when no local mOpenTime was stored.
     */
    private long mGetTimeNet = 0;
    String mHideStr, mHideAuditStr, mHideOrderStr;
    private MyLocationStyle myLocationStyle;
    private String getRecordURL;
    /**
     * Guard against stacking scan flows: the tip dialog's confirm sets it to 1, both callbacks of
     * the account check set it back to 0, and the scan button opens the dialog only while it is 0.
     */
    private int chickFlag = 0;
    private ProgressBar pb_homeProgressbar;
    /**
     * Route drawn for a browsed marker rather than a reservation; kept in a field so onMapClick
     * can remove it when the bike panel closes.
     */
    private WalkRouteOverlay rideRouteOverlay;

    /**
     * Stored plate values read in onCreate; a non-empty value in either one restores the ride
     * panel and its timer.
     */
    String mGetBikePZH1, mGetBikePZH2;
    private String getBCBURL;
    /**
     * Ride open time, current time and their difference, all in epoch seconds; the difference
     * seeds secondKeep so a resumed ride keeps counting from its real start rather than from zero.
     */
    long mGetOpenTime, mGetNowTime, mGetDTime;
    /**
     * Riding flag mirrored in the openTag preference; while it is true getCloudsData loads no
     * bikes and hides the refresh and scan buttons.
     */
    private boolean openTag = false;

    /**
     * Page number sent with list queries; no shown path changes it from 1.
     */
    private int page = 1;
    private String isDeal;
    private String getCDURL;
    private String getCSURL;
    private String ringOURL;
    private String cancelOURL = HttpURL.URL_CANCELORDERBIKE;
    private String detailADURL, kmDetail = "";
    private String gBSBURL;
    /**
     * Whether the user has opened the activity list; getActiveData compares counts only once this
     * preference reads true.
     */
    private boolean mInto = false;
    private UiSettings mUiSettings;
    /**
     * Minutes per billing unit, parsed from chargeTime on every ride tick.
     */
    private int newChargeTime;
    /**
     * Title of the last tapped bike marker, which holds its plate text; orderCommint and
     * cancelOrder send it as EquipmentName.
     */
    private String mTitle;
    private String orderBURL;
    private String mSBH;
    private String urlHPAD;

    long time;
    boolean lockFlag = true;
    private boolean aBoolean = false;
    private boolean myTag = false;
    /**
     * True until the first camera settle is handled; the locate button sets it again so the next
     * settle recenters at zoom 15 and reloads the bikes.
     */
    private boolean myFlag = true;
    String myDistance;
    /**
     * Built during activity construction on the UI thread, so ride ticks posted from timerKeep's
     * background thread update the views on the main thread. Message 999 comes from a fresh unlock
     * through myKeepTime, 888 from a ride restored in onCreate or getRecordInfo; both turn
     * secondKeep into minutes and a fee.
     */
    Handler handlerKeep = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 999) {
                // chargeValue and chargeTime have to hold numeric text before this tick, or
                // parsing throws; the unlock path stores both before starting the 999 timer.
                mGetHour = Double.valueOf(chargeValue);
                newChargeTime = Integer.parseInt(chargeTime);
                // Post-increment: this tick uses the old count and the next tick sees one more
                // second.
                mSecond = secondKeep++;
                if (mSecond >= 60) {
                    // Minutes round up from elapsed seconds, e.g. mSecond 125 gives 126 / 60 = 2,
                    // plus 1 = 3 minutes; anything under 60 seconds counts as the first minute.
                    mMinutes = (mSecond + 1) / 60 + 1;
                } else {
                    mMinutes = 1;
                }
                System.out.println(mMinutes + "//////" + mGetHour);
                // The first minute shows one unit price.
                if (mMinutes == 1) {
                    tvTimeM.setText(mMinutes + "分");
                    tvMoneyM.setText(mGetHour + "元");
                } else if ((mMinutes + 1) >= newChargeTime) {
                    mHour = (mMinutes + 1) % 60;
                    mHour2 = (mMinutes + 1) / newChargeTime;
                    if (mHour == 0) {
                        tvTimeM.setText((mMinutes + 1) + "分");
                        tvMoneyM.setText(((mHour2+1) * mGetHour) + "元");
                    } else {
                        tvTimeM.setText((mMinutes + 1) + "分");
                        tvMoneyM.setText(((mHour2+1) * mGetHour) + "元");
                    }
                } else {
                    // Between the first minute and the billing unit the fee stays at one unit
                    // price, e.g. mSecond 300 gives 6 minutes and 1.0元 with a 30-minute unit
                    // priced 1.
                    tvTimeM.setText(mMinutes + "分");
                    tvMoneyM.setText(mGetHour + "元");
                }
            } else if (msg.what == 888) {
                mSecond = (int) mGetDTime;
                newChargeTime = Integer.parseInt(chargeTime);
                // The unit price is reparsed only when a charge standard is stored; otherwise
                // mGetHour keeps its previous value, 0.0 on a fresh instance.
                if (!mStandard.equals("")) {
                    mGetHour = Double.valueOf(chargeValue);
                }
                mSecond = secondKeep++;
                if (mSecond >= 60) {
                    mMinutes = (mSecond + 1) / 60 + 1;
                } else {
                    mMinutes = 1;
                }
                System.out.println(mMinutes + "//////\\\\\\\\" + mGetHour);
                if (mMinutes == 1) {
                    tvTimeM.setText(mMinutes + "分");
                    tvMoneyM.setText(mGetHour + "元");
                } else if ((mMinutes + 1) >= newChargeTime) {
                    mHour = (mMinutes + 1) % 60;
                    mHour2 = (mMinutes + 1) / newChargeTime;

                    if (mHour == 0) {
                        tvTimeM.setText((mMinutes + 1) + "分");
                        tvMoneyM.setText(((mHour2 + 1) * mGetHour) + "元");
                    } else {
                        tvTimeM.setText((mMinutes + 1) + "分");
                        tvMoneyM.setText(((mHour2 + 1) * mGetHour) + "元");
                    }
                } else {
                    tvTimeM.setText(mMinutes + "分");
                    tvMoneyM.setText(mGetHour + "元");
                }
            }
        }
    };
    long mOpenTime;
    double mGetHour;
    /**
     * Starting values of 1 make the panel begin at one minute; every tick overwrites them.
     */
    int mMinutes = 1, mHour = 0, mHour2 = 0, mSecond = 1;

    /**
     * Static, so a later instance of this screen can cancel a countdown started by an earlier one;
     * every path that replaces them cancels the old Timer first.
     */
    public static Timer timer;
    public static TimerTask timerTask;
    /**
     * Remaining reservation minutes and seconds, shared by myCountdown and handler; both are -1
     * until a countdown starts.
     */
    static int minute = -1;
    static int second = -1;
    /**
     * True while a reservation route is shown or still to be restored. onCreate clears it when no
     * order tag is stored, and the first camera settle calls getOrderBikeData when it is still
     * true.
     */
    private boolean myNewRoute = true;
    /**
     * True while a reservation route is on the map; it blocks the 500 m reload on camera moves
     * and, together with myNewRoute, makes marker taps fall through without opening a panel.
     */
    private boolean myNewRouteOut = false;
    /**
     * True from a successful or restored reservation until it ends; onWalkRouteSearched reads it
     * to draw the result as the reservation route instead of a browsing route.
     */
    private boolean mycancelTag = false;
    /**
     * Activity count from the latest response, and the last acknowledged count read back in
     * getActiveData.
     */
    int aSize;
    int mASize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);

        // The first-start flag is read before anything else so the start dialog can be decided
        // later in onCreate.
        bfirst = PreferenceUtil.getInstance(this).getInt("kmfFirst_start", 0);
        // Has to run before the hide checks below, which touch imgRefresh and imgLoaction.
        initNearBy();
        String myOrderTag = PreferenceUtil.getInstance(NearByActivity.this).getString("myOrderTag", "");
        // An empty order tag means the last screen left no reservation behind; onDestroy, the back
        // button and a restored reservation store 'success' instead, so only a fresh state resets
        // the countdown and route flags here.
        if (myOrderTag.equals("")) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (timerTask != null) {
                timerTask = null;
            }
            MyApplication.myPolyLines.clear();
            myNewRoute = false;
            myNewRouteOut = false;
            mCloudTag = false;
            mycancelTag = false;
            PreferenceUtil.getInstance(getApplicationContext()).setBoolean("myNewRoute", false);
            PreferenceUtil.getInstance(NearByActivity.this).setBoolean("myCountDownTag", true);
            PreferenceUtil.getInstance(NearByActivity.this).setString("myOrderTag", "");
        }
        // Charge settings are read before the ride restore below so a resumed ride can show its
        // fee on the first tick.
        mStandard = PreferenceUtil.getInstance(NearByActivity.this).getString("mCSTANDARD", "");
        chargeTime = PreferenceUtil.getInstance(NearByActivity.this).getString("ChargeTime", "");
        chargeValue = PreferenceUtil.getInstance(NearByActivity.this).getString("ChargeValue", "");
        realname = PreferenceUtil.getInstance(NearByActivity.this).getString("mFullName", "");
        userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
        linHand = (LinearLayout) findViewById(R.id.lin_bike_hand_m);
        linHandLock = (LinearLayout) findViewById(R.id.lin_hand_bikelock_m);
        tvTimeM = (TextView) findViewById(R.id.tv_nearby_bike_time_m);
        tvMoneyM = (TextView) findViewById(R.id.tv_nearby_bike_money_m);
        tvBikePZHM = (TextView) findViewById(R.id.tv_nearby_order_bikepzh_m);
        tvState = (TextView) findViewById(R.id.tv_nearby_order_state);
        linMyOrder = (LinearLayout) findViewById(R.id.lin_map_lin_order);
        tvMyOrderSBH = (TextView) findViewById(R.id.tv_nearby_mysbh_order);
        tvMyOrderAddr = (TextView) findViewById(R.id.tv_nearby_address_order);
        tvMyOrderTime = (TextView) findViewById(R.id.tv_nearby_order_time);
        tvMyOrderCancel = (TextView) findViewById(R.id.tv_nearby_order_cancel);

        linMap = (LinearLayout) findViewById(R.id.lin_map_lin);
        tv_RingFindBike = (TextView) findViewById(R.id.tv_RingFindBike);
        pb_homeProgressbar = (ProgressBar) findViewById(R.id.pb_homeProgressbar);
        // 获取地图控件引用
        mapView = (MapView) findViewById(R.id.map_nearby);
        // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        tvMyOrderCancel.setOnClickListener(this);
        tv_RingFindBike.setOnClickListener(this);
        linHandLock.setOnClickListener(this);
        // All three panels start hidden; later steps show the ride or reservation panel when
        // stored or server state calls for it.
        linMap.setVisibility(View.GONE);
        linHand.setVisibility(View.GONE);
        linMyOrder.setVisibility(View.GONE);
        // Other screens pass marker text in mHide, mHide1 and mHide2 to close the ride panel or
        // the reservation panel on return; a missing extra becomes 'TAG', which matches none of
        // the checks.
        mHideStr = getIntent().getStringExtra("mHide");
        if (mHideStr == null) {
            mHideStr = "TAG";
        } else if (mHideStr.contains("消失")) {
            if (timerKeep != null) {
                timerKeep.cancel();
                timerKeep = null;
            }
            if (timerTaskKeep != null) {
                timerTaskKeep = null;
            }
            minuteKeep = 0;
            secondKeep = 0;
            PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH", "");
            PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH2", "");
            linHand.setVisibility(View.GONE);
            linMyOrder.setVisibility(View.GONE);
        }

        mHideAuditStr = getIntent().getStringExtra("mHide1");
        if (mHideAuditStr == null) {
            mHideAuditStr = "TAG";
        } else if (mHideAuditStr.contains("审核通过隐藏")) {
            if (timerKeep != null) {
                timerKeep.cancel();
                timerKeep = null;
            }
            if (timerTaskKeep != null) {
                timerTaskKeep = null;
            }
            minuteKeep = 0;
            secondKeep = 0;
            PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH", "");
            PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH2", "");
            linHand.setVisibility(View.GONE);
            System.out.println("/////////////");
        }

        mHideOrderStr = getIntent().getStringExtra("mHide2");
        if (mHideOrderStr == null) {
            mHideOrderStr = "TAG";
        } else if (mHideOrderStr.contains("预约视图没有")) {
            MyApplication.myPolyLines.clear();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask = null;
            }
            imgRefresh.setVisibility(View.VISIBLE);
            imgLoaction.setVisibility(View.VISIBLE);
            linMap.setVisibility(View.GONE);
            linMyOrder.setVisibility(View.GONE);
            PreferenceUtil.getInstance(NearByActivity.this).setBoolean("myCountDownTag", true);
            PreferenceUtil.getInstance(NearByActivity.this).setString("myOrderTag", "");
            minuteKeep = 0;
            secondKeep = 0;
            PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH", "");
            PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH2", "");
            System.out.println("/////////////");
        }


        // The start dialog appears until kmfFirst_start is stored as 1; the back key and onDestroy
        // set it to 0 again.
        if (bfirst != 1) {
            getKMActivity();
            PreferenceUtil.getInstance(NearByActivity.this).setInt("kmfFirst_start", 1);
        }
        // The notification and GPS prompts come first; cancelling either one ends the process.
        initNotify();
        initGPS();
        // Asynchronous: its response may later replace the ride state that is restored from
        // preferences just below.
        getRecordInfo();

        mGetBikePZH1 = PreferenceUtil.getInstance(NearByActivity.this).getString("myBIkePZH", "");

        mGetBikePZH2 = PreferenceUtil.getInstance(NearByActivity.this).getString("myBIkePZH2", "");
        // A non-empty value in either stored plate restores the ride panel and hides the scan
        // button.
        if (mGetBikePZH1.equals("") && mGetBikePZH2.equals("")) {
            linHand.setVisibility(View.GONE);
        } else if (mGetBikePZH1.equals("") && mGetBikePZH2.equals("")) {
            linHand.setVisibility(View.GONE);
        } else {
            linHand.setVisibility(View.VISIBLE);
            imgScan.setVisibility(View.GONE);
            String bikePZH = PreferenceUtil.getInstance(NearByActivity.this).getString("myBIkePZH", "");
            tvBikePZHM.setText(bikePZH);
            // Elapsed seconds come from the stored open time, e.g. opened at 1000 and now 1300
            // gives 300, which seeds secondKeep.
            mGetOpenTime = PreferenceUtil.getInstance(this).getLong("mOpenTime", exitTime);
            mGetNowTime = System.currentTimeMillis() / 1000;
            mGetDTime = mGetNowTime - mGetOpenTime;
            String textValue = PreferenceUtil.getInstance(NearByActivity.this).getString("disposeText", "正在用车");
            tvState.setText(textValue);
            if (timerKeep != null) {
                timerKeep.cancel();
                timerKeep = null;
            }
            if (timerTaskKeep != null) {
                timerTaskKeep = null;
            }
            // The 888 task fires at once and then every 1000 ms.
            secondKeep = (int) mGetDTime;
            timerTaskKeep = new TimerTask() {
                @Override
                public void run() {
                    Message msgKeep = new Message();
                    msgKeep.what = 888;
                    handlerKeep.sendMessage(msgKeep);
                }
            };
            timerKeep = new Timer();
            timerKeep.schedule(timerTaskKeep, 0, 1000);
        }

        imgBack = (ImageView) findViewById(R.id.image_back_nearby);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-in users go back to HomeActivity with the countdown stopped and the order
                // tag set to 'success', so the next onCreate keeps the reservation flags instead
                // of resetting them.
                userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
                realname = PreferenceUtil.getInstance(NearByActivity.this).getString("mFullName", "");
                if (!userTel.equals("")) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    if (timerTask != null) {
                        timerTask = null;
                    }
                    PreferenceUtil.getInstance(NearByActivity.this).setString("myOrderTag", "success");
                    CommonUtil.gotoActivity(NearByActivity.this, HomeActivity.class, false);
                } else {
                    Toast.makeText(NearByActivity.this, "您未登录，请先登录！", Toast.LENGTH_SHORT).show();
                    CommonUtil.gotoActivity(NearByActivity.this, LoginActivity.class, false);
                }
            }
        });
        // initData registers map, marker and info-window callbacks before initListener sets the
        // location style and camera callbacks; both fetch the map only while aMap is null.
        initData();
        initListener();
        // Fences are drawn once at startup; each full map clear later calls getFence again.
        getFence();
    }

    private void getActiveData() {
        // Fetches the activity list and switches the activity icon between plain and badged.
        HttpUtils mUtils = new HttpUtils();
        mUtils.send(HttpRequest.HttpMethod.GET,
                HttpURL.URL_GETKMACTIVITY,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (!arg0.result.equals(null)) {
                            try {
                                JSONArray mArray = new JSONArray(arg0.result);

                                // An empty list shows the plain icon and stores 0 as the
                                // acknowledged count.
                                aSize = mArray.length();
                                if (aSize == 0) {
                                    tvOrder.setImageResource(R.drawable.image_goto);
                                    mySize = aSize;
                                    PreferenceUtil.getInstance(NearByActivity.this).setInt("mySize", mySize);

                                } else if (aSize > 0) {
                                    tvOrder.setImageResource(R.drawable.newkm);
                                    mInto = PreferenceUtil.getInstance(NearByActivity.this).getBoolean("mInto", false);
                                    System.out.println("/////////" + mInto);
                                    // Once the list has been opened, the badge stays only when the
                                    // count grows: last seen 3 and now 4 keeps the badge and
                                    // stores 4, while 4 and 4 shows the plain icon.
                                    if(mInto){
                                        PreferenceUtil.getInstance(NearByActivity.this).setInt("aSize", aSize);
                                        mASize=PreferenceUtil.getInstance(NearByActivity.this).getInt("mySize", 0);
                                        System.out.println("/////////" + mASize);
                                        if(aSize>mASize){
                                            PreferenceUtil.getInstance(NearByActivity.this).setInt("mySize", aSize);
                                            tvOrder.setImageResource(R.drawable.newkm);
                                        }else{
                                            tvOrder.setImageResource(R.drawable.image_goto);
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void initNotify() {
        // Notification permission is checked only on API 20 and above; older systems get no
        // prompt.
        if (Build.VERSION.SDK_INT >= 20) {
            boolean isno = isNotificationEnabled(NearByActivity.this);
            if (!isno) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(NearByActivity.this);
                dialog.setTitle("通知栏");
                dialog.setMessage("请打开通知栏推送");
                dialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent localIntent = new Intent();
                                        /* 意图：开启设置界面 */
                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//Intent.FLAG_ACTIVITY_NEW_TASK = 0x10000000
                                // Opens this app's details page in system settings so the user can
                                // switch notifications on.
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.fromParts("package", getPackageName ( ), null);
                                localIntent.setData(uri);
                                startActivityForResult(localIntent, 0);
                            }
                        });
                dialog.setNeutralButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancel closes the screen and ends the process with
                                // System.exit(0).
                                finish();
                                System.exit(0);
                            }
                        });
                dialog.show();
            }
        }
    }

    private void getKMActivity() {
        // Start dialog without a title bar; tapping its image or anywhere outside it closes it.
        kmDialog = new Dialog(NearByActivity.this,
                R.style.edit_AlertDialog_style);
        kmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        kmDialog.setContentView(R.layout.activity_start_dialog);
        kmImageView = (ImageView) kmDialog.findViewById(R.id.start_img);
        kmDialog.show();
        kmDialog.setCanceledOnTouchOutside(true);
        kmImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                kmDialog.cancel();

            }
        });
    }

    private void showAD() {
        String getShowAD = HttpURL.URL_GETSHOWAD;
        HttpUtils mUtils = new HttpUtils();
        mUtils.send(HttpRequest.HttpMethod.GET, getShowAD, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Only a response containing '0037' is parsed; a Message of '0' closes the start
                // dialog, which therefore has to exist already.
                if (!arg0.result.equals(null) && arg0.result.contains("0037")) {
                    try {
                        JSONObject mObject = new JSONObject(arg0.result);
                        String showNum = mObject.optString("Message");
                        System.out.println(showNum + "-----woshixianshi");
                        if (showNum.equals("0")) {
                            kmDialog.cancel();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getKMActivity1() {
        String getIconURLStr = HttpURL.URL_GETSHOWADTWO;
        HttpUtils mUtils = new HttpUtils();
        mUtils.send(HttpRequest.HttpMethod.GET, getIconURLStr, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Reads image and url from the first array entry into kmDetail and detailADURL,
                // then shows the start dialog.
                if (!arg0.result.equals(null)) {
                    try {
                        JSONArray mArray = new JSONArray(arg0.result);
                        JSONObject mObject = (JSONObject) mArray.get(0);
                        kmDetail = mObject.optString("image");
                        detailADURL = mObject.optString("url");
                        getKMActivity();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(NearByActivity.this,
                            "successBUTnull", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void checkUpdate() {
        versionUrl = HttpURL.URL_UPDATE;
        HttpUtils mUtils = new HttpUtils();
        // Five-second connect and read timeouts with no retries keep a slow server from holding
        // the check open long.
        mUtils.configTimeout(5000);
        mUtils.configSoTimeout(5000);
        mUtils.configCurrentHttpCacheExpiry(1000L);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, versionUrl, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!arg0.result.equals(null)) {
                    boolean contains = arg0.result.contains("Version");
                    try {
                        if (contains) {
                            JSONObject mObject = new JSONObject(arg0.result);
                            versionUpdate = mObject
                                    .optString("Version");
                            PackageManager packageManager = getPackageManager();
                            PackageInfo packInfo = null;
                            try {
                                packInfo = packageManager
                                        .getPackageInfo(
                                                getPackageName(),
                                                0);
                                versionCurrent = packInfo.versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (versionCurrent != null
                                    && versionUpdate != null) {
                                // Parts compare as integers, so 1.10.0 counts as newer than 1.9.0;
                                // e.g. current 1.2.9 and server 1.3.0 differ at the second part
                                // and show the dialog. When the first two parts are equal both
                                // strings need a third numeric part.
                                String[] vc = versionCurrent
                                        .split("\\.");
                                String[] vu = versionUpdate
                                        .split("\\.");
                                if (Integer.valueOf(vu[0]) > Integer
                                        .valueOf(vc[0])) {
                                    showUpdateDialog();
                                } else if (Integer.valueOf(vu[0])
                                        == Integer.valueOf(vc[0])) {
                                    if (Integer.valueOf(vu[1]) > Integer
                                            .valueOf(vc[1])) {
                                        showUpdateDialog();
                                    } else if (Integer
                                            .valueOf(vu[1]) == Integer
                                            .valueOf(vc[1])) {
                                        if (Integer
                                                .valueOf(vu[2]) > Integer
                                                .valueOf(vc[2])) {
                                            showUpdateDialog();
                                        }
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showUpdateDialog() {
        // Confirm leads to intit_getClick; cancel only closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("更新信息");
        dialog.setMessage("有新版本，请更新！");
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        intit_getClick();
                    }
                });
        dialog.setNeutralButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void intit_getClick() {
        // Opens the store details page through one particular market app when it is installed,
        // otherwise a web download page through ACTION_VIEW.
        if (isAvilible(this, "com.tencent.android.qqdownloader")) {
            launchAppDetail(getApplicationContext(), "com.lorrolia.dxbike.cn",
                    "com.tencent.android.qqdownloader");

        } else {
            Uri uri = Uri
                    .parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorrolia.dxbike.cn");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    /**
     * 启动到应用商店app详情界面
     *
     * @param appPkg    目标App的包名
     * @param marketPkg 应用商店包名 ,如果为""则由系统弹出应用商店列表供用户选择,否则调转到目标市场的应用详情界面
     */
    public static void launchAppDetail(Context context, String appPkg,
                                       String marketPkg) {
        try {
            // An empty package name returns without launching anything.
            if (TextUtils.isEmpty(appPkg)) return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With a market package the intent goes only to that app; without one the system picks
            // a handler for the market URI.
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // NEW_TASK lets a non-activity context, such as the application context passed by
            // intit_getClick, start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // The catch also swallows the exception thrown when no app handles the market URI.
            e.printStackTrace();
        }
    }

    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Collects every installed package name and checks whether the given one is among them.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                String versionName = pinfo.get(i).versionName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    private boolean isNotificationEnabled(Context context) {

        // AppOpsManager's checkOpNoThrow method and OP_POST_NOTIFICATION field are looked up by
        // name through reflection.
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The static field's value is the op code passed to checkOpNoThrow together with this
            // app's uid and package.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // MODE_ALLOWED means notifications are on; any other mode returns false.
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException | NoSuchFieldException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // Any reflection failure also returns false, which makes initNotify show its prompt.
        return false;
    }

    private void initGPS() {
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is tested, so a device with network location alone still sees the
        // prompt.
        if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("GPS");
            dialog.setMessage("请打开GPS");
            dialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Request code 0 is also the scanner's code; onActivityResult handles
                            // only RESULT_OK results for it.
                            startActivityForResult(intent, 0);
                        }
                    });
            dialog.setNeutralButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            // Cancel ends the process.
                            finish();
                            System.exit(0);
                            onDestroy();
                        }
                    });
            dialog.show();
        }
    }

    private void getRecordInfo() {
        // Asks the server for the user's current ride so a ride started before a restart shows the
        // riding panel with its real elapsed time.
        userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
        getRecordURL = HttpURL.URL_GETRECORDINFO + "?userid=" + userTel;
        final long recordTime = System.currentTimeMillis() / 1000;
        final String recordDiffTime = String.valueOf(recordTime);
        // Sorted by key the signed string is 'ts=<seconds>&uid=110&userid=<phone>', since 'uid'
        // sorts before 'userid' ('i' < 's'); privateKey is appended and the MD5 goes into the sign
        // header.
        map = new HashMap<String, String>();
        map.put("userid", userTel);
        map.put("ts", recordDiffTime);
        map.put("uid", "110");
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> mapping1,
                               Map.Entry<String, String> mapping2) {
                return mapping1.getKey().compareTo(mapping2.getKey());
            }
        });
        String mapAll = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapSort + "&";
            mapAll += element;
        }
        // Drops the trailing '&'; the map holds three entries here, so the string is never empty.
        subString = mapAll.substring(0, mapAll.length() - 1);
        String all = subString + privateKey;
        sign32 = MyMD5.md5(all);

        RequestParams params = new RequestParams();
        params.addHeader("sign", sign32);
        params.addHeader("ts", recordDiffTime);
        params.addHeader("uid", "110");
        params.addHeader("userid", userTel);
        HttpUtils mUtils = new HttpUtils();
        mUtils.configTimeout(5000);
        mUtils.configSoTimeout(5000);
        mUtils.configCurrentHttpCacheExpiry(1000L);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getRecordURL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!arg0.result.equals(null) && arg0.result.contains("status")) {
                    try {
                        JSONArray mArray = new JSONArray(arg0.result);
                        JSONObject mObject = (JSONObject) mArray.get(0);
                        String status = mObject.optString("status");
                        // Status '1' marks an open ride; any other status, or a reply carrying
                        // only 'Code', clears the stored plates and openTag and shows the scan
                        // button.
                        if (status.equals("1")) {
                            timeStr = mObject.optString("startpointtime");
                            // Text after the first '.' is dropped and the 'T' separator becomes a
                            // space before TimeStampUtil converts it to milliseconds, divided here
                            // to seconds.
                            String[] timeStrarr = timeStr.split("\\.");
                            mTimeStr = timeStrarr[0].toString()
                                    .replace("T", " ");
                            mGetTimeNet = (TimeStampUtil
                                    .getMyStringToDate(mTimeStr)) / 1000;
                            System.out.println(mGetTimeNet);
                            PreferenceUtil.getInstance(NearByActivity.this).setBoolean("openTag", true);
                            linHand.setVisibility(View.VISIBLE);
                            imgScan.setVisibility(View.GONE);
                            // Checks the hand-lock report for this ride, whose review result can
                            // end the ride panel.
                            getHandCloseBike();
                            String bikePZH = mObject.optString("equipmentname");
                            tvBikePZHM.setText(bikePZH);
                            mGetOpenTime = PreferenceUtil.getInstance(NearByActivity.this).getLong("mOpenTime", exitTime);
                            // A stored local open time wins; with none stored the server's start
                            // time is used.
                            if (mGetOpenTime <= 0) {
                                mGetOpenTime = mGetTimeNet;
                            }
                            mGetNowTime = System.currentTimeMillis() / 1000;
                            mGetDTime = mGetNowTime - mGetOpenTime;
                            String textValue = PreferenceUtil.getInstance(NearByActivity.this).getString("disposeText", "正在用车");
                            tvState.setText(textValue);
                            if (timerKeep != null) {
                                timerKeep.cancel();
                                timerKeep = null;
                            }
                            if (timerTaskKeep != null) {
                                timerTaskKeep = null;
                            }
                            // Seeds the tick counter with elapsed seconds so the first 888 tick
                            // already shows the real ride length.
                            secondKeep = (int) mGetDTime;
                            timerTaskKeep = new TimerTask() {
                                @Override
                                public void run() {
                                    Message msgKeep = new Message();
                                    msgKeep.what = 888;
                                    handlerKeep.sendMessage(msgKeep);
                                }
                            };
                            timerKeep = new Timer();
                            if (chargeTime.equals("")) {// 本机没开过这辆车的锁时，先取它的计费标准再计时
                                getRideCharging(mObject.optString("deviceno"));
                            } else {
                                timerKeep.schedule(timerTaskKeep, 0, 1000);
                            }
                        } else {
                            linHand.setVisibility(View.GONE);
                            imgScan.setVisibility(View.VISIBLE);
                            PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH", "");
                            PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH2", "");
                            PreferenceUtil.getInstance(NearByActivity.this).setBoolean("openTag", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!arg0.result.equals(null) && arg0.result.contains("Code")) {
                    linHand.setVisibility(View.GONE);
                    imgScan.setVisibility(View.VISIBLE);
                    PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH", "");
                    PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH2", "");
                    PreferenceUtil.getInstance(NearByActivity.this).setBoolean("openTag", false);
                }
            }
        });
    }

    /**
     * 按骑行中的车号取计费标准，像开锁时那样存下，然后开始计时
     */
    private void getRideCharging(String deviceNo) {
        // Stores ChargeTime and ChargeValue in fields and preferences before scheduling, so the
        // first 888 tick can parse them. On failure nothing is scheduled and the panel keeps its
        // last text.
        String chargingURL = HttpURL.URL_CHARGING + "?DeviceNo=" + deviceNo;
        HttpUtils mUtils = new HttpUtils();
        mUtils.send(HttpRequest.HttpMethod.GET, chargingURL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                try {
                    JSONObject mObject = new JSONObject(stringResponseInfo.result);
                    chargeTime = mObject.optString("ChargeTime");
                    chargeValue = mObject.optString("ChargeValue");
                    PreferenceUtil.getInstance(NearByActivity.this).setString("ChargeTime", chargeTime);
                    PreferenceUtil.getInstance(NearByActivity.this).setString("ChargeValue", chargeValue);
                    // timerKeep may have been cancelled and cleared by another path while the
                    // request ran, so it is checked first.
                    if (timerKeep != null) {
                        timerKeep.schedule(timerTaskKeep, 0, 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private void getHandCloseBike() {
        // Reads the user's newest hand-lock report and reflects its review status in the ride
        // panel.
        userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
        getBCBURL = HttpURL.URL_GETBIKECALLBACK + "?userid=" + userTel + "&rows="
                + AppComm.ItemNum + "&page=" + page;
        HttpUtils mUtils = new HttpUtils();
        mUtils.send(HttpRequest.HttpMethod.GET, getBCBURL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(NearByActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!arg0.result.equals(null) && arg0.result.contains("rownum")) { // 返回数据
                    try {
                        JSONArray mArray = new JSONArray(arg0.result);
                        if (mArray.length() < 0) {
                            PreferenceUtil.getInstance(NearByActivity.this).setString("disposeSign", "0");
                            PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH", "");
                            PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH2", "");
                        } else {
                            // Only the first record is read. isdeal '2' shows a rejected state
                            // without hiding the panel, '1' stops the ride timer, clears stored
                            // plates and hides the panel, '0' shows processing, and any other
                            // value is labelled abnormal.
                            JSONObject mObject = (JSONObject) mArray.get(0);
                            isDeal = mObject.optString("isdeal");
                            if (isDeal.equals("2")) {
                                isDeal = "审核被拒绝";
                                tvState.setText(isDeal);
                                // Saved as disposeText so a restored ride panel shows the same
                                // label again.
                                PreferenceUtil.getInstance(NearByActivity.this).setString("disposeText", isDeal);
                                String bikePZH = PreferenceUtil.getInstance(NearByActivity.this).getString("myBIkePZH", "");
                                tvBikePZHM.setText(bikePZH);
                                reasonStr = mObject.optString("reason");
                            } else if (isDeal.equals("1")) {
                                isDeal = "审核已通过";
                                reasonStr = "";
                                if (timerKeep != null) {
                                    timerKeep.cancel();
                                    timerKeep = null;
                                }
                                if (timerTaskKeep != null) {
                                    timerTaskKeep = null;
                                }
                                minuteKeep = 0;
                                secondKeep = 0;
                                PreferenceUtil.getInstance(NearByActivity.this).setString("disposeSign", "0");
                                PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH", "");
                                PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH2", "");
                                linHand.setVisibility(View.GONE);
                            } else if (isDeal.equals("0")) {
                                isDeal = "审核处理中";

                                tvState.setText(isDeal);
                                PreferenceUtil.getInstance(NearByActivity.this).setString("disposeText", isDeal);
                                reasonStr = "";
                            } else {
                                isDeal = "审核状态异常";
                                reasonStr = "";
                            }
                            deviceNum = mObject.optString("qrcodenum");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else { // 没返回数据
                    // A non-list reply, such as an error object, clears the stored plates so the
                    // ride panel is not restored on the next start.
                    try {
                        JSONObject msgObject = new JSONObject(arg0.result);
                        msgObject.optString("Code");
                        msgMessage = msgObject.optString("Message");
                        PreferenceUtil.getInstance(NearByActivity.this).setString("disposeSign", "0");
                        PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH", "");
                        PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH2", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getOrderBikeData() {
        // Restores an existing reservation after the first camera settle: panel, countdown, bike
        // marker and walking route.
        userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
        gBSBURL = HttpURL.URL_GetORDERBIKEB
                + "?userId=" + userTel;

        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(1000L);
        mUtils.send(HttpRequest.HttpMethod.GET, gBSBURL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(NearByActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!arg0.result.equals(null) && arg0.result.contains("userid")) { // 返回数据
                    try {
                        JSONArray mArray = new JSONArray(arg0.result);
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mObject = (JSONObject) mArray.get(i);
                            mObject.optString("deviceno");
                            mySeqNo = mObject.optString("seqno");
                            String orderTime = mObject.optString("bespeaktime");
                            String bikeAddress = mObject.optString("gpsaddress");
                            String bikePZ = mObject.optString("equipmentname");
                            myPZH = bikePZ;
                            double myOrderLon = mObject.optDouble("longitude");
                            double myOrderLat = mObject.optDouble("latitude");
                            startTime = (TimeStampUtil.getMyStringToDate(orderTime)) / 1000;
                            System.out.println(startTime);
                            linMyOrder.setVisibility(View.VISIBLE);
                            // With myCountDownTag stored false by the original reservation,
                            // myCountdown resumes from the saved deadline instead of restarting at
                            // 15 minutes.
                            myCountdown();
                            PreferenceUtil.getInstance(NearByActivity.this).setString("myOrderTag", "success");
                            tvMyOrderCancel.setText("取消预约");
                            tvMyOrderSBH.setText("牌照号：" + bikePZ);
                            tvMyOrderAddr.setText(bikeAddress);
                            imgRefresh.setVisibility(View.GONE);
                            imgLoaction.setVisibility(View.GONE);
                            // While reserved, map taps are ignored so the panel and route cannot
                            // be dismissed by tapping the map.
                            aMap.setOnMapClickListener(null);
                            // Set before the route search so onWalkRouteSearched draws the result
                            // as the reservation route.
                            mycancelTag = true;
                            // The route starts at the position in MyApplication, which the first
                            // camera settle has just written.
                            LatLonPoint mCommintPointS1 = new LatLonPoint(MyApplication.Latitude, MyApplication.Longitude);
                            LatLonPoint mCommintPointE1 = new LatLonPoint(myOrderLat, myOrderLon);
                            LatLng mMarkerPoint = new LatLng(myOrderLat, myOrderLon);
                            myAddMarker = aMap.addMarker(new MarkerOptions().position(mMarkerPoint)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_marker))
                                    .title(bikePZ)
                                    .snippet(bikeAddress));
                            RouteSearch.FromAndTo fromAndTo1 = new RouteSearch.FromAndTo(mCommintPointS1, mCommintPointE1);
                            RouteSearch.WalkRouteQuery query1 = new RouteSearch.WalkRouteQuery(fromAndTo1, RouteSearch.WalkDefault);
                            routeSearch.calculateWalkRouteAsyn(query1);
                            myNewRouteOut = true;
                            myNewRoute = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else { // 没返回数据
                    try {
                        if (arg0.result.contains("Message")) {
                            new JSONObject(arg0.result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 初始化AMap对象
     */
    private void initListener() {
        // initData has already fetched aMap by the time this runs, so this reuses the same map and
        // settings.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            aMap.setInfoWindowAdapter(this);
        }
        mUiSettings.setZoomControlsEnabled(false); // 设置是否显示地图缩放控件
        mUiSettings.setScaleControlsEnabled(true); // 设置是否显示比例尺控件
        mUiSettings.setCompassEnabled(true); // 设置是否显示指南针控件
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        myLocationStyle = new MyLocationStyle();

        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.my_gps_location));// 设置小蓝点的图标

        aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(5);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        // Every walking-route result comes back to this activity's onWalkRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The center marker waits for the map to finish loading because its screen
                // position comes from the map projection.
                addMarkersToMap();// 往地图上添加marker
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                System.out.println(cameraPosition);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition postion) {
                // Each settle re-enables the location layer and records the new target as
                // mGetLatLng.
                aMap.setMyLocationEnabled(true);
                LatLng myChageLatLng = postion.target;
                mGetLatLng = myChageLatLng;
                // First settle: zoom 15 around the target, load bikes, store the position in
                // MyApplication for route starts and unlock requests, and restore a reservation
                // when myNewRoute is still true.
                if (myFlag) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myChageLatLng, 15));
                    myFlag = false;
                    showProgressDialog();
                    getCloudsData(myChageLatLng);
                    MyApplication.Latitude = myChageLatLng.latitude;
                    MyApplication.Longitude = myChageLatLng.longitude;
                    if (myNewRoute) {
                        getOrderBikeData();
                    }
                } else {
                    // Distance is measured from mGDisLatLng, the center of the last bike load, not
                    // from the previous settle; e.g. three 200 m pans in a row reload on the
                    // third, at 600 m.
                    float distance = AMapUtils
                            .calculateLineDistance(
                                    mGDisLatLng,
                                    myChageLatLng);
                    // 无预约路线且移动超过500米时重新加载附近车辆
                    if (!myNewRouteOut && !(distance < 500)) {
                        // The full clear removes fences and the center marker too, so both are
                        // re-added before the bike list arrives.
                        aMap.clear(true);// 清除地图上所有覆盖物
                        getFence();
                        addMarkerInScreenCenter();
                        showProgressDialog();
                        getCloudsData(myChageLatLng);
                        mGetLatLng = myChageLatLng;

                    }
                }
            }
        });
    }

    /**
     * 往地图上添加marker
     */
    private void addMarkersToMap() {
        addMarkerInScreenCenter();
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter() {
        // 屏幕中心marker 的anchor 是 0.5，0.5
        LatLng latLng = aMap.getCameraPosition().target;
        // The camera target is drawn at the middle of the map view, so its screen point is where
        // the marker gets pinned.
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.img_location_mynewnearby))
        );

        // 设置Marker在屏幕上,不跟随地图移动
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // Z-index 100 keeps the center marker above the bike markers, which set no z-index.
        screenMarker.setZIndex(100);
    }

    public void startJumpAnimation() {

        // Lifts the center marker by 125 dp and lets it fall back over 600 ms.
        if (screenMarker != null) {
            // 根据屏幕距离计算需要移动的目标点
            final LatLng latLng = screenMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            // Screen y grows downward, so subtracting the pixel height moves the point up; it is
            // then mapped back to a LatLng as the animation target.
            point.y -= dip2px(this, 125);
            LatLng target = aMap.getProjection()
                    .fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            screenMarker.setAnimation(animation);
            //开始动画
            screenMarker.startAnimation();
        } else {
            Log.e("213", "screenMarker is null");
        }
    }

    private static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 125 dp at density 2.75 is
        // 343.75, plus 0.5 is 344.25, giving 344.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取并显示附近车辆数据
     */
    private void getCloudsData(LatLng mGetLatLng) {
        // The riding flag is reread from preferences because unlock and record checks may have
        // changed it since the last load.
        openTag = PreferenceUtil.getInstance(NearByActivity.this).getBoolean("openTag", false);
        mdataList.clear();
        // Any open bike panel closes before new markers arrive.
        linMap.setVisibility(View.GONE);
        if (mGetLatLng == null || mGetLatLng.equals("")) {
            Toast.makeText(getApplicationContext(), "定位失败请检查是否开启网络或GPS定位！", Toast.LENGTH_SHORT).show();

        } else {

            // While riding no bikes load; the loading dialog is dismissed here because no request
            // callback will do it.
            if (openTag == true) {
                dissmissProgressDialog();
                imgRefresh.setVisibility(View.GONE);
                imgScan.setVisibility(View.GONE);
            } else {
                imgRefresh.setVisibility(View.VISIBLE);
                imgScan.setVisibility(View.VISIBLE);
                myCLatLon = mGetLatLng.longitude + "," + mGetLatLng.latitude;
                // Stored as the load center that onCameraChangeFinish measures 500 m against.
                mGDisLatLng = mGetLatLng;
                final String getCloudsDataURL = HttpURL.URL_GETMYMAPDATA
                        + "?Longitude=" + mGetLatLng.longitude + "&Latitude=" + mGetLatLng.latitude;


                HttpUtils mUtils = new HttpUtils();
                mUtils.configCurrentHttpCacheExpiry(1000L);
                // One retry on failure, and responses are cached for at most one second.
                mUtils.configRequestRetryCount(1);
                mUtils.send(HttpRequest.HttpMethod.GET, getCloudsDataURL, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(NearByActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
                        dissmissProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A bike list is recognised by containing 'qrcodenum'; anything else is
                        // read as an object whose Message is toasted.
                        if (!responseInfo.result.equals(null) && responseInfo.result.contains("qrcodenum")) {
                            try {
                                JSONArray myArray = new JSONArray(responseInfo.result);
                                for (int j = 0; j < myArray.length(); j++) {
                                    JSONObject mOA = (JSONObject) myArray.get(j);
                                    String deviceNum = mOA.optString("qrcodenum");
                                    String mDLatLon = mOA.optString("longitude");
                                    String mDLatLat = mOA.optString("latitude");
                                    String mDataAdress = mOA.optString("gpsaddress");
                                    String carType = mOA.optString("cartype");
                                    // Coordinates arrive as text and are parsed into the marker's
                                    // LatLng.
                                    double mDataLat = Double.valueOf(mDLatLat);
                                    double mDataLon = Double.valueOf(mDLatLon);
                                    LatLng latLng = new LatLng(mDataLat, mDataLon);

                                    if (aMap != null) {
                                        // Two car-type strings choose the bike or electric icon;
                                        // records of any other type get no marker but still count
                                        // in the center title.
                                        if (carType.equals("军士车")) {
                                            myAddMarker = aMap.addMarker(new MarkerOptions()
                                                    .position(latLng)
                                                    .icon(BitmapDescriptorFactory
                                                            .fromResource(R.drawable.bike_marker))
                                                    .title(deviceNum).snippet(mDataAdress));
                                        } else if (carType.equals("将军车")) {
                                            myAddMarker = aMap.addMarker(new MarkerOptions()
                                                    .position(latLng)
                                                    .icon(BitmapDescriptorFactory
                                                            .fromResource(R.drawable.electric_marker))
                                                    .title(deviceNum).snippet(mDataAdress));
                                        }
                                    }
                                }
                                // The center marker's info window shows the number of records
                                // returned, e.g. 7 rows give 附近单车(7).
                                screenMarker.setTitle("附近单车(" + myArray.length() + ")");
                                screenMarker.showInfoWindow();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                JSONObject mObject = new JSONObject(responseInfo.result);
                                String mToast = mObject.optString("Message");
                                Toast.makeText(NearByActivity.this, mToast, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Dismissed after both the list and the message branch.
                        dissmissProgressDialog();
                    }
                });

            }
        }
    }

    /**
     * 监控按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms: the first only toasts and records the time, the
        // second finishes each non-null entry in activityList and clears the shared polylines and
        // mINum.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                for (int i = 0; i < activityList.size(); i++) {
                    if (null != activityList.get(i)) {
                        activityList.get(i).finish();
                        MyApplication.myPolyLines.clear();
                        MyApplication.mINum = 0;
                    }
                }
                PreferenceUtil.getInstance(NearByActivity.this).setBoolean("openTag", false);
            }
            // Every back press resets kmfFirst_start, so the start dialog shows again on the next
            // creation.
            PreferenceUtil.getInstance(NearByActivity.this).setInt("kmfFirst_start", 0);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // Home is consumed here and the task moved to the back.
            moveTaskToBack(true);
            Toast.makeText(this, "请双击返回键退出", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // Only request code 0 with RESULT_OK is handled; the scanner's text comes under 'result'.
        if (request == 0 && result == RESULT_OK) {
            scanResult = data.getExtras().getString("result");
            // Results shorter than 3 characters are rejected as misreads.
            if (scanResult.length() < 3) {
                Toast.makeText(NearByActivity.this, "扫码错误，请重试！", Toast.LENGTH_SHORT).show();
            } else {
                // Text with '=' keeps the part after the first '=', e.g. 'no=12345' gives '12345'
                // and 'no=' gives ''; text without '=' is used whole as the device number.
                if (scanResult.contains("=")) {
                    String[] scanResults = scanResult.split("=");
                    myGetScanResult = scanResults.length > 1 ? scanResults[1] : "";
                } else {
                    myGetScanResult = scanResult;
                }

                lockOpenOrClose = "/Onlock";

                // The unlock URL carries the user, the device and the last position stored in
                // MyApplication.
                lockURL = HttpURL.URL_LOCK

                        + lockOpenOrClose + "?userid=" + userTel
                        + "&deviceno=" + myGetScanResult + "&Lon="
                        + MyApplication.Longitude + "&Lat=" + MyApplication.Latitude;
                mTime = System.currentTimeMillis() / 1000;
                diffTime = String.valueOf(mTime);
                // Sorted, the signed string is 'deviceno=...&ts=...&uid=110&userid=...', followed
                // by privateKey before MD5; the ts header repeats the same timestamp.
                map = new HashMap<String, String>();
                map.put("userid", userTel);
                map.put("deviceno", myGetScanResult);
                map.put("ts", diffTime);
                map.put("uid", "110");
                mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
                Collections.sort(mapList,
                        new Comparator<Map.Entry<String, String>>() {
                            @Override
                            public int compare(Map.Entry<String, String> mapping1,
                                               Map.Entry<String, String> mapping2) {
                                return mapping1.getKey().compareTo(mapping2.getKey());
                            }

                        });
                String mapSum = "";
                for (Map.Entry<String, String> mapping : mapList) {
                    mapTSort = mapping.getKey() + "=" + mapping.getValue();
                    String element = mapTSort + "&";
                    mapSum += element;
                }
                subStr = mapSum.substring(0, mapSum.length() - 1);
                String mAll = subStr + privateKey;
                mSign32 = MyMD5.md5(mAll);

                RequestParams params = new RequestParams();
                params.addHeader("sign", mSign32);
                params.addHeader("ts", diffTime);
                params.addHeader("uid", "110");
                HttpUtils mUtils = new HttpUtils();
                mUtils.configTimeout(5000);
                mUtils.configSoTimeout(5000);
                mUtils.configCurrentHttpCacheExpiry(1000L);
                mUtils.configRequestRetryCount(0);
                mUtils.send(HttpRequest.HttpMethod.GET, lockURL, params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(NearByActivity.this, "请求失败,请检查网络！",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // A reply containing '0037' hands over to getFreightBasisDeviceNo for the
                        // switch to riding and toasts its Message.
                        if (!arg0.result.equals(null) && arg0.result.contains("0037")) {
                            try {
                                getFreightBasisDeviceNo();
                                JSONObject mObject = new JSONObject(arg0.result);
                                mMessage = mObject.optString("Message");
                                if (mMessage.contains("余额不足")) {
                                }
                                Toast.makeText(NearByActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // An escaped JSON string is unwrapped: backslashes are removed and
                                // the first and last characters, the surrounding quotes, are cut,
                                // so text like "{"Message":"x"}" with its outer quotes becomes a
                                // parseable object.
                                if (arg0.result.contains("\\")) {
                                    mResult = arg0.result.replace("\\", "");
                                    endResult = mResult.substring(1,
                                            mResult.length() - 1);
                                    JSONObject eObject = new JSONObject(endResult);
                                    mMessage = eObject.optString("Message");

                                    Toast.makeText(NearByActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                                } else if (arg0.result.contains("BalanceF")) {
                                    CommonUtil.gotoActivity(
                                            NearByActivity.this,
                                            AliPayRechargeCustomActivity.class,
                                            false);
                                } else if (arg0.result.contains("押金")) {
                                    CommonUtil.gotoActivity(
                                            NearByActivity.this,
                                            RechargePaymentActivity.class,
                                            false);
                                } else if (arg0.result.contains("Balance")) {
                                    JSONObject eObject = new JSONObject(arg0.result);
                                    mMessage = eObject.optString("Message");
                                    Toast.makeText(NearByActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                                    CommonUtil.gotoActivity(
                                            NearByActivity.this,
                                            AliPayRechargeCustomActivity.class,
                                            false);
                                } else {
                                    JSONObject eObject = new JSONObject(arg0.result);
                                    mMessage = eObject.optString("Message");
                                    Toast.makeText(NearByActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
            }
        }
    }

    private void getFreightBasisDeviceNo() {
        // Runs after the unlock reply: stores the device's fee rule, marks the ride open at the
        // current time, starts the 999 ride ticker from zero, ends any reservation, rebuilds the
        // map and opens the riding record screen.
        String chargingURL = HttpURL.URL_CHARGING + "?DeviceNo=" + myGetScanResult;
        HttpUtils mUtils = new HttpUtils();
        mUtils.send(HttpRequest.HttpMethod.GET, chargingURL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                try {
                    JSONObject mObject = new JSONObject(stringResponseInfo.result);
                    mObject.optString("CarType");
                    chargeTime = mObject.optString("ChargeTime");
                    chargeValue = mObject.optString("ChargeValue");
                    // Persisted so a restarted screen can price a resumed ride without asking
                    // again.
                    PreferenceUtil.getInstance(NearByActivity.this).setString("ChargeTime", chargeTime);
                    PreferenceUtil.getInstance(NearByActivity.this).setString("ChargeValue", chargeValue);
                    openTag = true;
                    PreferenceUtil.getInstance(NearByActivity.this).setBoolean("openTag", true);
                    // Open time in epoch seconds; onCreate and getRecordInfo subtract it from the
                    // current time to resume the ride count.
                    mOpenTime = System.currentTimeMillis() / 1000;
                    PreferenceUtil.getInstance(NearByActivity.this).setLong("mOpenTime", mOpenTime);
                    PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH", myGetScanResult);
                    PreferenceUtil.getInstance(NearByActivity.this).setString("disposeText", "正在用车");
                    tvState.setText("正在用车");
                    linHand.setVisibility(View.VISIBLE);
                    tvBikePZHM.setText(myGetScanResult);
                    if (timerKeep != null) {
                        timerKeep.cancel();
                        timerKeep = null;
                    }
                    if (timerTaskKeep != null) {
                        timerTaskKeep = null;
                    }
                    // Counters are zeroed before myKeepTime so the first tick shows one minute and
                    // one unit price.
                    minuteKeep = 0;
                    secondKeep = 0;
                    myKeepTime();
                    MyApplication.myPolyLines.clear();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                    imgRefresh.setVisibility(View.VISIBLE);
                    imgLoaction.setVisibility(View.VISIBLE);
                    linMyOrder.setVisibility(View.GONE);
                    linMap.setVisibility(View.GONE);
                    imgScan.setVisibility(View.GONE);
                    // Rebuilt in the same order as a refresh, clear, fences, center marker,
                    // dialog, then bikes; getCloudsData sees openTag true and loads none.
                    aMap.clear(true);// 清除地图上所有覆盖物
                    getFence();
                    addMarkerInScreenCenter();
                    showProgressDialog();
                    mCloudTag = false;
                    mycancelTag = false;
                    aMap.setOnMapClickListener(NearByActivity.this);// 预约结束，点地图又能收起车辆信息
                    myNewRouteOut = false;
                    PreferenceUtil.getInstance(NearByActivity.this).setBoolean("myCountDownTag", true);
                    getCloudsData(mGetLatLng);
                    CommonUtil.gotoActivity(NearByActivity.this, GetRidingRecordActivity.class, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(NearByActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void limitsOfScan() {
        // Checks the account before scanning: a missing card number goes to real-name entry, a
        // balance of 0 or less goes to recharge, and otherwise the scanner opens with request code
        // 0.
        pb_homeProgressbar.setVisibility(View.VISIBLE);
        userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;
        time = System.currentTimeMillis() / 1000;
        differentTime = String.valueOf(time);
        // Signed as 'ts=...&uid=110&userid=...' plus privateKey, in the same form as
        // getRecordInfo.
        map = new HashMap<String, String>();
        map.put("userid", userTel);
        map.put("ts", differentTime);
        map.put("uid", "110");
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(mapList,
                new Comparator<Map.Entry<String, String>>() {
                    @Override
                    public int compare(Map.Entry<String, String> mapping1,
                                       Map.Entry<String, String> mapping2) {
                        return mapping1.getKey().compareTo(mapping2.getKey());
                    }

                });
        String mapAll = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapSort + "&";
            mapAll += element;
        }
        subString = mapAll.substring(0, mapAll.length() - 1);
        String all = subString + privateKey;
        sign32 = MyMD5.md5(all);

        RequestParams params = new RequestParams();
        params.addHeader("sign", sign32);
        params.addHeader("ts", differentTime);
        params.addHeader("uid", "110");
        // HttpUtils(8000) gives this request an 8-second connection timeout.
        HttpUtils mUtils = new HttpUtils(8000);
        mUtils.configCurrentHttpCacheExpiry(1000L);
        mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        pb_homeProgressbar.setVisibility(View.GONE);
                        // Both callbacks reset chickFlag, which lets the scan button open the tip
                        // dialog again.
                        chickFlag = 0;
                        Toast.makeText(NearByActivity.this, "请求失败,请检查网络！",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        pb_homeProgressbar.setVisibility(View.GONE);
                        chickFlag = 0;
                        if (!arg0.result.equals(null) && arg0.result.contains("Balance")) {

                            try {
                                JSONObject mObject = new JSONObject(
                                        arg0.result);
                                // Balance and deposit are stored as text; the reserve button reads
                                // mBalanceMoney back later.
                                balance = mObject.optDouble("Balance");
                                mDeposit = mObject.optDouble("Deposit");
                                PreferenceUtil
                                        .getInstance(
                                                NearByActivity.this
                                                        .getApplicationContext())
                                        .setString(
                                                "mBalanceMoney",
                                                balance + "");
                                PreferenceUtil
                                        .getInstance(
                                                NearByActivity.this
                                                        .getApplicationContext())
                                        .setString(
                                                "mDepositMoney",
                                                mDeposit + "");
                                String mCardNumber = mObject
                                        .optString("CardNumber");
                                String mFullName = mObject
                                        .optString("FullName");
                                // An empty or literal 'null' card number counts as no real-name
                                // record.
                                if (mCardNumber.equals("")
                                        || mCardNumber == null || mCardNumber.equals("null")) {
                                    CommonUtil.gotoActivity(
                                            NearByActivity.this,
                                            RealNameActivity.class,
                                            false);
                                } else {
                                    PreferenceUtil
                                            .getInstance(
                                                    NearByActivity.this
                                                            .getApplicationContext())
                                            .setString("mFullName",
                                                    mFullName);
                                    PreferenceUtil
                                            .getInstance(
                                                    NearByActivity.this
                                                            .getApplicationContext())
                                            .setUserCARID(
                                                    mCardNumber);
                                    // A balance of exactly 0.0 goes to recharge as well; 0.01
                                    // opens the scanner.
                                    if (balance <= 0.0) {
                                        CommonUtil.gotoActivity(
                                                NearByActivity.this,
                                                AliPayRechargeCustomActivity.class,
                                                false);
                                    } else {
                                        Intent intent = new Intent(
                                                NearByActivity.this,
                                                CaptureActivity.class);
                                        startActivityForResult(
                                                intent, 0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Same escaped-string unwrapping as the unlock reply; the toast
                                // adds a hint to check the phone's clock.
                                if (arg0.result.contains("\\")) {
                                    mResult = arg0.result.replace(
                                            "\\", "");
                                    endResult = mResult.substring(1,
                                            mResult.length() - 1);

                                    JSONObject eObject = new JSONObject(
                                            endResult);
                                    mMessage = eObject.optString("Message");
                                    Toast.makeText(NearByActivity.this, mMessage + "请检查手机是否为当前时间并重试！",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    JSONObject mmmObject = new JSONObject(
                                            arg0.result);
                                    mMessage = mmmObject.optString("Message");
                                    Toast.makeText(NearByActivity.this,
                                            mMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void initNearBy() {
        // Binds the map overlay controls and routes their clicks to onClick; it must run before
        // any code touches imgScan, imgRefresh or imgLoaction.
        imgScan = (ImageView) findViewById(R.id.img_scan_twoceode);
        tvDis = (TextView) findViewById(R.id.tv_nearby_dis);
        tvOrder = (ImageView) findViewById(R.id.tv_nearby_bike_order);
        tvOrder.setImageResource(R.drawable.image_goto);
        tvMySBH = (TextView) findViewById(R.id.tv_nearby_mysbh);
        tvAddress = (TextView) findViewById(R.id.tv_nearby_address);
        tvMSBH = (TextView) findViewById(R.id.tv_nearby_bike_sbh);
        tvNearbyOrder = (TextView) findViewById(R.id.tv_nearby_order);
        imgRefresh = (ImageView) findViewById(R.id.img_refresh);
        imgHelp = (ImageView) findViewById(R.id.img_help);
        imgLoaction = (ImageView) findViewById(R.id.img_location);
        imgreport = (ImageView) findViewById(R.id.img_report);

        tvOrder.setOnClickListener(this);
        tvNearbyOrder.setOnClickListener(this);
        imgreport.setOnClickListener(this);
        imgLoaction.setOnClickListener(this);
        imgScan.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);
        imgHelp.setOnClickListener(this);

    }

    private void showNormalDialog() {
        // Confirm sets chickFlag to 1 and starts the account check; close does nothing and leaves
        // chickFlag at 0.
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(NearByActivity.this);
        normalDialog.setTitle("小提示");
        normalDialog.setMessage("扫码前请检查车辆是否完好，点击确定开始扫码");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chickFlag = 1;
                        limitsOfScan();

                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nearby_bike_order:
                // Marks the activity list as seen and stores the current count, so getActiveData
                // shows the badge only for a later, larger count.
                mInto=true;
                PreferenceUtil.getInstance(NearByActivity.this).setBoolean("mInto", mInto);
                PreferenceUtil.getInstance(NearByActivity.this).setInt("mySize",aSize);
                System.out.println("//////"+aSize);
                CommonUtil.gotoActivity(NearByActivity.this, KMActivity.class, false);
                break;
            // 预约
            case R.id.tv_nearby_order:
                userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
                realname = PreferenceUtil.getInstance(NearByActivity.this).getString("mFullName", "");
                myDepoistM = PreferenceUtil.getInstance(this).getString("mDepositMoney", "");
                myBalanceM = PreferenceUtil.getInstance(this).getString("mBalanceMoney", "");
                // Reserving needs a login, a stored real name and a stored balance of at least 0;
                // the balance text comes from the last account check in limitsOfScan.
                if (userTel != null && !userTel.equals("")) {

                    if (realname.equals("") || realname == null || realname.equals("null")) {
                        CommonUtil.gotoActivity(
                                NearByActivity.this,
                                RealNameActivity.class, false);
                    } else {
                        if (!myBalanceM.equals("") && myBalanceM != null && Double.valueOf(myBalanceM) >= 0) {
                            orderCommint();
                        } else {
                            CommonUtil.gotoActivity(
                                    NearByActivity.this,
                                    AliPayRechargeCustomActivity.class,
                                    false);
                        }
                    }
                } else {
                    Toast.makeText(NearByActivity.this, "您未登录，请先登录！",
                            Toast.LENGTH_SHORT).show();
                    CommonUtil.gotoActivity(NearByActivity.this,
                            LoginActivity.class, false);
                }
                break;

            case R.id.lin_hand_bikelock_m:
                Intent mClose = new Intent(this, HandCloseLockActivity.class);
                // Passes the plate shown in the ride panel to the hand-lock screen.
                mClose.putExtra("mClose", tvBikePZHM.getText().toString().trim());
                startActivity(mClose);
                break;
            case R.id.tv_RingFindBike:
                ringBike();
                break;
            case R.id.tv_nearby_order_cancel:
                cancelOrder();
                break;
            case R.id.img_scan_twoceode:
                // The deposit code is refreshed on each scan tap, even before the login check.
                getDepositData();
                userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
                if (!userTel.equals("")) {
                    // A nonzero chickFlag means a tip dialog or account check is already under
                    // way, so the tap is ignored.
                    if (chickFlag == 0) {
                        showNormalDialog();
                    }
                } else {
                    Toast.makeText(NearByActivity.this, "您未登录，请先登录！",
                            Toast.LENGTH_SHORT).show();
                    CommonUtil
                            .gotoActivity(NearByActivity.this, LoginActivity.class, false);
                }
                break;
            case R.id.img_location:
                // Locate clears routes and markers, reloads around the current target and sets
                // myFlag, so the next camera settle recenters at zoom 15 and loads again.
                MyApplication.myPolyLines.clear();
                aMap.clear(true);// 清除地图上所有覆盖物
                getFence();
                addMarkerInScreenCenter();
                showProgressDialog();
                getCloudsData(mGetLatLng);
                mCloudTag = false;
                myFlag = true;
                linMap.setVisibility(View.GONE);
                aMap.setMyLocationEnabled(true);
                myLocationStyle = new MyLocationStyle();
                aMap.getUiSettings().setMyLocationButtonEnabled(
                        false);// 设置默认定位按钮是否显示，非必需设置。
                myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.my_gps_location));// 设置小蓝点的图标
                // 自定义精度范围的圆形边框颜色
                myLocationStyle.strokeColor(STROKE_COLOR);
                // 自定义精度范围的圆形边框宽度
                myLocationStyle.strokeWidth(5);
                // 设置圆形的填充颜色
                myLocationStyle.radiusFillColor(FILL_COLOR);
                // 将自定义的 myLocationStyle 对象添加到地图上
                aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));
                break;
            case R.id.img_help:
                CommonUtil.gotoActivity(this, UserGuideActivity.class, false);
                break;
            case R.id.img_refresh:
                // Refresh reloads around the current target without moving the camera.
                MyApplication.myPolyLines.clear();
                aMap.clear(true);// 清除地图上所有覆盖物
                getFence();
                addMarkerInScreenCenter();
                showProgressDialog();
                getCloudsData(mGetLatLng);
                mCloudTag = false;
                linMap.setVisibility(View.GONE);
                break;
            case R.id.img_report:
                userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
                realname = PreferenceUtil.getInstance(NearByActivity.this).getString("mFullName", "");
                if (!userTel.equals("")) {
                    CommonUtil.gotoActivity(this, ReportBikeActivity.class, false);
                } else {
                    Toast.makeText(NearByActivity.this, "您未登录，请先登录！",
                            Toast.LENGTH_SHORT).show();
                    CommonUtil.gotoActivity(NearByActivity.this,
                            LoginActivity.class, false);
                }
                break;

            default:
                break;
        }
    }

    private void getDepositData() {
        // Signed as 'ts=...&uid=110' plus privateKey; the integer Code is stored as text under
        // mCDCodeDeposit, and a reply without 'Code' stores an empty string.
        getCDURL = HttpURL.URL_GETCUSTOMDEPOSIT;

        mTime = System.currentTimeMillis() / 1000;
        diffTime = String.valueOf(mTime);
        map = new HashMap<String, String>();
        map.put("ts", diffTime);
        map.put("uid", "110");
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> mapping1,
                               Map.Entry<String, String> mapping2) {
                return mapping1.getKey().compareTo(mapping2.getKey());
            }

        });
        String mapSum = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapTSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapTSort + "&";
            mapSum += element;
        }
        subStr = mapSum.substring(0, mapSum.length() - 1);
        String mAll = subStr + privateKey;

        mSign32 = MyMD5.md5(mAll);
        RequestParams params = new RequestParams();
        params.addHeader("sign", mSign32);
        params.addHeader("ts", diffTime);
        params.addHeader("uid", "110");
        HttpUtils mUtils = new HttpUtils();
        mUtils.configTimeout(5000);
        mUtils.configSoTimeout(5000);
        mUtils.configCurrentHttpCacheExpiry(1000L);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getCDURL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!arg0.result.equals(null)
                        && arg0.result.contains("Code")) {
                    try {
                        JSONObject mObject = new JSONObject(arg0.result);
                        // optInt gives 0 when Code is missing or not numeric.
                        mDMoney = mObject.optInt("Code");
                        PreferenceUtil
                                .getInstance(NearByActivity.this)
                                .setString("mCDCodeDeposit", mDMoney + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    PreferenceUtil.getInstance(NearByActivity.this).setString("mCDCodeDeposit", "");
                }
            }
        });
    }

    private void cancelOrder() {
        // Posts the reservation's SeqNo with State '3' and the last tapped marker's title as
        // EquipmentName.
        RequestParams params = new RequestParams();
        params.addBodyParameter("SeqNo", mySeqNo);
        params.addBodyParameter("State", "3");
        params.addBodyParameter("EquipmentName", mTitle);
        params.setContentType("application/x-www-form-urlencoded");
        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(1000L);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.POST, cancelOURL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(NearByActivity.this, "请求失败！请检查网络！",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // A reply containing 成功 (success) ends the reservation locally: the countdown
                // stops, the map is rebuilt, map taps work again and the flags are reset so the
                // next reservation starts a new 15-minute countdown.
                if (!arg0.result.equals(null) && arg0.result.contains("成功")) {
                    MyApplication.myPolyLines.clear();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    if (timerTask != null) {
                        timerTask = null;
                    }
                    aMap.clear(true);// 清除地图上所有覆盖物
                    addMarkerInScreenCenter();
                    showProgressDialog();
                    getCloudsData(mGetLatLng);
                    mCloudTag = false;
                    mycancelTag = false;
                    aMap.setOnMapClickListener(NearByActivity.this);// 预约结束，点地图又能收起车辆信息
                    myNewRoute = false;
                    myNewRouteOut = false;
                    PreferenceUtil.getInstance(getApplicationContext()).setBoolean("myNewRoute", false);
                    imgRefresh.setVisibility(View.VISIBLE);
                    imgLoaction.setVisibility(View.VISIBLE);
                    linMap.setVisibility(View.GONE);
                    linMyOrder.setVisibility(View.GONE);
                    PreferenceUtil.getInstance(NearByActivity.this).setBoolean("myCountDownTag", true);
                    PreferenceUtil.getInstance(NearByActivity.this).setString("myOrderTag", "");
                } else if (!arg0.result.equals(null) && arg0.result.contains("Message")) {
                    try {
                        JSONObject oObject = new JSONObject(arg0.result);
                        mMessage = oObject.optString("Message");
                        // A message containing 不在预约中 (not in a reservation) runs the same local
                        // reset before the message is toasted.
                        if (mMessage.contains("不在预约中")) {
                            MyApplication.myPolyLines.clear();
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }

                            if (timerTask != null) {
                                timerTask = null;
                            }
                            aMap.clear(true);// 清除地图上所有覆盖物
                            addMarkerInScreenCenter();
                            showProgressDialog();
                            getCloudsData(mGetLatLng);
                            mCloudTag = false;
                            mycancelTag = false;
                            aMap.setOnMapClickListener(NearByActivity.this);// 预约结束，点地图又能收起车辆信息
                            myNewRoute = false;
                            myNewRouteOut = false;
                            PreferenceUtil.getInstance(getApplicationContext()).setBoolean("myNewRoute", false);
                            imgRefresh.setVisibility(View.VISIBLE);
                            imgLoaction.setVisibility(View.VISIBLE);
                            linMap.setVisibility(View.GONE);
                            linMyOrder.setVisibility(View.GONE);
                            PreferenceUtil.getInstance(NearByActivity.this).setBoolean("myCountDownTag", true);
                            PreferenceUtil.getInstance(NearByActivity.this).setString("myOrderTag", "");
                        }
                        Toast.makeText(NearByActivity.this, mMessage,
                                Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(NearByActivity.this, "请求失败请重试！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void orderCommint() {
        // Reserves the tapped bike by posting the user, plate, marker position and address as a
        // form.
        userTel = PreferenceUtil.getInstance(NearByActivity.this).getUserTel("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("UserId", userTel);
        params.addBodyParameter("EquipmentName", mTitle);
        params.addBodyParameter("Longitude", mClon + "");
        params.addBodyParameter("Latitude", mCLat + "");
        params.addBodyParameter("GpsAddress", markerLocation);
        params.setContentType("application/x-www-form-urlencoded");
        orderBURL = HttpURL.URL_ORDERBIKE;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(1000L);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.POST, orderBURL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(NearByActivity.this, "请求失败！请检查网络！",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // A reply containing 'UserId' carries the reservation in Data[0]; its fields fill
                // the reservation panel and its position becomes the route end.
                if (!arg0.result.equals(null) && arg0.result.contains("UserId")) {
                    try {
                        // Any old countdown is cancelled before myCountdown starts the new one.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        if (timerTask != null) {
                            timerTask = null;
                        }
                        JSONObject mObjectA = new JSONObject(arg0.result);
                        JSONArray mOverlays = mObjectA.getJSONArray("Data");
                        JSONObject mOA = (JSONObject) mOverlays.get(0);
                        myPZH = mOA.optString("EquipmentName");
                        myAddr = mOA.optString("GpsAddress");
                        mySeqNo = mOA.optString("SeqNo");
                        myCommintLon = mOA.optDouble("Longitude");
                        myCommintLat = mOA.optDouble("Latitude");
                        SBH = mOA.optString("DeviceNo");
                        linMap.setVisibility(View.GONE);
                        linMyOrder.setVisibility(View.VISIBLE);
                        tvMyOrderCancel.setText("取消预约");
                        tvMyOrderSBH.setText("牌照号：" + myPZH);
                        tvMyOrderAddr.setText(myAddr);
                        myCountdown();
                        imgRefresh.setVisibility(View.GONE);
                        imgLoaction.setVisibility(View.GONE);
                        // Map taps are disabled and mycancelTag set before the route search, so
                        // the returned route is drawn as the reservation route.
                        aMap.setOnMapClickListener(null);
                        mycancelTag = true;
                        LatLonPoint mCommintPointS = new LatLonPoint(MyApplication.Latitude, MyApplication.Longitude);
                        LatLonPoint mCommintPointE = new LatLonPoint(myCommintLat, myCommintLon);
                        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mCommintPointS, mCommintPointE);
                        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault);
                        routeSearch.calculateWalkRouteAsyn(query);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!arg0.result.equals(null)
                        && arg0.result.contains("Message")) {
                    try {
                        JSONObject oObject = new JSONObject(arg0.result);
                        mMessage = oObject.optString("Message");
                        Log.e("yy", "" + mMessage);
                        Toast.makeText(NearByActivity.this, mMessage,
                                Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(NearByActivity.this, "请重试！",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void ringBike() {
        // Sends myPZH, the plate from the reservation, as deviceNo; only a Message other than 响铃成功
        // (ring succeeded) is toasted.
        ringOURL = HttpURL.URL_RING + "?deviceNo=" + myPZH + "&userid="
                + userTel;
        HttpUtils mUtils = new HttpUtils(4000);
        mUtils.configCurrentHttpCacheExpiry(1000L);
        mUtils.send(HttpRequest.HttpMethod.GET, ringOURL, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(NearByActivity.this, "请求失败！请检查网络！",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!arg0.result.equals(null) && arg0.result.contains("Message")) {
                    try {
                        JSONObject mObject = new JSONObject(arg0.result);
                        String rMsg = mObject.optString("Message");
                        if (!rMsg.equals("响铃成功")) {
                            Toast.makeText(NearByActivity.this, rMsg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(NearByActivity.this, "请求失败请重试！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 初始化AMap对象
     */
    private void initData() {
        // Runs before initListener and is the first to fetch aMap from the MapView.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        mUiSettings.setZoomControlsEnabled(false); // 设置是否显示地图缩放控件

        // Map clicks start out enabled; reservations set the listener to null and their end sets
        // it back.
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);// 点击 Marker 回调函数
        aMap.setOnInfoWindowClickListener(this);// 处理window的事件
        aMap.setInfoWindowAdapter(this);// 使自定义window生效
        aMap.setOnInfoWindowClickListener(this);// 响应信息窗口的点击事件

        mLocationErrText = (TextView) findViewById(R.id.location_errInfo_text_nearby);
        // The location error text starts hidden.
        mLocationErrText.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView needs its own save call to keep map state across recreation.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Releases the map and location client, then resets kmfFirst_start so the start dialog
        // returns on the next creation.
        super.onDestroy();
        aMap = null;
        mLocation = null;
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        if (mLocation != null) {
            mLocation.destoryLocationManager();
            mLocation = null;
        }
        mapView.onDestroy();
        PreferenceUtil.getInstance(NearByActivity.this).setInt("kmfFirst_start", 0);
        // The static countdown stops here; a live reservation is resumed later from the stored
        // timeCount deadline.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        if (timerKeep != null) {// 骑行计时随界面停止，再打开时恢复骑行会重新计时
            timerKeep.cancel();
            timerKeep = null;
        }
        // Storing 'success' keeps the next onCreate from clearing reservation flags, so a live
        // reservation is restored on the first camera settle.
        PreferenceUtil.getInstance(NearByActivity.this).setString("myOrderTag", "success");
    }

    /**
     * 展示进度条
     */
    private void showProgressDialog() {
        // A dialog is created only when none is showing, so repeated calls before a reply do not
        // stack dialogs; dissmissProgressDialog clears the field so the next call can create one.
        if (mDialog == null) {
            mDialog = CustomProgressDialog.createLoadingDialog(this);
            mDialog.setCancelable(true);
            mDialog.show();
        }
    }

    /**
     * 结束进度条
     */
    private void dissmissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflates the contents layout and fills title and snippet through render.
        View infoContent = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates the full window layout and fills it the same way.
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    public void render(Marker marker, View view) {
        // Title and snippet are drawn white at 12 sp; a null title leaves the title empty and a
        // null snippet hides its view, as on the center marker, which has a title only.
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    titleText.length(), 0);
            titleUi.setTextSize(12);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    snippetText.length(), 0);
            snippetUi.setTextSize(12);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Opens the detail screen for the first item whose title equals the marker title; without
        // a match nothing happens.
        String tile = marker.getTitle();
        for (CloudItem item : items) {
            if (tile.equals(item.getTitle())) {
                Intent intent = new Intent(this, CloudDetailActivity.class);
                intent.putExtra("clouditem", item);
                startActivity(intent);
                break;
            }
        }

    }

    private void getChargeStandard() {
        // 与服务器交互获取计费标准
        getCSURL = HttpURL.URL_GETCUSTOMSTANDARD;

        mTime = System.currentTimeMillis() / 1000;
        diffTime = String.valueOf(mTime);
        // Signed as 'ts=...&uid=110' plus privateKey, the same form as getDepositData.
        map = new HashMap<String, String>();
        map.put("ts", diffTime);
        map.put("uid", "110");
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> mapping1,
                               Map.Entry<String, String> mapping2) {
                return mapping1.getKey().compareTo(mapping2.getKey());
            }

        });
        String mapSum = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapTSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapTSort + "&";
            mapSum += element;
        }
        subStr = mapSum.substring(0, mapSum.length() - 1);
        String mAll = subStr + privateKey;

        mSign32 = MyMD5.md5(mAll);
        RequestParams params = new RequestParams();
        params.addHeader("sign", mSign32);
        params.addHeader("ts", diffTime);
        params.addHeader("uid", "110");
        HttpUtils mUtils = new HttpUtils();
        mUtils.configTimeout(5000);
        mUtils.configSoTimeout(5000);
        mUtils.configCurrentHttpCacheExpiry(1000L);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getCSURL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!arg0.result.equals(null)
                        && arg0.result.contains("Code")) {
                    try {
                        JSONObject mObject = new JSONObject(arg0.result);
                        // Code and Message are stored as mCSTANDARD and mCSMessage; a reply
                        // without 'Code' stores the fallback text 以实际为准.
                        mCDCode = mObject.optString("Code");
                        mCMessage = mObject.optString("Message");
                        PreferenceUtil
                                .getInstance(NearByActivity.this)
                                .setString("mCSTANDARD", mCDCode);
                        PreferenceUtil
                                .getInstance(NearByActivity.this)
                                .setString("mCSMessage", mCMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    PreferenceUtil.getInstance(NearByActivity.this).setString("mCSTANDARD", "以实际为准");
                }
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The charge standard is requested on every tap before any check, so its reply may land
        // after the panel opens.
        getChargeStandard();
        mEndPoint = new LatLonPoint(marker.getPosition().latitude,
                marker.getPosition().longitude);
        mCLat = marker.getPosition().latitude;
        mClon = marker.getPosition().longitude;
        // During a reservation both route flags are true and taps fall through to the map's
        // default handling without opening a panel.
        if (myNewRoute && myNewRouteOut) {
            return false;
        } else {
            // A marker at the camera target's longitude, in practice the pinned center marker, is
            // skipped.
            if (mGetLatLng.longitude == mEndPoint.getLongitude()) {
                return false;
            } else {
                mCloudTag = true;
                mTitle = marker.getTitle();
                // Null titles and the center marker's count or empty texts open nothing.
                if (mTitle == null || mTitle.contains("暂无单车") || mTitle.contains("附近单车")) {
                    return false;
                } else {
                    showProgressDialog();
                    linMap.setVisibility(View.VISIBLE);
                    PreferenceUtil.getInstance(getApplicationContext()).getString("mCSTANDARD", "以实际为主");
                    PreferenceUtil.getInstance(getApplicationContext()).getString("mCSMessage", "以实际为主");
                    // The tap opens the bike panel, fills plate and address, and starts a
                    // walking-route search from the camera target to the bike; returning true
                    // tells the map the tap is handled.
                    if (mTitle != null && !mTitle.equals("null")) {
                        mSBH = mDataMap.get(mTitle);
                        markerLocation = marker.getSnippet();
                        tvAddress.setText(markerLocation);
                        tvMySBH.setText("牌照号：" + mTitle);
                        tvNearbyOrder.setText("预约");
                        LatLonPoint mGLonPoint = new LatLonPoint(
                                mGetLatLng.latitude,
                                mGetLatLng.longitude);
                        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                                mGLonPoint, mEndPoint);
                        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
                                fromAndTo, RouteSearch.WalkDefault);
                        routeSearch.calculateWalkRouteAsyn(query);
                        return true;
                    } else {

                        Toast.makeText(NearByActivity.this, "请刷新一下！",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int arg1) {
        // Only walking routes are requested in the shown code; bus and drive results are just
        // printed.
        System.out.println(arg1 + "///" + busRouteResult);
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult,
                                     int arg1) {
        System.out.println(driveRouteResult + "/////" + arg1);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // Two modes set by mycancelTag: during a reservation the map is cleared and the route
        // drawn as the reservation route, setting both route flags and the myNewRoute preference;
        // otherwise the route goes into rideRouteOverlay and its length and time fill the bike
        // panel.
        if (mycancelTag) {
            aMap.clear();// 清理地图上的所有覆盖物
            // 1000 is the route search's success code; any other code goes to ToastUtil.showerror.
            if (errorCode == 1000) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        WalkRouteResult mWalkResult = result;
                        WalkPath ridePath = result.getPaths()
                                .get(0);
                        com.lorrolia.dxbike.cn.overlay.WalkRouteOverlay rideRouteOverlay1 = new com.lorrolia.dxbike.cn.overlay.WalkRouteOverlay(
                                this, aMap, ridePath,
                                mWalkResult.getStartPos(),
                                mWalkResult.getTargetPos());
                        rideRouteOverlay1.removeFromMap();
                        rideRouteOverlay1.addToMap();
                        rideRouteOverlay1.setNodeIconVisibility(false);//设置节点marker是否显示
                        // Setting myNewRouteOut stops the 500 m camera reload from wiping the
                        // reservation route.
                        myNewRouteOut = true;
                        myNewRoute = true;
                        PreferenceUtil.getInstance(getApplicationContext()).setBoolean("myNewRoute", true);
                    } else if (result != null && result.getPaths() == null) {
                        ToastUtil.show(this, R.string.no_result);
                    }
                } else {
                    ToastUtil.show(this, R.string.no_result);
                }
            } else {
                ToastUtil.showerror(this.getApplicationContext(), errorCode);
            }
            dissmissProgressDialog();
        } else {
            if (errorCode == 1000) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        WalkRouteResult mWalkResult = result;
                        WalkPath ridePath = result.getPaths()
                                .get(0);
                        rideRouteOverlay = new WalkRouteOverlay(
                                this, aMap, ridePath,
                                mWalkResult.getStartPos(),
                                mWalkResult.getTargetPos());
                        rideRouteOverlay.removeFromMap();
                        rideRouteOverlay.addToMap();
                        rideRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                        // Distance and duration come from the first path and are turned into
                        // display text by AMapUtil for tvDis and tvMSBH.
                        int dis = (int) ridePath.getDistance();
                        int dur = (int) ridePath.getDuration();
                        String mapTime = AMapUtil.getFriendlyTime(dur);
                        myDistance = AMapUtil.getFriendlyLength(dis);
                        String desTime = "(" + AMapUtil.getFriendlyLength(dis)
                                + "预计" + AMapUtil.getFriendlyTime(dur) + ")";
                        String walkDis = AMapUtil.getFriendlyLength(dur);
                        tvDis.setText(myDistance);
                        tvMSBH.setText(AMapUtil.getFriendlyTime(dur));
                        System.out.println("实际距离=" + desTime.toString()
                                + "直线距离=" + walkDis.toString() + "我想看的时间"
                                + mapTime.toString());
                    } else if (result != null && result.getPaths() == null) {
                        ToastUtil.show(this, R.string.no_result);
                    }
                } else {
                    ToastUtil.show(this, R.string.no_result);
                }
            } else {
                ToastUtil.showerror(this.getApplicationContext(), errorCode);
            }

            // The loading dialog opened by the marker tap closes whatever the outcome.
            dissmissProgressDialog();

        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

    }

    /**
     * Ride tick counter in seconds, seeded with the elapsed time for a resumed ride and zeroed on
     * a new unlock; handlerKeep reads and advances it.
     */
    int minuteKeep = 0, secondKeep = 0;
    Timer timerKeep;
    TimerTask timerTaskKeep;

    private void myKeepTime() {

        // Replaces any running ride ticker before starting the 999 one; the first tick fires at
        // once and then each 1000 ms.
        if (timerKeep != null) {
            timerKeep.cancel();
            timerKeep = null;
        }
        if (timerTaskKeep != null) {
            timerTaskKeep = null;
        }
        timerTaskKeep = new TimerTask() {
            @Override
            public void run() {
                Message msgKeep = new Message();
                msgKeep.what = 999;
                handlerKeep.sendMessage(msgKeep);
            }
        };
        timerKeep = new Timer();
        timerKeep.schedule(timerTaskKeep, 0, 1000);

    }

    /**
     * startTime is the reservation time from the server and timeSave the local 15-minute deadline,
     * both in epoch seconds.
     */
    long startTime, endTime, timeCD, timeSave;
    boolean myCountDownTag = true;

    /*
     * 倒计时
     */
    private void myCountdown() {
        // The running countdown is cancelled first, so one static timer at a time drives handler.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;

        }
        myCountDownTag = PreferenceUtil.getInstance(NearByActivity.this).getBoolean("myCountDownTag", true);
        // True means no countdown has started for this reservation: the deadline becomes now + 900
        // s (15 min), stored as timeCount, and the tag is stored false so a later call resumes
        // instead of restarting.
        if (myCountDownTag) {
            timeCD = System.currentTimeMillis() / 1000;
            System.out.println("我是时间戳====》" + time);
            endTime = startTime + 900;
            timeSave = timeCD + 900;
            minute = 15;
            second = 0;
            PreferenceUtil.getInstance(NearByActivity.this).setLong("timeCount", timeSave);
            PreferenceUtil.getInstance(NearByActivity.this).setBoolean("myCountDownTag", false);

            tvMyOrderTime.setText("预约中     保留时间：" + (minute) + ":"+ second);
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            };
            timer = new Timer();
            // Ticks begin at once, so the first message already moves 15:0 to 14:59.
            timer.schedule(timerTask, 0, 1000);
        } else {
            long getTime = System.currentTimeMillis() / 1000;
            long timeCount = PreferenceUtil.getInstance(NearByActivity.this).getLong("timeCount", timeSave);

            // Resumes from the stored deadline, e.g. 400 s left gives 6 minutes and 40 seconds.
            long dValue = timeCount - getTime;
            if (dValue > 0) {
                minute = (int) (dValue / 60);
                second = (int) (dValue % 60);
                tvMyOrderTime.setText("预约中     保留时间：" + (minute) + "∶"+ second);
                timerTask = new TimerTask() {

                    @Override

                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;

                        handler.sendMessage(msg);
                    }

                };
                timer = new Timer();
                timer.schedule(timerTask, 0, 1000);
            } else {
                // Deadline already passed: the reservation view closes, the map is rebuilt and
                // myCountDownTag is stored true for the next reservation; this branch sends no
                // cancel request.
                imgRefresh.setVisibility(View.VISIBLE);
                imgLoaction.setVisibility(View.VISIBLE);
                myNewRouteOut = false;
                MyApplication.myPolyLines.clear();
                PreferenceUtil.getInstance(NearByActivity.this).setBoolean("myCountDownTag", true);
                aMap.clear(true);// 清除地图上所有覆盖物
                getFence();
                addMarkerInScreenCenter();
                showProgressDialog();
                getCloudsData(mGetLatLng);
                mCloudTag = false;
                myNewRoute = false;
                linMap.setVisibility(View.GONE);
                linMyOrder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Built on the UI thread during construction, so countdown ticks from the background Timer
     * update views on the main thread. Each tick steps minute and second down by one second; at
     * 0:00 it cancels the reservation on the server, rebuilds the map and stops the timer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("handle!");
            long myTime = System.currentTimeMillis() / 1000;
            System.out.println("我是倒计时====》" + minute + "∶" + second + "我是" + myTime);
            // Reaching 0:00 means the reservation has expired.
            if (minute == 0) {
                if (second == 0) {
                    if (minute == 0 && second == 0) {
                        mycancelTag = false;
                        aMap.setOnMapClickListener(NearByActivity.this);// 预约结束，点地图又能收起车辆信息
                        myNewRoute = false;
                        myNewRouteOut = false;
                        MyApplication.myPolyLines.clear();
                        // cancelOrder sends the cancel request; its success callback repeats part
                        // of this reset.
                        cancelOrder();
                        imgRefresh.setVisibility(View.VISIBLE);
                        imgLoaction.setVisibility(View.VISIBLE);
                        PreferenceUtil.getInstance(NearByActivity.this).setBoolean("myCountDownTag", true);
                        aMap.clear(true);// 清除地图上所有覆盖物
                        getFence();
                        addMarkerInScreenCenter();
                        showProgressDialog();
                        getCloudsData(mGetLatLng);
                        mCloudTag = false;
                        linMap.setVisibility(View.GONE);
                        linMyOrder.setVisibility(View.GONE);
                    }

                    // Stopping the timer after expiry keeps later ticks from calling cancelOrder
                    // again.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    if (timerTask != null) {

                        timerTask = null;

                    }

                } else {

                    // In the last minute only the seconds count down, e.g. 0:10 becomes 0:9.
                    second--;

                    if (second >= 10) {
                        tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶"+ second);
                    } else {
                        tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶"+ second);
                    }

                }

            } else {
                // A zero second wraps to 59 and takes one minute off, e.g. 5:00 becomes 4:59.
                if (second == 0) {
                    second = 59;
                    minute--;
                    if (minute >= 10) {
                        tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶"+ second);
                    } else {
                        tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶"+ second);
                    }
                } else {

                    second--;
                    if (second >= 10) {
                        if (minute >= 10) {
                            tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶"+ second);
                        } else {
                            tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶"+ second);
                        }

                    } else {
                        if (minute >= 10) {
                            tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶"+ second);
                        } else {
                            tvMyOrderTime.setText("预约中  保留时间：" + minute + "∶"+ second);
                        }
                    }

                }

            }

        }

    };

    @Override
    public void onMapClick(LatLng latLng) {

        // Acts only while a bike panel is open: clears the stored polylines, removes the browsing
        // route if one was drawn and hides the panel.
        if (mCloudTag) {
            MyApplication.myPolyLines.clear();
            if (rideRouteOverlay != null) {// 点的是中心点，或路线还没回来
                rideRouteOverlay.removeFromMap();
            }
            linMap.setVisibility(View.GONE);
            mCloudTag = false;
        }
    }

    /**
     * 监听定位回调
     */
    @Override
    public void onMyLocationChange(Location location) {
        // Each fix updates the shared position in MyApplication used as a route start and in the
        // unlock URL; the extras only feed the logs.
        if (location != null) {
            Log.e("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
            MyApplication.Latitude = location.getLatitude();
            MyApplication.Longitude = location.getLongitude();
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                int errorCode = bundle.getInt(MyLocationStyle.ERROR_CODE);
                String errorInfo = bundle.getString(MyLocationStyle.ERROR_INFO);
                // 定位类型，可能为GPS WIFI等
                int locationType = bundle.getInt(MyLocationStyle.LOCATION_TYPE);

                Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
            } else {
                Log.e("amap", "定位信息， bundle is null ");
            }

        } else {
            Log.e("amap", "定位失败");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver registered in onResume is released here; the pairing holds because each
        // onPause follows an onResume.
        mapView.onPause();

        unregisterReceiver(mHomeKeyEventReceiver);
    }

    /**
     * 监听home键，记录切到后台的时间
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // A home press arrives as ACTION_CLOSE_SYSTEM_DIALOGS with reason 'homekey'.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                    aBoolean = true;
                    // The press time in milliseconds goes into the 'user' preferences for onResume
                    // to compare.
                    SharedPreferences mPrefs = getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor edit = mPrefs.edit();
                    edit.putLong("time", System.currentTimeMillis());
                    edit.apply();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Registered on each resume to catch the home key while the screen is in front.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        SharedPreferences mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        long name = mPrefs.getLong("time", 0);

        // After a home press, returning more than 10 minutes (600000 ms) later checks for a
        // returning ad; coming back after 9 minutes shows nothing.
        if (aBoolean && System.currentTimeMillis() - name > 10 * 60 * 1000) {
            getShowAD();
        }
    }

    /**
     * 切回页面弹出广告
     */
    private void getShowAD() {
        String getShowAD = HttpURL.URL_GETSHOWAD;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getShowAD, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Only a reply containing '0037' with Message '1' leads to getHPAD; other values
                // do nothing.
                if (!arg0.result.equals(null)
                        && arg0.result.contains("0037")) {
                    try {
                        JSONObject mObject = new JSONObject(arg0.result);
                        String showNum = mObject.optString("Message");
                        System.out.println(showNum + "-----woshixianshi");
                        if (showNum.equals("1")) {
                            getHPAD();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getHPAD() {
        String getIconURLStr = HttpURL.URL_GETSHOWADONE;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getIconURLStr, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!arg0.result.equals(null)) {
                    try {
                        JSONArray mArray = new JSONArray(arg0.result);
                        JSONObject mObject = (JSONObject) mArray.get(0);
                        urlHPAD = mObject.optString("image");
                        urlDetailHP = mObject.optString("url");
                        // The ad screen opens, and this screen finishes, only when both image and
                        // url are non-empty.
                        if (!TextUtils.isEmpty(urlHPAD) &&
                                !TextUtils.isEmpty(urlDetailHP)) {
                            Intent gotoIntent = new Intent(
                                    NearByActivity.this,
                                    HomePageADActivity.class);
                            gotoIntent.putExtra("urlHPAD", urlHPAD);
                            gotoIntent.putExtra("urlDetailHP", urlDetailHP);
                            startActivity(gotoIntent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getData() {
        // Queries the user's latest ride; when the first record has an end time but its endpoint
        // is the text 'null', stored ride state is cleared and the lock-success screen opens with
        // amount, plate and device.
        String userTel = PreferenceUtil
                .getInstance(NearByActivity.this)
                .getUserTel("");
        String queryCURL = HttpURL.URL_QUERYCYCLING + "?querytype="
                + AppComm.queryTypeAll + "&userid="
                + userTel + "&rows="
                + AppComm.ItemNum + "&page=" + page;
        time = System.currentTimeMillis() / 1000;
        differentTime = String.valueOf(time);
        map = new HashMap<String, String>();
        // Six keys sign in the order page, querytype, rows, ts, uid, userid, e.g.
        // 'page=1&querytype=...&rows=...&ts=...&uid=110&userid=...', then privateKey and MD5.
        map.put("querytype", AppComm.queryTypeAll);
        map.put("userid", userTel);
        map.put("ts", differentTime);
        map.put("uid", "110");
        map.put("rows", AppComm.ItemNum);
        map.put("page", page + "");
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> mapping1,
                               Map.Entry<String, String> mapping2) {
                return mapping1.getKey().compareTo(mapping2.getKey());
            }

        });
        String mapAll = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapSort + "&";
            mapAll += element;
        }
        subString = mapAll.substring(0, mapAll.length() - 1);
        String all = subString + privateKey;
        sign32 = MyMD5.md5(all);

        RequestParams params = new RequestParams();
        params.addHeader("sign", sign32);
        params.addHeader("ts", differentTime);
        params.addHeader("uid", "110");
        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(0L);
        mUtils.send(HttpRequest.HttpMethod.GET, queryCURL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(
                                NearByActivity.this,
                                "请求失败,请检查网络！",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (!arg0.result.equals(null)
                                && arg0.result
                                .contains("rownum")) {// 返回数据
                            try {
                                JSONArray mArray = new JSONArray(
                                        arg0.result);
                                Log.i("debuglog", "onSuccess: arg0.result==" + arg0.result.toString());
                                JSONObject mObject = (JSONObject) mArray
                                        .get(0);
                                String endpointtime = mObject
                                        .optString("endpointtime");
                                String endpoint = mObject
                                        .optString("endpoint");
                                String payamount = mObject
                                        .optString("payamount");
                                String equipmentname = mObject
                                        .optString("equipmentname");
                                String deviceno = mObject
                                        .optString("deviceno");
                                if (endpointtime != null && !"null".equals(endpointtime) && "null".equals(endpoint)) {
                                    PreferenceUtil.getInstance(NearByActivity.this).setBoolean("openTag", false);
                                    PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH", "");
                                    PreferenceUtil.getInstance(NearByActivity.this).setString("myBIkePZH2", "");
                                    Intent intent = new Intent(NearByActivity.this, LockSuccessActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("payamount", payamount);
                                    bundle.putString("equipmentname", equipmentname);
                                    bundle.putString("deviceno", deviceno);
                                    intent.putExtras(bundle);
                                    // NEW_TASK with CLEAR_TOP starts the screen and, when it is
                                    // already in the task, clears the activities above it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void getFence() {
        // Draws each fence from the server as a red, 8 px wide geodesic polyline; a failed request
        // leaves the map without fences.
        String getIconURLStr = HttpURL.URL_GETFENCE;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getIconURLStr, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONArray mArray = new JSONArray(arg0.result);
                    Log.i("debuglog", "onSuccess: arg0.result==" + arg0.result.toString());
                    for (int j = 0; j < mArray.length(); j++) {
                        JSONObject mObject = (JSONObject) mArray.get(j);


                        // ElePoint lists points as 'lon,lat' pairs split by ';', e.g.
                        // '113.1,23.2;113.2,23.3' gives LatLng(23.2, 113.1) and LatLng(23.3,
                        // 113.2), latitude first as LatLng expects.
                        String str = mObject.optString("ElePoint");
                        String[] arrays = str.split(";");
                        PolylineOptions polylineOptions = new PolylineOptions();

                        for (int i1 = 0; i1 < arrays.length; i1++) {
                            String latLngStr = arrays[i1];
                            String[] latLngarrays = latLngStr.split(",");
                            double weilanlon = Double.valueOf(latLngarrays[0]);
                            double weilanlat = Double.valueOf(latLngarrays[1]);
                            LatLng weilanlatlng = new LatLng(weilanlat, weilanlon);
                            polylineOptions.add(weilanlatlng);
                            polylineOptions.width(8);
                            polylineOptions.color(Color.RED);
                            polylineOptions.geodesic(true);
                            aMap.addPolyline(polylineOptions);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", "JSONException+++失败");
                    e.printStackTrace();
                }
            }
        });
    }
}
