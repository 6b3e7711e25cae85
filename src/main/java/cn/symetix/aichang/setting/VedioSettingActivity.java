package cn.symetix.aichang.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.http.netconfig.NetUseConfigSetting;
import cn.symetix.aichang.ui.BaseFragmentActivity;

/**
 * When room video plays: only off mobile data (0), always (1) or never (2). The choice is what
 * NetUseConfigSetting.getPlayVedioType returns.
 */
public class VedioSettingActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	/** Radio button ids in the order of the setting's values 0, 1, 2. */
	private static final int[] IDS = { R.id.setting_vedio_play_only_wifi,
			R.id.setting_vedio_play_always, R.id.setting_vedio_play_no };
	private static final int[] TEXTS = { R.string.setting_vedio_play_only_wifi,
			R.string.setting_vedio_play_always, R.string.setting_vedio_play_no };

	public static void launch(Activity c) {
		c.startActivity(new Intent(c, VedioSettingActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(R.string.setting_vedio);
		root.addView(title);
		RadioGroup group = new RadioGroup(this);
		for (int i = 0; i < IDS.length; i++) {
			RadioButton button = new RadioButton(this);
			button.setId(IDS[i]);
			button.setText(TEXTS[i]);
			group.addView(button);
		}
		group.check(IDS[NetUseConfigSetting.getPlayVedioType(this)]);
		group.setOnCheckedChangeListener(this);
		root.addView(group);
		setContentView(root);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < IDS.length; i++) {
			if (IDS[i] == checkedId) {
				NetUseConfigSetting.setPlayVedioType(this, i);
			}
		}
	}
}
