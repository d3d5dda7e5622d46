/*
 * Builds the HTTP addresses of the remote services the SDK calls, as static string constants. Each
 * address except the signing one joins a shared host and a shared service path with one endpoint
 * name, so all of them move together when either shared part changes. The constants are computed
 * once, when the class is first initialized.
 */
package com.example.vkeysdk.utils;

/**
 * 参数包名类
 */
public class ParameterList {

	/**
	 * Host and port shared by every address built below. It is not final, so the constants read it
	 * in declaration order during class initialization.
	 */
	private static String IP = "203.0.113.10:8080";
	private static String name = "/Manager_Ukey3/services/";

	/**
	 * 判断用户是否注册过
	 */
	public static final String PATH_USERSTATUE = "http://" + IP + name
			+ "userStatus";

	/**
	 * 用户注册
	 */
	public static final String PATH_USERREGISTERED = "http://" + IP + name
			+ "userRegister";

	/**
	 * 获取微信交易 token
	 */
	public static final String PATH_WXZFTOKEN = "http://" + IP + name
			+ "createToken";

	/**
	 * 人脸识别头像抓取授权
	 */
	public static final String PATH_FACEAUTH = "http://" + IP + name
			+ "authorize";

	/**
	 * 人脸识别结果验证
	 */
	public static final String PATH_FACERESULTAUTH = "http://" + IP + name
			+ "faceVerification ";

	/**
	 * 下载证书
	 */
	public static final String PATH_APPLYCERT = "http://" + IP + name
			+ "downCert  ";

	/**
	 * 证书口令验证
	 */
	public static final String PATH_KEYPWDVER = "http://" + IP + name
			+ "pwdCheck";

	/**
	 * 证书口令修改
	 */
	public static final String PATH_UPDATEPWD = "http://" + IP + name
			+ "editUkeyPwd";

	/**
	 * 口令解锁状态获取
	 */
	public static final String PATH_UNLNOCKPWD_SATUE = "http://" + IP + name
			+ "recoverStatus";

	/**
	 * 口令解锁授权
	 */
	public static final String PATH_UNLNOCKPWD_BRUSH = "http://" + IP + name
			+ "recoverAuthorize";

	/**
	 * 口令解锁人脸识别
	 */
	public static final String PATH_UNLNOCKPWD_AUTO = "http://" + IP + name
			+ "recoverFaceVerification";

	/**
	 * 口令解锁设置新口令
	 */
	public static final String PATH_UNLNOCKPWD_UPDATE = "http://" + IP + name
			+ "recoverPwd";

	/**
	 * 发票抬头获取
	 */
	public static final String PATH_INVOICW_TITLE = "http://" + IP + name
			+ "invoiceTitle";

	/**
	 * 发票地址获取
	 */
	public static final String PATH_INVOICW_ADDRESS = "http://" + IP + name
			+ "address";

	/**
	 * 发票申请
	 */
	public static final String PATH_INVOICW_APPLY = "http://" + IP + name
			+ "applyInvoice";

	// 延期下载证书方法
	public static final String PATH_CERT_DELAY_STATUE = "http://" + IP + name
			+ "delayStatus";
	/**
	 * Later changes to IP or name have no effect here, because each address is fixed once when the
	 * class initializes.
	 */
	public static final String PATH_CERT_DELAY_TOKEN = "http://" + IP + name
			+ "delayCreateToken";
	/**
	 * Built from the same host and service path as the other delay endpoints.
	 */
	public static final String PATH_CERT_DELAY_AUTHO = "http://" + IP + name
			+ "delayAuthorize";
	public static final String PATH_CERT_DELAY_VERFACE = "http://" + IP + name
			+ "delayFaceVerification";
	/**
	 * The signing address below is a full literal, so changing IP or name does not affect it.
	 */
	public static final String PATH_CERT_DELAY_DOWN = "http://" + IP + name
			+ "delayDownCert";

	// 签章参数
	 public static final String PATH_CERT_HANDSIGN =
	 "http://203.0.113.20:12305/htqspt/SealApp";

}
