/*
 * Shows one post together with its comment list or its forward list, and lets the signed-in user
 * comment on the post, reply to a comment, insert emoji or delete comments on their own post.
 * onCreate resolves the root post from the intent, then builds the header, the input bar and the
 * comment list. Only then does it load the first page and send a listen event. Both lists share
 * one adapter and one pull-to-refresh view, and the showForward flag picks which list each
 * gesture, page load and adapter refresh acts on. Sending a comment goes through the shared listen
 * listener, which reloads the post and the comments after a delay.
 */
package cn.symetix.aichang.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.emoji.EmojiParser;
import cn.symetix.aichang.pay.HorizontalScrollViewGridView;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.ui.SendMessageActivity;
import cn.symetix.aichang.ui.WeiBoListSimpleActivity;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.CommentAdapter;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Event;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBo.WeiBoType;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.requestobjs.WeiBoList.WeiBoListType;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase.Mode;
import com.garretra.kshare.widget.PullToRefreshBase.OnLastItemVisibleListener;
import com.garretra.kshare.widget.PullToRefreshBase.OnRefreshListener2;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeiBoCommentActivity extends BaseFragmentActivity {
	/**
	 * First visible row of each list, saved when the user switches away from it and restored with
	 * setSelection when the user switches back.
	 */
	protected int forwardListPosition = 0;
	protected int commentListPosition = 0;
	
	/**
	 * The post travels as the serializable extra "weibo", which onCreate reads back with
	 * getSerializableExtra.
	 */
	public static void launch(Context c, WeiBo weibo) {
		Intent intent = new Intent(c, WeiBoCommentActivity.class);
		intent.putExtra("weibo", weibo);
		c.startActivity(intent);
	}
	private EditText inputMessage;
	private LinearLayout emotion_grid_layout;
	private ImageView mIconOrInput;
	private DisplayImageOptions options;
	private PullToRefreshListView pullListView;
	private ListView mWeiBoListView;
	private CommentAdapter adapter;
	private WeiBoList forwardList;
	private WeiBoList commentList;
	protected boolean onClickFavorite;
	/**
	 * The post exactly as it was passed in. It may itself be a reply, and the avatar and invite
	 * handlers read it.
	 */
	public WeiBo inputWeibo;
	/**
	 * The root post. It is the passed post's replyTo when that is set, and otherwise the passed
	 * post. Comments are sent to it and both lists are keyed by its tid.
	 */
	public WeiBo weibo;
	/**
	 * The comment the user is replying to. While it is null, sendMessage comments on the root post
	 * instead.
	 */
	private WeiBo selectedWeibo;
	protected ArrayList<WeiBo> forwardArrayList;
	protected ArrayList<WeiBo> commentArrayList;
	/**
	 * When true, the forward list is shown. It decides which WeiBoList receives refreshes and
	 * next-page loads.
	 */
	private boolean showForward = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keys match the ones written in onSaveInstanceState.
		if (savedInstanceState != null) {
			if (weibo == null)
				weibo = (WeiBo) savedInstanceState.get("weibo");
			if (inputWeibo == null)
				inputWeibo = (WeiBo) savedInstanceState.get("input_weibo");
		}

        setContentView(R.layout.activity_weibo_comment_v4);
        // The extra must be present, because initWeiBo reads replyTo on it without a null check.
        WeiBo tempWeibo = (WeiBo) getIntent().getSerializableExtra("weibo");
        // initWeiBo must run before initWeiBoView, because that method copies weibo.tid into
        // commentList.
        initWeiBo(tempWeibo);
        initHeadView();
        initWeiBoView();
        initData();
	}
	
	/**
	 * Example: a reply R whose replyTo is post P gives inputWeibo = R and weibo = P. A plain post
	 * P gives P for both fields.
	 */
	private void initWeiBo(WeiBo weibo) {
		this.inputWeibo = weibo;
		if (null == weibo.replyTo)
			this.weibo = weibo;
		else
			this.weibo = weibo.replyTo;
	}
	
	private void initHeadView() {
		TextView headTitle = (TextView)findViewById(R.id.head_title);
		headTitle.setText(R.string.comment);
		findViewById(R.id.head_back).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				KShareUtil.hideSoftInputFromActivity(WeiBoCommentActivity.this);
				finish();
			}
		});
	}
	
	/**
	 * Reloads the root post, and the result goes to listen. That listener only acts on the reply
	 * API key, so a finished reload shows nothing on its own.
	 */
	private void showWeiBoInfo(){
		weibo.setListener(listen);
    	weibo.showWeibo();
	}

	private void initData() {
		initListViewData();
		// Sent once per creation, with the root post's fcid as the value.
		Event listEvent = new Event("listen", "listen", this.weibo.fcid);
		listEvent.SendEvent();
	}

	private void initWeiBoView() {
		findViewById(R.id.room_message_send_btn).setOnClickListener(mHeadClick);
		inputMessage = (EditText) findViewById(R.id.room_message_input);
		inputMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The send button's text style follows the input: send_normal_text while the field
				// is empty and send_text once it has any text.
				if(TextUtils.isEmpty(inputMessage.getText())){
					Button tv = (Button) findViewById(R.id.room_message_send_btn);
					tv.setTextAppearance(WeiBoCommentActivity.this, R.style.send_normal_text);
				}else{
					Button tv = (Button) findViewById(R.id.room_message_send_btn);
					tv.setTextAppearance(WeiBoCommentActivity.this, R.style.send_text);
				}
			}
		});
		// Taps on the input field go through mHeadClick, which requires a login and clears an
		// unused reply target.
		inputMessage.setOnClickListener(mHeadClick);
		this.mIconOrInput = (ImageView) findViewById(R.id.room_message_gif);
		this.mIconOrInput.setOnClickListener(mHeadClick);
		this.emotion_grid_layout = (LinearLayout) findViewById(R.id.emotion_grid_layout);
		// The emoji panel starts hidden and empty. Its grid is built each time it opens and is
		// removed whenever it closes.
		this.emotion_grid_layout.setVisibility(View.GONE);
		emotion_grid_layout.removeAllViews();
		// Pages hold 20 rows. The list must exist before initListView, which passes its tidToName
		// to the adapter and attaches its listener.
		commentList = new WeiBoList(WeiBoListType.WeiBoReply, 20);
		commentList.tid = this.weibo.tid;
		commentArrayList = new ArrayList<WeiBo>();
		initListView();
		
	}
	/**
	 * Shared by writeComment in sendMessage and by showWeibo in showWeiBoInfo. Only the reply API
	 * key gets a success toast or an error toast.
	 */
	private SimpleRequestListener listen = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (isActivityFinishing())
				return;
			super.onRequestFinished(rObj);
			switch (rObj.getAPIKey()) {
			case APIKey_Weibo_Reply: {
				Toaster.showLong(WeiBoCommentActivity.this, "评论成功");
				Handler handler = new Handler();
				// After 2000 ms it scrolls to the last header row, shows the refresh spinner,
				// reloads the post and fetches the first comment page. That fetch ends in
				// getCommentWeiBolistener, which clears the spinner.
				handler.postDelayed(new Runnable() {


					@Override
					public void run() {
						mWeiBoListView.smoothScrollToPosition(mWeiBoListView.getHeaderViewsCount() - 1);
						pullListView.setRefreshing(true);
						showWeiBoInfo();
						commentList.getNew();
					}

				}, 2000);

				break;
			}
			default:
				break;
			}

		}

		@Override
		public void onRequestFailed(RequestObj rObj) {

			switch (rObj.getAPIKey()) {
			case APIKey_Weibo_Reply:
				Toaster.showLong(WeiBoCommentActivity.this,
						ContextError.getErrorString(rObj.getErrno(),
								rObj.getErrObj()));
				break;
			default:
				break;
			}

		}

	};

	private SimpleRequestListener getCommentWeiBolistener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (isActivityFinishing())
				return;
			// Called on both success and failure, so the spinner stops even when a load fails.
			pullListView.onRefreshComplete();
			// When isMore is set, the result is a following page and goes at the end. Otherwise a
			// first page replaces the rows and the view scrolls back to the last header row.
			if (commentList.isMore)
				commentArrayList.addAll(commentList.getList());
			else {
				mWeiBoListView.smoothScrollToPosition(mWeiBoListView.getHeaderViewsCount() - 1);
				commentArrayList.clear();
				commentArrayList.addAll(0, commentList.getList());
			}
			// Comment pages are always stored, even while forwards are shown. Only the adapter
			// refresh waits, so the comment tab is current when the user switches back to it.
			if (!showForward) {
				adapter.refreshUI(commentArrayList);
				setPullListViewMode(commentList);
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			if (isActivityFinishing())
				return;
			pullListView.onRefreshComplete();
		}
	};
	private SimpleRequestListener getForwardWeiBolistener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (isActivityFinishing())
				return;
			pullListView.onRefreshComplete();
			if (forwardList.isMore)
				forwardArrayList.addAll(forwardList.getList());
			else {
				mWeiBoListView.smoothScrollToPosition(mWeiBoListView.getHeaderViewsCount() - 1);
				forwardArrayList.clear();
				forwardArrayList.addAll(0, forwardList.getList());
			}
			adapter.refreshUI(forwardArrayList);
			setPullListViewMode(forwardList);
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			if (isActivityFinishing())
				return;
			pullListView.onRefreshComplete();
		}
	};

	/**
	 * Starts in Mode.BOTH. Each loaded page then calls setPullListViewMode, which narrows this to
	 * pull-down only once no pages remain.
	 */
	protected void initListView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		pullListView.setMode(Mode.BOTH);
		pullListView.setShowIndicator(false);
		pullListView.setReleaseLabel(
				getString(R.string.pull_to_refresh_release_label), Mode.BOTH);
		pullListView.setPullLabel(
				getString(R.string.pull_to_refresh_pull_label), Mode.BOTH);
		pullListView.setRefreshingLabel(
				getString(R.string.pull_to_refresh_refreshing_label), Mode.BOTH);
		pullListView.setOnRefreshListener(mOnRefreshListener);
		pullListView
		.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the last row takes the same path as pulling up, so the next page loads
				// without a gesture, except while a load runs or no page is left.
				WeiBoList list = showForward ? forwardList : commentList;
				if (mOnRefreshListener != null && list.getStatus() != RequestObj.RequestStatus.Requesting
						&& list.hasMoreData())
					mOnRefreshListener.onPullUpToRefresh();
			}
		});
		mWeiBoListView = pullListView.getRefreshableView();
		mWeiBoListView.setOnItemClickListener(new CommentListViewOnItemClick());
		mWeiBoListView.setHeaderDividersEnabled(false);
		// Row reply buttons call replyOnClickListener, and each button carries its row position as
		// a tag.
		adapter = new CommentAdapter(this, commentList.tidToName, this.replyOnClickListener);
		mWeiBoListView.setAdapter(adapter);
		// Only the comment list gets its listener here. forwardList gets its own when the forward
		// tab first opens.
		commentList.setListener(getCommentWeiBolistener);
	}

	/**
	 * Also runs on create through initData. forwardList stays null until the forward tab is first
	 * opened, so the forwards are reloaded only after that, with their old rows cleared first.
	 */
	protected void initListViewData() {
		commentList.tid = this.weibo.tid;
		commentList.getNew();
		if (null != forwardList) {
			forwardArrayList.clear();
			forwardList.tid = this.weibo.tid;
			forwardList.getNew();
		}
	}

	/**
	 * Pulling down reloads the first page of the shown list. Pulling up asks for the next page, or
	 * shows a "no more" toast and stops the spinner when none is left.
	 */
	private OnRefreshListener2 mOnRefreshListener = new OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			getNew();
		}

		@Override
		public void onPullUpToRefresh() {
			WeiBoList list = showForward ? forwardList : commentList;
			if(list.hasMoreData()) {
				list.getNextPage();
			}
			else {
				Toaster.showShort(WeiBoCommentActivity.this, R.string.listview_no_more);
				pullListView.onRefreshComplete();
			}
		}

		// Besides reloading the list, it reloads the post and stamps the pull header with the
		// current date and time in abbreviated form.
		private void getNew() {
			showWeiBoInfo();
			(showForward ? forwardList : commentList).getNew();
			String label = DateUtils.formatDateTime(WeiBoCommentActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			pullListView.setLastUpdatedLabel("更新时间：" + label);
		}
	};
	
	private boolean isActivityFinishing() {
		if (null == this || this.isFinishing())
			return true;
		return false;
	}

	/**
	 * Avatar taps open a zone page without a login. Every other id needs a non-anonymous account
	 * and otherwise shows the login dialog.
	 */
	private OnClickListener mHeadClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
        	switch (id) {
        	case R.id.weibo_first_item_user_1_image:					
				launchUserZoneActivity();
        		break;
        	case R.id.weibo_first_item_user_2_image:
        		launchInviteUserZoneActivity();
        		break;
        	default:
				if (Session.getCurrentAccount().isAnonymous()) {
					KShareUtil.tipLoginDialog(WeiBoCommentActivity.this);
				} else {
					switch (id) {
					case R.id.room_message_input:
						// Tapping an empty field drops the reply target, so the next send goes to
						// the root post.
						if (TextUtils.isEmpty(inputMessage.getText())) {
							WeiBoCommentActivity.this.selectedWeibo = null;
							inputMessage.setHint("");
						}
						// Focusing the text input closes the emoji panel and resets the toggle
						// icon to the emoji picture.
						if (WeiBoCommentActivity.this.emotion_grid_layout != null && WeiBoCommentActivity.this.mIconOrInput != null) {
							WeiBoCommentActivity.this.emotion_grid_layout.setVisibility(View.GONE);
							emotion_grid_layout.removeAllViews();
							WeiBoCommentActivity.this.mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
						}
						break;
					case R.id.room_message_gif:
						showAndHideEmojiDialog();
						break;
					case R.id.room_message_send_btn:
						sendMessage();
						break;
					}
				}
				break;
			}
		}
	};
	/**
	 * Switches the shared adapter between the comment and forward rows, keeping a scroll position
	 * for each. Other code reaches it through getHeadBtnOnClickListener.
	 */
	private OnClickListener headBtnOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_comment:
				// Each switch stores the first visible position of the list being left and restores the
				// saved position of the list being shown.
				forwardListPosition = mWeiBoListView.getFirstVisiblePosition();
				showForward = false;
				adapter.refreshUI(commentArrayList);
				mWeiBoListView.setSelection(commentListPosition);
				setPullListViewMode(commentList);
				break;
			case R.id.btn_forward:
				commentListPosition = mWeiBoListView.getFirstVisiblePosition();
				showForward = true;
				int headViewCount = mWeiBoListView.getHeaderViewsCount();
				// Example: with 1 header row, forwardListPosition 0 and commentListPosition 5,
				// forwardListPosition becomes 1. The forward tab then opens with the header
				// scrolled away, as the comment tab had it.
				if (forwardListPosition < headViewCount && commentListPosition >= headViewCount)
					forwardListPosition = headViewCount;
				// The forward list is built and loaded only on the first switch. Until its first
				// page arrives, the adapter shows the empty forwardArrayList.
				if (null == forwardList) {
					forwardList = new WeiBoList(WeiBoListType.WeiBoForward, 20);
					forwardArrayList = new ArrayList<WeiBo>();
					forwardList.tid = WeiBoCommentActivity.this.weibo.tid;
					forwardList.setListener(getForwardWeiBolistener);
					forwardList.getNew();
				}
				adapter.refreshUI(forwardArrayList);
				mWeiBoListView.setSelection(forwardListPosition);
				setPullListViewMode(forwardList);
				break;
			}
		}
	};

	/*
	 * weibo head launch activity
	 */
	private void launchUserZoneActivity() {
		KShareUtil.hideSoftInputFromActivity(WeiBoCommentActivity.this);
		WeiBo tempWeibo = null;
		if (inputWeibo.replyTo != null)
			tempWeibo = inputWeibo.replyTo;
		else
			tempWeibo = inputWeibo;
		Account userInfo = new Account(tempWeibo.username);
		userInfo.uid = tempWeibo.uid;
		ZoneActivity.launch(this, userInfo);
	}

	private void launchInviteUserZoneActivity() {
		KShareUtil.hideSoftInputFromActivity(WeiBoCommentActivity.this);
		// Nothing opens when the post has no invite post, or when that post is deleted.
		WeiBo invite = inputWeibo.getInviteWeibo();
		if (invite != null) {
			if (invite.isDeleted())
				return;
			Account userInfo = new Account(invite.username);
			userInfo.uid = invite.uid;
			ZoneActivity.launch(this, userInfo);
		}
	}
	
	private void launchHeChangListActivity() {
		KShareUtil.hideSoftInputFromActivity(WeiBoCommentActivity.this);
		// Opens a list of type ListHeChang for the invite post's yq_id, titled "合唱". Nothing
		// happens when there is no invite post.
		WeiBo invite = inputWeibo.getInviteWeibo();
		if (invite != null) {
			WeiBoList weibos = new WeiBoList(WeiBoListType.ListHeChang);
			weibos.yqid = invite.yq_id;
			weibos.mTitle = "合唱";
			WeiBoListSimpleActivity.launch(this, weibos);
		}
	}

	/**
	 * 发送消息
	 */
	private void sendMessage() {
		String msg = inputMessage.getText().toString();
		// Empty text only shows a toast, and the reply target and the panel stay as they were.
		if(TextUtils.isEmpty(msg)){
			Toaster.showLongAtCenter(this, "转发内容不能为空");
			return;
		}
		WeiBo w = null;
		if (null != WeiBoCommentActivity.this.selectedWeibo)
			w = WeiBoCommentActivity.this.selectedWeibo;
		else
			w = weibo;
		
		// The text is written into the target post object itself, and the request result arrives
		// in listen.
		w.content = msg;
		w.setListener(listen);
		w.writeComment();

		// The input bar is reset right after the request is sent, without waiting for a result.
		// The reply target is cleared too, so a failed send loses both the text and the target.
		KShareUtil.hideSoftInputFromActivity(WeiBoCommentActivity.this);
		emotion_grid_layout.setVisibility(View.GONE);
		emotion_grid_layout.removeAllViews();
		if (null != mIconOrInput)
			mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
		inputMessage.setText("");
		inputMessage.setHint("");
		WeiBoCommentActivity.this.selectedWeibo = null;
		Toaster.showShort(WeiBoCommentActivity.this, "正在发送..."); 
	}
	/**
	 * 显示表情gridview
	 */
	private void showAndHideEmojiDialog() {
		if (emotion_grid_layout != null) {
			EmojiParser.getInstance();
			// Toggles the panel. Opening it hides the keyboard, swaps the icon to the keyboard
			// picture and adds a fresh grid. Closing it goes through showInput.
			if (emotion_grid_layout.getVisibility() == View.GONE) {
				KShareUtil.hideSoftInputFromActivity(WeiBoCommentActivity.this);
				emotion_grid_layout.setVisibility(View.VISIBLE);
				mIconOrInput.setImageResource(R.drawable.room_message_icon_input);
				final List<Integer> itemLists = Arrays
						.asList(EmojiParser.DEFAULT_EMOJI_RES_IDS);
				HorizontalScrollViewGridView gridChooseView = new HorizontalScrollViewGridView(
						this, itemLists);
				View gridView = gridChooseView
						.show(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
								
								// The tapped item is mapped back to its index in
								// DEFAULT_EMOJI_RES_IDS, which then indexes mEmojiTexts. Indexes
								// outside mEmojiTexts are ignored.
								int selectedPosition = itemLists
										.indexOf(((Adapter) parent.getAdapter()).getItem(position));
								if (selectedPosition < 0
										|| selectedPosition >= EmojiParser.mEmojiTexts.length)
									return;
								CharSequence bb = EmojiParser.getInstance()
										.addEmojiSpans(EmojiParser.mEmojiTexts[selectedPosition], WeiBoCommentActivity.this);
								if (inputMessage != null)
									inputMessage.getText().insert(inputMessage.getSelectionStart(), bb);
							}
						});
				emotion_grid_layout.addView(gridView);
			} else {
				showInput();
			}
		}
	}
	
	private OnClickListener replyOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.comment_reply:
				// The tag holds the row's position in the adapter, checked against getItemNum
				// before the item is read.
				int position = (Integer) v.getTag();
				if (position < adapter.getItemNum()) {
					selectedWeibo = (WeiBo) adapter.getItem(position);
					inputMessage.setHint("回复" + selectedWeibo.getFullName() + ":");
					showInput();
				}
				break;
			}
		}
	};

	/**
	 * 显示输入法
	 */
	private void showInput() {
		// The field is made focusable and given focus before the keyboard is requested. The emoji
		// panel is then closed, so only one of the two input surfaces shows.
		inputMessage.setFocusable(true);
		inputMessage.requestFocus();
		inputMessage.setFocusableInTouchMode(true);
		KShareUtil.showSoftInputFromActivity(WeiBoCommentActivity.this, inputMessage);
		emotion_grid_layout.setVisibility(View.GONE);
		emotion_grid_layout.removeAllViews();
		if (null != mIconOrInput)
			mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
	}


	@Override
	public void onBackPressed() {
		// While the emoji panel is open, Back only closes it, and a second Back leaves the
		// activity.
		if (emotion_grid_layout != null && emotion_grid_layout.getVisibility() == View.VISIBLE && mIconOrInput != null) {
			emotion_grid_layout.setVisibility(View.GONE);
			emotion_grid_layout.removeAllViews();
			mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
		} else {
			super.onBackPressed();
		}

	}

	private class CommentListViewOnItemClick implements AdapterView.OnItemClickListener {
		/**
		 * Tells the delete callback which backing list the deleted row leaves. Only the owner
		 * branch sets it, to WriteComment.
		 */
		WeiBo.WeiBoType type = null;
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int index, long id) {
			// ListView positions count header rows, so they are subtracted. Taps on headers and on
			// rows past the adapter's list are ignored.
			final int position = index - mWeiBoListView.getHeaderViewsCount();
			if (position < 0 || position >= adapter.getList().size())
				return;
			if (Session.getCurrentAccount().isAnonymous()) {
				KShareUtil.tipLoginDialog(WeiBoCommentActivity.this);
			} else {
				Resources res = getResources();
				String[] replyItems = res.getStringArray(R.array.reply_item);
				final WeiBo weibo = (WeiBo) adapter.getList().get(position); 
				// The owner of the root post, matched by uid without regard to case, gets a choice
				// menu. Everyone else goes straight to replying to the tapped row.
				if (!TextUtils.isEmpty(WeiBoCommentActivity.this.weibo.uid)
						&& Session.getCurrentAccount() != null 
						&& WeiBoCommentActivity.this.weibo.uid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
					type = WeiBoType.WriteComment;
					replyItems = res.getStringArray(R.array.delete_and_reply_item);
					KShareUtil.hideSoftInputFromActivity(WeiBoCommentActivity.this);
					MMAlert.showAlertListView(WeiBoCommentActivity.this,
							getString(R.string.please_select), replyItems, null, true,
							new MMAlert.OnAlertSelectId() {
								@Override
								public void onClick(int whichButton) {
									switch (whichButton) {
									// Choice 0 deletes the tapped row and choice 1 makes it the
									// reply target.
									case 0:
										weibo.setListener(new SimpleRequestListener() {
											@Override
											public void onRequestFinished(RequestObj rObj) {
												if (isActivityFinishing())
													return;
												// Only an errno of -1000 counts as a finished
												// delete. The row is then removed from the backing
												// list and from the adapter's list before the view
												// is told to redraw.
												if (rObj.getErrno() == -1000) {
													Toaster.showLong(WeiBoCommentActivity.this, R.string.delete_weibo_ok);
													if (type == WeiBoType.WriteComment)
														commentArrayList.remove(weibo);
													else
														forwardArrayList.remove(weibo);
													adapter.getList().remove(weibo);
													adapter.notifyDataSetChanged();
												} else {
													failToast(rObj);
												}
											}

											@Override
											public void onRequestFailed(RequestObj rObj) {
												if (isActivityFinishing())
													return;
												failToast(rObj);
											}

											private void failToast(RequestObj rObj) {
												// When the mapped error text equals this fixed
												// string, the delete_weibo_fail resource is shown
												// instead. Any other text is shown as is.
												if ("未知错误".equals(ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj())))
													Toaster.showLong(WeiBoCommentActivity.this, R.string.delete_weibo_fail);
												else
													Toaster.showLong(WeiBoCommentActivity.this, 
															ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
											}
										});
										weibo.deleteWeibo();
										break;
									case 1:
										WeiBoCommentActivity.this.selectedWeibo = weibo;
										inputMessage.setHint("回复" + WeiBoCommentActivity.this.selectedWeibo.getFullName() + ":");
										Handler handler = new Handler();
										// The keyboard is opened 100 ms after the choice rather
										// than inside the dialog callback.
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												showInput();
											}

										}, 100);
										break;
									}
								}
							});
				} else {
					selectedWeibo = (WeiBo) adapter.getItem(position);
					inputMessage.setHint("回复" + selectedWeibo.getFullName() + ":");
					showInput();
				}
			}
		}
	}
	
	/**
	 * More pages allow both pulls. On the last page only pull-down stays, so pull-up cannot
	 * request a page that does not exist.
	 */
	private void setPullListViewMode(WeiBoList weibolist) {
		if (weibolist.hasMoreData())
			pullListView.setMode(Mode.BOTH);
		else
			pullListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Null fields are skipped, and onCreate reads the same keys back.
		if (null != this.inputWeibo)
			outState.putSerializable("input_weibo", this.inputWeibo);
		if (null != this.weibo)
			outState.putSerializable("weibo", this.weibo);
		super.onSaveInstanceState(outState);
	}

	@Override 
	public void onDestroy() {
		super.onDestroy();
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	public OnClickListener getHeadBtnOnClickListener() {
		return headBtnOnClickListener;
	}

	public void setHeadBtnOnClickListener(
			OnClickListener headBtnOnClickListener) {
		this.headBtnOnClickListener = headBtnOnClickListener;
	}
	
}
