package com.evrirex.counseloroa.base.utils.umsagent;

import android.util.Log;

/**
* For print logs
* 
*/
public class XESLog {
	/**
	 * There are methods below used to print log. We invoke the specified print
	 * method according to current log level.<br>
	 * If log level is Warn, it means that we only print warn logs, so we can
	 * invoke this class method to print warn logs, and would ignore debug logs
	 * and info logs.<br>
	 * If the level is Error, we can invoke the error method to print error for
	 * print error logs, and would ignore other logs invoke verbose, debug, info
	 * or warn method. <br>
	 * So, the message should declare it level.
	 * 
	 */

	/**
	 * The VERBOSE log level to use by default
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag, String msg) {
		// Nothing is printed unless DebugEnabled is set; DebugLevel then acts as the lowest level
		// shown.
		if (!UmsConstants.DebugEnabled) {
			return;
		} else if (UmsConstants.DebugLevel == UmsAgent.LogLevel.Debug
				|| UmsConstants.DebugLevel == UmsAgent.LogLevel.Info
				|| UmsConstants.DebugLevel == UmsAgent.LogLevel.Warn
				|| UmsConstants.DebugLevel == UmsAgent.LogLevel.Error) {
			// Verbose output appears only when DebugLevel is none of Debug, Info, Warn or Error.
			return;
		}

		Log.v(tag, msg);
	}

	/**
	 * The DEBUG log level to use by default
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		if (!UmsConstants.DebugEnabled) {
			return;
		} else if (UmsConstants.DebugLevel == UmsAgent.LogLevel.Info
				|| UmsConstants.DebugLevel == UmsAgent.LogLevel.Warn
				|| UmsConstants.DebugLevel == UmsAgent.LogLevel.Error) {
			return;
		}

		Log.d(tag, msg);
	}

	/**
	 * The INFO log level to use by default
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg) {
		if (!UmsConstants.DebugEnabled) {
			return;
		} else if (UmsConstants.DebugLevel == UmsAgent.LogLevel.Warn
				|| UmsConstants.DebugLevel == UmsAgent.LogLevel.Error) {
			return;
		}

		Log.i(tag, msg);
	}

	/**
	 * The WARN log level to use by default
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg) {
		if (!UmsConstants.DebugEnabled) {
			return;
		} else if (UmsConstants.DebugLevel == UmsAgent.LogLevel.Error) {
			return;
		}

		Log.w(tag, msg);
	}

	/**
	 * The ERROR log level to use by default
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		if (!UmsConstants.DebugEnabled) {
			return;
		}

		// Error output ignores DebugLevel and depends on DebugEnabled alone.
		Log.e(tag, msg);
	}

	/**
	 * Add e to Logger
	 * 
	 * @param tag
	 * @param e
	 */
	public static void e(String tag, Exception e) {
		if (!UmsConstants.DebugEnabled) {
			return;
		}
		Log.e(tag, e.toString());
		// The trace goes to standard error as well as to the log.
		e.printStackTrace();
	}

	/**
	 * Add message and e to Logger
	 * 
	 * @param tag
	 * @param msg
	 * @param e
	 */
	public static void e(String tag, String msg, Exception e) {
		if (!UmsConstants.DebugEnabled) {
			return;
		}
		Log.e(tag, msg, e);
		// Log.e already records the throwable, so the stack trace appears twice.
		e.printStackTrace();
	}

}
