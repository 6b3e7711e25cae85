package com.garretra.kshare.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;

import eu.inmite.android.lib.dialogs.ISimpleDialogCancelListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

/**
 * A question dialog built with createBuilder(...).set...().show(). Button presses and cancels go
 * to the listeners set on the fragment; without one, to the host activity when it implements
 * ISimpleDialogListener / ISimpleDialogCancelListener. Each carries the builder's request code.
 */
public class MyDialogFragment extends DialogFragment {

	private static final String TAG = "MyDialogFragment";
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE = "positive_button";
	private static final String ARG_NEGATIVE = "negative_button";
	private static final String ARG_REQUEST_CODE = "request_code";
	private static final String ARG_LAYOUT_ID = "layout_id";

	private ISimpleDialogListener mListener;
	private ISimpleDialogCancelListener mCancelListener;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	public void setISimpleDialogListener(ISimpleDialogListener listener) {
		mListener = listener;
	}

	public void setISimpleDialogCancelListener(ISimpleDialogCancelListener listener) {
		mCancelListener = listener;
	}

	private ISimpleDialogListener getDialogListener() {
		if (mListener != null)
			return mListener;
		if (getActivity() instanceof ISimpleDialogListener)
			return (ISimpleDialogListener) getActivity();
		return null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		final int requestCode = args.getInt(ARG_REQUEST_CODE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (args.getCharSequence(ARG_TITLE) != null)
			builder.setTitle(args.getCharSequence(ARG_TITLE));
		if (args.getCharSequence(ARG_MESSAGE) != null)
			builder.setMessage(args.getCharSequence(ARG_MESSAGE));
		if (args.getInt(ARG_LAYOUT_ID) != 0)
			builder.setView(LayoutInflater.from(getActivity()).inflate(args.getInt(ARG_LAYOUT_ID), null));
		if (args.getCharSequence(ARG_POSITIVE) != null) {
			builder.setPositiveButton(args.getCharSequence(ARG_POSITIVE), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ISimpleDialogListener listener = getDialogListener();
					if (listener != null)
						listener.onPositiveButtonClicked(requestCode);
				}
			});
		}
		if (args.getCharSequence(ARG_NEGATIVE) != null) {
			builder.setNegativeButton(args.getCharSequence(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ISimpleDialogListener listener = getDialogListener();
					if (listener != null)
						listener.onNegativeButtonClicked(requestCode);
				}
			});
		}
		return builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		int requestCode = getArguments().getInt(ARG_REQUEST_CODE);
		if (mCancelListener != null) {
			mCancelListener.onCancelled(requestCode);
		} else if (getActivity() instanceof ISimpleDialogCancelListener) {
			((ISimpleDialogCancelListener) getActivity()).onCancelled(requestCode);
		}
	}

	public static class Builder {
		private final Context mContext;
		private final FragmentManager mFragmentManager;
		private final Bundle mArgs = new Bundle();
		private boolean mCancelable = true;

		Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
			mArgs.putInt(ARG_REQUEST_CODE, -42);
		}

		public Builder setTitle(String title) {
			mArgs.putCharSequence(ARG_TITLE, title);
			return this;
		}

		public Builder setTitle(int titleRes) {
			return setTitle(mContext.getString(titleRes));
		}

		public Builder setMessage(String message) {
			mArgs.putCharSequence(ARG_MESSAGE, message);
			return this;
		}

		public Builder setMessage(int messageRes) {
			return setMessage(mContext.getString(messageRes));
		}

		public Builder setPositiveButtonText(String text) {
			mArgs.putCharSequence(ARG_POSITIVE, text);
			return this;
		}

		public Builder setPositiveButtonText(int textRes) {
			return setPositiveButtonText(mContext.getString(textRes));
		}

		public Builder setNegativeButtonText(int textRes) {
			mArgs.putCharSequence(ARG_NEGATIVE, mContext.getString(textRes));
			return this;
		}

		public Builder setRequestCode(int requestCode) {
			mArgs.putInt(ARG_REQUEST_CODE, requestCode);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		/**
		 * A layout shown inside the dialog, under the message; its views are reached through
		 * getDialog().findViewById.
		 */
		public Builder setLayoutId(int layoutId) {
			mArgs.putInt(ARG_LAYOUT_ID, layoutId);
			return this;
		}

		public DialogFragment show() {
			MyDialogFragment fragment = new MyDialogFragment();
			fragment.setArguments(mArgs);
			fragment.setCancelable(mCancelable);
			fragment.show(mFragmentManager, TAG);
			return fragment;
		}
	}
}
