// Stand-in for the button listener of inmite's android-styled-dialogs (eu.inmite.android.lib.dialogs),
// which no registry here serves (1.1.2 and 2.3.3 tried).
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {
	void onPositiveButtonClicked(int requestCode);

	void onNegativeButtonClicked(int requestCode);
}
