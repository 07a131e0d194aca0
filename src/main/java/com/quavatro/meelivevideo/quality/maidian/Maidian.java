/*
 * Gathers device, network, CPU and memory details into static fields and posts tagged events as
 * gzipped, signed JSON to a fixed HTTPS endpoint. uploadLog holds the class lock while it
 * refreshes that shared state and hands a task to a lazily built thread pool. The task reads the
 * static fields when it runs, so it sees whatever the latest refresh stored. It then builds the
 * query string, classifies the event name from the payload text, signs timestamp, uid and session
 * with a digest, compresses the JSON body and POSTs it. appName must be set before the first
 * upload.
 */
package com.quavatro.meelivevideo.quality.maidian;

import android.text.TextUtils;
import android.util.Log;

import com.quavatro.meelivevideo.device_adapt.DeviceInfo;
import com.quavatro.meelivevideo.quality.tools.memory.CpuDetail;
import com.quavatro.meelivevideo.quality.tools.memory.MemDetail;
import com.quavatro.meelivevideo.quality.tools.network.VSdkNetUtils;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Maidian {
	public static final String cresta = "";
	public static final String crestb = "";
	public static String appName;
	private static String sdkversion = SDkVersion.sdk_cv;
	private static String dev_name = null;
	private static String cpu = null;
	private static String sys_cpu = "0";
	/**
	 * Stays "0" until CpuDetail returns a non-empty rate, then keeps the last such value.
	 */
	private static String app_cpu = "0";
	public static String app_memory;
	private static String conn;
	public static String live_type = null;
	public static String liveId = null;
	private static String clientIp;

	/**
	 * Set once configStaticInfo has run, so brand, CPU and OS version are read only once per
	 * process.
	 */
	private static boolean ifConfig = false;

	/**
	 * Post-incremented by each worker, so the first event sent carries seq=0.
	 */
	static int seqUpload;
	/**
	 * Capacity 1024 with core size 8: the pool adds threads beyond eight only when this queue is
	 * full, e.g. with 8 busy threads and 1024 waiting tasks, the 1033rd task starts a ninth
	 * thread.
	 */
	static LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(1024);
	static Executor threadPool;
	private static String uid;

	static String ua;
	private static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	static String osversion;

	private static void configStaticInfo() {
		if (ifConfig)
			return;
		osversion = DeviceInfo.getSystemVersion();
		dev_name = DeviceInfo.getDeviceBrand();
		cpu = DeviceInfo.getCpu();
		ifConfig = true;
	}

	/**
	 * Refreshes the values that change between calls: connection type, client IP, app CPU rate and
	 * memory share.
	 */
	private static void configUploadInfo() {
		synchronized (Maidian.class) {
			configStaticInfo();
			boolean is3g = VSdkNetUtils.isMobileNet(SDKToolkit.getApplicationContext());
			// Mobile data is reported as an empty conn value; any other state is reported as
			// "wifi".
			if (is3g) {
				conn = "";
			} else {
				conn = "wifi";
			}

			clientIp = VSdkNetUtils.getClientIp(SDKToolkit.getApplicationContext());

			String appCpuStr = CpuDetail.getCPURate();
			if (appCpuStr != null && !appCpuStr.equals("")) {
				app_cpu = appCpuStr;
			}
			Log.e("", "get app_cpu:" + app_cpu);
			app_memory = MemDetail.getPssPersent();
		}
	}

	/**
	 * data must be a MaidianData; the cast runs before the worker's try block, so any other type
	 * ends that task with an uncaught exception.
	 */
	public static void uploadLog(final String eid, final String etype, final Object data) {
		synchronized (Maidian.class) {
			final String url = "https://collector.example/log/upload";
			if (TextUtils.isEmpty(url))
				return;
			// appName 未设置时直接抛出异常
			appName.charAt(0);
			configUploadInfo();
			if (ua == null) {
				ua = DeviceInfo.getUAStr();
			}

			// Created under the class lock, so concurrent callers share a single pool.
			if (threadPool == null) {
				threadPool = new ThreadPoolExecutor(8, Integer.MAX_VALUE, 256L, TimeUnit.SECONDS, queue);
			}

			threadPool.execute(new Runnable() {
				@Override
				public void run() {
					// The uid is resolved on the worker thread and cached in the static field for
					// later tasks.
					if (uid == null || uid == "") {
						uid = SDKToolkit.getUID();
					}
					String consts = "uid=" + uid + "&app=" + appName + "" + (ua == null ? "useragent" : ua) + "&cc=nocc&cv=MM1.0.00_Android"
							+ "&seq=" + String.valueOf(seqUpload++);

					// Appended directly after consts without URL encoding, so values containing
					// '&' or '=' change the parsed query.
					String urlExtra = "" + sys_cpu + "&app_cpu=" + app_cpu + "&app_memory=" + app_memory + "&conn="
							+ conn + "&osversion=" + osversion + "&sdkversion=" + sdkversion + "&dev_name="
							+ dev_name + "&cpu=" + cpu + "&live_type=" + live_type + "&client_ip=" + clientIp;

					String einfo = ((MaidianData) data).push;
					// 按内容归类事件名，缺少 open_status 的 PlayerOpenInfo 不上报
					String eventName = eid;
					// The first matching marker wins, e.g. a payload containing both "PlayerLog"
					// and "PlayerOpenInfo" is named PlayerLog.
					if (einfo.contains("MultimediaSendBitrate")) {
						eventName = "MultimediaSendBitrate";
					} else if (einfo.contains("PlayerLog")) {
						eventName = "PlayerLog";
					} else if (einfo.contains("PlayerOpenInfo")) {
						if (!einfo.contains("open_status")) {
							return;
						}
						eventName = "PlayerOpenInfo";
					}

					HttpsURLConnection connection = null;
					DataOutputStream outStream = null;
					try {
						URL urlObj = new URL(url + "?" + consts + urlExtra);
						connection = (HttpsURLConnection) urlObj.openConnection();

						connection.setRequestMethod("POST");
						connection.setDoInput(true);
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
						connection.setRequestProperty("Charset", "UTF-8");
						connection.setUseCaches(false);

						// Built from a fresh SSLContext with default key and trust managers; if
						// creation fails, the connection keeps its default factory.
						SSLSocketFactory sslSocFactory = getSSLSocketFactory();
						if (sslSocFactory != null)
							connection.setSSLSocketFactory(sslSocFactory);

						// The same timestamp and session go into both the signature and the body,
						// so the receiver can recompute md_sign.
						long einfoTime = System.currentTimeMillis();
						String session = getSession();
						String md_sign = sign(einfoTime, uid, session);

						// Reflects every declared field of data; a reflection exception here is
						// caught below and skips the upload.
						writeBean(data);

						HashMap<String, String> obj = new HashMap<>();
						obj.put("md_einfo", einfo);
						obj.put("md_etype", etype);
						obj.put("", eventName);
						obj.put("md_etime", String.valueOf(einfoTime));
						obj.put("md_userid", uid);
						obj.put("md_mod", "");
						obj.put("md_path", "");
						obj.put("md_session", session);
						obj.put("", md_sign);

						JSONObject objectJson = new JSONObject(obj);

						// getBytes uses the platform default charset, which is UTF-8 on Android,
						// matching the declared Content-Type.
						byte[] compressdata =gzip(objectJson.toString().getBytes());

						outStream = new DataOutputStream(connection.getOutputStream());
						outStream.write(compressdata);
						outStream.flush();
						outStream.close();
						// Reading the response code completes the request; a non-200 status is
						// only logged.
						int responseCode = connection.getResponseCode();

						if (responseCode == HttpURLConnection.HTTP_OK) {
							InputStream inputStream = connection.getInputStream();
							String result = streamToString(inputStream);
							Log.d("PatchManager", eid + " upload success: " + result);
						} else {
							Log.e("PatchManager", eid + " upload failed: " + connection.getResponseCode());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						closeConnection(connection);
						closeStream(outStream);
					}
				}
			});
		}
	}

	/**
	 * Reads the stream in 1 KB chunks, closes it, and decodes with the default charset; any
	 * exception yields null.
	 */
	public static String streamToString(InputStream is) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int i;
			byte[] b = new byte[1024];

			while ((i = is.read(b)) != -1) {
				bo.write(b, 0, i);

			}

			bo.close();
			is.close();
			byte[] response = bo.toByteArray();

			String result = new String(response);

			return result;

		} catch (Exception e) {
			return null;

		}

	}

	/**
	 * XOR with one fixed constant is its own inverse, so applying xorChars twice restores the
	 * input.
	 */
	private static String xorChars(String val) {
		char[] a = val.toCharArray();
		for (int i = 0; i < a.length; i++) {
			a[i] ^= 20000;
		}
		return new String(a);
	}

	/**
	 * The layout depends on uid: "abcdef" (length 6) takes the first branch, "abc" the second with
	 * a trailing segment, and null or empty the third, which omits uid.
	 */
	private static String sign(long timestamp, String uid, String session) {
		// uid 为空或长度不超过 4 时，末尾再追加一段异或串
		String string;
		if (!TextUtils.isEmpty(uid) && uid.length() > 4) {
			string = String.valueOf(timestamp) + uid + xorChars("") + session;
		} else if (!TextUtils.isEmpty(uid) && uid.length() <= 4) {
			string = String.valueOf(timestamp) + uid + xorChars("") + session + xorChars("");
		} else {
			string = String.valueOf(timestamp) + xorChars("") + session + xorChars("");
		}
		return encode(string.getBytes());
	}

	/**
	 * 对 argument 计算摘要并转成十六进制字符串
	 * @param argument 输入的字节流
	 * @return 十六进制摘要字符串，失败时为 null
	 */
	private static String encode(byte[] argument) {
		String cryptogram = null;
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("");
			digest.update(argument);
			byte[] code = digest.digest();
			// If getInstance or digest throws, cryptogram stays null and md_sign is sent as null.
			cryptogram = bytesToHexString(code);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return cryptogram;
	}

	/**
	 * Writes two hex characters per byte, high nibble first: byte -89 (0xA7) sign-extends to
	 * 0xFFFFFFA7, >>> 4 gives 0x0FFFFFFA, & 0xf gives 0xA, so the output is "a7".
	 */
	private static String bytesToHexString(byte[] bytes) {
		int j = bytes.length;
		char str[] = new char[j * 2];
		int k = 0;
		for (int i = 0; i < j; i++) {
			byte byte0 = bytes[i];
			str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			str[k++] = hexDigits[byte0 & 0xf];
		}
		return new String(str);
	}

	/**
	 * Includes private and static fields declared on the bean's own class, but not inherited ones.
	 */
	private static JSONObject writeBean(Object bean)
			throws IllegalAccessException, IllegalArgumentException, JSONException {
		JSONObject jsonObj = new JSONObject();
		Field[] fields = bean.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String item = fields[i].getName();
			fields[i].setAccessible(true);
			jsonObj.put(item, fields[i].get(bean));
		}
		return jsonObj;
	}

	private static void closeStream(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Closing the output stream after the response may throw; that is ignored so disconnect still
	 * runs.
	 */
	private static void closeConnection(HttpURLConnection connection) {
		if (connection != null) {
			try {
				connection.getOutputStream().close();
			} catch (IOException e) {
			}
			connection.disconnect();
		}
	}

	private static SSLSocketFactory getSSLSocketFactory() {
		try {
			SSLContext sc = SSLContext.getInstance("");
			SecureRandom sr = new SecureRandom();
			sc.init(null, null, sr);
			return sc.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getSession() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 压缩byte数组
	 * @param data
	 * 需要压缩的数据
	 * @return
	 * 返回压缩后的byte数组
	 */
	private static byte[] gzip(byte[] data) {
		// Returns the compressed bytes; after an IOException it returns whatever reached bos.
		byte[] b = null;
		ByteArrayOutputStream bos =null;
		GZIPOutputStream gzip = null;
		bos = new ByteArrayOutputStream();
		try {
			gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			gzip.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
				}
			}
		}
		// Must run after gzip.close() in the finally block, because close writes the GZIP trailer
		// that decoders need.
		b = bos.toByteArray();
		return b;
	}
}
