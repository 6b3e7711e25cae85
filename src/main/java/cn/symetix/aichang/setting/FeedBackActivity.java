/*
 * Shows a single feedback thread: a post fetched by a configured id, its author header, and a
 * pull-to-refresh list of its replies. onCreate starts the fetch. Only when the fetch reports
 * errno -1000 does the activity pick the post to display, inflate the list headers, create the
 * reply list request and ask for its first page. Two WeiBoList requests back the list, one for
 * comments and one for forwards. The first child of the hidden RadioGroup groupHead records which
 * list the shared adapter shows, and every callback and click handler checks it. Replies and
 * feedback are written in SendMessageActivity, or feedback is sent by mail.
 */
package cn.symetix.aichang.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.ui.SendMessageActivity;
import cn.symetix.aichang.utils.ReportUtil;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.CommentAdapter;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Event;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Most views and both request lists are assigned only after the first fetch succeeds. Handlers
 * registered earlier must therefore not run before then.
 */
public class FeedBackActivity extends BaseFragmentActivity {
	private static final String TAG = "CommentActivity";
	private ListView mWeiBoListView;
	private View mWeiBoListHeadView1;
	private View mWeiBoListHeadView2;
	/**
	 * The post whose counts, favorite state and tid drive the page. It is inputWeibo.replyTo when
	 * that is set, otherwise inputWeibo itself.
	 */
	public WeiBo weibo;
	/**
	 * The object returned by the initial fetch. The header shows its replyTo author when present.
	 */
	public WeiBo inputWeibo;
	int totalImageView = 0;
	int mReadFileIndex = 0;
	private ImageView mWeiBoUser1;
	private TextView mWeiBoUserName1;
	private TextView mWeiBoContent;
	private ImageLoader imgLoader = ImageLoader.getInstance();
	DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	private CommentAdapter adapter;
	private Button mReply;

	private WeiBoList commentList;
	/**
	 * Accumulates comment pages across next-page loads. It is the list handed to the adapter while
	 * the comment tab is selected.
	 */
	protected ArrayList<WeiBo> commentArrayList;

	/**
	 * Stays null until the forward tab is first chosen in headBtnOnClickListener.
	 */
	private WeiBoList forwardList;
	protected ArrayList<WeiBo> forwardArrayList;

	private PullToRefreshListView pullListView;
	private RadioGroup groupHead;
	private RadioGroup groupHeadTop;
	private TextView btn_comment;
	private TextView btn_forward_top;
	private TextView btn_forward;
	private TextView btn_comment_top;
	private TextView btn_listen_count;

	private TextView btn_listen_count_top;
	/**
	 * One-shot flag read and cleared by setFavoriteState to decide whether to toast the new
	 * favorite state.
	 */
	protected boolean onClickFavorite;

	private TextView headTitle;

	/**
	 * Copy of the tab bar laid out outside the list. The scroll listener shows it once the in-list
	 * tab header has scrolled away.
	 */
	protected View stayOnTopTabView;

