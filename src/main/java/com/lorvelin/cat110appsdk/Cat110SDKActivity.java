/*
 * Base activity that connects an app to a native SDK: each public request method stores a
 * listener, sets a busy flag and calls a native method, and a return of 1 means the request was
 * accepted and its outcome will come later through the matching private java* callback, which
 * clears the flag and calls the stored listener. Device commands, message-list queries, config
 * updates and bind deletions go through FIFO queues, so only one of each kind is sent to the
 * native side at a time. Other operations allow one request in flight and reject or ignore
 * overlapping calls. Device, config, share and message lists arrive as begin/append/end callback
 * sequences that fill fields read by getters or passed to listeners. Event callbacks go to an
 * optional OnEventListener, and onCreate adjusts the intent extras before the parent activity
 * runs.
 */
package com.lorvelin.cat110appsdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lorvelin.cat110.Cat110Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * SDK主类：要使用110SDK的Activity需要继承Cat110SDKActivity类
 */
public class Cat110SDKActivity extends Cat110Activity 
{
	private static final String TAG = "cat110sdk";

	/**
	 * 一个MsgIdAndServerTime表示一条消息的msgId和serverTime
	 */
	public class MsgIdAndServerTime
	{
		/**
		 * Holds the two values that msgIdAndServerTimeArrayToString writes into the request string
		 * for markMsgsAsRead and deleteMsgs; the values can be copied from a MsgItem.
		 */
		long msgId;		// 消息ID
		long serverTime;	// 服务器时间
	}
	
	// 常量
	public final int CONNECTION_STATUS_LOGIN_SUCCESS = 1;	// 连接成功并已登录
	/**
	 * These constants are instance fields, not static, so code outside this class reads them
	 * through a reference to the activity, for example from inside listener code.
	 */
	public final int CONNECTION_STATUS_LOGIN_ERRPASS = 2;	// 登录失败，密码错误
	public final int CONNECTION_STATUS_LOGIN_REFUSE = 3;	// 登录失败，服务器拒绝
	public final int CONNECTION_STATUS_LOGIN_TIMEOUT = 4;	// 登录超时
	public final int CONNECTION_STATUS_DISCONNECT = 5;		// 网络断开
	
	public final int CONNECTION_STATUS_FLAG_NEED_CAPTCHA = 1; // 需要登录验证码
	public final int CONNECTION_STATUS_FLAG_NO_CAPTCHA = 2; // 不需要登录验证码
	
	public final int CAPTCHA_PHASE_REQUEST = 1;     // 请求验证码
	public final int CAPTCHA_PHASE_EXPIRED = 2;     // 过期验证码
	public final int CAPTCHA_PHASE_ERROR = 3;       // 错误验证码
	
	public final int RESULT_OK = 0;						// 操作成功
	/**
	 * RESULT_TIMEOUT_OR_FAILED is the only result code this class produces by itself: every local
	 * rejection below, whether the operation is busy or the native call returns something other
	 * than 1, reports it. All other codes reach listeners only through the result callbacks.
	 */
	public final int RESULT_TIMEOUT_OR_FAILED = -1;		// 操作超时或失败
	public final int RESULT_FAILED = 1;					// 服务器错误
	public final int RESULT_NOTFOUND = 2;				// 不存在
	public final int RESULT_EXIST	= 3;				// 已经存在
	public final int RESULT_NOMORE = 4;					// 已经用完
	public final int RESULT_NOSELF = 5;					// 不能对自己操作
	public final int RESULT_ERRCHECKCODE = 6;			// 校验码不正确或过期
	public final int RESULT_UNAUTH = 7;					// 未授权
	public final int RESULT_EXPIRED	= 8;				// 内容过期
	public final int RESULT_PENDING	= 9;				// 等待
	public final int RESULT_OFFLINE = 10;				// 不在线
	public final int RESULT_TIME_ERROR = 11;			// 时间错误
	
	// 数据结构
	public class MsgItem
	{
		/**
		 * Filled in one per message by javaAppendMsgItem. msgId and serverTime are the pair needed
		 * to build a MsgIdAndServerTime for marking or deleting.
		 */
		public long pid;
		public String content;
		public long msgId;			// 消息ID
		public long serverTime;		// 消息服务器时间
		public long postTime;
		public long readTime;
		public long alarmId;		// 报警ID
		public int level;			// 报警等级
	}
	public class Device
	{
		/**
		 * Built by javaAppendDevice; pid and nativeIndex are the same pair that deleteBind and
		 * sendCommandToDevice take.
		 */
		public long pid;
		public int nativeIndex;
		public int internalHardwareType;
		public int externalProductType;
		public int colorType;
	}
	public class Config
	{
		/**
		 * Identified by pid plus configName; javaAppendConfig merges a repeated pair into the
		 * existing entry instead of adding a second one.
		 */
		public long pid;
		public String configName;
		public String configValue;
	}
	
	/**
	 * The request methods treat a return of 1 from these long-returning natives as "accepted,
	 * result follows via callback" and any other value as an immediate failure. Each native
	 * receives this activity as its first argument.
	 */
	private native long nativeAppendShareInvitation(Cat110SDKActivity activity, long pid, int nativeIndex, String toUserName, long queryId, String checkCode);
	private native long nativeDeleteBind(Cat110SDKActivity activity, long pid, int nativeIndex);
	private native long nativeDeleteMsgs(Cat110SDKActivity activity, String msgList);
	private native String nativeGetCaptchaUrl(Cat110SDKActivity activity);
	/*
	 * 获取用户登录用uid
	 */
	private native long nativeGetUid(Cat110SDKActivity activity);
	/*
	 * 获取用户登录用户名
	 */
	private native String nativeGetUsername(Cat110SDKActivity activity);
	/**
	 * nativeLogin, nativeLoginAsGuest and nativeQuit return nothing, so their Java wrappers have
	 * no acceptance value to check and report no local failure.
	 */
	private native void nativeLogin(Cat110SDKActivity activity, String oemCert, String username, String password, String captcha);
	private native void nativeLoginAsGuest(Cat110SDKActivity activity, String oemCert);
	private native long nativeMarkMsgsAsRead(Cat110SDKActivity activity, String msgList);
	private native long nativeModifyPassword(Cat110SDKActivity activity, String oldPassword, String newPassword);
	private native long nativeQueryDeviceShareList(Cat110SDKActivity activity, long pid);
	private native long nativeQueryMsgList(Cat110SDKActivity activity, long fromIndex, long toIndex);
	private native void nativeQuit(Cat110SDKActivity activity);
	private native long nativeSendAccountRegister(Cat110SDKActivity activity, String toUserName, String captcha);
	private native long nativeSendCommandToDevice(Cat110SDKActivity activity, long pid, int nativeIndex, String commandName, String commandValue);
	private native long nativeSendFindpass(Cat110SDKActivity activity, String toUserName, String captcha);
	private native long nativeSendPhoneNumBind(Cat110SDKActivity activity, String mobile, String captcha);
	private native long nativeSendShareInvitation(Cat110SDKActivity activity, String toShare);
	private native long nativeSendVerifymobile(Cat110SDKActivity activity, String verifyType, String captcha);
	/*
	 * 开始配网绑定
	 * @param activity Cat110Activity对象
	 * @param ssid 目标WIFI名称
	 * @param wifiPassword 目标WIFI密码
	 */
	private native long nativeStartBind(Cat110SDKActivity activity, String ssid, String wifiPassword);
	/*
	 * 停止配网绑定
	 * @param activity Cat110Activity对象
	 */
	private native void nativeStopBind(Cat110SDKActivity activity);
	private native long nativeSubmitAccountRegister(Cat110SDKActivity activity, String toUserName, String password, long queryId, String checkCode);
	private native long nativeSubmitFindpass(Cat110SDKActivity activity, String username, String newPassword, long queryId, String checkCode);
	private native long nativeSubmitPhoneNumBind(Cat110SDKActivity activity, String username, long queryId, String checkCode);
	private native long nativeSubmitVerifymobile(Cat110SDKActivity activity, String oldMobile, long queryId, String checkCode);
	/*
	 * 尝试上次登录
	 */
	private native long nativeTryLastLogin(Cat110SDKActivity activity);
	private native long nativeUpdateConfig(Cat110SDKActivity activity, long pid, String configName, String configValue);
	
