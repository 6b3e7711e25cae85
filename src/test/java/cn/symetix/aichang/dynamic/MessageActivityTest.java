package cn.symetix.aichang.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.db.DBManager;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.message.model.Message;
import cn.symetix.aichang.message.model.Talk;
import cn.symetix.aichang.messagecenter.MessageCenter;
import cn.symetix.aichang.room.Rooms;
import cn.symetix.aichang.room.message.MessageKey;

import com.garretra.kshare.Session;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.RoomSocketServer;

/** Private messages: the Messages tab and a chat, through the MessageCenter service and the hall server. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	private String mMiaUid;
	private String mBoUid;
	private Socket mBo;
	private final List<JSONObject> mBoGot = new CopyOnWriteArrayList<>();
	private ServiceController<MessageCenter> mCenter;

	@Before
	public void servers() throws Exception {
		Steps.start();
		mBoUid = Steps.login(Steps.newUser("Bo")).uid;
		mMiaUid = Steps.login(Steps.newUser("Mia")).uid;
	}

	@After
	public void close() throws Exception {
		if (mBo != null) mBo.close();
		if (mCenter != null) mCenter.destroy();
	}

	/** Bo's own phone: a plain client of the hall server, in the server's line format. */
	private void boJoinsTheHall() throws Exception {
		mBo = new Socket("127.0.0.1", LocalServers.sockets.getPort());
		boSays("cmd=" + MessageKey.Message_Login.getKey() + "&uid=" + mBoUid + "&name=Bo");
		boSays("cmd=" + MessageKey.Message_Join.getKey() + "&uid=" + mBoUid + "&room=1&name=Bo");
		BufferedReader in = new BufferedReader(new InputStreamReader(mBo.getInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;) mBoGot.add(new JSONObject(line));
			} catch (Exception e) {
				// closed
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	private void boSays(String line) throws Exception {
		OutputStream out = mBo.getOutputStream();
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	private void boWhispers(String text) throws Exception {
		String msg = new JSONObject().put("type", "text").put("content", text).toString();
		boSays("cmd=" + MessageKey.Message_STalk.getKey() + "&uid=" + mBoUid + "&room=1&touid=" + mMiaUid + "&msg="
				+ URLEncoder.encode(msg, "UTF-8"));
	}

	private boolean boGot(String text) {
		return mBoGot.stream().anyMatch(m -> m.optString("text").contains(text) && mMiaUid.equals(m.optString("uid")));
	}

	/** The message center as the host runs it: created on bind, connected when the network is up. */
	private MessageCenter.MessageCenterBinder centerUp() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, MessageCenter.class);
		mCenter = Robolectric.buildService(MessageCenter.class, bind).create();
		MessageCenter.MessageCenterBinder binder = (MessageCenter.MessageCenterBinder) mCenter.get().onBind(bind);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageCenter.class), binder);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(Steps.waitFor(this::miaInTheHall));
		return binder;
	}

	/**
	 * The center has joined the hall, as the hall server sees it. The app never polls the binder's
	 * isActive: each false answer reports a socket error, and the center reconnects, dropping what
	 * came in on the first connection.
	 */
	private boolean miaInTheHall() {
		return Rooms.inRoom(RoomSocketServer.HALL, mMiaUid);
	}

	private static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.public_items_listview)).getRefreshableView();
	}

	@Test
	public void aWhisperComesInToTheMessagesTabAndTheChatAnswersIt() throws Exception {
		boJoinsTheHall();
		boWhispers("hi Mia");
		centerUp();
		assertTrue(Steps.waitFor(() -> Session.getSharedSession().getNotifyNum().notifyMessage == 1));

		FragmentActivity main = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("find");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View messages = main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getView();
		assertTrue(Steps.shown(messages).containsAll(List.of("Bo", "hi Mia", "1")));

		ListView talks = list(messages);
		talks.performItemClick(talks.getChildAt(talks.getHeaderViewsCount()), talks.getHeaderViewsCount(), 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(0, Session.getSharedSession().getNotifyNum().notifyMessage);
		MessageActivity talk = Robolectric.buildActivity(MessageActivity.class, chat).setup().get();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		View shown = talk.getWindow().getDecorView();
		assertTrue(Steps.shown(shown).contains("hi Mia"));

		((EditText) talk.findViewById(R.id.room_message_input)).setText("hello Bo");
		talk.findViewById(R.id.room_message_send_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(Steps.shown(shown).contains("hello Bo"));
		assertTrue(Steps.waitFor(() -> boGot("hello Bo")));
		assertTrue(Steps.waitFor(() -> DBManager.getInstance(talk).getLastMessage(mBoUid, false).getStatus() == 0)); // acked
		Message stored = DBManager.getInstance(talk).getLastMessage(mBoUid, false);
		assertEquals("hello Bo", stored.getSummary());
	}

	private MessageActivity chatWithBo() {
		Talk bo = new Talk();
		bo.setId(mBoUid);
		bo.setName("Bo");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("talk", bo);
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return chat;
	}

	private static void say(MessageActivity chat, String text) {
		((EditText) chat.findViewById(R.id.room_message_input)).setText(text);
		chat.findViewById(R.id.room_message_send_btn).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** With the hall unreachable a message is marked failed; once it is back, tapping the mark sends it again. */
	@Test
	public void aMessageThatFailedIsResentFromItsFailMark() throws Exception {
		boJoinsTheHall();
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, MessageCenter.class);
		mCenter = Robolectric.buildService(MessageCenter.class, bind).create();
		MessageCenter.MessageCenterBinder binder = (MessageCenter.MessageCenterBinder) mCenter.get().onBind(bind);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageCenter.class), binder);

		MessageActivity chat = chatWithBo();
		say(chat, "are you there");
		View failed = chat.findViewById(R.id.sms_fail);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertEquals(-1, DBManager.getInstance(chat).getLastMessage(mBoUid, false).getStatus());

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(Steps.waitFor(this::miaInTheHall));
		failed.performClick();
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Steps.waitFor(() -> boGot("are you there")));
		assertTrue(Steps.waitFor(() -> DBManager.getInstance(chat).getLastMessage(mBoUid, false).getStatus() == 0));
		assertEquals(View.GONE, chat.findViewById(R.id.sms_fail).getVisibility());
	}

	/** A long press deletes one message from the chat, and one talk with its messages from the Messages tab. */
	@Test
	public void aMessageAndATalkAreDeletedFromThePhone() throws Exception {
		boJoinsTheHall();
		centerUp();
		MessageActivity chat = chatWithBo();
		say(chat, "first");
		say(chat, "second");
		View shown = chat.getWindow().getDecorView();
		assertTrue(Steps.shown(shown).containsAll(List.of("first", "second")));

		ListView rows = list(shown);
		View first = rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.sms_TextView02);
		first.performLongClick();
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertFalse(Steps.shown(shown).contains("first"));
		assertEquals(1, DBManager.getInstance(chat).getMessagesWithOne(mBoUid, false, Long.MAX_VALUE, 50).size());

		FragmentActivity main = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("find");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View messages = main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getView();
		assertTrue(Steps.shown(messages).contains("second"));
		ListView talks = list(messages);
		talks.getOnItemLongClickListener().onItemLongClick(talks, null, talks.getHeaderViewsCount(), 0);
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(Steps.shown(messages).contains("second"));
		assertTrue(DBManager.getInstance(main).getAllTalk(false).isEmpty());
		assertTrue(DBManager.getInstance(main).getMessagesWithOne(mBoUid, false, Long.MAX_VALUE, 50).isEmpty());
	}
}
