package com.drarovan.urlget;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 访问服务器
 * Each request is a form POST (UTF-8). The result is "success" (HTTP 200, body kept for
 * getInput), "failed" (any other status) or "error" (no connection, timeout). Call it on a worker
 * thread only.
 */
public class GetUrLClient {

	private static final int TIMEOUT = 10000;

	//服务器返回的数据
	private String input = "";

	/**
	 * 带用户验证的请求，phone和tokenid作为表单字段一起发送
	 */
	public String getCloudData(String url, List<NameValuePair> params, String phone, String tokenid) {
		List<NameValuePair> allparams = new ArrayList<NameValuePair>(params);
		allparams.add(new BasicNameValuePair("phone", phone));
		allparams.add(new BasicNameValuePair("tokenid", tokenid));
		return sendPost(url, allparams);
	}

	/**
	 * 注册请求，不带用户验证
	 */
	public String getRegisterData(String url, List<NameValuePair> params) {
		return sendPost(url, params);
	}

	/**
	 * 上一次请求返回的数据
	 */
	public String getInput() {
		return input;
	}

	private String sendPost(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			byte[] body = formEncode(params).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				input = readAll(conn.getInputStream());
				return "success";
			}
			return "failed";
		} catch (IOException e) {
			e.printStackTrace();
			return "error";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * name1=value1&name2=value2，值为null时发送空字符串
	 */
	private String formEncode(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			NameValuePair pair = params.get(i);
			String value = pair.getValue() == null ? "" : pair.getValue();
			if (i > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			sb.append('=');
			sb.append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	private String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return new String(bos.toByteArray(), "UTF-8");
	}
}
