package com.drarovan.urlget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 日常考勤的上班、下班打卡，由考勤闹钟调用
 * Each call sends on its own thread. Clock-in keeps the record id the server returns under the
 * shared key "kaoqingid"; clock-out sends UrlVO.kaoqingid back as attendanceId.
 */
public class GetShangTimeData {

	private Json jsonGet = new Json();
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public GetShangTimeData() {
	}

	/**
	 * 上班打卡
	 * @param nowtime 打卡时间 yyyy-MM-dd HH:mm:ss
	 * @param stime 上班时间 yyyy-MM-dd HH:mm:ss
	 * @param xtime 下班时间 yyyy-MM-dd HH:mm:ss
	 * @param address 考勤地点
	 * @param distance 与考勤地点的距离（米）
	 */
	public void setShangbanDate(Context context, final String nowtime, final String stime,
			final String xtime, final String address, final int distance) {
		final Context appcontext = context.getApplicationContext();
		new Thread() {
			public void run() {
				loadUser(appcontext);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("attendanceDate", stime.split(" ")[0]));
				params.add(new BasicNameValuePair("attendanceOnTime", stime));
				params.add(new BasicNameValuePair("attendanceOffTime", xtime));
				params.add(new BasicNameValuePair("attendanceOnGetTime", nowtime));
				params.add(new BasicNameValuePair("attendanceLocationDefault", address));
				params.add(new BasicNameValuePair("attendanceOnDistance", String.valueOf(distance)));
				GetUrLClient urlclient = new GetUrLClient();
				String type = urlclient.getCloudData(UrlVO.shangbanurl, params, UrlVO.phone, UrlVO.tokenid);
				if (type.equals("success")) {
					String[] loginkey = { "code", "msg", "items" };
					String[] logindata = jsonGet.getJSON(urlclient.getInput(), loginkey);
					if (logindata[0].equals("2000")) {
						// 保存考勤记录id，下班打卡时使用
						String[] idkey = { "id" };
						String id = jsonGet.getJSON(logindata[2], idkey)[0];
						UrlVO.kaoqingid = id;
						UrlVO.saveShareData("kaoqingid", id, appcontext);
						showToast(appcontext, "上班打卡成功");
					} else {
						showToast(appcontext, logindata[1]);
					}
				} else {
					showResult(appcontext, type);
				}
			}
		}.start();
	}

	/**
	 * 下班打卡
	 * @param distance 与考勤地点的距离（米）
	 * @param nowtime 打卡时间 yyyy-MM-dd HH:mm:ss
	 */
	public void setXiabanDate(Context context, final int distance, final String nowtime) {
		final Context appcontext = context.getApplicationContext();
		final String attendanceId = UrlVO.kaoqingid;
		new Thread() {
			public void run() {
				loadUser(appcontext);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("attendanceId", attendanceId));
				params.add(new BasicNameValuePair("attendanceOffGetTime", nowtime));
				params.add(new BasicNameValuePair("attendanceOffDistance", String.valueOf(distance)));
				GetUrLClient urlclient = new GetUrLClient();
				String type = urlclient.getCloudData(UrlVO.xiabanurl, params, UrlVO.phone, UrlVO.tokenid);
				if (type.equals("success")) {
					String[] loginkey = { "code", "msg", "items" };
					String[] logindata = jsonGet.getJSON(urlclient.getInput(), loginkey);
					if (logindata[0].equals("2000")) {
						// 该记录已完成，不再用于下一次下班打卡
						UrlVO.saveShareData("kaoqingid", "", appcontext);
						showToast(appcontext, "下班打卡成功");
					} else {
						showToast(appcontext, logindata[1]);
					}
				} else {
					showResult(appcontext, type);
				}
			}
		}.start();
	}

	/**
	 * 闹钟启动的进程中用户信息为空时，从本地数据读取
	 */
	private void loadUser(Context context) {
		if (UrlVO.phone == null || UrlVO.phone.equals("")) {
			UrlVO.phone = UrlVO.getShareData("phone", context);
		}
		if (UrlVO.tokenid == null || UrlVO.tokenid.equals("")) {
			UrlVO.tokenid = UrlVO.getShareData("tokenid", context);
		}
	}

	private void showResult(Context context, String type) {
		if (type.equals("failed")) {
			showToast(context, "考勤数据上传失败");
		} else {
			showToast(context, "网络不给力。。。");
		}
	}

	private void showToast(final Context context, final String text) {
		Log.d("GetShangTimeData", text);
		mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
