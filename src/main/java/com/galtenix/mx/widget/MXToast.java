package com.galtenix.mx.widget;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.galtenix.mx.MXApplication;
import com.galtenix.mx.tools.StringUtil;

/**
 * Keeps one toast at a time: each public call cancels the previous toast before showing the new
 * one.
 */
public class MXToast {

	/**
	 * Show the view for the specified duration.
	 */
	public static final int	SHORT_TIME	= 0;

	/**
	 * Show the view for the specified duration.
	 */
	public static final int	LONG_TIME	= 1;

	private static Toast	toast;

	public static void toastMsg(CharSequence text) {

		if (null != toast) {
			toast.cancel();
			toast = null;
		}

		// The application context means the toast does not hold on to an activity.
		toast = toastMsg(MXApplication.instance().getApplicationContext(), text);
		toast.show();
	}

	/**
	 * duration goes straight to Toast.makeText. SHORT_TIME and LONG_TIME equal Toast.LENGTH_SHORT
	 * (0) and LENGTH_LONG (1).
	 */
	public static void toastMsg(CharSequence text, int duration) {
		if (null != toast) {
			toast.cancel();
			toast = null;
		}

		toast = toastMsg(MXApplication.instance().getApplicationContext(), text, duration);
		toast.show();
	}

	public static void toastMsg(@StringRes int id) {
		if (null != toast) {
			toast.cancel();
			toast = null;
		}

		toast = toastMsg(MXApplication.instance().getApplicationContext(), StringUtil.getStringRes(id));
		toast.show();
	}

	/**
	 * Make a standard toast that just contains a text view.
	 *
	 * @param text
	 *            The text to show. Can be formatted text.
	 */
	private static Toast toastMsg(Context context, CharSequence text) {
		return toastMsg(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * Make a standard toast that just contains a text view, shown for the
	 * given duration.
	 *
	 * @see #toastMsg(Context, CharSequence)
	 */
	private static Toast toastMsg(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
