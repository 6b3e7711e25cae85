package com.garretra.kshare.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.symetix.aichang.R;

/**
 * The first-run guide page: a full-screen picture (image_guide) with a button (image_guide_end)
 * that the host wires to leave the guide. A tap on the picture itself tells the listener the
 * guide was seen.
 */
public class UserGuideView {

	public interface UserGuideListener {
		public void onUserGuideListener(int index);
	}

	private final FrameLayout mView;
	private final ImageView mImage;
	private UserGuideListener mListener;

	public UserGuideView(Activity activity) {
		mView = new FrameLayout(activity);
		mImage = new ImageView(activity);
		mImage.setId(R.id.image_guide);
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImage.setImageResource(R.drawable.splash);
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onUserGuideListener(0);
			}
		});
		mView.addView(mImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Button end = new Button(activity);
		end.setId(R.id.image_guide_end);
		end.setText(R.string.confirm_know);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = (int) (48 * activity.getResources().getDisplayMetrics().density);
		mView.addView(end, lp);
	}

	public void setUserGuidLisnter(UserGuideListener listener) {
		mListener = listener;
	}

	public View getView() {
		return mView;
	}

	/**
	 * Drops the guide picture so its bitmap can be freed once the guide is left.
	 */
	public void clearImage() {
		mImage.setImageDrawable(null);
	}
}
