/*
 * Sends HTTP POST requests, each on a new background thread, and hands the outcome back through a
 * Handler. The callback therefore runs on the looper thread that first called getInstance, since
 * that call builds the instance and its handler, and that thread needs a Looper. init fills the
 * shared params that every client from getDefaultHttpClient uses, so it needs to run before post
 * for the timeouts to apply. A worker reads a 200 response body with inStream2String and posts
 * message 1 with the callback and text. Any other status, or any Throwable, posts message 2.
 * handleMessage unpacks the Object array built by sendObjes and calls deliverCallBack.
 */
package com.zendarel.launcher.theme.ui.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

@SuppressLint("HandlerLeak")
public class HttpManger {

	private HttpParams params = null;
	private static HttpManger instance = null;

	public void init() {

		params = new BasicHttpParams();
		// Waits at most 1 s for a pooled connection, 5 s to connect and 5 s between reads; a
		// timeout ends as an exception in post and so as onFailure.
		ConnManagerParams.setTimeout(params, 1000);
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// ISO-8859-1 is only the default content charset; the form entity in the varargs post sets
		// UTF-8 itself.
		HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
		// This changes the shared default SSL socket factory, so the verifier applies to every
		// client that uses that factory, not only those built here.
		SSLSocketFactory.getSocketFactory().setHostnameVerifier(
				new BrowserCompatHostnameVerifier());
	}

	/**
	 * Lazy singleton with double-checked locking; the thread that creates it also builds the
	 * handler.
	 */
	public static HttpManger getInstance() {
		if (null == instance) {
			synchronized (HttpManger.class) {
				if (null == instance) {
					instance = new HttpManger();
				}
			}
		}
		return instance;
	}

	/**
	 *发送HTTP请求
	 * @param url
	 * @param callBack 成功或者失败的回调
	 * @param parameter 需要发送的数据源
	 */
	public void post(final String url,
					 final HttpCallBackInterface callBack, final String... parameter) {
		// Each call starts its own thread, so concurrent posts are not ordered and their callbacks
		// can arrive in any order.
		new Thread() {

			@Override
			public void run() {

				try {
					HttpPost post = new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Parameters alternate name and value: ("a", "1", "b", "2") sends a=1&b=2. An
					// odd count throws on the missing last value and ends in onFailure.
					if (parameter != null && parameter.length > 0) {
						int len = parameter.length;
						for (int i = 0; i < len; i++) {
							params.add(new BasicNameValuePair(parameter[i],
									parameter[++i]));
						}
					}
					HttpEntity formEntity = new UrlEncodedFormEntity(params,
							HTTP.UTF_8);
					post.setEntity(formEntity);
					HttpResponse response = getDefaultHttpClient().execute(post);
					// Only status 200 counts as success; any other code, including other 2xx
					// codes, is reported as a failure.
					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream is = response.getEntity().getContent();
						String result = inStream2String(is);
						sendObjes(handler, 1, callBack, result);
					} else {
						sendObjes(handler, 2, callBack);
					}
				} catch (Throwable e) {
					sendObjes(handler, 2, callBack);
				}
			}
		}.start();
	}

	/**
	 *发送HTTP请求
	 * @param url
	 * @param callBack 成功或者失败的回调
	 * @param formEntity 需要发送的数据源
	 */
	public void post(final String url,
					 final HttpCallBackInterface callBack, final HttpEntity formEntity) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(formEntity);
					// Makes up to two attempts with the same entity, sleeping 1 s after each
					// non-200 response, including the last. Two failures therefore take about 2 s
					// plus request time before onFailure.
					for (int i = 0; i < 2; i++) {
						HttpResponse response = getDefaultHttpClient()
								.execute(post);
						if (response.getStatusLine().getStatusCode() == 200) {
							InputStream is = response.getEntity().getContent();
							String result = inStream2String(is);
							sendObjes(handler, 1, callBack, result);
							return;
						} else {
							// The non-200 body is read and dropped; only the status decides the
							// outcome.
							InputStream is = response.getEntity().getContent();
							String result = inStream2String(is);
						}
						sleep(1 * 1000);
					}
					sendObjes(handler, 2, callBack);
				} catch (Throwable e) {
					sendObjes(handler, 2, callBack);
				}
			}
		}.start();
	}
	
	/**
	 * Builds a new client on every call, so requests share no connections.
	 */
	public HttpClient getDefaultHttpClient() {
		return new DefaultHttpClient(params);
	}

	/**
	 * Decodes with the platform default charset; a failed read throws, so the caller reports onFailure.
	 */
	public String inStream2String(InputStream is) throws Exception {
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len = 0;
			// Copies until read returns -1, writing only len bytes so a short last chunk adds no
			// stale buffer data.
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return new String(bos.toByteArray());
		} catch (Throwable t) {
			t.printStackTrace();
			throw t;
		} finally {
			if (bos != null) {
				bos.close();
			}
		}
	}

	/**
	 * Passes the result to the callback, if there is one.
	 */
	private void deliverCallBack(HttpCallBackInterface callBack, boolean success, String string) {
		if (callBack != null) {
			if (success) {
				callBack.onSuccess(string);
			}
			else {
				callBack.onFailure(string);
			}
		}
	}

	public Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			// objs[0] is the callback and objs[1] the result text, in the order sendObjes received
			// them.
			Object[] objs = (Object[]) msg.obj;
			HttpCallBackInterface callBack = (HttpCallBackInterface) objs[0];
			switch (msg.what) {
			case 1:
				deliverCallBack(callBack, true, String.valueOf(objs[1]));
				break;
			case 2:
				// Failures always pass an empty errorID; case 2 falls into default, which only
				// breaks.
				deliverCallBack(callBack, false, "");
			default:
				break;
			}
		}
	};

	/**
	 * Wraps the varargs array itself as msg.obj; Message.obtain takes a pooled message instead of
	 * allocating one.
	 */
	public static void sendObjes(Handler handler, int what, Object... objs) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = objs;
		handler.sendMessage(msg);
	}
}
