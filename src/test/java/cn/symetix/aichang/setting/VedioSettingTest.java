package cn.symetix.aichang.setting;

import static cn.symetix.aichang.login.UserSteps.next;
import static cn.symetix.aichang.login.UserSteps.openSettings;
import static cn.symetix.aichang.login.UserSteps.startApp;
import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import cn.symetix.aichang.R;
import cn.symetix.aichang.http.netconfig.NetUseConfigSetting;

import com.garretra.kshare.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VedioSettingTest {

	static VedioSettingActivity open(SettingActivity settings) {
		settings.findViewById(R.id.setting_layout_vedio).performClick();
		return next(settings, VedioSettingActivity.class);
	}

	@Test
	public void theChosenVideoPlayingIsKept() throws Exception {
		SettingActivity settings = openSettings(startApp()).get();
		VedioSettingActivity video = open(settings);
		assertEquals(true, ((RadioButton) video.findViewById(R.id.setting_vedio_play_only_wifi)).isChecked());

		((RadioButton) video.findViewById(R.id.setting_vedio_play_no)).performClick();
		assertEquals(2, NetUseConfigSetting.getPlayVedioType(video));
		assertEquals(true, ((RadioButton) open(settings).findViewById(R.id.setting_vedio_play_no)).isChecked());
	}
}
