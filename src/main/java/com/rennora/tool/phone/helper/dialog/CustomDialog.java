/*
 * Builds a styled alert dialog from the custom_dialog layout: the constructor wires the title, a
 * content frame and two hidden buttons, and setters fill those views before show(). Both buttons
 * share one click handler that forwards to whichever listener the last setter stored, and back or
 * outside-touch cancelling is routed through the negative button. A static tag set and a static
 * reference to the last shown dialog are shared by every instance, so showOnce, dismiss,
 * isDialogShowingByTag and hideDialog work across dialogs. The context passed in must be an
 * Activity, since show() casts it.
 */
package com.rennora.tool.phone.helper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennora.tool.SysConfig;
import com.sloj.dkjly.R;

import java.util.HashSet;

/**
 * Material Design 的Alert
 */
public class CustomDialog extends Dialog {

	/**
	 * Used when a button is set by resource id alone: it only closes the dialog.
	 */
	private DialogInterface.OnClickListener mDefaultButtonListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	private DialogInterface.OnClickListener mPositiveButtonListener;
	private DialogInterface.OnClickListener mNegativeButtonListener;

	private TextView mTitle;
	private TextView mMessage;
	private FrameLayout mCustom;
	private TextView mPositiveButton;
	private TextView mNegativeButton;

	private String mTag;// 一Tag是否只显示一次

	private Context mContext;

	/**
	 * Tags of dialogs shown through showOnce; static, so one tag blocks every instance until a
	 * dismiss removes it.
	 */
	private static HashSet<String> mDialogTags = new HashSet<String>();
	/**
	 * Last dialog whose show() went through; any dismiss sets it back to null, whichever dialog is
	 * dismissed.
	 */
	private static CustomDialog mTopDialog = null;

