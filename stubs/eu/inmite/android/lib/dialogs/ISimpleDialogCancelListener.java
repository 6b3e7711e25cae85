// Stand-in for the cancel listener of inmite's android-styled-dialogs (eu.inmite.android.lib.dialogs),
// which no registry here serves (1.1.2 and 2.3.3 tried).
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogCancelListener {
	void onCancelled(int requestCode);
}
