/*
 * Static helpers that assemble dialogs: some configure a CustomDialog with title, message and two
 * buttons and show it at once, others build a plain Dialog in the menuUploadDialog style and place
 * its window. The helpers that show a dialog pass one listener to both buttons, so it must tell
 * them apart by the which argument, BUTTON_POSITIVE or BUTTON_NEGATIVE. The build helpers return
 * the dialog unshown for the caller to show.
 */
package com.rennora.tool.phone.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sloj.dkjly.R;

/**
 * 通用dialog生成
 */
public class DialogUtil {

	/**
	 * Closes the dialog and does nothing else, so it fits as a plain cancel button.
	 */
	public static final DialogInterface.OnClickListener DEFAULT_CANCEL_LISTENER = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * 自定义的Material Design 的Alert
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param positiveButtonText
	 * @param positiveOnClick
	 * @param negativeButtonText
	 * @param negativeOnClick
	 * @return Dialog
	 */
	public static Dialog buildDialogNew(Context context, String title,
			String message, int positiveButtonText,
			DialogInterface.OnClickListener positiveOnClick,
			int negativeButtonText,
			DialogInterface.OnClickListener negativeOnClick) {

		// The int button texts are resource ids resolved by CustomDialog; the dialog comes back
		// unshown.
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(positiveButtonText, positiveOnClick);
		dialog.setNegativeButton(negativeButtonText, negativeOnClick);
		return dialog;
	}

	/**
	 * show update dialog.
	 * 
	 * @param context
	 * @param content
	 * @param title
	 * @return
	 */
	public static Dialog buildDialogForUpdate(Context context, View content,
			String title) {
		Dialog dialog = new Dialog(context, R.style.menuUploadDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_upgrade,
				null);
		// content goes into the layout's content container; it must not already have a parent, or
		// addView throws.
		ViewGroup vg = (ViewGroup) view.findViewById(R.id.content);
		vg.addView(content);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);

		tvTitle.setText(title);
		dialog.setContentView(view);
		// Outside touches do not close this dialog.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** Crash的上报流程的提示框 **/
	public static void showCrashUploadDialog(Context context,
			DialogInterface.OnClickListener clickListener) {
		CustomDialog customDialog = new CustomDialog(context);
		customDialog.setTitle(R.string.crash_dialog_subject);
		customDialog.setMessage(R.string.crash_dialog_description);
		customDialog.setPositiveButton(R.string.ok, clickListener);
		customDialog.setNegativeButton(R.string.cancel, clickListener);
		// Outside touch is off, but back still cancels, which CustomDialog routes to the negative
		// button and so to clickListener with BUTTON_NEGATIVE.
		customDialog.setCanceledOnTouchOutside(false);

		customDialog.show();
	}

	/**
	 * Shows a dialog from the bottom of the screen
	 * 
	 * @param context
	 * @param content
	 * @return
	 */
	public static Dialog buildDialogFromBottom(Context context, View content) {
		Dialog dialog = new Dialog(context, R.style.menuUploadDialog);
		dialog.setContentView(content);
		dialog.setCanceledOnTouchOutside(true);
		// Only stretches the window to full width and pins it to the bottom edge.
		animateDialogIn(dialog);
		return dialog;
	}

	/**
	 * Use wifi
	 */
	public static void showWifiCheckDialog(Context context,
			DialogInterface.OnClickListener clickListener) {
		CustomDialog customDialog = new CustomDialog(context);
		customDialog.setTitle(R.string.wifi_dialog_subject);
		customDialog.setMessage(R.string.wifi_dialog_description);
		customDialog.setPositiveButton(R.string.wifi_ok, clickListener);
		customDialog.setNegativeButton(R.string.wifi_cancel, clickListener);
		customDialog.setCanceledOnTouchOutside(false);

		customDialog.show();
	}

	public static void animateDialogIn(Dialog dialog) {
		// The attributes are changed in place and re-applied through setAttributes so the new
		// width takes effect.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		Window window = dialog.getWindow();
		window.setAttributes(p);
		window.setGravity(Gravity.BOTTOM);
	}

	public static void animateDialogUp(Dialog dialog) {
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		// With TOP gravity, y is an offset from the top edge: 60 dp is 180 px at a density of 3.0.
		p.y = convertDIP2PX(dialog.getContext(), 60);
		Window window = dialog.getWindow();
		window.setAttributes(p);
		window.setGravity(Gravity.TOP);
		window.setWindowAnimations(R.style.animFromTop);
		window.setBackgroundDrawableResource(R.drawable.dropdown_bg);
	}

	/**
	 * shows the play url style dialog.
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog buildDialogPlayUrl(Context context) {
		Dialog dialog = new Dialog(context, R.style.menuUploadDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dlg_playurl, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		animateDialogUp(dialog);
		return dialog;
	}

	public static int convertDIP2PX(Context context, int dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px and -3 dp gives
		// -4.5 - 0.5 = -5 px, since the int cast truncates toward zero.
		return (int) (dipValue * scale + 0.5f * (dipValue >= 0 ? 1 : -1));
	}

	/**
	 * 去应用市场的提示框
	 */
	public static void showMarketDialog(Context context,
			DialogInterface.OnClickListener clickListener) {
		CustomDialog customDialog = new CustomDialog(context);
		customDialog.setTitle(R.string.market_dialog_subject);
		customDialog.setMessage(R.string.market_dialog_description);
		customDialog.setPositiveButton(R.string.market_ok, clickListener);
		customDialog.setNegativeButton(R.string.market_cancel, clickListener);
		// As in the other prompts shown here, only back cancels, and it reaches clickListener
		// through the negative button.
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();

	}

}
