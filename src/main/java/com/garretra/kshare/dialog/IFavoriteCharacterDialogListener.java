package com.garretra.kshare.dialog;

public interface IFavoriteCharacterDialogListener {
	public void onListItemSelected(String value, int number);
}
