/*
 * Shows a loading dialog in the MyDialog style with a title text that is set when it is built and
 * can be replaced later through setTitle.
 */
package com.garretra.kshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import cn.symetix.aichang.R;

public class ProgressLoadingDialog extends Dialog {

	private TextView titleView;

	public ProgressLoadingDialog(Context context, String title) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_progress_loading);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

    /**
     * Takes a String, so it is an overload and not an override of Dialog's setTitle(CharSequence).
     * It changes the R.id.title text view from the content layout, not the window title.
     */
    public void setTitle(String title){
    	((TextView)findViewById(R.id.title)).setText(title);
    }
}
