/*
 * Static string helpers: null and blank checks, full-width and half-width conversion, clipboard
 * copy with a toast, an http prefix for URLs, pinyin spelling, phone-number masking and reading
 * text columns from a Cursor. The methods share no state, and the private constructor keeps the
 * class from being instantiated.
 */
package com.evrirex.counseloroa.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class StringUtils {

	private StringUtils() {
	}

	/**
	 * 判断字符串是否为null或长度为0
	 * 
	 * @param s
	 *            待校验字符串
	 * @return {@code true}: 空<br>
	 *         {@code false}: 不为空
	 */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 判断字符串是否为null或全为空格
	 * 
	 * @param s
	 *            待校验字符串
	 * @return {@code true}: null或全空格<br>
	 *         {@code false}: 不为null且不全空格
	 */
	public static boolean isSpace(String s) {
		// trim() removes every char up to U+0020, so a string of only tabs or newlines also counts
		// as blank.
		return (s == null || s.trim().length() == 0);
	}

	/**
	 * 获取字符串长度
	 * 
	 * @param cs
	 *            字符串
	 * @return null返回0;其他返回自身长度
	 */
	public static int length(CharSequence cs) {
		return cs == null ? 0 : cs.length();
	}

	/**
	 * 全角转半角
	 * 
	 * @param input
	 *            String.
	 * @return 半角字符串
	 */
	public static String toDBC(String input) {
		if (isEmpty(input))
			return input;
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Full-width forms U+FF01 to U+FF5E sit 65248 above ASCII '!' to '~', e.g. 65281 -
			// 65248 = 33, which is '!'; the ideographic space U+3000 is handled on its own because
			// it lies outside that block.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);

			} else {
				c[i] = c[i];
			}
		}
		String returnString = new String(c);

		return returnString;
	}

	/**
	 * 半角转全角
	 * 
	 * @param input
	 *            String.
	 * @return 全角字符串
	 */
	public static String toSBC(String input) {
		if (isEmpty(input))
			return input;
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// This is the inverse of toDBC: '!' (33) + 65248 = 65281, a plain space becomes
			// U+3000, and every other char stays as it is.
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] >= '!' && c[i] <= '~') {
				c[i] = (char) (c[i] + 65248);

			} else {
				c[i] = c[i];
			}
		}
		return new String(c);
	}

	/**
	 * copy to Clickboard
	 * 
	 * @param context
	 * @param text
	 * @return
	 */
	public static boolean copyText(Context context, String text) {
		try {
			// Any exception, such as one raised by a null context, is caught and reported as
			// false; the toast is shown only after the clip has been set.
			ClipboardManager mClipboardManager = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData copyText = ClipData.newPlainText("copystr", text);
			mClipboardManager.setPrimaryClip(copyText);
			XESToastUtils.showToast(context, "复制成功");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 只加http
	public static String getHttpWebURL(String WebURL) {
		// Null or empty input is returned unchanged, without a prefix.
		if (!TextUtils.isEmpty(WebURL)) {
			String lowerURL = WebURL.toLowerCase();
			// Anything already starting with "http", including "https", is returned with its
			// original case. URLs that get the prefix also keep their original case.
			if (!lowerURL.startsWith("http")) {
				return "http://" + WebURL;
			}
		}

		return WebURL;
	}

	/**
	 * 获得中文全拼
	 * 
	 * @param str
	 * @return
	 */
	public static String getPinYin(String str) {
		StringBuffer buffer = new StringBuffer();
		buffer.setLength(0);
		// 将汉字转换为全拼

		char[] nameChar = str.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {
					 // Only the first reading of each char is kept, and syllables are joined with
					 // no separator; a char above 128 with no reading gets a null array, so
					 // indexing it throws and the catch drops that char.
					 buffer.append(PinyinHelper.toHanyuPinyinStringArray(nameChar[i],defaultFormat)[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				buffer.append(nameChar[i]);
			}
		}

		return buffer.toString();
	}
	/**
	 * 
	 * 转化4-7位手机号码   加*
	 * 
	 * @param phone
	 * @return
	 */
	public static String getPhoneText (String phone){
		StringBuilder builder =  new StringBuilder();
		// Input of six chars or fewer is returned unchanged; longer input has indices 3 to 6
		// replaced, so "abcdefgh" becomes "abc****h".
		if(TextUtils.isEmpty(phone)||phone.length()<=6){
			return phone;
		}
		for (int i = 0; i < phone.length(); i++) {
			char ch = phone.charAt(i);
			if(i>=3&&i<=6){
				builder.append('*');
			}else{
				builder.append(ch);
			}
		}
		return builder.toString();
	}

	public static String nullToString(String str) {
		if (TextUtils.isEmpty(str))
			return "";
		return str;
	}

	public static String cursorToString(Cursor c, String key) {
		int columnIndex = c.getColumnIndex(key);
		// A SQL NULL and an empty string both come back as "", so callers never receive null from
		// this method.
		if (c.isNull(columnIndex))
			return "";
		if (TextUtils.isEmpty(c.getString(columnIndex)))
			return "";
		return c.getString(columnIndex);
	}

	public static boolean cursorIsEmpty(Cursor c, String key) {
		int columnIndex = c.getColumnIndex(key);
		if (c.isNull(columnIndex))
			return true;
		if (TextUtils.isEmpty(c.getString(columnIndex)))
			return true;
		return false;
	}
	
	/**
	 * 设定号码可见性
	 * @param phone
	 * @param isShowPhone
	 * @return
	 */
	public static String getInVisiablePhone(String phone,String isShowPhone) {
		if(TextUtils.isEmpty(phone)){
			return "";
		}
		// An empty visibility flag, or any value other than the two words checked below, leaves
		// the number visible.
		if(TextUtils.isEmpty(isShowPhone)){
			return phone;
		}
		if(isShowPhone.equals("显示")){
			return phone;
		}else if(isShowPhone.equals("隐藏")){
			try {
				// The pattern masks the middle four digits of each 3+4+4 digit run, e.g.
				// "12345678901" becomes "123****8901"; if nothing matched, the whole value is
				// replaced by eleven asterisks whatever its length.
				String phoneHide = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
				if(phoneHide.equals(phone)){
					phoneHide="***********";
				}
				return phoneHide;
			} catch (Exception e) {
				e.printStackTrace();
				return phone;
			}
		}
		return phone;
	}
}
