package com.drarovan.urlget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务器地址和当前用户信息
 * Every endpoint is the base address plus its path. The base address comes from the system
 * property "ecloud.server" and must end with "/".
 */
public class UrlVO {

	//当前用户
	public static String phone = "";
	public static String tokenid = "";
	public static String personName = "";
	public static String jpushid = "";
	//日常考勤上班记录id，下班打卡时使用
	public static String kaoqingid = "";

	private static final String serverurl = System.getProperty("ecloud.server", "http://127.0.0.1:18080/");

	//用户
	public static String registerurl = serverurl + "register";
	public static String loginurl = serverurl + "login";
	public static String editpassurl = serverurl + "editpass";
	public static String userallurl = serverurl + "userall";
	public static String refreshurl = serverurl + "refresh";
	public static String wantaskeurl = serverurl + "wantask";
	//公告
	public static String noticeurl = serverurl + "notice";
	public static String noticeisreadurl = serverurl + "noticeisread";
	public static String unreadurl = serverurl + "unread";
	//通讯录
	public static String contacturl = serverurl + "contact";
	//请假、审批
	public static String qingjiatypeurl = serverurl + "qingjiatype";
	public static String addqingjiaurl = serverurl + "addqingjia";
	public static String lookmyqingjiaurl = serverurl + "lookmyqingjia";
	public static String lookqingjiaurl = serverurl + "lookqingjia";
	public static String shenpiurl = serverurl + "shenpi";
	//日常安排
	public static String anpaitypeurl = serverurl + "anpaitype";
	public static String addrichangurl = serverurl + "addrichang";
	public static String lookmyrichangnurl = serverurl + "lookmyrichang";
	public static String lookotherrichangnurl = serverurl + "lookotherrichang";
	public static String lookmydaynurl = serverurl + "lookmyday";
	public static String lookotherdaynurl = serverurl + "lookotherday";
	public static String deleterichangurl = serverurl + "deleterichang";
	//考勤
	public static String addkaourl = serverurl + "addkao";
	public static String shangbanurl = serverurl + "shangban";
	public static String xiabanurl = serverurl + "xiaban";
	public static String otherrecordurl = serverurl + "otherrecord";
	public static String dayrecordurl = serverurl + "dayrecord";

	private static final String SHARE_NAME = "ecloud";

	/**
	 * 读取本地保存的数据
	 * A key that was never saved gives the literal "none" (callers compare it with ==).
	 */
	public static String getShareData(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
		String value = share.getString(key, null);
		if (value == null) {
			return "none";
		}
		return value;
	}

	/**
	 * 保存数据到本地
	 */
	public static void saveShareData(String key, String value, Context context) {
		SharedPreferences share = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key, value);
		// commit writes at once, so an alarm in a new process sees the value.
		editor.commit();
	}
}
