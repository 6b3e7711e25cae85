package cn.symetix.aichang.room;

import android.os.Bundle;

/**
 * A part of a screen that follows its activity's life cycle (the activity forwards the calls).
 */
public interface AbstractActivity {

	void onCreate(Bundle savedInstanceState);

	void onResume();

	void onPause();

	void onDestroy();
}
