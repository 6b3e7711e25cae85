package com.garretra.kshare.fragments;

import static cn.symetix.aichang.login.UserSteps.logInNew;
import static cn.symetix.aichang.login.UserSteps.backTo;
import static cn.symetix.aichang.login.UserSteps.next;
import static cn.symetix.aichang.login.UserSteps.openSettings;
import static cn.symetix.aichang.login.UserSteps.startApp;
import static cn.symetix.aichang.login.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.login.LoginByThirdActivity;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.setting.FeedBackActivity;
import cn.symetix.aichang.setting.VedioSettingActivity;
import cn.symetix.aichang.ui.SimpleWebView;

import com.garretra.kshare.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	static SettingActivity settings(ActivityController<MainTabHostActivity> app) {
		SettingActivity settings = openSettings(app).get();
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		return settings;
	}

	static Intent tap(SettingActivity settings, int row) {
		settings.findViewById(row).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}

	/** The page a web screen started with this intent loads. */
	static String page(SettingActivity settings, int row) {
		settings.findViewById(row).performClick();
		SimpleWebView web = next(settings, SimpleWebView.class);
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void theSettingsOpenAboutPrivacyVideoFeedbackAndRecommendAndClearTheCache() throws Exception {
		SettingActivity settings = settings(startApp());

		assertEquals("file:///android_asset/html/about.html", page(settings, R.id.setting_layout_about));
		assertEquals("file:///android_asset/html/privacy.txt", page(settings, R.id.setting_layout_privacy));
		assertTrue(page(settings, R.id.setting_layout_recomend).contains("market="));
		assertEquals(VedioSettingActivity.class.getName(), tap(settings, R.id.setting_layout_vedio).getComponent().getClassName());
		assertEquals(FeedBackActivity.class.getName(), tap(settings, R.id.setting_layout_suggest).getComponent().getClassName());

		settings.findViewById(R.id.setting_layout_clearcache).performClick();
		waitFor("cache cleared", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("本次清理"));
	}

	@Test
	public void aVisitorIsOfferedTheLoginAndAUserTheAccountManagement() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		SettingActivity settings = settings(app);
		assertEquals(View.GONE, settings.findViewById(R.id.setting_layout_account_manager).getVisibility());
		assertEquals(settings.getString(R.string.setting_login), ((TextView) settings.findViewById(R.id.setting_tv_loginorlogout)).getText().toString());
		assertEquals(LoginByThirdActivity.class.getName(), tap(settings, R.id.setting_layout_loginorlogout).getComponent().getClassName());

		logInNew(app, "setter");
		backTo(app);
		settings = settings(app);
		assertEquals(View.GONE, settings.findViewById(R.id.setting_layout_loginorlogout).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_layout_account_manager).getVisibility());
	}
}