	@Override
	public void setTitle(int titleId) {

		mTitle.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {

		mTitle.setText(title);
	}

	public void hideHeder() {

		mTitle.setVisibility(View.GONE);
		findViewById(R.id.title_line).setVisibility(View.GONE); // 标题下的分割线
	}

	public void hideFooter() {

		findViewById(R.id.buttonPanel).setVisibility(View.GONE);
	}

	// 当展示一个只要content的时候隐藏Header和Footer实现一个只有Content的Dialog
	public void showContentOnly() {

		hideHeder();
		hideFooter();
	}

	public void setMessage(int textResId, Object... args) {

		// Resources.getString formats args into the string's placeholders before the text goes to
		// setMessage(CharSequence).
		String text = getContext().getResources().getString(textResId, args);
		setMessage(text);
	}

	public void setMessage(int textResId) {

		String text = getContext().getResources().getString(textResId);
		setMessage(text);
	}

	/**
	 * 设置message显示位置
	 * 
	 * @param gravity
	 */
	public void setMessageGravity(int gravity) {
		// mMessage exists only after the first setMessage call, so that call must come first.
		mMessage.setGravity(gravity);
	}

	public void setCustomMargin() {
	}

	public void setMessage(CharSequence text) {

		// The first call builds a ScrollView holding the message TextView and adds it to the
		// custom frame; later calls only change the text, so repeated calls never stack views.
		if (mMessage == null) {
			ScrollView sv = new ScrollView(getContext());

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			sv.setLayoutParams(lp);
			mMessage = new TextView(getContext());
			mMessage.setTextColor(0xFF343434);
			mMessage.setTextSize(16);
			mMessage.setGravity(Gravity.CENTER);
			// Vertical padding of 30 density units, e.g. 60 px at a density of 2.0.
			int padding = (((int) (SysConfig.DENSITY * 30)));
			mMessage.setPadding(0, padding,0, padding);
			sv.addView(mMessage);

			mCustom.addView(sv);
		}

		mMessage.setText(text);
	}

	public void setPositiveButton(int textId,
			DialogInterface.OnClickListener listener) {

		String text = mContext.getResources().getString(textId);
		setPositiveButton(text, listener);
	}

	public void setPositiveButton(int textId) {

		String text = mContext.getResources().getString(textId);
		setPositiveButton(text, mDefaultButtonListener);
	}

	public void setPositiveButton(String text,
			DialogInterface.OnClickListener listener) {
		mPositiveButton.setText(text);
		mPositiveButton.setVisibility(View.VISIBLE);
		// Setting text also makes the button visible, because init hides both buttons.
		mPositiveButtonListener = listener;
	}

	public void setPositiveButtonEnable(boolean isEnabale) {
		mPositiveButton.setEnabled(isEnabale);

		// Disabled shows gray text; enabling restores dlg_blue, which overwrites any colour given
		// to setPositiveButtonTextColor.
		if (!isEnabale) {
			mPositiveButton.setTextColor(Color.GRAY);
		} else {
			mPositiveButton.setTextColor(mContext.getResources().getColor(
					R.color.dlg_blue));
		}
	}

	public void setPositiveButtonTextColor(int color) {
		mPositiveButton.setTextColor(color);
	}

	public void setNegativeButton(int textId,
			DialogInterface.OnClickListener listener) {

		String text = mContext.getResources().getString(textId);
		setNegativeButton(text, listener);
	}

	public void setNegativeButton(int textId) {

		setNegativeButton(textId, mDefaultButtonListener);
	}

	public void setNegativeButtonVisible(int vis) {
		mNegativeButton.setVisibility(vis);
	}

	public void setNegativeButton(String text,
			DialogInterface.OnClickListener listener) {

		mNegativeButton.setText(text);
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButtonListener = listener;
	}

	public void addContentView(int resId) {

		// Inflates with mCustom as parent, so the layout's root params apply and the views are
		// attached to the frame at once.
		getLayoutInflater().inflate(resId, mCustom);
	}

	public void addContentView(View rootView) {

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		addContentView(rootView, lp);
	}

	public void addContentView(View rootView, FrameLayout.LayoutParams lp) {

		mCustom.addView(rootView, lp);
	}

	public final void setMinSize(int widthpx, int heightpx) {

		View view = findViewById(R.id.dialog_root);

		// Passing -1 leaves that dimension unchanged.
		if (widthpx != -1) {
			view.setMinimumWidth(widthpx);
		}

		if (heightpx != -1) {
			view.setMinimumHeight(heightpx);
		}
	}

	/**
	 * The tag is recorded before show(). While a dialog with the same tag is open, later calls
	 * with that tag do nothing. An owner that is finishing gets no dialog, and a show that fails
	 * leaves no tag.
	 */
	public void showOnce(String tag) {
		// mTag is set before the check so that dismiss can later remove the same entry from the
		// shared set.
		mTag = tag;
		if (!mDialogTags.contains(mTag) && (getOwnerActivity() == null || !getOwnerActivity().isFinishing())) {
			try {
				mDialogTags.add(tag);
				show();
			} catch (Exception e) {
				mDialogTags.remove(tag);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭时清除对应的tag记录
	 */
	@Override
	public void dismiss() {
		
		// The tag goes before super.dismiss(), so isDialogShowingByTag returns false from here on.
		if (!TextUtils.isEmpty(mTag) && mDialogTags.contains(mTag)) {
			mDialogTags.remove(mTag);
		}
		super.dismiss();
		mTopDialog = null;

	}
	public void changeButtonPostion(){
		// Removes both buttons and re-adds them with the negative first and the positive last,
		// fixing their order in buttonPanel.
		ViewGroup vg=(ViewGroup)this.findViewById(R.id.buttonPanel);
		vg.removeView(mPositiveButton);
		vg.removeView(mNegativeButton);
		vg.addView(this.mNegativeButton, 0);
		vg.addView(this.mPositiveButton);
	}
	
	public TextView getNegativeButton(){
		return this.mNegativeButton;
	}

	/**
	 * 判断是否展示
	 * 
	 * @param tag
	 * @return
	 */
	public static boolean isDialogShowingByTag(String tag) {
		return mDialogTags.contains(tag);
	}

	@Override
	public void show() {
		// The cast needs an Activity context; a finishing Activity gets no dialog and mTopDialog
		// keeps its value.
		if (!((Activity) mContext).isFinishing()) {
			mTopDialog = this;
			super.show();
		}

	}

	/**
	 * 隐藏dialog
	 * 
	 * @param tag
	 */
	public static void hideDialog(String tag) {

		// Only checks that some dialog holds the tag, then dismisses the last shown dialog, whose
		// own dismiss also drops its tag.
		if ((mDialogTags.contains(tag)) && (null != mTopDialog)) {
			mTopDialog.dismiss();
			mTopDialog = null;
		}
	}

	public CustomDialog(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private final void init() {

		getContext().setTheme(R.style.dialog);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.custom_dialog);

		View rootView = findViewById(R.id.dialog_root);

		// Width is the shorter base screen side minus 40 px, e.g. 720 by 1280 gives 680 px.
		int winMin = Math.min(SysConfig.BASE_SCREEN_WIDTH, SysConfig.BASE_SCREEN_HEIGHT);
		rootView.getLayoutParams().width = winMin - 40;
		mTitle = (TextView) findViewById(R.id.title);

		mCustom = (FrameLayout) findViewById(R.id.custom);

		mPositiveButton = (TextView) findViewById(R.id.btnOK);
		mPositiveButton.setOnClickListener(mButtonOnClickListener);
		// Both buttons start hidden and appear only once a setter gives them text.
		mPositiveButton.setVisibility(View.GONE);

		mNegativeButton = (TextView) findViewById(R.id.btnCancel);
		mNegativeButton
				.setBackgroundResource(R.drawable.bottom_dialog_item_selector);
		mNegativeButton.setOnClickListener(mButtonOnClickListener);
		mNegativeButton.setVisibility(View.GONE);

		setCanceledOnTouchOutside(true);
		// performClick sends a cancel through the negative listener with BUTTON_NEGATIVE; with no
		// negative listener the dialog just closes.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mNegativeButton.performClick();
			}
		});
	}

	private View.OnClickListener mButtonOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// Each button id maps to its own stored listener; a null listener makes that click do
			// nothing and leaves the dialog open.
			if (v.getId() == R.id.btnOK && mPositiveButtonListener != null) {
				mPositiveButtonListener.onClick(CustomDialog.this,
						DialogInterface.BUTTON_POSITIVE);
			}

			if (v.getId() == R.id.btnCancel && mNegativeButtonListener != null) {
				mNegativeButtonListener.onClick(CustomDialog.this,
						DialogInterface.BUTTON_NEGATIVE);
			}
		}
	};
}
