package com.garretra.kshare.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * A titled list of choices; the listener hears the chosen text and its index.
 */
public class FavoriteCharacterDialogFragment extends DialogFragment {

	private static final String ARG_TITLE = "title";
	private static final String ARG_ITEMS = "items";
	private IFavoriteCharacterDialogListener mListener;

	public static void show(FragmentActivity activity, String title, String[] items,
			IFavoriteCharacterDialogListener listener) {
		FavoriteCharacterDialogFragment fragment = new FavoriteCharacterDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putStringArray(ARG_ITEMS, items);
		fragment.setArguments(args);
		fragment.mListener = listener;
		fragment.show(activity.getSupportFragmentManager(), "FavoriteCharacterDialogFragment");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String[] items = getArguments().getStringArray(ARG_ITEMS);
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString(ARG_TITLE))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null)
							mListener.onListItemSelected(items[which], which);
					}
				}).create();
	}
}
