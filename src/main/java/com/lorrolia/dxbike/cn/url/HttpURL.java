/*
 * Holds every server endpoint as a public static string. Each string is built by appending a path
 * to one of three base addresses: URL_COMM for the API, URL_ALIPAY_TOP for payment notifications
 * and some pages, and URL_H5 for web pages. All these strings are computed once when the class
 * initializes. Setting a property or reassigning a base field after that does not change the
 * derived addresses, so the properties must be set before HttpURL is first used. The fields are
 * not final, so any code can overwrite them. A few entries, such as URL_H5FEEDBACK ending in
 * "tel=", expect the caller to append a value.
 */
package com.lorrolia.dxbike.cn.url;

/**
 * 各个功能的接口地址
 * 
 */
public class HttpURL {

	// 服务器地址可由系统属性 dxbike.comm / dxbike.top / dxbike.h5 指定（默认值不变）
	public static String URL_COMM = System.getProperty("dxbike.comm", "http://service.example/api/");
	/**
	 * The paths are appended with no separator, so each base, including one supplied through
	 * dxbike.comm or dxbike.top, must end with "/". For example, with a base B, URL_ALIPAY becomes
	 * B followed by "AlipayPayNotify/AlipayCallback". URL_ALIPAY_TOP is used by the two Alipay
	 * notification endpoints and by the recharge and user agreement pages.
	 */
	public static String URL_ALIPAY_TOP = System.getProperty("dxbike.top", "http://service.example/");
	/**
	 * The three bases must stay declared above the fields built from them, because static fields
	 * initialize in textual order. URL_H5 is the base for the feedback, login, rules and
	 * user-agreement pages. The cloud-map and real-name check addresses below use fixed hosts and
	 * ignore all three bases.
	 */
	public static String URL_H5 = System.getProperty("dxbike.h5", "http://203.0.113.10:8000/");

	/**
	 * H5用到的地址
	 */
	// 反馈
	public static String URL_H5FEEDBACK = URL_H5 + "index.php?m=mobile&c=board&a=index&tel=";
	// 打开H5面登陆面
	public static String URL_GOTOHTML5LOGIN = URL_H5 + "9M_login.html";
	// 打开规则H5
	public static String URL_GOTOHTML5RULE = URL_H5 + "9M_guanyu.html";

	/**
	 * 获取验证码
	 */
	public static String URL_GETCODE = URL_COMM + "sms/SendSmsMsg";
	/**
	 * 查询开关广告是否显示
	 */
	public static String URL_GETSHOWAD = URL_COMM + "Advertisement/GetIsShow";
	/**
	 * 查询首页广告信息
	 */
	public static String URL_GETSHOWADONE = URL_COMM + "Advertisement/QueryHomeAdvertisePage";
	/**
	 * 查询广告信息
	 */
	public static String URL_GETSHOWADTWO = URL_COMM + "Advertisement/QueryAdvertisePage";
	/**
	 * 获取坏车补录数据
	 */
	public static String URL_GETBIKECALLBACK = URL_COMM + "OutstandingFee/GetOutstandingFee";
	/**
	 * 上传坏车补录数据
	 */
	public static String URL_PUTBADBIKEDATA = URL_COMM + "ridingrecord/SetOutstandingFee";

