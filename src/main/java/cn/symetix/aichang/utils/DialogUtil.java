/*
 * Builds, shows and returns a white dialog with no title around the given view. Tapping outside
 * the dialog or tapping the view cancels it, which calls mOnCancelListener.
 */
package cn.symetix.aichang.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import cn.symetix.aichang.R;

public class DialogUtil {
	
	public static Dialog showMyAlertDialog(final Activity context, View view,DialogInterface.OnCancelListener mOnCancelListener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				R.color.white);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(mOnCancelListener);
		// A dialog created just above is not yet showing, so the else branch runs.
		if (dialog.isShowing()) {
			dialog.cancel();
		} else {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();
		}
		return dialog;
	}
}
