package cn.symetix.aichang.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.db.DBManager;
import cn.symetix.aichang.login.LoginByThirdActivity;
import cn.symetix.aichang.message.model.Talk;
import cn.symetix.aichang.messagecenter.MessageCenterAction;
import cn.symetix.aichang.room.message.ChatMessage;
import cn.symetix.aichang.room.message.MessageKey;
import cn.symetix.aichang.room.message.SocketMessage;
import cn.symetix.aichang.ui.BaseFragmentTab;

import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

/**
 * Message tab: two fixed header rows (replies, @-mentions) sit above talk rows loaded from the
 * local database; a long press on a talk row offers to delete it.
 */
@SuppressLint("InflateParams")
public class TalkListFragment extends BaseFragmentTab implements
		View.OnClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnRefreshListener2 {
	private static final String TAG = TalkListFragment.class.getName();

	/**
	 * Opens the host activity, which pushes a new instance of this fragment.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, TalkListFragmentActivity.class);
		activity.startActivity(intent);
	}

	private View container;

	private ListView listView;
	private TalkListAdapter adapter;
	private PullToRefreshListView mPullToRefreshListView;
	private View mHeadView1, mHeadView2;
	private TextView notifyReplyView, notifyAtView;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		ULog.d("test_start", "TalkListFragmentActivity: 003");
		container = (ViewGroup) inflater.inflate(R.layout.activity_talk_list_v5,
				null);
		ULog.d(TAG, "onCreateView");
		// A new receiver is created on every call, so this must stay paired with the unregister in
		// onDestroyView, or receivers pile up.
		registerMessageCenterReceiver(getActivity());
		initView(container);
		initData();
		ULog.d("test_start", "TalkListFragmentActivity: 004");
		return container;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login state is checked on every resume, so the list appears when the user comes back
		// from the login screen.
		if (!Session.getCurrentAccount().isAnonymous()) {
			container.findViewById(R.id.tv_no_login).setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			getNewData();
		} else {
			container.findViewById(R.id.tv_no_login).setVisibility(
					View.VISIBLE);
			container.findViewById(R.id.tv_no_login).setOnClickListener(this);
			mPullToRefreshListView.setVisibility(View.GONE);
		}
		updateNotify();
	}

	@Override
	public void onDestroyView() {
		ULog.d(TAG, "onDestroyView");
		unregisterMessageCenterReceiver(getActivity());
		super.onDestroyView();
	}

	/**
	 * Reloads the whole list from the database instead of merging, so a pushed message and a
	 * resume give the same result.
	 */
	public void getNewData() {
		if (!Session.getCurrentAccount().isAnonymous()) {
			// The reload is posted, so it runs after the current callback returns rather than
			// inside it.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					adapter.clearItem();
					adapter.addItem(DBManager.getInstance(getActivity())
							.getAllTalk(false));
					ULog.d("DBManager", "mTalkList SIZE ="
							+ adapter.getCount());
				}
			});
		}
	}

	@SuppressLint("InflateParams")
	protected void initView(View container) {
		((TextView) container.findViewById(R.id.head_title))
				.setText(R.string.message);
		Button mChatBtn = (Button) container.findViewById(R.id.head_right);
		mChatBtn.setBackgroundDrawable(null);
		mChatBtn.setVisibility(View.VISIBLE);
		mChatBtn.setText(R.string.room_sendmessage);
		mChatBtn.setTextAppearance(getActivity(), R.style.head_right_text);
		mChatBtn.setOnClickListener(this);

		adapter = new TalkListAdapter(getActivity());

		mPullToRefreshListView = (PullToRefreshListView) container
				.findViewById(R.id.public_items_listview);
		// The later setMode to PULL_DOWN_TO_REFRESH overrides this; pull-up is never active.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		mHeadView1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.talklist_item_header, null);
		mHeadView2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.talklist_item_header, null);
		notifyReplyView = (TextView) mHeadView1.findViewById(R.id.post_num);
		notifyAtView = (TextView) mHeadView2.findViewById(R.id.post_num);
		listView.addHeaderView(mHeadView1);
		// Both headers must be added before setOffset reads the header count, which is 2 here.
		listView.addHeaderView(mHeadView2);
		// list positions include the header rows
		adapter.setOffset(listView.getHeaderViewsCount());
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		container.findViewById(R.id.head_back).setVisibility(View.GONE);

	}

	public void initData() {
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(adapter);
		listView.setOnItemLongClickListener(TalkListFragment.this);
		// The adapter is set after the headers are added, since older Android versions require
		// addHeaderView to come before setAdapter.
		listView.setAdapter(adapter);
		((ImageView) mHeadView1.findViewById(R.id.userheadImage))
				.setImageResource(R.drawable.message_comment_icon);
		((ImageView) mHeadView2.findViewById(R.id.userheadImage))
				.setImageResource(R.drawable.message_atme_icon);

		((TextView) mHeadView1.findViewById(R.id.username))
				.setText(R.string.message_comment);
		((TextView) mHeadView2.findViewById(R.id.username))
				.setText(R.string.message_atme);
		mHeadView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is cleared before the broadcast, so receivers that read the session
				// see zero.
				Session.getSharedSession().getNotifyNum().notifyReply = 0;
				getActivity().sendBroadcast(
						new Intent("update_notifymessage_broadcast"));
				notifyReplyView.setVisibility(View.GONE);
				MessageCommentAtMeActivity.launch(getActivity(),
						WeiBoList.WeiBoListType.CommentMe);
			}
		});
		mHeadView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Session.getSharedSession().getNotifyNum().notifyat = 0;
				getActivity().sendBroadcast(
						new Intent("update_notifymessage_broadcast"));
				notifyAtView.setVisibility(View.GONE);
				MessageCommentAtMeActivity.launch(getActivity(),
						WeiBoList.WeiBoListType.AtMe);
			}
		});
		if (!Session.getCurrentAccount().isAnonymous()) {
			getActivity().startService(
					new Intent(getActivity(), UpdateNotifyService.class));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:
			if (!Session.getCurrentAccount().isAnonymous()) {
				UserList users = new UserList(UserList.UserListType.FRIENDS);
				users.mTitle = "我的好友";
				SimpleUserListActivity.launch(getActivity(), users, true);
			} else {
				Toaster.showLong(getActivity(), "请先登录！");
			}
			break;
		case R.id.tv_no_login:
			LoginByThirdActivity.launch(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh() {
		// Ends the refresh at once without loading anything. Data comes from onResume and pushed
		// messages.
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh() {

	}

	private void showDeleteListDialog(final Talk talk) {
		MyDialogFragment dialog = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(),
				getActivity().getSupportFragmentManager())
				.setMessage(R.string.delete_ok_ma)
				.setNegativeButtonText(R.string.cancel)
				.setPositiveButtonText(R.string.delete).show();
		dialog.setISimpleDialogListener(new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int requestCode) {
				adapter.removeItem(talk, true);
				// Unread counts can disagree, so the total is clamped at 0. For example, 3 - 5
				// gives -2, which is stored as 0.
				Session.getSharedSession().getNotifyNum().notifyMessage -= talk
						.getUnread();
				if (Session.getSharedSession().getNotifyNum().notifyMessage < 0) {
					Session.getSharedSession().getNotifyNum().notifyMessage = 0;
				}
				getActivity().sendBroadcast(
						new Intent("update_notifymessage_broadcast"));
				// The row is removed from the adapter first so the UI updates at once. Then the
				// talk and its messages are deleted from the database.
				DBManager.getInstance(getActivity())
						.deleteTalk(talk.getId());
				DBManager.getInstance(getActivity())
						.deleteMessageWithOne(talk.getId(), false);
			}

			@Override
			public void onNegativeButtonClicked(int requestCode) {

			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions include the two header rows. Position 2 maps to talk index 0, and header
		// positions give a negative index, which is ignored.
		if (position - adapter.getOffset() > -1
				&& position - adapter.getOffset() < adapter.getList().size()) {
			final Talk talk = (Talk) adapter.getList().get(
					position - adapter.getOffset());
			showDeleteListDialog(talk);
		}
		// Always consumes the long press, so the item click does not also fire.
		return true;
	}

	private MessageCenterReceiver mMessageCenterReceiver = null;

	public void registerMessageCenterReceiver(Context context) {
		mMessageCenterReceiver = new MessageCenterReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MessageCenterAction.MessageCenter_Private.getValue());
		// Not exported on API 33 and up, so other apps cannot add talks.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(mMessageCenterReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mMessageCenterReceiver, filter);
		}
	}

	public void unregisterMessageCenterReceiver(Context context) {
		if (mMessageCenterReceiver != null) {
			context.unregisterReceiver(mMessageCenterReceiver);
			mMessageCenterReceiver = null;
		}
	}

	private class MessageCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored while in the background; onResume reloads the list anyway.
			if (!isRunningInBg) {
				String action = intent.getAction();
				MessageCenterAction type = MessageCenterAction
						.createCenterAction(action);
				SocketMessage.MessageError error = null;
				SocketMessage message = null;
				if (intent.hasExtra("extend_error")) {
					error = (SocketMessage.MessageError) intent
							.getSerializableExtra("extend_error");
				}
				if (intent.hasExtra("extends")) {
					message = SocketMessage.createMessage(
							intent.getStringExtra("extends"), null);
				}
				if (null != message)
					ULog.d(TAG, "messageCenterReceiver: message: "
							+ message.getSocketMessageValue());
				if (null != error)
					ULog.d(TAG, "messageCenterReceiver: error: "
							+ error.getErrorString() + "; code: "
							+ error.getError());
				switch (type) {
				case MessageCenter_Private:
					processSocketMessage(message);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Messages that lack any parse level or carry a non-zero error are only logged. Only
	 * private-talk content (normal, broadcast or server) triggers a reload; ACKs are only logged.
	 */
	private void processSocketMessage(SocketMessage message) {
		if (null == message || null == message.mResult
				|| null == message.mResult.mParseResult
				|| null == message.mResult.mParseResult.mKey) {
			ULog.d(TAG, "message type error");
		} else {
			if (null == message.mError || message.mError.getError() == 0) {
				ULog.d(TAG, "processSocketMessage: "
						+ message.getSocketMessageValue());
				MessageKey type = message.mResult.mParseResult.mKey;
				switch (type) {
				case Message_STalk:
					// For Message_STalk, the parse result is expected to be a ChatMessage.
					ChatMessage chat = (ChatMessage) message.mResult.mParseResult;
					switch (message.mResult.mParseResult.mFlag) {
					case Message_Normal:
					case Message_Broadcast:
					case Message_Server:
						ULog.d(TAG,
								"revice message for " + chat.mMessage);
						getNewData();
						break;
					case Message_ACK:
						ULog.d(TAG, "message ack for "
								+ chat.mMessageId);
						break;
					default:
						return;
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void updateNotify() {
		// The badge views are null until initView runs, so this can be called safely before the
		// view exists.
		if (!isRunningInBg && null != notifyReplyView && null != notifyAtView) {
			KShareUtil.setNumUpIcon(
					Session.getSharedSession().getNotifyNum().notifyReply,
					notifyReplyView);
			KShareUtil.setNumUpIcon(Session.getSharedSession().getNotifyNum().notifyat,
					notifyAtView);
		}
	}
}