	public static void launch(Context context) {
		Intent intent = new Intent(context, FeedBackActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Values restored here are read before the content view is set.
		if(savedInstanceState != null) {
			if(weibo == null)
				weibo = (WeiBo) savedInstanceState.get("weibo");
			
			if(inputWeibo == null)
				inputWeibo = (WeiBo) savedInstanceState.get("input_weibo");
		}
		setContentView(R.layout.activity_feedback_v4);
		
		// A fresh request object is built on every creation. Its tid comes from the
		// "common_suggestion" config entry, so the page always loads that configured thread.
		inputWeibo = new WeiBo();
		inputWeibo.tid = UrlConfig.getConfigUrl("common_suggestion");
		
		if (inputWeibo != null) {

			inputWeibo.setListener(listener);
			// Asynchronous; the result arrives in listener, which builds the rest of the UI.
			inputWeibo.refresh();
			initView();
		}
	}
	
	/**
	 * Example: if the fetched post has a replyTo, weibo becomes that parent and inputWeibo keeps
	 * the fetched reply. Otherwise both fields point to the same object.
	 */
	private void initWeiBo(WeiBo weibo) {
		inputWeibo = weibo;
		if (inputWeibo.replyTo == null) {
			this.weibo = weibo;
		} else {
			this.weibo = inputWeibo.replyTo;
		}
	}
	

	/**
	 * Both objects are stored as Serializable under the keys onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(inputWeibo != null)
			outState.putSerializable("input_weibo", inputWeibo);
		if(weibo != null)
			outState.putSerializable("weibo", weibo);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Only the back button and title are wired here. The rest of the views depend on fetched data.
	 */
	private void initView() {
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(R.string.setting_default_suggest);
	}

	/**
	 * Callback for the initial fetch. The three calls must run in this order: initWeiBo sets the
	 * fields, initWeiBoView creates commentList and the headers, and initData reads both.
	 */
	private SimpleRequestListener listener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			// A finished request with any other errno is ignored, leaving only the title bar.
			if (rObj.getErrno() == -1000) {
				initWeiBo((WeiBo) rObj);
				initWeiBoView();
				initData();
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			Toaster.showShortToast(ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
		}
	};

	/**
	 * Re-fetches the post so weiboShowListen can refresh the reply, forward and listen counts.
	 */
	private void showWeiBoInfo() {
		// refresh weibo data
		weibo.setListener(weiboShowListen);
		weibo.showWeibo();
	}

	/**
	 * Writes the same counts to both tab bars. The null checks let it run even if the views were
	 * never found.
	 */
	private SimpleRequestListener weiboShowListen = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {

			// check activity try to finish
			if (isActivityFinishing())
				return;

			// Count updates happen after the superclass handling and only while the activity is
			// alive.
			super.onRequestFinished(rObj);

			if (btn_comment != null)
				btn_comment.setText("\u53cd\u9988:" + weibo.replys);
			if (btn_forward != null)
				btn_forward.setText("\u8f6c\u53d1:" + weibo.forwards);
			if (btn_listen_count != null)
				btn_listen_count.setText(weibo.listend_count);

			if (btn_comment_top != null)
				btn_comment_top.setText("\u53cd\u9988:" + weibo.replys);
			if (btn_forward_top != null)
				btn_forward_top.setText("\u8f6c\u53d1:" + weibo.forwards);
			if (btn_listen_count_top != null)
				btn_listen_count_top.setText(weibo.listend_count);
		}
	};

	/**
	 * Called once after the first successful fetch, once initWeiBoView has created the header
	 * views and commentList.
	 */
	private void initData() {
		try {

			// Marks the post favorited if its tid is already in the app-wide favorite list.
			// setFavoriteState then keeps that list in step.
			if (KShareApplication.getInstance().getFavoriteTidList().contains(weibo.tid))
				weibo.isfavorited = true;
		} catch (ACException e) {
			e.printStackTrace();
		}
		setFavoriteState();
		// Same choice as initWeiBo: the header shows the parent post's author and text when the
		// fetched object is a reply.
		final WeiBo song = inputWeibo.replyTo != null ? inputWeibo.replyTo : inputWeibo;
		imgLoader.displayImage(song.face, mWeiBoUser1, options);
		mWeiBoUserName1.setText(song.getFullName());
		mWeiBoContent.setText(song.real_content);
		setURLSpan(mWeiBoContent);
		WeiBo inviteWeibo = inputWeibo.getInviteWeibo();
		// The switch may choose layout 2, but the check below resets it to layout 1 whenever there
		// is no invite post. So the narrow name width only stays for INVITE or HECHANG types that
		// also have an invite post.
		switch (inputWeibo.getFanChangType()) {
		case INVITE:
		case HECHANG:
			initFirstUserInfo(2);
			break;
		default:
			initFirstUserInfo(1);
			break;
		}
		if (inviteWeibo != null) {

			String otherstring = getResources().getString(R.string.playmusic_hechang_num_string);
			String endString = getResources().getString(R.string.playmusic_hechang_num_end_string);
		}
		if (inviteWeibo == null) {
			initFirstUserInfo(1);
		}
		// The re-fetch is asynchronous. The counts set just below show the values already held
		// until its callback overwrites them.
		showWeiBoInfo();
		btn_comment.setText("\u53cd\u9988:" + weibo.replys);
		btn_forward.setText("\u8f6c\u53d1:" + weibo.forwards);
		btn_listen_count.setText(weibo.listend_count);
		// Starts the first comment page load.
		initListViewData();

		// Reports a "listen" event for the post's fcid.
		Event event = new Event("listen", "listen", weibo.fcid);
		event.SendEvent();
	}

