/*
 * A styled dialog with a progress bar, a settable title and a cancel button. The constructor
 * inflates the layout and finds the bar and button, setProgress maps a fraction onto the bar, and
 * the button cancels the dialog.
 */
package cn.symetix.aichang.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.symetix.aichang.R;

public class SongProgressLoadingDialog extends Dialog implements
		android.view.View.OnClickListener {

	private ProgressBar bar;
	private Button mButton = null;

	public SongProgressLoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		
		setContentView(R.layout.songupload_dialog_progress);
		bar = (ProgressBar) findViewById(R.id.song_down_progressbar);
		mButton = (Button) findViewById(R.id.dialog_cancel_button);
		mButton.setOnClickListener(this);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
    
	/**
	 * step is a fraction of the bar's max: with max 100, a step of 0.37 gives 37. Values outside 0
	 * to 1 are ignored and the bar keeps its value.
	 */
	public void setProgress(float step) {
		if (bar != null) {
			if (step >= 0 && step <= 1) {
				bar.setProgress((int) (bar.getMax() * step));
			}
		}
	}

	/**
	 * This overloads Dialog's setTitle(CharSequence) for String arguments and writes into the
	 * layout's own title view rather than the window title.
	 */
	public void setTitle(String title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.dialog_cancel_button) {
			setCancelable(true);
			cancel();
		}
	}
}