	/**
	 * These private wrappers add no caching, so each call goes into native code again.
	 */
	private long getUid() 
	{
		return nativeGetUid(this);
	}
	private String getUsername() 
	{
		return nativeGetUsername(this);
	}
	private String getCaptchaUrl() 
	{
		return nativeGetCaptchaUrl(this);
	}
	
	// 拼接为 "msgId,serverTime;" 形式的字符串
	private String msgIdAndServerTimeArrayToString(MsgIdAndServerTime[] msgList)
	{
		// Example: two entries {msgId 5, serverTime 100} and {msgId 6, serverTime 200} give the
		// pieces "5,100;" and "6,200;".
		List<String> listOfStrings = new ArrayList<String>();		
		for (int i = 0; i < msgList.length; i++)
		{
			listOfStrings.add(msgList[i].msgId + "," + msgList[i].serverTime + ";");
		}
		// The separator is empty because each piece already ends in ';', so the example becomes
		// "5,100;6,200;".
		return TextUtils.join("", listOfStrings);
	}
	
	/**
	 * 当标记已读完成时，收到通知
	 */
	public interface OnMarkMsgsAsReadResultListener
	{
		/**
		 * 执行结果
		 * @param result 执行结果
		 */
		void onResult(int result);
	}
	/**
	 * Listener and busy flag for the single mark-as-read request in flight. The flag lets
	 * javaMarkMsgsAsReadResult drop a result when no request is waiting for it.
	 */
	private OnMarkMsgsAsReadResultListener mMarkMsgsAsReadResultListener = null;
	private boolean mMsgsAsReadMarking = false;
	/**
	 * C++引擎调用，通知标记已读的结果
	 * @param result 执行结果
	 */
	private void javaMarkMsgsAsReadResult(int result)
	{
		// The flag is cleared before the listener runs, so onResult can start a new mark-as-read
		// request without being rejected as busy.
		if (mMsgsAsReadMarking)
		{
			mMsgsAsReadMarking = false;
			mMarkMsgsAsReadResultListener.onResult(result);
		}
	}
	/**
	 * 标记消息已读
	 * @param msgIdAndServerTimes 消息ID和服务器时间，可以从MsgItem中获得。
	 * @param resultListener 结果回调函数接口
	 */
	private void markMsgsAsRead(MsgIdAndServerTime[] msgIdAndServerTimes, OnMarkMsgsAsReadResultListener resultListener)
	{
		// Only one request at a time: a call while another is pending is rejected at once, and the
		// stored listener of the pending request is kept.
		if (mMsgsAsReadMarking)
		{
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
		}
		else
		{
			// Flag and listener are set before the native call, so a result delivered before
			// nativeMarkMsgsAsRead returns still finds them in place.
			mMsgsAsReadMarking = true;
			mMarkMsgsAsReadResultListener = resultListener;
			// If the native side does not accept, the flag is rolled back and the listener is
			// called synchronously, before markMsgsAsRead returns.
			if (1 != nativeMarkMsgsAsRead(this, msgIdAndServerTimeArrayToString(msgIdAndServerTimes)))
			{
				mMsgsAsReadMarking = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
			}
		}
	}
	/**
	 * 当删除消息完成时，收到通知
	 */
	public interface OnDeleteMsgsResultListener
	{
		/**
		 * 执行结果
		 * @param result 执行结果
		 */
		void onResult(int result);
	}
	/**
	 * State for the single delete-messages request in flight, kept with the same rules as the
	 * mark-as-read pair above.
	 */
	private OnDeleteMsgsResultListener mDeleteMsgsResultListener = null;
	private boolean mMsgsDeleting = false;
	/**
	 * C++引擎调用，通知删除消息的结果
	 * @param result 执行结果
	 */
	private void javaDeleteMsgsResult(int result)
	{
		// Results that arrive while no delete is pending are dropped; the flag is cleared first so
		// the listener may issue another delete.
		if (mMsgsDeleting)
		{
			mMsgsDeleting = false;
			mDeleteMsgsResultListener.onResult(result);
		}
	}
	/**
	 * 删除消息
	 * @param msgIdAndServerTimes 消息ID和服务器时间，可以从MsgItem中获得。
	 * @param resultListener 结果回调函数接口
	 */
	private void deleteMsgs(MsgIdAndServerTime[] msgIdAndServerTimes, OnDeleteMsgsResultListener resultListener)
	{
		// Busy calls are rejected without replacing the pending request's listener.
		if (mMsgsDeleting)
		{
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
		}
		else
		{
			mMsgsDeleting = true;
			mDeleteMsgsResultListener = resultListener;
			// Same acceptance rule as marking: a native return other than 1 undoes the busy state
			// and reports failure right away.
			if (1 != nativeDeleteMsgs(this, msgIdAndServerTimeArrayToString(msgIdAndServerTimes)))
			{
				mMsgsDeleting = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
			}
		}
	}
	/**
	 * 当尝试上次登录完成时，收到通知
	 */
	public interface OnTryLastLoginResultListener
	{
		/**
		 * 
		 * @param loginState        执行结果
		 * @param hasTriedLastLogin 是否已经尝试过上次登录
		 */
		void onResult(int loginState, boolean hasTriedLastLogin);
	}
	/**
	 * Busy flag and listener for the last-login attempt.
	 */
	private boolean mLastLoginTring = false;
	private OnTryLastLoginResultListener mTryLastLoginResultListener = null;
	/**
	 * C++引擎调用，告知尝试上次登录的结果
	 * @param result            执行结果
	 * @param hasTriedLastLogin 大于0表示已经尝试过上次登录
	 */
	private void javaTryLastLoginResult(int result, int hasTriedLastLogin)
	{
		// The native int is turned into a boolean: any value above zero, such as 1 or 2, becomes
		// true, and 0 or a negative value becomes false.
		if (mLastLoginTring)
		{
			mLastLoginTring = false;
			mTryLastLoginResultListener.onResult(result, hasTriedLastLogin > 0);
		}
	}
	/**
	 * 尝试使用上次登录信息登录。
	 * @param resultListener 结果回调函数接口
	 */
	public void tryLastLogin(OnTryLastLoginResultListener resultListener)
	{
		// A call while an attempt is pending is ignored: the new listener is neither stored nor
		// called, unlike the other request methods, which answer a busy call with a failure.
		if (!mLastLoginTring)
		{
			mLastLoginTring = true;
			mTryLastLoginResultListener = resultListener;
			// A native refusal is reported as RESULT_TIMEOUT_OR_FAILED with hasTriedLastLogin
			// false.
			if (1 != nativeTryLastLogin(this))
			{
				mLastLoginTring = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, false);
			}
		}
	}
	/**
	 * 当获取了当前设备的共享用户列表后，收到通知
	 */
	public interface OnQueryDeviceShareListResultListener
	{
		/**
		 * 执行结果，以列表形式提供，成员包括其在设备列表中的标识和显示名称。
		 * @param result 列表项数，失败时为RESULT_TIMEOUT_OR_FAILED
		 */
		void onResult(int result, ShareItem[] shareList);
	}
	/**
	 * mDeviceShareList is shared by the begin, append and end callbacks; it is created by the
	 * begin callback and stays null until then.
	 */
	private boolean mIsDeviceShareListQuering = false;
	private OnQueryDeviceShareListResultListener mQueryDeviceShareListResultListener = null;
	List<ShareItem> mDeviceShareList = null;
	public class ShareItem
	{
		public int nativeIndex;
		public String dispName;
	}
	/**
	 * C++引擎调用，通知已开始获取设备的共享用户列表。
	 */
	private void javaBeginDeviceShareList()
	{
		// Creating a new list, rather than clearing the old one, drops entries left over from
		// earlier queries.
		mDeviceShareList = new ArrayList<ShareItem>();
	}
	/**
	 * C++引擎调用，通知获取设备的共享用户列表工作已结束
	 */
	private void javaEndDeviceShareList()
	{
		// The list is delivered only while a query is pending, so an end callback with no query
		// waiting leaves the collected entries unused.
		if (mIsDeviceShareListQuering)
		{
			mIsDeviceShareListQuering = false;
			// The array is sized from the list, so the count passed to the listener equals its
			// length; for example, three appends give onResult(3, array of three).
			ShareItem[] result = mDeviceShareList.toArray(new ShareItem[mDeviceShareList.size()]);
			mQueryDeviceShareListResultListener.onResult(mDeviceShareList.size(), result);
		}
	}
	/**
	 * C++引擎调用，每个共享用户调用一次，追加到共享用户列表
	 * @param nativeIndex    共享用户的标识
	 * @param dispName       显示名
	 */
	private void javaAppendDeviceShare(int nativeIndex, String dispName)
	{
		ShareItem shareItem = new ShareItem();
		shareItem.nativeIndex = nativeIndex;
		shareItem.dispName = dispName;
		// Appends that arrive before any begin callback are dropped because the list is still
		// null.
		if (mDeviceShareList != null)
			mDeviceShareList.add(shareItem);
	}
	/**
	 * 取得设备的分享列表。
	 * @param pid         指令ID
	 * @param resultListener 结果回调函数接口
	 */
	public void queryDeviceShareList(long pid, OnQueryDeviceShareListResultListener resultListener)
	{
		// A busy call gets a null list together with the failure code, and the pending query keeps
		// its listener.
		if (mIsDeviceShareListQuering)
		{
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, null);
		}
		else
		{
			// Listener and flag are stored before the native call so a callback delivered during
			// that call can find them.
			mQueryDeviceShareListResultListener = resultListener;
			mIsDeviceShareListQuering = true;
			if (1 != nativeQueryDeviceShareList(this, pid))
			{
				mIsDeviceShareListQuering = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, null);
			}
		}
	}
	/*
	 * 添加分享
	 */
	/**
	 * 当发送分享邀请完成时，收到通知
	 */
	public interface OnSendShareInvitationResultListener
	{
		/**
		 * 执行结果
		 * @param result         执行结果
		 * @param queryId        查询ID，用于提交分享信息
		 * @param durationSecs   持续秒数
		 */
		void onResult(int result, long queryId, int durationSecs);
	}
	/**
	 * Busy flag and listener for the first step of sharing; the queryId it delivers is what
	 * appendShareInvitation takes later.
	 */
	private boolean mIsShareInvitationSending = false;
	private OnSendShareInvitationResultListener mSendShareInvitationResultListener = null;
	/**
	 * C++引擎调用，通知发送分享邀请的执行结果
	 * @param result         执行结果
	 * @param queryId        查询ID
	 * @param durationSecs   持续秒数
	 */
	private void javaSendShareInvitation(int result, long queryId, int durationSecs)
	{
		// The flag is cleared before the listener runs, so the listener can send another
		// invitation right away.
		if (mIsShareInvitationSending)
		{
			mIsShareInvitationSending = false;
			mSendShareInvitationResultListener.onResult(result, queryId, durationSecs);
		}
	}
	/**
	 * 请求网站服务器建立设备的分享关系。
	 * @param username 分享对象的用户名
	 * @param resultListener 结果回调函数接口
	 */
	public void sendShareInvitation(String username, OnSendShareInvitationResultListener resultListener)
	{
		// Local failures report 0 for both queryId and durationSecs, since no server exchange took
		// place.
		if (mIsShareInvitationSending)
		{
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0, 0);
		}
		else
		{
			mIsShareInvitationSending = true;
			mSendShareInvitationResultListener = resultListener;
			if (1 != nativeSendShareInvitation(this, username))
			{
				mIsShareInvitationSending = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0, 0);
			}
		}
	}
	/**
	 * 当追加分享邀请完成时，收到通知
	 */
	public interface OnAppendShareInvitationResultListener
	{
		/**
		 * 执行结果
		 * @param result 执行结果
		 */
		void onResult(int result, int durationSecs);
	}
	private boolean mIsShareInvitationAppending = false;
	private OnAppendShareInvitationResultListener mAppendShareInvitationResultListener = null;
	/**
	 * C++引擎调用，通知追加分享邀请的执行结果
	 * @param result         执行结果
	 * @param durationSecs   持续秒数
	 */
	private void javaAppendShareInvitation(int result, int durationSecs)
	{
		// A result that arrives while no append is pending is ignored.
		if (mIsShareInvitationAppending)
		{
			mIsShareInvitationAppending = false;
			mAppendShareInvitationResultListener.onResult(result, durationSecs);
		}
	}
	/**
	 * 添加分享
	 * @param pid            指令ID
	 * @param nativeIndex    设备对应编号
	 * @param toUsername     分享给谁
	 * @param queryId        查询ID
	 * @param code           验证码
	 * @param resultListener 结果回调函数接口
	 */
	public void appendShareInvitation(long pid, int nativeIndex, String toUsername, long queryId, String code, OnAppendShareInvitationResultListener resultListener)
	{
		// A busy call reports failure with durationSecs 0 and keeps the pending request's
		// listener.
		if (mIsShareInvitationAppending)
		{
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0);
		}
		else
		{
			mIsShareInvitationAppending = true;
			mAppendShareInvitationResultListener = resultListener;
			// The queryId and code from the earlier send step are passed on unchanged; this method
			// does not check them.
			if (1 != nativeAppendShareInvitation(this, pid, nativeIndex, toUsername, queryId, code)) {
				mIsShareInvitationAppending = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0);
			}
		}
	}
	/*
	 * 注册新用户
	 */
	/**
	 * 当发送账号注册完成时，收到通知
	 */
	public interface OnSendAccountRegisterResultListener
	{
		/**
		 * 执行结果
		 * @param result 执行结果
		 * @param queryId 校验码编号
		 * @param captchaPhase  Captcha使用阶段
		 */
		void onResult(int result, long queryId, int durationSecs, int captchaPhase);
	}
	/**
	 * Registration has two steps: sendAccountRegister yields a queryId through its listener, and
	 * submitAccountRegister sends that queryId back with the code and password.
	 */
	private boolean mIsAccountRegisterSending = false;
	private OnSendAccountRegisterResultListener mSendAccountRegisterResultListener = null;
	/**
	 * C++引擎调用，通知发送账号注册的执行结果
	 */
	private void javaSendAccountRegister(int result, long queryId, int durationSecs, int captchaPhase)
	{
		// The four values are forwarded as received; the flag is cleared first so the listener may
		// call sendAccountRegister again.
		if (mIsAccountRegisterSending)
		{
			mIsAccountRegisterSending = false;
			mSendAccountRegisterResultListener.onResult(result, queryId, durationSecs, captchaPhase);
		}
	}
	
	/**
	 * 提交用户注册信息
	 * @param username       注册用户名
	 * @param captcha        图形验证码
	 * @param resultListener 结果回调函数接口
	 */
	public void sendAccountRegister(String username, String captcha, OnSendAccountRegisterResultListener resultListener)
	{
		if (mIsAccountRegisterSending)
		{
			// Local failures report 0 for queryId, durationSecs and captchaPhase.
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0, 0, 0);
		}
		else
		{
			mIsAccountRegisterSending = true;
			mSendAccountRegisterResultListener = resultListener;
			if (1 != nativeSendAccountRegister(this, username, captcha)) {
				mIsAccountRegisterSending = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0, 0, 0);
			}
		}
	}
	/**
	 * 当提交账号注册完成时，收到通知
	 */
	public interface OnSubmitAccountRegisterResultListener
	{
		/**
		 * 执行结果
		 * @param result 执行结果
		 * @param newUid 新注册账号的uid
		 */
		void onResult(int result, long newUid);
	}
	private boolean mIsAccountRegisterSubmiting = false;
	private OnSubmitAccountRegisterResultListener mSubmitAccountRegisterResultListener = null;
	/**
	 * C++引擎调用，通知提交账号注册的执行结果
	 */
	private void javaSubmitAccountRegister(int result, long newUid)
	{
		// Results that arrive while no submission is pending are ignored.
		if (mIsAccountRegisterSubmiting)
		{
			mIsAccountRegisterSubmiting = false;
			mSubmitAccountRegisterResultListener.onResult(result, newUid);
		}
	}
	
	/**
	 * 注册新用户
	 * @param username       要注册的账号
	 * @param password       密码
	 * @param queryId        验证码ID
	 * @param code           验证码
	 * @param resultListener 结果回调函数接口
	 */
	public void submitAccountRegister(String username, String password, long queryId, String code, OnSubmitAccountRegisterResultListener resultListener)
	{
		if (mIsAccountRegisterSubmiting)
		{
			// A local failure reports newUid 0 because no account was created on this path.
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0);
		}
		else
		{
			mIsAccountRegisterSubmiting = true;
			mSubmitAccountRegisterResultListener = resultListener;
			if (1 != nativeSubmitAccountRegister(this, username, password, queryId, code)) {
				mIsAccountRegisterSubmiting = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0);
			}
		}
	}
	/*
	 * 找回密码
	 */
	/**
	 * 当发送找回密码邀请完成时，收到通知
	 */
	public interface OnSendFindpassResultListener
	{
		/**
		 * 执行结果
		 * @param result 执行结果
		 * @param queryId 获取验证码所给编号
		 * @param captchaPhase  Captcha使用阶段
		 */
		void onResult(int result, long queryId, int durationSecs, int captchaPhase);
	}
	/**
	 * Password recovery follows the same two steps as registration: sendFindpass yields a queryId
	 * that submitFindpass takes with the code and new password.
	 */
	private boolean mIsFindpassSending = false;
	private OnSendFindpassResultListener mSendFindpassResultListener = null;
	/**
	 * C++引擎调用，通知发送找回密码的执行结果
	 */
	private void javaSendFindpass(int result, long queryId, int durationSecs, int captchaPhase)
	{
		// The flag is cleared before the listener runs, so a new send can start from inside
		// onResult.
		if (mIsFindpassSending)
		{
			mIsFindpassSending = false;
			mSendFindpassResultListener.onResult(result, queryId, durationSecs, captchaPhase);
		}
	}
	
	/**
	 * 找回密码邀请
	 * @param username       要找回密码的用户名
	 * @param captcha        图形验证码
	 * @param resultListener 结果回调函数接口
	 */
	public void sendFindpass(String username, String captcha, OnSendFindpassResultListener resultListener)
	{
		if (mIsFindpassSending)
		{
			// Local failures report zeros for queryId, durationSecs and captchaPhase.
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0, 0, 0);
		}
		else
		{
			mIsFindpassSending = true;
			mSendFindpassResultListener = resultListener;
			if (1 != nativeSendFindpass(this, username, captcha))
			{
				mIsFindpassSending = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0, 0, 0);
			}
		}
	}
	/**
	 * 当提交找回密码完成时，收到通知
	 */
	public interface OnSubmitFindpassResultListener
	{
		/**
		 * 执行结果
		 * @param result 执行结果
		 */
		void onResult(int result);
	}
	private boolean mIsFindpassSubmiting = false;
	private OnSubmitFindpassResultListener mSubmitFindpassResultListener = null;
	/**
	 * C++引擎调用，通知提交找回密码的执行结果
	 */
	private void javaSubmitFindpass(int result)
	{
		// Only a pending submission receives the result; other calls to this callback are dropped.
		if (mIsFindpassSubmiting)
		{
			mIsFindpassSubmiting = false;
			mSubmitFindpassResultListener.onResult(result);
		}
	}
	/**
	 * 找回密码验证
	 * @param username       要找回密码的用户名
	 * @param password       重设密码
	 * @param queryId        验证码ID
	 * @param code           验证码
	 * @param resultListener 结果回调函数接口
	 */
	public void submitFindpass(String username, String password, long queryId, String code, OnSubmitFindpassResultListener resultListener)
	{
		// Busy calls fail at once and keep the pending request's listener.
		if (mIsFindpassSubmiting)
		{
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
		}
		else
		{
			mIsFindpassSubmiting = true;
			mSubmitFindpassResultListener = resultListener;
			if (1 != nativeSubmitFindpass(this, username, password, queryId, code))
			{
				mIsFindpassSubmiting = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
			}
		}
	}
	/*
	 * 修改密码
	 */
	/**
	 * 当修改密码完成时，收到通知
	 */
	public interface OnModifyPasswordResultListener
	{
		/**
		 * 执行结果
		 * @param result 执行结果
		 */
		void onResult(int result);
	}
	/**
	 * Busy flag and listener for the single password change in flight.
	 */
	private boolean mIsPasswordModifying = false;
	private OnModifyPasswordResultListener mModifyPasswordResultListener = null;
	/**
	 * C++引擎调用，当修改密码完成时此方法被调用，通知其执行结果
	 */
	private void javaModifyPassword(int result)
	{
		// The flag is cleared before the listener runs, so the listener can try another change
		// right away.
		if (mIsPasswordModifying)
		{
			mIsPasswordModifying = false;
			mModifyPasswordResultListener.onResult(result);
		}
	}
	
	/**
	 * 修改密码
	 * @param oldPassword    旧密码
	 * @param newPassword    新密码
	 * @param resultListener 结果回调函数接口
	 */
	public void modifyPassword(String oldPassword, String newPassword, OnModifyPasswordResultListener resultListener)
	{
		// A call while a change is pending fails immediately; this method does not check either
		// password.
		if (mIsPasswordModifying)
		{
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
		}
		else
		{
			mIsPasswordModifying = true;
			mModifyPasswordResultListener = resultListener;
			if (1 != nativeModifyPassword(this, oldPassword, newPassword))
			{
				mIsPasswordModifying = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
			}
		}
	}
	/*
	 * 验证身份
	 */
	/**
	 * 当发送验证信息完成时，收到通知
	 */
	public interface OnSendVerifymobileResultListener
	{
		/**
		 * 执行结果
		 * @param result 执行结果
		 * @param queryId 获取验证码所给编号
		 * @param captchaPhase  Captcha使用阶段
		 */
		void onResult(int result, long queryId, int durationSecs, int captchaPhase);
	}
	/**
	 * Mobile verification has two steps: sendVerifymobile yields a queryId that submitVerifymobile
	 * sends back with the code.
	 */
	private boolean mIsVerifymobileSending = false;
	private OnSendVerifymobileResultListener mSendVerifymobileResultListener = null;
	/**
	 * C++引擎调用，通知发送验证信息的执行结果
	 */
	private void javaSendVerifymobile(int result, long queryId, int durationSecs, int captchaPhase)
	{
		// Results are forwarded only while a send is pending.
		if (mIsVerifymobileSending)
		{
			mIsVerifymobileSending = false;
			mSendVerifymobileResultListener.onResult(result, queryId, durationSecs, captchaPhase);
		}
	}
	
	/**
	 * 验证注册的手机号
	 * @param username       登录用户名
	 * @param captcha        图形验证码
	 * @param resultListener 结果回调函数接口
	 */
	public void sendVerifymobile(String username, String captcha, OnSendVerifymobileResultListener resultListener)
	{
		if (mIsVerifymobileSending)
		{
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0, 0, 0);
		}
		else
		{
			mIsVerifymobileSending = true;
			mSendVerifymobileResultListener = resultListener;
			// The username argument is passed in the native parameter named verifyType.
			if (1 != nativeSendVerifymobile(this, username, captcha))
			{
				mIsVerifymobileSending = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0, 0, 0);
			}
		}
	}
	/**
	 * 当提交验证信息完成时，收到通知
	 */
	public interface OnSubmitVerifymobileResultListener
	{
		/**
		 * 执行结果
		 * @param result 执行结果
		 */
		void onResult(int result);
	}
	private boolean mIsVerifymobileSubmiting = false;
	private OnSubmitVerifymobileResultListener mSubmitVerifymobileResultListener = null;
	/**
	 * C++引擎调用，通知提交验证信息的执行结果
	 */
	private void javaSubmitVerifymobile(int result)
	{
		// The flag is cleared before the listener runs, so the listener can call
		// submitVerifymobile again.
		if (mIsVerifymobileSubmiting)
		{
			mIsVerifymobileSubmiting = false;
			mSubmitVerifymobileResultListener.onResult(result);
		}
	}
	
	/**
	 * 提交验证码验证注册的手机号
	 * @param username       登录用户名
	 * @param queryId        验证码ID
	 * @param code           验证码
	 * @param resultListener 结果回调函数接口
	 */
	public void submitVerifymobile(String username, long queryId, String code, OnSubmitVerifymobileResultListener resultListener)
	{
		if (mIsVerifymobileSubmiting)
		{
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
		}
		else
		{
			mIsVerifymobileSubmiting = true;
			mSubmitVerifymobileResultListener = resultListener;
			// The username argument is passed in the native parameter named oldMobile.
			if (1 != nativeSubmitVerifymobile(this, username, queryId, code))
			{
				mIsVerifymobileSubmiting = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
			}
		}
	}
	/*
	 * 绑定手机号
	 */
	/**
	 * 当发送绑定手机完成时，收到通知
	 */
	public interface OnSendPhoneNumBindResultListener
	{
		/**
		 * 执行结果
		 * @param result 执行结果
		 * @param queryId 获取验证码所给编号
		 * @param captchaPhase  Captcha使用阶段
		 */
		void onResult(int result, long queryId, int durationSecs, int captchaPhase);
	}
	/**
	 * Phone binding has two steps: sendPhoneNumBind yields a queryId that submitPhoneNumBind sends
	 * back with the code.
	 */
	private boolean mIsPhoneNumBindSending = false;
	private OnSendPhoneNumBindResultListener mSendPhoneNumBindResultListener = null;
	/**
	 * C++引擎调用，通知发送绑定手机的执行结果
	 */
	private void javaSendPhoneNumBind(int result, long queryId, int durationSecs, int captchaPhase)
	{
		// The result reaches the listener only while a send is pending.
		if (mIsPhoneNumBindSending)
		{
			mIsPhoneNumBindSending = false;
			mSendPhoneNumBindResultListener.onResult(result, queryId, durationSecs, captchaPhase);
		}
	}
	
	/**
	 * 绑定手机
	 * @param username       使用的手机号
	 * @param captcha        图形验证码
	 * @param resultListener 结果回调函数接口
	 */
	public void sendPhoneNumBind(String username, String captcha, OnSendPhoneNumBindResultListener resultListener)
	{
		if (mIsPhoneNumBindSending)
		{
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0, 0, 0);
		}
		else
		{
			mIsPhoneNumBindSending = true;
			mSendPhoneNumBindResultListener = resultListener;
			// The username argument is passed in the native parameter named mobile.
			if (1 != nativeSendPhoneNumBind(this, username, captcha))
			{
				mIsPhoneNumBindSending = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, 0, 0, 0);
			}
		}
	}
	/**
	 * 当提交绑定手机完成时，收到通知
	 */
	public interface OnSubmitPhoneNumBindResultListener
	{
		/**
		 * 执行结果
		 * @param result 执行结果
		 */
		void onResult(int result);
	}
	private boolean mIsPhoneNumBindSubmiting = false;
	private OnSubmitPhoneNumBindResultListener mSubmitPhoneNumBindResultListener = null;
	/**
	 * C++引擎调用，通知提交绑定手机的执行结果
	 */
	private void javaSubmitPhoneNumBind(int result)
	{
		// The flag is cleared before the listener runs, so a retry can start from inside onResult.
		if (mIsPhoneNumBindSubmiting)
		{
			mIsPhoneNumBindSubmiting = false;
			mSubmitPhoneNumBindResultListener.onResult(result);
		}
	}
	
	/**
	 * 提交验证码绑定手机
	 * @param username       使用的手机号
	 * @param queryId        验证码ID
	 * @param code           验证码
	 * @param resultListener 结果回调函数接口
	 */
	public void submitPhoneNumBind(String username, long queryId, String code, OnSubmitPhoneNumBindResultListener resultListener)
	{
		if (mIsPhoneNumBindSubmiting)
		{
			resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
		}
		else
		{
			mIsPhoneNumBindSubmiting = true;
			mSubmitPhoneNumBindResultListener = resultListener;
			// A native return other than 1 undoes the busy state and reports failure
			// synchronously.
			if (1 != nativeSubmitPhoneNumBind(this, username, queryId, code)) {
				mIsPhoneNumBindSubmiting = false;
				resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
			}
		}
	}
	// 发送指令到设备
	private class PendingCommand
	{
		/**
		 * Holds the arguments of one sendCommandToDevice call until the queue reaches it; each
		 * entry carries its own listener.
		 */
		long pid;
		int nativeIndex;
		String commandName;
		String commandValue;
		OnSendCommandToDeviceResultListener resultListener;
	}
	/**
	 * 当发送指令完成时，收到通知
	 */
	public interface OnSendCommandToDeviceResultListener
	{
		/**
		 * 执行结果
		 * @param result 执行结果
		 */
		void onResult(int result);
	}
	/**
	 * Commands are sent strictly in FIFO order with at most one in flight.
	 * mSendCommandResultListener always belongs to the command currently in flight.
	 */
	private Queue<PendingCommand> mPendingCommandQueue = new LinkedList<PendingCommand>();
	private boolean mIsCommandSending = false;
	private OnSendCommandToDeviceResultListener mSendCommandResultListener = null;
	/**
	 * C++引擎调用，通知发送指令的结果。
	 * @param result         执行结果
	 */
	private void javaSendCommandToDeviceResult(int result)
	{
		// After the current command's result is delivered, the next queued command is sent, so
		// each result advances the queue by one.
		if (mIsCommandSending)
		{
			mIsCommandSending = false;
			mSendCommandResultListener.onResult(result);
			consumePendingCommands();
		}
	}
	private void consumePendingCommands()
	{
		// The loop stops once a command is in flight or the queue is empty. A rejected command
		// does not stall the queue: if command A is rejected, its listener gets
		// RESULT_TIMEOUT_OR_FAILED and the loop moves straight on to command B.
		while ((!mIsCommandSending) && (!mPendingCommandQueue.isEmpty()))
		{
			PendingCommand pendingItem = mPendingCommandQueue.remove();
			mIsCommandSending = true;
			// The listener is stored before the native call so that an early result callback
			// reaches the right caller.
			mSendCommandResultListener = pendingItem.resultListener;
			if (1 != nativeSendCommandToDevice(this, pendingItem.pid, pendingItem.nativeIndex, pendingItem.commandName, pendingItem.commandValue))
			{
				mIsCommandSending = false;
				pendingItem.resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
			}
			else
			{
				// Once a command is accepted the loop stops; the next one is sent only from
				// javaSendCommandToDeviceResult.
				break;
			}
		}
	}
	/**
	 * 发送指令到设备。请求排队依次发送。
	 * @param pid            指令ID
	 * @param nativeIndex    设备对应编号
	 * @param commandName    指令名
	 * @param commandValue   指令值
	 * @param resultListener 结果回调函数接口
	 */
	public void sendCommandToDevice(long pid, int nativeIndex, String commandName, String commandValue, OnSendCommandToDeviceResultListener resultListener)
	{
		// Every call is queued first. If nothing is in flight, consumePendingCommands sends it at
		// once; otherwise it waits its turn.
		PendingCommand pendingItem = new PendingCommand();
		pendingItem.pid = pid;
		pendingItem.nativeIndex = nativeIndex;
		pendingItem.commandName = commandName;
		pendingItem.commandValue = commandValue;
		pendingItem.resultListener = resultListener;
		mPendingCommandQueue.add(pendingItem);
		consumePendingCommands();
	}
	// 查询消息列表
	private class PendingMsgListQuery
	{
		/**
		 * Holds one queued range query together with its listener; queries run one at a time in
		 * FIFO order.
		 */
		long fromIndex;
		long toIndex;
		OnQueryMsgListResultListener resultListener;
	}
	/**
	 * 当获取消息完成时，收到通知
	 */
	public interface OnQueryMsgListResultListener
	{
		/**
		 * 执行结果
		 * @param result 消息条数，失败时为RESULT_TIMEOUT_OR_FAILED
		 * @param msgList 消息列表
		 */
		void onResult(int result, MsgItem[] msgList);
	}
	private boolean mIsMsgListQuering = false;
	private OnQueryMsgListResultListener mQueryMsgListResultListener = null;
	/**
	 * mMsgList is allocated per query in consumePendingMsgListQuerys, and mMsgItemIndex counts how
	 * many slots the append callbacks have filled.
	 */
	private MsgItem[] mMsgList = null;
	private int mMsgItemIndex = 0;
	
	private Queue<PendingMsgListQuery> mPendingMsgQueryQueue = new LinkedList<PendingMsgListQuery>();
	/**
	 * C++引擎调用，告知开始列表操作。
	 */
	private void javaBeginMsgList()
	{
		// Only the fill index is reset here; the array was already sized when the query was sent.
		mMsgItemIndex = 0;
	}
	/**
	 * C++引擎调用，每条消息调用一次，追加到消息列表。
	 * @param msgId 消息ID
	 * @param serverTime 服务器接收到消息的时间
	 * @param pid 指令ID
	 * @param postTime 消息提交时间
	 * @param content 消息内容
	 * @param level 报警等级
	 * @param alarmId 报警ID
	 * @param readTime 消息读取时间
	 */
	private void javaAppendMsgItem(long msgId, long serverTime, long pid, long postTime, String content, int level, long alarmId, long readTime)
	{
		MsgItem msgItem = new MsgItem();
		msgItem.msgId = msgId;
		msgItem.serverTime = serverTime;
		msgItem.pid = pid;
		msgItem.postTime = postTime;
		msgItem.content = content;
		msgItem.level = level;
		msgItem.alarmId = alarmId;
		msgItem.readTime = readTime;
		msgItem.content = content;
		// Items fill the array in arrival order, so at most toIndex - fromIndex + 1 items fit
		// before the index runs past the end.
		mMsgList[mMsgItemIndex] = msgItem;
		mMsgItemIndex++;
	}
	/**
	 * C++引擎调用，通知获取消息列表工作已结束
	 */	
	private void javaEndMsgList()
	{
		if (mIsMsgListQuering)
		{
			mIsMsgListQuering = false;
			// The count passed is the number of items appended, not the array length. For example,
			// range 0..9 gives ten slots; with four appends the listener gets onResult(4, array)
			// and slots 4 to 9 are null.
			mQueryMsgListResultListener.onResult(mMsgItemIndex, mMsgList);
			consumePendingMsgListQuerys();
		}
	}	
	private void consumePendingMsgListQuerys()
	{
		while ((!mIsMsgListQuering) && (!mPendingMsgQueryQueue.isEmpty())) {
			PendingMsgListQuery pendingItem = mPendingMsgQueryQueue.remove();
			// The array length comes from the inclusive range, so fromIndex 10 and toIndex 19 give
			// 10 slots. The long difference is cast to int.
			mMsgList = new MsgItem[(int) (pendingItem.toIndex - pendingItem.fromIndex + 1)];
			mIsMsgListQuering = true;
			mQueryMsgListResultListener = pendingItem.resultListener;
			if (1 != nativeQueryMsgList(this, pendingItem.fromIndex, pendingItem.toIndex))
			{
				mIsMsgListQuering = false;
				// A rejected query gets a null list, and the loop goes on to the next queued
				// query.
				pendingItem.resultListener.onResult(RESULT_TIMEOUT_OR_FAILED, null);
			}
			else
			{
				break;
			}
		}
	}
	/**
	 * 获取消息列表中从fromIndex到toIndex的消息。
	 * @param fromIndex 起始序号
	 * @param toIndex 结束序号
	 * @param resultListener 结果回调函数接口
	 */
	public void queryMsgList(long fromIndex, long toIndex, OnQueryMsgListResultListener resultListener)
	{
		// Every query is queued first; it is sent at once only when no other query is in flight.
		PendingMsgListQuery pendingItem = new PendingMsgListQuery();
		pendingItem.fromIndex = fromIndex;
		pendingItem.toIndex = toIndex;
		pendingItem.resultListener = resultListener;
		mPendingMsgQueryQueue.add(pendingItem);
		consumePendingMsgListQuerys();
	}
	// 事件驱动类
	/**
	 * 事件通知
	 */
	public interface OnEventListener
	{
		/**
		 * All event methods are optional to observe: each java* forwarder below does nothing while
		 * no listener is set.
		 */
		void onConnectionStatusChanged(int status, String reason, int refuseReason, long flag);
		void onRefreshLoginName(String loginName);
		void onRefreshDeviceList();
		void onRefreshMsgList();		
		void onRefreshConfigList();
		void onRefreshMsgCount();
		void onRefreshConfigItem(long pid, String configName);
		void onInitComplete();
		void onLocalDataPrepared();
		void onQuit();
	}
	private OnEventListener mEventListener = null;
	/**
	 * Forwards the four connection values unchanged; the constants declared above give names for
	 * status and flag values.
	 */
	private void javaOnConnectionStatusChanged(int status, String reason, int refuseReason, long flag)
	{
		if (mEventListener != null) mEventListener.onConnectionStatusChanged(status, reason, refuseReason, flag);
	}
	/**
	 * C++引擎调用，当登录名称改变时调用此函数。
	 * @param loginName 登录名
	 */
	private void javaOnRefreshLoginName(String loginName)
	{
		if (mEventListener != null) mEventListener.onRefreshLoginName(loginName);
	}
	/**
	 * C++引擎调用，当获取了最新的设备列表时调用此函数。
	 */
	private void javaOnRefreshDeviceList()
	{
		if (mEventListener != null) mEventListener.onRefreshDeviceList();
	}
	/**
	 * C++引擎调用，当获取了最新的消息列表时调用此函数。
	 */
	private void javaOnRefreshMsgList()
	{
		if (mEventListener != null) mEventListener.onRefreshMsgList();
	}
	/**
	 * C++引擎调用，当获取了最新的配置列表时调用此函数。
	 */
	private void javaOnRefreshConfigList()
	{
		if (mEventListener != null) mEventListener.onRefreshConfigList();
	}
	/**
	 * C++引擎调用，当消息数量更新时调用此函数。
	 */
	private void javaOnRefreshMsgCount()
	{
		if (mEventListener != null) mEventListener.onRefreshMsgCount();
	}
	/**
	 * C++引擎调用，当某个配置项更新时调用此函数。
	 */
	private void javaOnRefreshConfigItem(long pid, String configName)
	{
		if (mEventListener != null) mEventListener.onRefreshConfigItem(pid, configName);
	}
	
	/**
	 * C++引擎调用，告知完成初始化工作。
	 */
	private void javaOnInitComplete() {
		if (mEventListener != null) mEventListener.onInitComplete();
	}
	/**
	 * C++引擎调用，当本地数据准备完毕时，本函数被调用。
	 */
	private void javaOnLocalDataPrepared() {
		if (mEventListener != null) mEventListener.onLocalDataPrepared();
	}
	private void javaOnQuit() {
		if (mEventListener != null) mEventListener.onQuit();
	}
	/**
	 * 设置事件通知
	 * @param listener 事件通知接口
	 */
	public void setEventListener(OnEventListener listener) {
		// Passing null stops event delivery; only one listener is kept, and a later call replaces
		// the earlier one.
		mEventListener = listener;
	}
	/**
	 * 向C++端请求登录。
	 * @param oemCert OEM证书
	 * @param username 登录用户名
	 * @param password 密码
	 * @param captcha 验证码
	 * @throws IllegalArgumentException
	 */
	public void login(String oemCert, String username, String password, String captcha) throws IllegalArgumentException {
		// Arguments are checked in order, so the exception message names the first bad one; null
		// and the empty string are both rejected.
		if ((oemCert == null) || (oemCert.equals(""))) {
			throw new IllegalArgumentException("Illegal oemCert");
		}
		if ((username == null) || (username.equals(""))) {
			throw new IllegalArgumentException("Illegal username");
		}
		if ((password == null) || (password.equals(""))) {
			throw new IllegalArgumentException("Illegal password");
		}
		// A null captcha is passed to the native side as an empty string, so the native call never
		// receives null for it.
		if (captcha == null) {
			captcha = "";
		}
		nativeLogin(this, oemCert, username, password, captcha);
	}
	/**
	 * 以游客登录方式向C++端请求登录。
	 * @param oemCert OEM证书
	 * @throws IllegalArgumentException
	 */
	public void loginAsGuest(String oemCert) throws IllegalArgumentException {
		// Same certificate check as login; no username or password is involved.
		if ((oemCert == null) || (oemCert.equals(""))) {
			throw new IllegalArgumentException("Illegal oemCert");
		}
		nativeLoginAsGuest(this, oemCert);
	}
	/**
	 * 关闭C++端。
	 */
	public void quit() {
		// Only forwards to the native side; this method does not reset any busy flags, queues or
		// lists.
		nativeQuit(this);
	}
	// 用户配置
	private List<Config> mConfigList = new ArrayList<Config>();
	/**
	 * Maps the key pid + "'" + configName to a position in mConfigList; each key appears at most
	 * once, and every stored index points at the entry with that pid and name.
	 */
	private Map<String, Integer> mConfigMap = new HashMap<String, Integer>();
	private void javaBeginConfigList() {
		Log.i("cat110sdk", "javaBeginConfigList");
		// List and map are cleared together; clearing only one would leave indices pointing at the
		// wrong entries or past the end.
		mConfigList.clear();
		mConfigMap.clear();
	}
	private void javaAppendConfig(long pid, String configName, String configValue) {
		Log.i("cat110sdk", "javaAppendConfig pid:" + pid + " configName:" + configName + " configValue:" + configValue);
		// For example, pid 42 and configName "alarm" give the key "42'alarm".
		String key = pid + "'" + configName;
		Integer index = mConfigMap.get(key);
		if (index == null) {
			Config config = new Config();
			config.pid = pid;
			config.configName = configName;
			config.configValue = configValue;
			// The current size is stored before add, so the map index equals the position of the
			// new element.
			mConfigMap.put(key, mConfigList.size());
			mConfigList.add(config);
		}
		else {
			// A repeated pid and name pair updates the value in place, keeping the entry's
			// original position in the list.
			mConfigList.get(index).configValue = configValue;
		}
	}
	private void javaEndConfigList() {
		Log.i("cat110sdk", "javaEndConfigList");
	}
	/**
	 * 获取配置项数
	 * @return 项数
	 */
	public int getConfigCount() {
		// Reflects the last begin/append sequence; the count is 0 before the first config list
		// arrives.
		return mConfigList.size();
	}
	/**
	 * 获取指定编号的配置项
	 * @param index 配置项编号（0->n）
	 * @return 配置项
	 */
	public Config getConfigItem(int index) {
		// Indices outside 0 to getConfigCount() - 1 make ArrayList.get throw
		// IndexOutOfBoundsException.
		return mConfigList.get(index);
	}
	/**
	 * 根据指令ID和配置名查找配置值
	 * @param pid 指令ID
	 * @param configName 配置名
	 * @return 配置值，找不到时为空字符串
	 */
	public String findConfigValue(long pid, String configName) {
		// The key must match the format built in javaAppendConfig, or the lookup finds nothing.
		String key = pid + "'" + configName;
		Integer index = mConfigMap.get(key);
		if (index == null)
			return "";
		else
			return mConfigList.get(index).configValue;
	}
	// 更新配置
	private class PendingConfigUpdate {
		/**
		 * Holds one queued config update; updates are sent one at a time in FIFO order.
		 */
		long pid;
		String configName;
		String configValue;
		OnSimpleResultListener resultListener;
	}

	/**
	 * 当操作完成时，收到通知
	 */
	public interface OnSimpleResultListener {
		/**
		 * 执行结果
		 * @param result 执行结果
		 */
		public void onResult(int result);
	}
	/**
	 * The listener of the update currently in flight; each queued item brings its own listener.
	 */
	private OnSimpleResultListener mUpdateConfigResultListener = null;
	private boolean mIsConfigUpdating = false;
	private Queue<PendingConfigUpdate> mPendingConfigUpdateQueue = new LinkedList<PendingConfigUpdate>();
	// 更新配置的结果回调
	private void javaUpdateConfigResult(int result) {
		// After the result is delivered, the next queued update is sent.
		if (mIsConfigUpdating) {
			mIsConfigUpdating = false;
			mUpdateConfigResultListener.onResult(result);
			consumePendingConfigUpdates();
		}
	}
	private void consumePendingConfigUpdates() {
		// A rejected update reports failure synchronously and the loop moves on to the next item;
		// an accepted one stops the loop.
		while ((!mIsConfigUpdating) && (!mPendingConfigUpdateQueue.isEmpty())) {
			PendingConfigUpdate pendingItem = mPendingConfigUpdateQueue.remove();
			mIsConfigUpdating = true;
			mUpdateConfigResultListener = pendingItem.resultListener;
			if (1 != nativeUpdateConfig(this, pendingItem.pid, pendingItem.configName, pendingItem.configValue)) {
				mIsConfigUpdating = false;
				pendingItem.resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
			}
			else {
				break;
			}
		}
	}
	/**
	 * 更新用户配置
	 * @param pid 指令ID
	 * @param configName 配置名
	 * @param configValue 配置值
	 * @param resultListener 结果回调函数接口
	 */
	public void updateConfig(long pid, String configName, String configValue, OnSimpleResultListener resultListener) {
		// Every update is queued first; it is sent at once only when no other update is in flight.
		PendingConfigUpdate pendingItem = new PendingConfigUpdate();
		pendingItem.pid = pid;
		pendingItem.configName = configName;
		pendingItem.configValue = configValue;
		pendingItem.resultListener = resultListener;
		mPendingConfigUpdateQueue.add(pendingItem);
		consumePendingConfigUpdates();
	}

	// 删除绑定
	public class PendingBindDelete {
		/**
		 * Holds one queued bind deletion with its listener; deletions run one at a time in FIFO
		 * order.
		 */
		long pid;
		int nativeIndex;
		OnSimpleResultListener resultListener;
	};
	private OnSimpleResultListener mDeleteBindResultListener = null;
	private boolean mIsBindDeleting = false;

	private Queue<PendingBindDelete> mPendingBindDeleteQueue = new LinkedList<PendingBindDelete>();

	/**
	 * The result is forwarded only while a deletion is pending; the next queued deletion is then
	 * sent.
	 */
	private void javaDeleteBindResult(int result) {
		Log.i("cat110sdk", "javaDeleteBindResult");
		if (mIsBindDeleting) {
			mIsBindDeleting = false;
			mDeleteBindResultListener.onResult(result);
			consumePendingBindDeletes();
		}
	}
	private void consumePendingBindDeletes() {
		// Same drain rule as the other queues: rejected items fail synchronously and the loop
		// continues, while an accepted item stops it.
		while ((!mIsBindDeleting) && (!mPendingBindDeleteQueue.isEmpty())) {
			PendingBindDelete pendingItem = mPendingBindDeleteQueue.remove();
			mIsBindDeleting = true;
			mDeleteBindResultListener = pendingItem.resultListener;
			Log.i("cat110sdk", "consumePendingBindDeletes enter nativeDeleteBind");
			if (1 != nativeDeleteBind(this, pendingItem.pid, pendingItem.nativeIndex)) {
				Log.i("cat110sdk", "consumePendingBindDeletes enter failed");
				mIsBindDeleting = false;
				pendingItem.resultListener.onResult(RESULT_TIMEOUT_OR_FAILED);
			}
			else {
				Log.i("cat110sdk", "consumePendingBindDeletes 1 == nativeDeleteBind");
				break;
			}
		}
	}

	/**
	 * 删除绑定
	 * @param pid 指令ID
	 * @param nativeIndex 设备对应编号
	 * @param resultListener 结果回调函数接口
	 */
	public void deleteBind(long pid, int nativeIndex, OnSimpleResultListener resultListener) {
		// Every deletion is queued first; it is sent at once only when no other deletion is in
		// flight.
		PendingBindDelete pendingItem = new PendingBindDelete();
		pendingItem.pid = pid;
		pendingItem.nativeIndex = nativeIndex;
		pendingItem.resultListener = resultListener;
		mPendingBindDeleteQueue.add(pendingItem);
		consumePendingBindDeletes();
	}

	// 设备列表
	private List<Device> mDeviceList = new ArrayList<Device>();
	private void javaBeginDeviceList() {
		Log.i("cat110sdk", "javaBeginDeviceList");
		// The list is emptied at the start of each sequence, so the getters see only devices
		// appended since the latest begin.
		mDeviceList.clear();
	}

	private void javaAppendDevice(long pid, int nativeIndex, int internalHardwareType, int externalProductType,
		int colorType) {
		Log.i("cat110sdk", "javaAppendDevice pid:" + pid + " nativeIndex:" + nativeIndex + " internalHardwareType:" + internalHardwareType + " externalProductType:" + externalProductType + " colorType:" + colorType);
		Device device = new Device();
		device.pid = pid;
		device.nativeIndex = nativeIndex;
		device.internalHardwareType = internalHardwareType;
		device.externalProductType = externalProductType;
		device.colorType = colorType;
		// Devices keep their arrival order, which is the index order used by getDeviceItem.
		mDeviceList.add(device);
	}
	private void javaEndDeviceList() {
		Log.i("cat110sdk", "javaEndDeviceList");
	}
	/**
	 * 获取设备数量
	 * @return
	 */
	public int getDeviceCount() {
		// The count is 0 before the first device list arrives and right after a begin callback.
		return mDeviceList.size();
	}
	/**
	 * 获取指定编号的设备
	 * @param index 设备编号
	 * @return
	 */
	public Device getDeviceItem(int index) {
		// Indices outside 0 to getDeviceCount() - 1 make ArrayList.get throw
		// IndexOutOfBoundsException.
		return mDeviceList.get(index);
	}
	// 配网主流程
	/**
	 * 绑定状态通知
	 */
	public interface OnBindStatusListener {
		/**
		 * 绑定倒计时
		 * @param remainSeconds 剩余秒数。
		 */
		void onCountdown(int remainSeconds);
		/**
		 * 设备已连接路由器
		 */
		void onDeviceConnectedWithRouter();
		/**
		 * 绑定结束
		 * @param result 绑定结果
		 */
		void onBindResult(int result);
	}
	/**
	 * One bind at a time. The flag gates all three status callbacks, so events that arrive after
	 * the bind ends or is stopped are dropped.
	 */
	private boolean mIsBinding = false;
	private OnBindStatusListener mBindStatusListener = null;
	/**
	 * C++引擎调用，通知绑定倒计时。
	 * @param remainSeconds 剩余秒数。
	 */
	private void javaBindCountdown(int remainSeconds)
	{
		// Countdown events leave the flag set; only javaBindResult or stopBind end the bind.
		if (mIsBinding)
		{
			mBindStatusListener.onCountdown(remainSeconds);
		}
	}
	/**
	 * C++引擎调用，通知设备已连接路由器
	 */
	private void javaDeviceConnectedWithRouter()
	{
		if (mIsBinding)
		{
			mBindStatusListener.onDeviceConnectedWithRouter();
		}
	}
	/**
	 * C++引擎调用，通知绑定结果
	 * @param result 绑定结果
	 */
	private void javaBindResult(int result)
	{
		if (mIsBinding)
		{
			// The flag is cleared before onBindResult, so the listener can start a new bind from
			// inside that callback.
			mIsBinding = false;
			mBindStatusListener.onBindResult(result);
		}
	}
	/**
	 * 停止绑定
	 */
	public void stopBind()
	{
		// The native stop is requested before the flag is cleared. After that, any later result is
		// dropped, and stopBind itself sends no onBindResult to the listener.
		if (mIsBinding)
		{
			nativeStopBind(this);
			mIsBinding = false;
		}
	}
	/**
	 * 开始绑定设备
	 * @param ssid 对应wifi的名称
	 * @param password 对应wifi的密码
	 * @param statusListener 绑定状态回调接口
	 */
	public void startBind(String ssid, String password, OnBindStatusListener statusListener)
	{
		// A busy call reports failure to the new listener; the running bind keeps its own
		// listener.
		if (mIsBinding)
		{
			statusListener.onBindResult(RESULT_TIMEOUT_OR_FAILED);
		}
		else
		{
			mIsBinding = true;
			mBindStatusListener = statusListener;
			if (1 != nativeStartBind(this, ssid, password))
			{
				mIsBinding = false;
				statusListener.onBindResult(RESULT_TIMEOUT_OR_FAILED);
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extra is added only when the intent has no extras at all; an intent that already
		// carries extras is left unchanged.
		if (getIntent().getExtras() == null) {
			Bundle b = new Bundle();
			b.putBoolean("mobileWindowsNeedSetContentView", false);
			getIntent().putExtras(b);
		}
		// The extras are set before super.onCreate so the parent activity can see them when it
		// runs.
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onStart() {
		// These lifecycle overrides only delegate to the parent activity.
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