	/**
	 * Mode 1 stretches the name to the full width. Mode 2 fixes it to 130 dp, for example 260 px
	 * at density 2.0. Any other value leaves the layout untouched.
	 */
	private void initFirstUserInfo(int num) {
		ViewGroup.LayoutParams params = mWeiBoUserName1.getLayoutParams();
		switch (num) {
		case 1:
			mWeiBoUser1.setVisibility(View.VISIBLE);
			mWeiBoUserName1.setVisibility(View.VISIBLE);
			mWeiBoUserName1.setGravity(Gravity.CENTER);

			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mWeiBoUserName1.setLayoutParams(params);
			break;
		case 2:
			mWeiBoUser1.setVisibility(View.VISIBLE);
			mWeiBoUserName1.setVisibility(View.VISIBLE);
			mWeiBoUserName1.setGravity(Gravity.CENTER);
			params.width = (int) (130 * UIUtil.getInstance().getDensity());
			mWeiBoUserName1.setLayoutParams(params);
			break;

		default:
			break;
		}
	}

	/**
	 * Binds the author face, name and text views from the first list header. The zone entry view
	 * and the face both share mHeadClick.
	 */
	private void initWeiBoListHead(View v) {
		mWeiBoUser1 = (ImageView) v.findViewById(R.id.comment_user_face);
		mWeiBoUserName1 = (TextView) v.findViewById(R.id.comment_user_name);
		mWeiBoContent = (TextView) v.findViewById(R.id.comment_text);
		v.findViewById(R.id.comment_user_zone_enter).setOnClickListener(mHeadClick);
		mWeiBoUser1.setOnClickListener(mHeadClick);
	}

	/**
	 * Inflates the two list headers and creates the comment list request. The headers are inflated
	 * without a parent because the ListView adds them as header rows later.
	 */
	@SuppressLint("InflateParams")
	private void initWeiBoView() {
		mReply = (Button) findViewById(R.id.playmusic_weibo_reply);

		mReply.setOnClickListener(mHeadClick);
		mWeiBoListHeadView1 = getLayoutInflater().inflate(R.layout.comment_listview_head, null);
		initWeiBoListHead(mWeiBoListHeadView1);
		mWeiBoListHeadView2 = getLayoutInflater().inflate(R.layout.playmusic_weibo_head_layout_2, null);

		// The radio group is hidden but still serves as the tab state. Child 0 checked means
		// comments are shown, child 1 checked means forwards.
		groupHead = (RadioGroup) mWeiBoListHeadView2.findViewById(R.id.head_rb_group);
		groupHead.setVisibility(View.GONE);
		((RadioButton) groupHead.getChildAt(0)).setChecked(true);
		((RadioButton) groupHead.getChildAt(1)).setChecked(false);

		btn_comment = (TextView) mWeiBoListHeadView2.findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(headBtnOnClickListener);

		btn_comment.setSelected(false);
		btn_forward = (TextView) mWeiBoListHeadView2.findViewById(R.id.btn_forward);
		btn_forward.setVisibility(View.GONE);
		btn_forward.setOnClickListener(headBtnOnClickListener);

		mWeiBoListHeadView2.findViewById(R.id.bg_divider).setVisibility(View.GONE);

		btn_listen_count = (TextView) mWeiBoListHeadView2.findViewById(R.id.weibo_song_listen_num);
		btn_listen_count.setVisibility(View.GONE);
		// commentList must exist before initListView, which reads its tidToName map and registers
		// its listener.
		commentList = new WeiBoList(WeiBoList.WeiBoListType.WeiBoReply, 20);
		commentList.tid = weibo.tid;
		commentArrayList = new ArrayList<WeiBo>();
		initListView();
	}

