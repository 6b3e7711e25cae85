package com.garretra.kshare.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

import cn.symetix.aichang.R;

/**
 * Small dialogs. A list reports the chosen item's index; a question reports 102 for the positive
 * button and 101 for the negative button or when the dialog is cancelled.
 */
public class MMAlert {

	private static final int CANCEL = 101;
	private static final int POSITIVE = 102;

	public interface OnAlertSelectId {
		public void onClick(int whichButton);
	}

	public interface onItemClickListener {
		public void onClick(int whichButton, AlertAdapter.MenuItem item);
	}

	/**
	 * A list of items; exit, when not null, adds a bottom button that reports 101 like a cancel.
	 */
	public static void showAlertListView(Context context, String title, String[] items, String exit,
			boolean cancelable, final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null)
			builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDo.onClick(which);
			}
		});
		if (exit != null) {
			builder.setNegativeButton(exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDo.onClick(CANCEL);
				}
			});
		}
		show(builder, cancelable, alertDo);
	}

	/**
	 * A list of menu items; the listener hears the index and the item. Cancelling reports nothing.
	 */
	public static Dialog showMenuItemListView(Context context, String title,
			final List<AlertAdapter.MenuItem> items, String exit, boolean cancelable,
			final onItemClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null)
			builder.setTitle(title);
		builder.setAdapter(new AlertAdapter(context, items), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(which, items.get(which));
			}
		});
		if (exit != null)
			builder.setNegativeButton(exit, null);
		return show(builder, cancelable, null);
	}

	public static void showMyAlertDialog(Context context, String title, String msg, int okRes,
			int cancelRes, final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null)
			builder.setTitle(title);
		builder.setMessage(msg);
		setButtons(builder, okRes, cancelRes, alertDo);
		show(builder, true, alertDo);
	}

	public static void showMyAlertDialog(Context context, String msg, OnAlertSelectId alertDo) {
		showMyAlertDialog(context, null, msg, R.string.ok, R.string.cancel, alertDo);
	}

	public static void showViewDialog(Context context, String title, View view, int okRes,
			int cancelRes, final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null)
			builder.setTitle(title);
		builder.setView(view);
		setButtons(builder, okRes, cancelRes, alertDo);
		show(builder, true, alertDo);
	}

	private static void setButtons(AlertDialog.Builder builder, int okRes, int cancelRes,
			final OnAlertSelectId alertDo) {
		builder.setPositiveButton(okRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDo.onClick(POSITIVE);
			}
		});
		builder.setNegativeButton(cancelRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDo.onClick(CANCEL);
			}
		});
	}

	private static Dialog show(AlertDialog.Builder builder, boolean cancelable,
			final OnAlertSelectId alertDo) {
		builder.setCancelable(cancelable);
		if (alertDo != null) {
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					alertDo.onClick(CANCEL);
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
		return dialog;
	}
}
