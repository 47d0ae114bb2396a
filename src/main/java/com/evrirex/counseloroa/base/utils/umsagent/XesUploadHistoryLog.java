/*
 * A background thread that sends saved log files from external storage to the server as events. It
 * scans an error-log, an exception-log and an ANR directory in turn. Each matching file is read as
 * one string and posted through upload. A file is deleted when it cannot be read or the server
 * accepts it; otherwise it stays for a later run. Each directory has its own try block, so a
 * failure in one does not skip the others.
 */
package com.evrirex.counseloroa.base.utils.umsagent;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class XesUploadHistoryLog extends Thread {
	/**
	 * Appended to UmsConstants.urlPrefix for every post.
	 */
	private final String EVENT_URL = "/ums/postEvent";
	String TAG = "XesUploadHistoryLog";
	public Context context;

	public XesUploadHistoryLog(Context context) {
		this.context = context;
	}

	/**
	 * prepare event json to send to server
	 *
	 * @param event_id
	 *            the event identifier
	 * @param label
	 *            user's defined event
	 * @param acc
	 *            user's value to be collected
	 * @param attachInfo
	 *            user's attach info
	 * @return the event json
	 */
	private JSONObject prepareEventJSON(String event_id, String label, int acc, String attachInfo) {

		JSONObject jsonObject = new JSONObject();

		// A JSONException is logged and the partly filled object is still returned.
		try {
			jsonObject.put("time", DeviceInfo.getDeviceTime());
			jsonObject.put("version", AppInfo.getAppVersion());
			jsonObject.put("event_identifier", event_id);
			jsonObject.put("appkey", AppInfo.getAppKey());
			// Uses the saved "CurrentPage" preference and falls back to the current activity name.
			jsonObject.put("activity", SharedPrefUtil.getSharedPrefUtil(context).getValue(
					"CurrentPage", CommonUtil.getActivityName(context)));
			jsonObject.put("label", label);
			jsonObject.put("acc", acc);
			jsonObject.put("attachment", attachInfo);
			jsonObject.put("userid", CommonUtil.getUserIdentifier(context));
			jsonObject.put("deviceid", DeviceInfo.getDeviceId());

		} catch (JSONException e) {
			XESLog.e(TAG, e.toString());
		}

		return jsonObject;

	}

	@Override
	public void run() {
		try {
			File[] dirs = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
					"/parentsmeeting/errorlog/").listFiles();
			// listFiles gives null when the directory is missing or unreadable; that case is only
			// logged.
			if (null != dirs) {
				Loger.i(TAG, "run:errorlog:files=" + dirs.length);
				for (int i = 0; i < dirs.length; i++) {
					File file = dirs[i];
					String name = file.getName();
					if (name.startsWith("error")) {
						// Checked for each file: without REALTIME policy and a network, files are
						// kept untouched.
						if (UmsAgent.SendPolicy.REALTIME == CommonUtil.getReportPolicyMode(context)
								&& CommonUtil.isNetworkAvailable(context)) {
							String string = readFromFile(file);
							// A null read also deletes the file. A failed upload keeps it.
							if (null == string || uploadError(string)) {
								file.delete();
							}
						}
					}
				}
			} else {
				Loger.i(TAG, "run:errorlog:files=null");
			}
		} catch (Exception e) {
			XESLog.e(TAG, "run:errorlog", e);
		}
		try {
			File[] dirs = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
					"/parentsmeeting/exceptionlog/").listFiles();
			if (null != dirs) {
				Loger.i(TAG, "run:exceptionlog:files=" + dirs.length);
				for (int i = 0; i < dirs.length; i++) {
					File file = dirs[i];
					String name = file.getName();
					// Files here also need the "error" prefix, but they are sent whatever the
					// policy or network state.
					if (name.startsWith("error")) {
						String string = readFromFile(file);
						if (null == string || uploadError(string)) {
							file.delete();
						}
					}
				}
			} else {
				Loger.i(TAG, "run:exceptionlog:files=null");
			}
		} catch (Exception e) {
			XESLog.e(TAG, "run:exceptionlog", e);
		}
		try {
			File[] dirs = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/parentsmeeting/anr")
					.listFiles();
			if (null != dirs) {
				Loger.i(TAG, "run:anr:files=" + dirs.length);
				for (int i = 0; i < dirs.length; i++) {
					File file = dirs[i];
					String name = file.getName();
					// Only files whose names start with "anr" are sent, under the ANR event id.
					if (name.startsWith("anr")) {
						String string = readFromFile(file);
						if (null == string || uploadAnr(string)) {
							file.delete();
						}
					}
				}
			} else {
				Loger.i(TAG, "run:anr:files=null");
			}
		} catch (Exception e) {
			XESLog.e(TAG, "run:anr", e);
		}
	}

	/**
	 * Returns true only when the reply parses and its flag is zero or more. A null parse or a
	 * negative flag returns false, which keeps the file. acc is always 0.
	 */
	private boolean upload(String event_id, String label, String attachInfo) {
		JSONObject jsonObject;
		try {
			jsonObject = prepareEventJSON(event_id, label, 0, attachInfo);
		} catch (Exception e) {
			XESLog.e(TAG, e.toString());
			return false;
		}
		String url = UmsConstants.urlPrefix + EVENT_URL;

		String responseMsg = NetworkUtil.Post(url, jsonObject.toString());
		MyMessage msg = NetworkUtil.parse(responseMsg);
		if (null == msg) {
			return false;
		}
		Loger.i(TAG, "upload:eventid=" + event_id + ",message=" + msg.getMsg());
		if (msg.getFlag() < 0) {
			XESLog.e(TAG, "upload:eventid=" + event_id + "Error Code=" + msg.getFlag() + ",Message=" + msg.getMsg());
			return false;
		}
		return true;
	}

	private boolean uploadError(String attachInfo) {
		return upload("XESThrowable", "ERROR", attachInfo);
	}

	private boolean uploadAnr(String attachInfo) {
		return upload("XES_APP_ANR", "XES_APP_ANR", attachInfo);
	}

	public String readFromFile(File file) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			StringBuilder builder = new StringBuilder();
			// Lines are appended without separators, so a file holding "a" and "b" on two lines
			// becomes "ab".
			while (true) {
				String str = reader.readLine();
				if (str == null) {
					break;
				}
				builder.append(str);
			}
			return builder.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}
}