	// Replaces the URL spans of the text view with clickable JayceSpans
	private void setURLSpan(TextView tv) {

		// Nothing is changed unless the text already carries spans, such as links added by the
		// TextView.
		CharSequence text = tv.getText();

		if (!(text instanceof Spannable)) {
			return;
		}

		int end = text.length();
		Spannable sp = (Spannable) tv.getText();
		// Span positions are read from the original text because clearSpans empties the copy of
		// them.
		URLSpan[] spans = sp.getSpans(0, end, URLSpan.class);
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.clearSpans();// should clear old spans

		// Each link keeps its original start and end but gets a JayceSpan, so taps go through the
		// handler below.
		for (URLSpan span : spans) {
			JayceSpan mySpan = new JayceSpan(span.getURL());
			style.setSpan(mySpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		tv.setText(style);
	}

	/**
	 * Click handler for links in the post text. It is built with the link's URL.
	 */
	private class JayceSpan extends ClickableSpan {
		private String mSpan;

		JayceSpan(String span) {
			this.mSpan = span;
		}

		@Override
		public void onClick(View widget) {
			ULog.e(TAG, "span:" + mSpan);
			try {
				// A URL that contains the fixed mail domain has any "mailto:" prefix removed and
				// goes to a mail intent. Any other URL opens with an ACTION_VIEW intent.
				if (mSpan.contains("@mail.example")) {
					KShareUtil.sendMailByIntent(FeedBackActivity.this, Uri.parse(mSpan).toString()
							.replace("mailto:", ""));
				} else {
					// Any exception here is swallowed, for example when no app can open the URI,
					// so a bad link does nothing.
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(mSpan));
					startActivity(intent);
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Wires the sticky tab copy and the pull-to-refresh list. It runs after initWeiBoView has
	 * inflated the headers.
	 */
	protected void initListView() {

		stayOnTopTabView = findViewById(R.id.playmusic_weibo_head_layout_2);
		btn_comment_top = (TextView) stayOnTopTabView.findViewById(R.id.btn_comment);
		btn_comment_top.setOnClickListener(headBtnOnClickListener);

		btn_comment_top.setSelected(false);
		stayOnTopTabView.findViewById(R.id.bg_divider).setVisibility(View.GONE);
		btn_forward_top = (TextView) stayOnTopTabView.findViewById(R.id.btn_forward);
		btn_forward_top.setOnClickListener(headBtnOnClickListener);
		btn_forward_top.setVisibility(View.GONE);
		btn_listen_count_top = (TextView) stayOnTopTabView.findViewById(R.id.weibo_song_listen_num);
		btn_listen_count_top.setVisibility(View.GONE);
		groupHeadTop = (RadioGroup) stayOnTopTabView.findViewById(R.id.head_rb_group);
		groupHeadTop.setVisibility(View.GONE);

		pullListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		pullListView.setReleaseLabel(getString(R.string.pull_to_refresh_release_label), PullToRefreshBase.Mode.BOTH);
		pullListView.setPullLabel(getString(R.string.pull_to_refresh_pull_label), PullToRefreshBase.Mode.BOTH);
		pullListView.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label), PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(mOnRefreshListener);
		mWeiBoListView = pullListView.getRefreshableView();
		mWeiBoListView.setOnItemClickListener(new CommentListViewOnItemClick());
		// Row 0 is the post header and row 1 is the in-list tab bar. Example: with
		// firstVisibleItem 2 the in-list tabs are off screen, so the sticky copy is shown;
		// scrolling back to 1 hides it again.
		mWeiBoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only switches between INVISIBLE and VISIBLE, so a view that starts in any other
				// state is never shown by scrolling.
				if (firstVisibleItem >= 2 && stayOnTopTabView.getVisibility() == View.INVISIBLE) {
					stayOnTopTabView.setVisibility(View.VISIBLE);

				} else if (firstVisibleItem <= 1 && stayOnTopTabView.getVisibility() == View.VISIBLE) {
					stayOnTopTabView.setVisibility(View.INVISIBLE);
				}
			}
		});
		mWeiBoListView.setHeaderDividersEnabled(false);

		// Adding both headers before setAdapter keeps the order face/text then tabs. It also
		// avoids older Android releases, which do not allow adding headers after setAdapter.
		mWeiBoListView.addHeaderView(mWeiBoListHeadView1);
		mWeiBoListView.addHeaderView(mWeiBoListHeadView2);
		adapter = new CommentAdapter(this, commentList.tidToName, replyOnClickListener);
		mWeiBoListView.setAdapter(adapter);
		// Comment results arrive in getCommentWeiBolistener.
		commentList.setListener(getCommentWeiBolistener);
	}

	/**
	 * Refreshes the sticky tab counts and reloads page one of each list that exists.
	 */
	protected void initListViewData() {

		btn_comment_top.setText("\u53cd\u9988:" + weibo.replys);
		btn_forward_top.setText("\u8f6c\u53d1:" + weibo.forwards);
		btn_listen_count_top.setText(weibo.listend_count);

		commentList.tid = weibo.tid;
		commentList.getNew();

		// forwardList is null until the forward tab has been opened once. After that it is
		// reloaded from scratch here too.
		if (forwardList != null) {
			forwardArrayList.clear();
			forwardList.tid = weibo.tid;
			forwardList.getNew();
		}
	}

	/**
	 * Finishes the pull animation and merges the result. The adapter is updated only if comments
	 * are the visible tab, so a load that finishes after switching tabs just fills
	 * commentArrayList.
	 */
	private SimpleRequestListener getCommentWeiBolistener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			// check activity try to finish
			if (isActivityFinishing())
				return;
			// Called even when nothing changes, so the pull header does not stay in its refreshing
			// state.
			pullListView.onRefreshComplete();

			// A next-page result is appended. A fresh result replaces the items already held,
			// and the list scrolls to the last header, which is the tab bar row.
			if (commentList.isMore)
				commentArrayList.addAll(commentList.getList());
			else {
				mWeiBoListView.smoothScrollToPosition(mWeiBoListView.getHeaderViewsCount() - 1);
				commentArrayList.clear();
				commentArrayList.addAll(0, commentList.getList());
			}
			if (((RadioButton) groupHead.getChildAt(0)).isChecked()) {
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

	/**
	 * Mirror of the comment listener for the forward list. It updates the adapter only while the
	 * forward tab is checked.
	 */
	private SimpleRequestListener getForwardWeiBolistener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			// check activity try to finish
			if (isActivityFinishing())
				return;
			pullListView.onRefreshComplete();

			if (forwardList.isMore)
				forwardArrayList.addAll(forwardList.getList());
			else {
				mWeiBoListView.smoothScrollToPosition(mWeiBoListView.getHeaderViewsCount() - 1);
				// As with comments, a fresh forward result replaces the whole forward list.
				forwardArrayList.clear();
				forwardArrayList.addAll(0, forwardList.getList());
			}
			if (((RadioButton) groupHead.getChildAt(1)).isChecked()) {

				adapter.refreshUI(forwardArrayList);
				setPullListViewMode(forwardList);
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			if (isActivityFinishing())
				return;
			pullListView.onRefreshComplete();
		}
	};

	/**
	 * Pull down reloads the post and the current tab's first page. Pull up asks for the next page
	 * of the current tab.
	 */
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			// Here we should get new
			getNew();
		}

