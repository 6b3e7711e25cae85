package com.rennora.tool.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;

import com.rennora.jplayer.PlayerMainActivity;
import com.rennora.jplayer.R;
import com.rennora.jplayer.Videos;
import com.rennora.tool.SysConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Crash capture (YunpanExceptionHandler) and the report offered on the next start (CrashReport). */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	private Thread.UncaughtExceptionHandler mBefore;
	/** What the system's own handler got (on a device it ends the process). */
	private final List<Throwable> mSystemGot = new CopyOnWriteArrayList<>();

	@Before
	public void start() throws Exception {
		LocalServers.start();
		mBefore = Thread.getDefaultUncaughtExceptionHandler();
		// JApplication put the crash handler in place at the app's start; here it goes on top of a
		// system handler that records what reaches it
		assertTrue(mBefore instanceof YunpanExceptionHandler);
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> mSystemGot.add(e));
		new YunpanExceptionHandler().attachToApplication(RuntimeEnvironment.getApplication());
		SysConfig.DIR_LOG_PATH.getParentFile().mkdirs();
		File[] old = SysConfig.DIR_LOG_PATH.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	@After
	public void end() {
		Thread.setDefaultUncaughtExceptionHandler(mBefore);
		Videos.endProcess();
	}

	private static void crash(String message) throws InterruptedException {
		Thread worker = new Thread(() -> {
			throw new IllegalStateException(message);
		}, "worker");
		worker.start();
		worker.join();
	}

	private static Dialog crashQuestion() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	@Test
	public void aCrashIsWrittenDownAndSentAtTheNextStartWhenTheUserAgrees() throws Exception {
		crash("boom in the player");
		assertEquals("boom in the player", mSystemGot.get(0).getMessage());
		String report = new String(Files.readAllBytes(SysConfig.CRASH_FILE_PATH.toPath()), StandardCharsets.UTF_8);
		assertTrue(report.contains("IllegalStateException: boom in the player"));
		Videos.endProcess();

		int sent = LocalServers.api.playerCrashReports().size();
		PlayerMainActivity home = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
		Dialog ask = crashQuestion();
		assertEquals(home.getString(R.string.crash_dialog_subject), ((TextView) ask.findViewById(R.id.title)).getText().toString());
		ask.findViewById(R.id.btnOK).performClick();
		Videos.until(() -> LocalServers.api.playerCrashReports().size() > sent);
		List<String> reports = LocalServers.api.playerCrashReports();
		assertEquals(sent + 1, reports.size());
		assertTrue(reports.get(sent).contains("IllegalStateException: boom in the player"));
	}

	@Test
	public void theQuestionComesOnceAndNoSendsNothingAndAnEarlierReportIsKept() throws Exception {
		crash("first");
		File first = SysConfig.CRASH_FILE_PATH;
		assertTrue(first.setLastModified(first.lastModified() - 60000));
		crash("second");
		File[] logs = SysConfig.DIR_LOG_PATH.listFiles();
		assertEquals(2, logs.length);
		for (File f : logs) {
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			assertTrue(f.getName(), f.equals(SysConfig.CRASH_FILE_PATH) ? text.contains("second")
					: text.contains("first") && f.getName().matches("player_crash_\\d{4}(_\\d\\d){5}\\.txt"));
		}
		Videos.endProcess();

		int sent = LocalServers.api.playerCrashReports().size();
		Robolectric.buildActivity(PlayerMainActivity.class).setup();
		crashQuestion().findViewById(R.id.btnCancel).performClick();
		Videos.endProcess();
		Robolectric.buildActivity(PlayerMainActivity.class).setup();
		assertEquals(null, crashQuestion());
		assertEquals(sent, LocalServers.api.playerCrashReports().size());
	}
}