	/**
	 * 注册
	 */
	public static String URL_REGISTER = URL_COMM + "accounts/CheckVerifyCode";
	/**
	 * 提现
	 */
	public static String URL_WITHDRAW = URL_COMM + "accounts/UserCash";
	/**
	 * 查询提现结果
	 */
	public static String URL_QUERYWITHDRAW = URL_COMM + "accounts/QueryUserCash";
	/**
	 * 开锁,关锁
	 */
	public static String URL_LOCK = URL_COMM + "locks";
	/**
	 * 查询锁状态
	 */
	public static String URL_CHECKLOCK = URL_COMM + "locks/CheckLockStatus";
	/**
	 * 登录
	 */
	public static String URL_LOGIN = URL_COMM + "accounts/LoginUser";
	/**
	 * 获取协议
	 */
	public static String URL_GETAGREEMENT = URL_H5 + "UserAgree.html";
	/**
	 * 同意协议
	 */
	public static String URL_AGREEMENT = URL_COMM + "otherinfos/HyAgreement";
	/**
	 * 密码重置
	 */
	public static String URL_RESETPWD = URL_COMM + "accounts/ResetPassword";
	/**
	 * 验证码校验
	 */
	public static String URL_CHECKCODE = URL_COMM + "accounts/CheckVerifyCode";
	/**
	 * 用户信息
	 */
	public static String URL_USERDATA = URL_COMM + "accounts/GetUserInfo";
	/**
	 * 骑行查询
	 */
	public static String URL_QUERYCYCLING = URL_COMM + "ridingrecord/QueryRidingInfo";
	/**
	 * 消费记录查询
	 */
	public static String URL_QUERYEXPENSE = URL_COMM + "accounts/QueryConsumerInfo";
	/**
	 * 骑行数据上传
	 */
	public static String URL_UPDATACYCLING = URL_COMM + "ridingrecord/SaveRidingInfo";
	/**
	 * 换绑手机
	 */
	public static String URL_CHANGETEL = URL_COMM + "accounts/ChangeMobileTel";
	/**
	 * 提交反馈
	 */
	public static String URL_FEEDBACK = URL_COMM + "accounts/SubmitUserFeedback";
	/**
	 * 查询支付宝返回结果
	 */
	public static String URL_ALIPAY = URL_ALIPAY_TOP + "AlipayPayNotify/AlipayCallback";
	/**
	 * 查询支付宝充值押金返回结果
	 */
	public static String URL_ALIPAYD = URL_ALIPAY_TOP + "AlipayPayNotify/DepositAlipayNoticeHandle";
	/**
	 * 查询微信充值返回结果
	 */
	public static String URL_WXPAYD = URL_COMM + "payments/WxConfirmPay";
	/**
	 * 查询微信充值押金返回结果
	 */
	public static String URL_WXCASHPAYD = URL_COMM + "payments/DepositWxConfirmPay";
	/**
	 * 上传头像
	 */
	public static String URL_ICON = URL_COMM + "UploadFile/UploadImg";
	/**
	 * 查询头像
	 */
	public static String URL_GETICON = URL_COMM + "UploadFile/GetImg";
	/**
	 * 预约自行车
	 */
	public static String URL_ORDERBIKE = URL_COMM + "Bespeak/InsertBespeak";
	/**
	 * 取消预约自行车
	 */
	public static String URL_CANCELORDERBIKE = URL_COMM + "Bespeak/UpdateBespeak";
	/**
	 * 获取预约自行车编号
	 */
	public static String URL_GetORDERBIKEB = URL_COMM + "Bespeak/QueryBespeakNow";
	/**
	 * 极光推送登录
	 */
	public static String URL_JPUSH_LOGIN = URL_COMM + "JpushUser/InsertJpushUser";
	/**
	 * 查找车辆响铃
	 */
	public static String URL_RING = URL_COMM + "locks/Sound";
	/**
	 * 关锁数据上传
	 */
	public static String URL_CLOSELOCK = URL_COMM + "locks/Unlock";
	/**
	 * 骑行中
	 */
	public static String URL_USINGBIKE = URL_COMM + "ridingrecord/QueryRidingInfoNow";
	/**
	 * 骑行超时
	 */
	public static String URL_OVERTIMEBIKE = URL_COMM + "ridingrecord/ModifyStopTime";
	/**
	 * 我的骑行轨迹
	 */
	public static String URL_MYWAY = URL_COMM + "ridingrecord/GetRidingGps";
	/**
	 * 取消推送
	 */
	public static String URL_CANCELJP = URL_COMM + "JpushUser/DeleteJpushUser";
	/**
	 * 关锁后的地址上传
	 */
	public static String URL_UPCLOSEADDRESS = URL_COMM + "locks/UploadAddress";
	/**
	 * 查看退押金
	 */
	public static String URL_DEPOSITLOOK = URL_COMM + "Refund/RetreatDeposit";
	/**
	 * 提交退押金申请
	 */
	public static String URL_DEPOSITBACK = URL_COMM + "Refund/RefundDeposit";
	/**
	 * 上传反馈
	 */
	public static String URL_UPBACK = URL_COMM + "UploadFile/SubmitUserFeedback";
	/**
	 * 获取押金金额
	 */
	public static String URL_GETCUSTOMDEPOSIT = URL_COMM + "accounts/GetRulesDeposit";
	/**
	 * 获取计费标准
	 */
	public static String URL_GETCUSTOMSTANDARD = URL_COMM + "accounts/GetFreightBasis";
	/**
	 * 实名认证
	 */
	public static String URL_REALNAME2 = URL_COMM + "accounts/CheckRealName";
	/**
	 * 信用分
	 */
	public static String URL_GETXINYONG = URL_COMM + "CreditScoreInfo/GetCreditInfo";
	/**
	 * 获取邀请注册数据
	 */
	public static String URL_GETINVITEDATA = URL_COMM + "InvitedUsers/GetInviterUsers";
	/**
	 * 获取地图数据
	 */
	public static String URL_GETMYMAPDATA = URL_COMM + "GpsInfo/GetGpsInfo";
	/**
	 * 获取关于我们
	 */
	public static String URL_GETCOMPANYDATA = URL_COMM + "aboutus/GetAboutUs";
	/**
	 * 获取优惠券
	 */
	public static String URL_GETCOUPONDATA = URL_COMM + "Coupon/GetCouponInfo";
	/**
	 * 获取高德云图数据
	 */
	public static String URL_GETCLOUDSDATA = "http://yuntuapi.amap.com/datasearch/around?";
	/**
	 * 检查实名认证
	 */
	public static String URL_CHECKREALNAME = "http://api.chinadatapay.com/communication/personal/1859?key=YOUR_API_KEY";

	/**
	 * 获取活动广告列表
	 */
	public static String URL_GETKMACTIVITY = URL_COMM + "ActivePage/QueryActivePage?rows=500&page=1";
	/**
	 * 查询当前骑行信息
	 */
	public static String URL_GETRECORDINFO = URL_COMM + "ridingrecord/QueryRidingInfoNow";
	/**
	 * 获取应用信息
	 */
	public static String URL_UPDATE = URL_COMM + "application/GetAppInfo";
	/**
	 * 充值协议
	 */
	public static String URL_RECHARGEDEAL = URL_ALIPAY_TOP + "userchange.html";
	/**
	 * 用户协议
	 */
	public static String URL_USERDEAL = URL_ALIPAY_TOP + "UserProtocol.html";

	/**
	 * 根据地区查找计费规则
	 */
	public static String URL_CHARGING = URL_COMM + "accounts/GetFreightBasisDeviceNo";
	/**
	 * 获取电子围栏
	 */
	public static String URL_GETFENCE = URL_COMM + "EleFence/GetEleFence";

	/**
	 * 检查坐标是否在电子围栏内
	 */
	public static String URL_FENCEPOINT = URL_COMM + "EleFence/CheckEleFencePoint";
}