		private void getNew() {
			// Also re-fetches the post so the counts shown in the tab bars stay current.
			showWeiBoInfo();
			if (((RadioButton) groupHead.getChildAt(0)).isChecked()) {
				commentList.getNew();
			} else {
				forwardList.getNew();
			}
			pullListView.setLastUpdatedLabel("\u66f4\u65b0\u65f6\u95f4\uff1a" + DateUtils.formatDateTime(FeedBackActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
		}

		@Override
		public void onPullUpToRefresh() {
			// Here we should get history data
			if (((RadioButton) groupHead.getChildAt(0)).isChecked()) {
				// The next page is requested only when a first page has loaded items, so an empty
				// list does not page.
				if (commentArrayList.size() > 0)
					commentList.getNextPage();
			} else {
				if (forwardArrayList.size() > 0)
					forwardList.getNextPage();
			}
		}
	};
	/**
	 * Face and zone-entry clicks open the author's zone. Other clicks need a logged-in account and
	 * then either start feedback or a forward.
	 */
	private View.OnClickListener mHeadClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.comment_user_zone_enter || id == R.id.weibo_first_item_user_1_image) {
				launchUserZoneActivity();
			} else if (id != R.id.weibo_first_item_user_2_image) {
				
				// Anonymous users get the login prompt instead of any write action.
				if (Session.getCurrentAccount().isAnonymous()) {
					KShareUtil.tipLoginDialog(FeedBackActivity.this);
				} else {
					if (v.getId() == R.id.playmusic_weibo_reply) {
						showFeedBackTypePopupWindow();
					}

					if (v.getId() == R.id.playmusic_weibo_forward) {
						showSendMessageView(WeiBo.WeiBoType.WriteForward, null, false);
					}
				}
			}
		}
	};
	/**
	 * Saved scroll positions for each tab. They are restored when switching back to that tab.
	 */
	protected int forwardListPosition = 0;
	protected int commentListPosition = 0;
	private SimpleRequestListener favorite = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (isActivityFinishing())
				return;

			setFavoriteState();
		}
	};
	/**
	 * Switches the shared adapter between the two lists. The current tab's position is saved
	 * first, and both radio groups are kept in the same checked state.
	 */
	private View.OnClickListener headBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_comment) {
				if (!((RadioButton) groupHead.getChildAt(0)).isChecked()) {
					forwardListPosition = mWeiBoListView.getSelectedItemPosition();
					adapter.refreshUI(commentArrayList);
					mWeiBoListView.setSelection(commentListPosition);
					setPullListViewMode(commentList);

					((RadioButton) groupHead.getChildAt(0)).setChecked(true);
					((RadioButton) groupHead.getChildAt(1)).setChecked(false);
					((RadioButton) groupHeadTop.getChildAt(0)).setChecked(true);
					((RadioButton) groupHeadTop.getChildAt(1)).setChecked(false);
				}
			} else if (id == R.id.btn_forward) {
				if (!((RadioButton) groupHead.getChildAt(1)).isChecked()) {
					commentListPosition = mWeiBoListView.getSelectedItemPosition();
					int headCount = mWeiBoListView.getHeaderViewsCount();
					// Example: with 2 headers, if the comment list sat at position 5 and the
					// forward position is still 0, the forward list opens at position 2, its first
					// item, instead of at a header.
					if (commentListPosition >= headCount && forwardListPosition < headCount)
						forwardListPosition = headCount;
					// The first switch to forwards creates the request and starts its first load.
					// Until that load arrives, the adapter shows the still-empty list.
					if (forwardList == null) {
						forwardList = new WeiBoList(WeiBoList.WeiBoListType.WeiBoForward, 20);
						forwardArrayList = new ArrayList<WeiBo>();
						forwardList.tid = weibo.tid;
						forwardList.setListener(getForwardWeiBolistener);
						forwardList.getNew();
					}

					adapter.refreshUI(forwardArrayList);
					mWeiBoListView.setSelection(forwardListPosition);
					setPullListViewMode(forwardList);

					((RadioButton) groupHead.getChildAt(0)).setChecked(false);
					((RadioButton) groupHead.getChildAt(1)).setChecked(true);
					((RadioButton) groupHeadTop.getChildAt(0)).setChecked(false);
					((RadioButton) groupHeadTop.getChildAt(1)).setChecked(true);
				}
			}
		}
	};
	protected boolean isRunningBg = false;

	/**
	 * Tapping a row opens a menu. Index 0 replies or forwards, index 1 copies the text, and index
	 * 2 deletes.
	 */
	private class CommentListViewOnItemClick implements AdapterView.OnItemClickListener {
		/**
		 * Kept as a field, so a pending delete callback reads the type set by the latest click,
		 * not necessarily the one that started it.
		 */
		WeiBo.WeiBoType type = null;

		@Override
		public void onItemClick(AdapterView<?> parent, final View itemView, int clickedIndex, long id) {

			// List positions include header rows. Example: with 2 headers, clicked index 2 maps to
			// adapter item 0; header taps give a negative value and return.
			final int position = clickedIndex - mWeiBoListView.getHeaderViewsCount();
			if (position < 0 || position >= adapter.getList().size())
				return;
			if (Session.getCurrentAccount().isAnonymous()) {
				KShareUtil.tipLoginDialog(FeedBackActivity.this);
			} else {
				String[] items = getResources().getStringArray(R.array.feedback_reply_item);

				// Items posted by the current account get the longer menu. Only that menu can
				// yield index 2, delete.
				final WeiBo weibo = (WeiBo) adapter.getList().get(position);
				// Items of the current account get the longer menu. Only that menu can yield
				// index 2, delete.
				if (!TextUtils.isEmpty(weibo.uid) && Session.getCurrentAccount() != null
						&& weibo.uid.equals(Session.getCurrentAccount().uid)) {
					items = getResources().getStringArray(R.array.feedback_reply_and_delete_item);
				}

				if (((RadioButton) groupHead.getChildAt(0)).isChecked()) {
					type = WeiBo.WeiBoType.WriteComment;
				} else {
					type = WeiBo.WeiBoType.WriteForward;
					// In the forward tab the first menu entry is relabeled with a fixed string.
					items[0] = "\u8f6c\u53d1";
				}
				MMAlert.OnAlertSelectId listener = new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							weibo.type = "reply";
							showSendMessageView(type, weibo, false);
							break;
						case 1:
							copyTextToClipboard(((TextView) itemView.findViewById(R.id.comment_tv_content))
									.getText().toString());
							break;
						// After the server confirms with errno -1000, the item is removed from the
						// matching backing list and from the adapter's list, then the view is
						// refreshed.
						case 2:
							weibo.setListener(new SimpleRequestListener() {
								@Override
								public void onRequestFinished(RequestObj rObj) {
									if (isActivityFinishing())
										return;
									if (rObj.getErrno() == -1000) {
										Toaster.showLong(FeedBackActivity.this, R.string.delete_weibo_ok);
										if (type == WeiBo.WeiBoType.WriteComment)
											commentArrayList.remove(weibo);
										else
											forwardArrayList.remove(weibo);

										adapter.getList().remove(weibo);
										adapter.notifyDataSetChanged();
									} else
										failToast(rObj);
								}

								@Override
								public void onRequestFailed(RequestObj rObj) {
									if (isActivityFinishing())
										return;
									failToast(rObj);
								}

								// When the error text equals one fixed string, the generic
								// delete-failed resource is shown; otherwise the error text itself
								// is shown.
								private void failToast(RequestObj rObj) {
									if ("\u672a\u77e5\u9519\u8bef".equals(ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj())))
										Toaster.showLong(FeedBackActivity.this, R.string.delete_weibo_fail);
									else
										Toaster.showLong(FeedBackActivity.this, ContextError.getErrorString(
												rObj.getErrno(), rObj.getErrObj()));
								}
							});
							weibo.deleteWeibo();
							break;
						}
					}
				};
				MMAlert.showAlertListView(FeedBackActivity.this, getString(R.string.please_select), items, null, true, listener);
			}
		}
	}

	/**
	 * Handles the reply button inside a row. The row index is read from the view's tag, and the
	 * button is ignored if the index is not below getItemNum.
	 */
	private View.OnClickListener replyOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.comment_reply) {
				final int position = (Integer) v.getTag();
				if (position >= adapter.getItemNum())
					return;
				if (((RadioButton) groupHead.getChildAt(0)).isChecked()) {
					((WeiBo) adapter.getItem(position)).type = "reply";
					// In the comment tab this marks the item as a "reply" and opens the comment
					// writer. In the forward tab it opens SendMessageActivity directly with no
					// prefilled text.
					showSendMessageView(WeiBo.WeiBoType.WriteComment, (WeiBo) adapter.getItem(position), false);
				} else {
					SendMessageActivity.launch(FeedBackActivity.this, (WeiBo) adapter.getItem(position), WeiBo.WeiBoType.WriteForward, null);
				}
			}
		}
	};

	/**
	 * Opens the zone of the same author the header shows, built from that post's username and uid.
	 */
	private void launchUserZoneActivity() {
		WeiBo userWeibo = inputWeibo.replyTo != null ? inputWeibo.replyTo : inputWeibo;
		Account account = new Account(userWeibo.username);
		account.uid = userWeibo.uid;
		ZoneActivity.launch(FeedBackActivity.this, account);
	}

	/**
	 * Offers one action; choosing it reports the header author by uid and full name.
	 */
	public void showPopupWindow() {
		String[] items = {"\u4e3e\u62a5"};
		MMAlert.OnAlertSelectId listener = new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					WeiBo userWeibo = inputWeibo.replyTo != null ? inputWeibo.replyTo : inputWeibo;
					ReportUtil.showPopupWindow(FeedBackActivity.this, userWeibo.uid,
							userWeibo.getFullName());
					break;
				}
			}
		};
		MMAlert.showAlertListView(this, null, items, null, true, listener);
	}
	
	/**
	 * Index 0 sends feedback by mail, and any failure is swallowed. Index 1 writes a feedback
	 * comment on the post with device details prefilled.
	 */
	public void showFeedBackTypePopupWindow() {
		String[] items = {"\u4ee5\u90ae\u4ef6\u65b9\u5f0f", "\u4ee5\u8bc4\u8bba\u65b9\u5f0f"};
		MMAlert.OnAlertSelectId listener = new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				if(whichButton == 0) {
					try {
						String mail = "support@mail.example".replace("mailto:", "");
						KShareUtil.sendMailByIntent(FeedBackActivity.this, mail);
					} catch (Exception e) {
					}
					
				} else if (whichButton == 1){
					// Clearing the type separates a top-level feedback comment from row replies,
					// which set "reply".
					weibo.type = "";
					FeedBackActivity.this.showSendMessageView(WeiBo.WeiBoType.WriteComment, null, true);
				}
			}
		};
		MMAlert.showAlertListView(this, null, items, null, true, listener);
	}

	/**
	 * Adds or removes the post's tid in the app-wide favorite list to match isfavorited. Each step
	 * checks first, so the list never gets a duplicate tid.
	 */
	private void setFavoriteState() {
		if (weibo.isfavorited) {
			try {

				if (!KShareApplication.getInstance().getFavoriteTidList().contains(weibo.tid))
					KShareApplication.getInstance().getFavoriteTidList().add(weibo.tid);
			} catch (ACException e) {
				e.printStackTrace();
			}
		} else {
			try {

				if (KShareApplication.getInstance().getFavoriteTidList().contains(weibo.tid))
					KShareApplication.getInstance().getFavoriteTidList().remove(weibo.tid);
			} catch (ACException e) {
				e.printStackTrace();
			}
		}
		if (onClickFavorite) {
			onClickFavorite = false;
			Toaster.showShort(this, weibo.isfavorited ? R.string.favorites_succeed : R.string.favorites_cancel);
		}
	}

	/**
	 * Copies the text with the platform clipboard service and shows a fixed confirmation toast.
	 */
	private void copyTextToClipboard(String strText) {
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(strText);
		Toaster.showShort(this, "\u5df2\u7ecf\u590d\u5236\u5230\u526a\u8d34\u677f\u4e86\uff01");
	}

	/**
	 * Opens the writer for the given post. If none is given, it uses the page post and first sets
	 * that post's tid to commentList's tid.
	 */
	private void showSendMessageView(WeiBo.WeiBoType type, WeiBo weibo, boolean isAddcommentText) {

		if (weibo == null) {
			weibo = this.weibo;
			weibo.tid = commentList.tid;
		}
		String commentText = "";
		// device and network info is prepended only to feedback comments
		if (isAddcommentText) 
			commentText = "\u3010" + Build.MODEL + "," + Build.VERSION.SDK + "," + NetWorkUtil.getNetworkInfo(FeedBackActivity.this).getTypeName() + "," + KShareApplication.getPackInfo() + "\u3011";
		SendMessageActivity.launch(this, weibo, type, commentText);
	}

	/**
	 * Pull-up paging is only allowed while the list reports more data. Otherwise only pull-down
	 * refresh remains.
	 */
	private void setPullListViewMode(WeiBoList list) {
		if (list.hasMoreData())
			pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		else {
			pullListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
	}

	public SimpleRequestListener getFavorite() {
		return favorite;
	}

	public void setFavorite(SimpleRequestListener favorite) {
		this.favorite = favorite;
	}

	/**
	 * Request callbacks check this first so that results arriving after finish() do not touch the
	 * views.
	 */
	private boolean isActivityFinishing() {
		return this == null || isFinishing();
	}
}
