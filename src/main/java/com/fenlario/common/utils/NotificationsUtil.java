/*
 * Shows a short localized toast that describes a network or I/O exception.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.valvanor.tiananyungu.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 提醒工具
 * 
 */
public class NotificationsUtil {
	public static void showExceptionToast(final Context context, final Exception exception) {
		// A null exception gets a generic message. The socket and host checks come before the
		// IOException check because all three are IOException subclasses. A non-null exception
		// outside IOException shows no toast.
		if (null == exception) {
			Toast.makeText(context, context.getResources().getString(R.string.exception_is_surprising), Toast.LENGTH_SHORT).show();
		} else if (exception instanceof SocketTimeoutException) {
			Toast.makeText(context, context.getResources().getString(R.string.exception_timeout), Toast.LENGTH_SHORT).show();
		} else if (exception instanceof SocketException) {
			Toast.makeText(context, context.getResources().getString(R.string.exception_not_responding), Toast.LENGTH_SHORT).show();
		} else if (exception instanceof UnknownHostException) {
			Toast.makeText(context, context.getResources().getString(R.string.exception_not_connect_network), Toast.LENGTH_SHORT).show();
		} else if (exception instanceof IOException) {
			Toast.makeText(context, context.getResources().getString(R.string.exception_io), Toast.LENGTH_SHORT).show();
		}
	}

}
