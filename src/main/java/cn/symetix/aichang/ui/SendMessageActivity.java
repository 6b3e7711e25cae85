/*
 * Lets the user write the text that goes with a song upload or with a forward or comment on a post
 * (a WeiBo), then sends it to the server and to the share platforms the user picked. The static
 * launch methods either open the one-key share panel or start this screen with extras; onCreate
 * reads them and picks song mode when there is no "weibo" extra. initView and initData then build
 * the screen, and the send button in onClick runs the upload or the post. The selected state of
 * the share icons is the shared record of which platforms to use: onResume, the login callbacks
 * and the click toggles set it, and sendMessageToThird reads it. Forwarded fcids are kept in the
 * "forward" preference as one comma-separated string.
 */
package cn.symetix.aichang.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.dynamic.SimpleUserListActivity;
import cn.symetix.aichang.share.OnekeyShare;
import cn.symetix.aichang.share.PlatformGridView;
import cn.symetix.aichang.utils.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.UserList.UserListType;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBo.WeiBoType;
import com.garretra.kshare.thirdblog.OAuthUserInfo;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.thirdblog.ThirdLoginHandler;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendMessageActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener
{
	private static final String TAG = SendMessageActivity.class.getName();
	private EditText editSendMessage;
	private TextView tvTips;
	/**
	 * Each icon works as a toggle, and isSelected() is the only record of whether that platform is
	 * chosen; tvWeiXin stands for whichever client channel mThirdType names (WeChat or QQ).
	 */
	private ImageView tvSina, tvQQ, tvQQWeiBo, tvWeiXin;

	private Button btnConfirmSend;

	private ProgressLoadingDialog dialog;
	/**
	 * Written only by onCheckedChanged; when true, a successful post leaves the screen open and
	 * does not increase the reply or forward counter.
	 */
	private boolean needShared;

	/**
	 * A null value means that platform is not authorized yet; the values are refreshed from
	 * SnsService in onResume, in SELECT_TV handling and on icon taps.
	 */
	public OAuthUserInfo qqOAuthUserInfo = null, sinaOAuthUserInfo = null,
			qqWeiBoOAuthUserInfo = null;

	/**
	 * sFcids is the raw preference string and sFcid the list parsed from it; onClick checks the
	 * list to block repeated forwards.
	 */
	private List<String> sFcid;
	private String sFcids;
	private View emotion_grid_layout;
	private TextView mTitle;

	/**
	 * Counted in weighted units, where a Chinese character counts 2, so 280 allows 140 Chinese
	 * characters; initView subtracts the link suffix that is added to forwards.
	 */
	private int MAX_TEXT_LENGTH = 140 * 2;
	/**
	 * 提示文字tip
	 */
	private final int MESSAGE_TV_TIPS = 401;
	private final int MESSAGE_HIDE_SOFT = 402;
	/**
	 * The what codes handled by the handler below.
	 */
	private final int TOAST_SHARE_SUCCESS = 403;
	private final int TOAST_SHARE_FAIL = 404;
	private final int SHOW_DIALOG = 405;
	private final int SELECT_TV = 406;
	private final int POST_COVER_IMG = 407;
	/**
	 * Stays null until loadFaceImage finishes, which starts 2 seconds after initData, and stays
	 * null if loading fails.
	 */
	public Bitmap shareBitmap = null;

	public static void launch(Context context, WeiBo weibo, WeiBoType weiboType, String defaultText) {
		launch(context, weibo, weiboType, defaultText, null);
	}
	
	/**
	 * "comment" is added only when non-null and "thirdname" only when non-empty, so onCreate reads
	 * null for both when they are missing.
	 */
	public static void launch(Context context, WeiBo weibo, WeiBoType weiboType, String defaultText, String thirdName) {
		Intent intent = new Intent(context, SendMessageActivity.class);
		intent.putExtra("weibo", weibo);
		intent.putExtra("weibo_type", weiboType);
		if(defaultText != null)
			intent.putExtra("comment", defaultText);
		if(!TextUtils.isEmpty(thirdName))
			intent.putExtra("thirdname", thirdName);
		context.startActivity(intent);
	}

	/**
	 * Shows the one-key share panel when context is an Activity, and does not finish afterwards.
	 */
	public static void launch(Context context, Song song) {
		launch(context, song, true , false, null);
	}

	public static void launch(Context context, Song song, boolean finish) {
		launch(context, song, true, finish, null);
	}
	
	public static void launch(Context context, Song song, boolean needShare, boolean finish) {
		launch(context, song, needShare, finish, null);
	}

	/**
	 * needShare 为 true 且 context 为 Activity 时弹出一键分享界面，否则打开发送界面
	 * 
	 * @param needShare 是否弹出一键分享界面
	 * @param finish 传给一键分享界面，分享完成后是否 finish
	 */
	public static void launch(Context context, Song song, boolean needShare, boolean finish, String thirdName) {
		// The share panel is used only when an Activity can host it; any other Context starts this
		// screen in song mode.
		if(needShare && context instanceof Activity)
		{
			Activity act = (Activity)context;
			OnekeyShare oks = new OnekeyShare(song, act, null, finish);
			oks.setShowTitle(false);
			oks.show();
		} else {
			Intent intent = new Intent(context, SendMessageActivity.class);
			// The Parcelable cast picks the Parcelable putExtra overload; onSaveInstanceState
			// stores the same key as Serializable, and onCreate reads it back with a plain get().
			intent.putExtra("song", (Parcelable) song);
			if(!TextUtils.isEmpty(thirdName))
				intent.putExtra("thirdname", thirdName);
			context.startActivity(intent);
		}
	}

	public WeiBo weibo;
	public Song uploadSong;
	private boolean songUpload = false;
	
	/**
	 * Uses the same keys as the intent extras. onCreate reads the saved values first, but the
	 * intent values it reads right after replace them.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if(weibo != null) outState.putSerializable("weibo", weibo);
		if(uploadSong != null) outState.putSerializable("song", uploadSong);
	}

	/**
	 * 分享到第三方的渠道
	 */
	private PlatformGridView.SharePlatformType mThirdType = PlatformGridView.SharePlatformType.SheJiao;
	/**
	 * The result picks which client channel tvWeiXin stands for in onResume and
	 * sendMessageToThird.
	 */
	private void initSharePlatformType(String name) {
		mThirdType = PlatformGridView.SharePlatformType.getType(name);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (weibo == null && savedInstanceState != null)
			weibo = (WeiBo) savedInstanceState.get("weibo");
		if (uploadSong == null && savedInstanceState != null)
			uploadSong = (Song) savedInstanceState.get("song");
		if(mThirdName == null && savedInstanceState != null)
			mThirdName = savedInstanceState.getString("thirdname");
		
		super.onCreate(savedInstanceState);
		// Read without a null check, so every launch path must put extras in the intent; both
		// launch methods here always do.
		weibo = (WeiBo) getIntent().getExtras().get("weibo");
		mThirdName = getIntent().getExtras().getString("thirdname");
		initSharePlatformType(mThirdName);
		
		// No weibo means song mode. finish() only schedules closing, so the rest of onCreate still
		// runs with uploadSong null, and initData allows for that.
		if(weibo == null){
			uploadSong = (Song) getIntent().getExtras().get("song");
			songUpload = true;
			if(uploadSong == null) finish();
		}
		else {
			// The type comes from its own extra. WriteForward or WriteComment then picks the
			// layout, the prefilled text, the dedupe rule and the result handling.
			weibo.weiboType = (WeiBoType) getIntent().getExtras().get("weibo_type");
			weibo.getCoverImageUrl();
			weibo.getCoverImageData();

		}
		setContentView(R.layout.frag_sendmessage_view);
		dialog = new ProgressLoadingDialog(this, "发送中...");
		// Only posts use listener; song uploads report to songUploadListener, passed in onClick.
		if(songUpload == false) weibo.setListener(listener);
		initView();
		initData();

		editSendMessage.setFocusable(true);
		editSendMessage.setFocusableInTouchMode(true);
		editSendMessage.requestFocus();
		editSendMessage.setSelection(0);
		
		editSendMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (emotion_grid_layout != null)
					emotion_grid_layout.setVisibility(View.GONE);
			}
		});
		
		KShareUtil.processAnonymous(this);
		// Only the WeiBo launch path sets "comment". When present, the screen becomes a feedback
		// form, and the title depends on getWeiBoType(): FORWARD, COMMENT or BOTH give the reply
		// title, and any other type gives the submit title.
		String content = (String) getIntent().getExtras().get("comment");
		if(!TextUtils.isEmpty(content))
		{
			editSendMessage.setText(content);
			editSendMessage.setSelection(0);
			switch(weibo.getWeiBoType())
			{
			case FORWARD:
			case COMMENT:
			case BOTH:
				mTitle.setText("回复反馈");
				break;
			default:
				mTitle.setText("提交反馈");
				break;
			}
			btnConfirmSend.setText(" 提交 ");
			// Runs after initView, so the @ button shows again even for WriteComment, which
			// initView hid.
			findViewById(R.id.btn_forward_at).setVisibility(View.VISIBLE);
		}
		// A "title" extra overrides every title set above; the launch methods here never set it.
		String t = (String) getIntent().getExtras().get("title");
		if (!TextUtils.isEmpty(t)) mTitle.setText(t);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// shareToThird is set after a song upload that goes on to the QQ client; returning from
		// that app closes this screen. finish() does not return, so the code below still runs.
		if(shareToThird)
			finish();
		// Refreshes the cached authorizations and preselects each authorized platform. This runs
		// only while tvSina is visible, which initData arranges for forwards from a sina account
		// unless the layout already shows it.
		if(tvSina.getVisibility() == View.VISIBLE)
		{
			sinaOAuthUserInfo = SnsService.getSinaAuthUserInfo(sinaOAuthUserInfo);
			if(sinaOAuthUserInfo != null)
			{
				tvSina.setSelected(true);
			}
			qqWeiBoOAuthUserInfo = SnsService.getWeiBoQQAuthUserInfo(qqWeiBoOAuthUserInfo);
			if(qqWeiBoOAuthUserInfo != null)
			{
				tvQQWeiBo.setSelected(true);
			}
			tvWeiXin.setVisibility(View.VISIBLE);
			tvWeiXin.setSelected(false);
			// For WeChat or QQ channels the icon is shown selected and the method returns early.
			// AiChang clears the other three selections. Every other type, including the SheJiao
			// default, reaches the line that hides the icon.
			switch (mThirdType) {
			case WeChat:
			case WeChatMoments:
				tvWeiXin.setImageResource(R.drawable.weixin_share_btn);
				tvWeiXin.setSelected(true);
				return;
			case QQ_QZONE:
			case QQSSO:
				tvWeiXin.setImageResource(R.drawable.qqsso_share_btn);
				tvWeiXin.setSelected(true);
				return;
			case AiChang:
				tvSina.setSelected(false);
				tvQQ.setSelected(false);
				tvQQWeiBo.setSelected(false);
				break;
			case SheJiao:
			default:
				break;
			}
			tvWeiXin.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPause()
	{
		KShareUtil.hideSoftInputFromActivity(this);
		super.onPause();
	}

	protected void initView()
	{
		if(weibo != null){
			String add_length = SnsService.getBase64Url(weibo.fcid,
					"qq_login") + "( #爱唱# 制作)";
			// The share link and tag suffix count against the limit with the same weighting as the
			// filter. For example, a 40-character suffix with 4 Chinese characters costs 44,
			// leaving 236 units, which the tips show as 118.
			MAX_TEXT_LENGTH -= (add_length.length() + StringUtil
					.getChineseCount(add_length));
		}
		if(MAX_TEXT_LENGTH<0) MAX_TEXT_LENGTH = 0;
		initHeadView();
		editSendMessage = (EditText) findViewById(R.id.sendmessage_edittext_edit);
		tvTips = (TextView) findViewById(R.id.sendmessage_words_tips);
		// The filter copies MAX_TEXT_LENGTH when it is built, so the deduction above must come
		// first. tvTips must also be set before the first edit, because the filter writes to it.
		InputFilter[] filters = { new NameLengthFilter(MAX_TEXT_LENGTH) };
		editSendMessage.setFilters(filters);

		tvSina = (ImageView) findViewById(R.id.sendmessage_tv_sina);
		tvQQ = (ImageView) findViewById(R.id.sendmessage_tv_qq);
		tvQQWeiBo = (ImageView) findViewById(R.id.sendmessage_tv_qqweibo);
		tvWeiXin = (ImageView) findViewById(R.id.sendmessage_tv_weixin);
		findViewById(R.id.btn_forward_at).setVisibility(View.VISIBLE);

		
		// Song mode hides the client icon and the checkbox. A comment also hides sendmessage_btn
		// and the @ button.
		if(songUpload)
		{
			tvWeiXin.setVisibility(View.INVISIBLE);
			findViewById(R.id.checkbox).setVisibility(View.INVISIBLE);
		}
		else if(weibo.weiboType == WeiBoType.WriteComment)
		{
			findViewById(R.id.sendmessage_btn).setVisibility(View.INVISIBLE);
			findViewById(R.id.checkbox).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_forward_at).setVisibility(View.INVISIBLE);
		}

		tvSina.setOnClickListener(this);
		tvQQ.setOnClickListener(this);
		tvQQWeiBo.setOnClickListener(this);
		tvWeiXin.setOnClickListener(this);
		findViewById(R.id.btn_forward_at).setOnClickListener(this);
		findViewById(R.id.btn_emotion).setOnClickListener(this);
	}

	public void initHeadView()
	{
		mTitle = (TextView) findViewById(R.id.head_title);
		
		// head_right is the send button; onClick handles it together with head_back.
		btnConfirmSend = (Button) findViewById(R.id.head_right);
		btnConfirmSend.setVisibility(View.VISIBLE);
		btnConfirmSend.setText(R.string.public_send);
		btnConfirmSend.setOnClickListener(this);
		findViewById(R.id.head_back).setOnClickListener(this);
	}

	protected void initData()
	{
		// Loads the fcids already forwarded on this device, for the repeat check in onClick.
		sFcids = getLocalLikeId(this);
		sFcid = getfcId(sFcids);
		if(songUpload == true)
		{
			if(uploadSong != null)
			{		
				String content = null;
				// Later templates override earlier ones. If is_invite is true and fcid is
				// non-empty, the chorus template wins; the plain template is used only when
				// neither applies.
				if(uploadSong.is_invite)
				{
					content = String.format(getResources().getString(R.string.song_upload_invite_default), uploadSong.name);
				}
				if(!TextUtils.isEmpty(uploadSong.fcid))
				{
					content = String.format(getResources().getString(R.string.song_upload_hechang_default), uploadSong.singer, uploadSong.name);
				}
				if(TextUtils.isEmpty(content))
				{
					content = String.format(getResources().getString(R.string.song_upload_default), uploadSong.name);
				}
				editSendMessage.setText(content);
				mTitle.setText(R.string.send_song);
			}
		}
		else 
		{
			if(weibo.weiboType == WeiBoType.WriteForward)
			{
				// Prefills a forward as "// @nickname :original", with the cursor at the start so
				// the new text goes before the quote.
				editSendMessage.setText("// @" + weibo.nickname + " :"
						+ weibo.real_content);
				editSendMessage.setSelection(0);
				if ("sina".equals(Session
						.getCurrentAccount().account_type)) {
					tvSina.setVisibility(View.VISIBLE);
				} else if ("qq".equals(Session
						.getCurrentAccount().account_type)) {
				}
				mTitle.setText(R.string.song_forward);
			}
			if(weibo.weiboType == WeiBoType.WriteComment) {
				switch(weibo.getWeiBoType())
				{
				case FORWARD:
				case COMMENT:
				case BOTH:
					mTitle.setText(R.string.reply_reply);
					break;
				default:
					mTitle.setText(R.string.send_reply);
					break;
				}
			}
		}
		// Only posts have a face image. The 2-second delay keeps the image load off the first
		// moments of the screen.
		if(weibo != null)
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					loadFaceImage();
				}
			}, 2000);
	}

	private void loadFaceImage()
	{
		// Only the success callback is handled, so shareBitmap stays null after a failure.
		ImageLoader.getInstance().loadImage(weibo.face, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage)
			{
				shareBitmap = loadedImage;
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case TOAST_SHARE_SUCCESS:
				if (msg.obj instanceof String)
					Toaster.showLong(SendMessageActivity.this, (String) msg.obj);
				break;
			case TOAST_SHARE_FAIL:
				// qqWeiboListener sends both its success and failure texts as TOAST_SHARE_SUCCESS,
				// so the String check above covers both.
				Toaster.showLong(SendMessageActivity.this, (String) msg.obj);
				break;
			case SHOW_DIALOG:
				showAlertListView((String) msg.obj, msg.arg1);
				break;
			// msg.obj must be one of the share ImageViews and arg1 == 1 selects it. All three
			// authorizations are then reloaded, so sendMessageToThird sees an account that was
			// just bound.
			case SELECT_TV:
				((ImageView) (msg.obj)).setSelected(msg.arg1 == 1);
				qqOAuthUserInfo = SnsService.getQQAuthUserInfo(qqOAuthUserInfo);
				qqWeiBoOAuthUserInfo = SnsService.getWeiBoQQAuthUserInfo(qqWeiBoOAuthUserInfo);
				sinaOAuthUserInfo = SnsService.getSinaAuthUserInfo(sinaOAuthUserInfo);
				break;
			case MESSAGE_HIDE_SOFT:
				KShareUtil.hideSoftInputFromActivity(SendMessageActivity.this);
				break;
			// Needs uploadSong to be non-null; with no break it falls into the empty default.
			case POST_COVER_IMG:
				if(uploadSong.uploadCoverImg != null && weibo != null)
				{
					weibo.uploadImg = uploadSong.uploadCoverImg;
					weibo.postCoverImage();
				}
			default:
				;
			}
		};
	};

	//发送到三方平台
	private void sendMessageToThird()
	{
		// In song mode nothing is sent here. The flags are set on uploadSong before onClick calls
		// upload, and each platform flag needs both a selected icon and a cached authorization.
		// needWeibo is only ever set to true here, never cleared.
		if(songUpload)
		{
			if (tvQQ.isSelected()&& qqOAuthUserInfo != null )
			{
				uploadSong.needWeibo = true;
				uploadSong.needTencentQQ = true;
			}

			if (tvQQWeiBo.isSelected() && qqWeiBoOAuthUserInfo != null)
			{
				uploadSong.needWeibo = true;
				uploadSong.needTencentWeibo = true;
			}

			if (tvSina.isSelected() && sinaOAuthUserInfo != null)
			{
				uploadSong.needWeibo = true;
				uploadSong.needSinaWeibo = true;
			}
			// The client flags are reset every time, so at most one comes from the current
			// mThirdType.
			uploadSong.needWeixin = false;
			uploadSong.needWeixinFriends = false;
			uploadSong.needQQClient = false;
			if ( tvWeiXin.isSelected() ) {
				switch(mThirdType) {
				case WeChat :
					uploadSong.needWeixin = true;
					break;
				case WeChatMoments :
					uploadSong.needWeixinFriends = true;
					break;
				case QQ_QZONE :
				case QQSSO :
					uploadSong.needQQClient = true;
					break;
				case AiChang :
					break;
				case SheJiao :
					break;
				default :
					break;
				}
			}
			
		}
		else 
		{
			try 
			{
				// In post mode only Tencent Weibo is shared directly, using the text as typed,
				// without trimming; any exception is logged and the post itself still goes ahead.
				String editString = editSendMessage.getText().toString();

				if (tvQQWeiBo.isSelected() && qqWeiBoOAuthUserInfo != null)
				{
					SnsService.doWeiboShareToQQWeibo(this, weibo, qqWeiBoOAuthUserInfo, editString,qqWeiboListener, null);
				}

				tvSina.isSelected();
			}catch(Exception e){
				ULog.e(TAG, e.getMessage());
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == R.id.head_back)
		{
			KShareUtil.hideSoftInputFromActivity(SendMessageActivity.this);
			finish();
		}
		else if (id == R.id.head_right)
		{
			KShareUtil.hideSoftInputFromActivity(SendMessageActivity.this);
			
			// Anonymous accounts get a login prompt and nothing is sent.
			if(Session.getCurrentAccount().isAnonymous()){
				KShareUtil.tipLoginDialog(this);
				return;
			}
			String editString = editSendMessage.getText().toString().trim();
			// 歌唱完成确认发送
			if (TextUtils.isEmpty(editString))
			{
				Toaster.showLongAtCenter(SendMessageActivity.this, "内容不能为空");
				return;
			}
			if (songUpload)
			{
				uploadSong.r_content = editString;
				sendMessageToThird();
				// When the upload shows no loading dialog, the upload starts without a listener
				// and the screen closes at once; otherwise songUploadListener closes it when the
				// upload finishes.
				if (uploadSong.isShowUploadLoading()) {
					uploadSong.upload(songUploadListener);
				}  else {
					uploadSong.upload(null);
					finish();
				}
			}
			else { // 发朋友圈
				weibo.content = editString;
				// Third-party sharing starts before the server post and does not wait for it.
				if(weibo.weiboType == WeiBoType.WriteForward)
				{
					sendMessageToThird();
				} 
				// sFcid holds the fcids already forwarded on this device. A forward whose fcid is
				// listed is not posted; it just closes if a share icon is selected, otherwise it
				// warns. Comments are always posted.
				if (weibo.weiboType == WeiBoType.WriteComment || !sFcid.contains(weibo.fcid))
				{
					// The checkbox picks writeBoth over WriteWeibo; initView hides it for comments
					// and in song mode.
					if (((CheckBox) findViewById(R.id.checkbox)).isChecked())
					{
						weibo.writeBoth();
					} else
					{
						weibo.WriteWeibo();
					}
				} else if(tvQQWeiBo.isSelected() || tvSina.isSelected())
				{
					finish();
				} else {
					Toaster.showLong(this, "亲~不要对同一首歌曲多次转发哦");
				}
			}
		}
		else if (id == R.id.sendmessage_tv_sina)
		{
			// Selecting needs an authorization, taken from the cache or SnsService. Without one,
			// doLogin starts the binding, and the icon is selected later through SELECT_TV.
			// Deselecting needs no check.
			if (!tvSina.isSelected())
			{
				if (sinaOAuthUserInfo == null)
				{
					sinaOAuthUserInfo = SnsService.getSinaAuthUserInfo(sinaOAuthUserInfo);
				}
				if (sinaOAuthUserInfo == null)
				{
					// Login type codes used in this file: 1 for sina, 0 for QQ Weibo, 2 for QQ.
					doLogin(1, false);
				}
				else {
					tvSina.setSelected(true);
				}
			}
			else {
				tvSina.setSelected(false);
			}
		}
		else if (id == R.id.sendmessage_tv_qqweibo)
		{
			if (!tvQQWeiBo.isSelected())
			{
				if (qqWeiBoOAuthUserInfo == null)
				{
					qqWeiBoOAuthUserInfo = SnsService.getWeiBoQQAuthUserInfo(qqWeiBoOAuthUserInfo);
				}
				if (qqWeiBoOAuthUserInfo == null)
				{
					doLogin(0, false);
				}
				else {
					tvQQWeiBo.setSelected(true);
				}
			}
			else {
				tvQQWeiBo.setSelected(false);
			}
		}
		else if (id == R.id.sendmessage_tv_qq)
		{
			if (!tvQQ.isSelected())
			{
				if (qqOAuthUserInfo == null)
				{
					qqOAuthUserInfo = SnsService.getQQAuthUserInfo(qqOAuthUserInfo);
				}
				if (qqOAuthUserInfo == null)
				{
					doLogin(2, false);
				}
				else {
					tvQQ.setSelected(true);
				}
			}
			else {
				tvQQ.setSelected(false);
			}
		}
		else if (id == R.id.sendmessage_tv_weixin)
		{
			if(tvWeiXin.isSelected()){
				tvWeiXin.setSelected(false);
			}else{
				tvWeiXin.setSelected(true);
			}
		}
		else if (id == R.id.btn_forward_at)
		{
			// Opens the friend picker for a result; onActivityResult inserts the chosen friend as
			// a mention.
			UserList ul = new UserList(UserListType.FRIENDS);
			ul.mTitle = "我的好友";
			ul.isStartForResult = true;
			SimpleUserListActivity.launchActivityForResult(this, ul);
		}
	}

	/**
	 * 通过第三方登录授权
	 * @param shareType 第三方类型
	 * @param needLogin 是否为交换登录
	 */
	private void doLogin(int shareType, boolean needLogin)
	{
		// The dialog is shown only if not already visible; loginListener cancels it on finish or
		// failure.
		if( dialog.isShowing() == false ){
			dialog.setTitle("加载中");
			dialog.show();
		}
		
		Account account = Session.getCurrentAccount();
		ThirdLoginHandler thirdLoginHandler = new ThirdLoginHandler(this, account,loginListener);
		// Every caller here passes needLogin false.
		thirdLoginHandler.setExchange(needLogin);
		// The listener is set on both the handler and the account, so a result from either reaches
		// loginListener.
		account.setListener(loginListener);
		thirdLoginHandler.doLoginByThird(shareType);
	}

	private SimpleRequestListener loginListener = new SimpleRequestListener(){
		@Override
		public void onRequestStarted(RequestObj rObj)
		{
		}

		@Override
		public void onRequestFinished(RequestObj rObj)
		{
			if (dialog.isShowing())
			{
				dialog.cancel();
			}
			// The cast happens before the key switch, so every request reported here must be an
			// Account.
			Account a = (Account) rObj;
			switch (rObj.getAPIKey())
			{
			case APIKey_Exchange:
			case APIKey_BindSNS:
				// errno -1000 counts as success here. The account type picks the icon: "sina"
				// gives tvSina, "qq_login" gives tvQQ, and "qq" gives the Tencent Weibo icon.
				if (a.getErrno() == -1000)
				{
					if ("sina".equals(a.account_type))
					{
						handleMessage(SELECT_TV, 1, tvSina);
					}
					else if ("qq_login".equals(a.account_type))
					{
						handleMessage(SELECT_TV, 1, tvQQ);
					}
					else if ("qq".equals(a.account_type))
					{
						handleMessage(SELECT_TV, 1, tvQQWeiBo);
					}
				} else {
					KShareUtil.showToastJsonStatus(SendMessageActivity.this, rObj);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj)
		{
			if (dialog.isShowing())
			{
				dialog.cancel();
			}
			KShareUtil.showToastJsonStatus(SendMessageActivity.this, rObj);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// SnsService sees every result before the switch.
		SnsService.onActivityResult(requestCode, resultCode, data, this);
		switch (resultCode) {
		// The switch is on resultCode, not requestCode: 101 carries the picked Account, and
		// "@nickname " is inserted at the selection start.
		case 101:
			Account account = (Account) data.getExtras().getSerializable("account");
			String insertString = "@" + account.nickname + " ";
			int index = editSendMessage.getSelectionStart();
			editSendMessage.getText().insert(index,insertString);
			break;

		default:
			break;
		}
	}

	boolean canBack = false;
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		needShared = isChecked;
	}

	/**
	 * 发送消息
	 * 
	 * @param msgWhat
	 * @param arg1
	 * @param msgObj
	 */
	private void handleMessage(int msgWhat, int arg1, Object msgObj)
	{
		// obtainMessage reuses a pooled Message; sending it through the handler runs the UI work
		// on the handler's thread.
		Message m = handler.obtainMessage();
		m.what = msgWhat;
		m.arg1 = arg1;
		m.obj = msgObj;
		handler.sendMessage(m);
	}

	private class NameLengthFilter implements InputFilter
	{

		int MAX_EN;

		public NameLengthFilter(int num)
		{
			MAX_EN = num;
		}

		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// Builds the text as it would be without the span being replaced.
			String s1 = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
			// Weighted length of the current text without the span being replaced: length plus
			// Chinese count, so "ab你" gives 3 + 1 = 4.
			int length = s1.length() + StringUtil.getChineseCount(s1.toString());
			String s = source.toString();
			int rLen = s.length() + StringUtil.getChineseCount(s.toString());
			// An insertion over the limit is dropped whole, not cut down. For example, with MAX_EN
			// 280, current weight 4 and incoming weight 2, the tips show (280 - 6) / 2 = 137. A
			// deletion has source weight 0, so it always passes and updates the count.
			if ((length + rLen) > MAX_EN)
			{
				Toaster.showLong(SendMessageActivity.this, "输入字数达到上限140个");
				source = "";
			}
			else {
				ULog.d(TAG, "filter" + ((MAX_EN - (length + rLen)) / 2));
				tvTips.setText((MAX_EN - (length + rLen)) / 2 + "");
			}
			return source;
		}

	}

	/**
	 * Appends this fcid to the stored list and to sFcid, so a second forward in this session is
	 * caught by the check in onClick.
	 */
	private void saveForwardId()
	{
		if (sFcid == null)
			return;
		// An empty list means the stored string is empty, so the fcid is stored alone, without a
		// leading comma.
		if (sFcid.size() == 0)
		{
			PreferencesUtils.savePrefString(SendMessageActivity.this, "forward", weibo.fcid);
		}
		else {
			PreferencesUtils.savePrefString(SendMessageActivity.this, "forward", sFcids + "," + weibo.fcid);
		}
		sFcid.add(weibo.fcid);
	}

	RequestObj.RequestListener listener = new RequestObj.RequestListener()
	{
		@Override
		public void onRequestStarted(RequestObj rObj)
		{
			if (dialog.isShowing() == false)
			{
				dialog.setTitle("发送中");
				dialog.show();
			}
		}

		@Override
		public void onRequestFinished(RequestObj rObj)
		{
			KShareUtil.dismissAlerDialog(dialog);
			
			// A comment marks the "r_" + tid preference as true; any other type records the
			// forward id.
			if(weibo.weiboType == WeiBoType.WriteComment)
			{
				if(weibo != null && !TextUtils.isEmpty(weibo.tid))
				{
					PreferencesUtils.savePrefBoolean(SendMessageActivity.this, "r_" + weibo.tid, true);
				}
				Toaster.showLong(SendMessageActivity.this, "评论成功");
			}
			else
			{
				saveForwardId();
				Toaster.showLong(SendMessageActivity.this, "发布到爱唱成功");
			}
			// Counters are stored as decimal text, so "5" becomes "6"; text that is not a number
			// makes Integer.valueOf throw.
			if(needShared == false)
			{
				switch (weibo.weiboType) {
				case WriteComment:
					weibo.replys = (Integer.valueOf(weibo.replys) + 1) + "";
					break;
				case WriteForward:
					weibo.forwards = (Integer.valueOf(weibo.forwards) + 1) + "";
					break;
				default:
					break;
				}
				finish();
			} 
		}

		@Override
		public void onRequesting(RequestObj rObj)
		{

		}

		@Override
		public void onRequestFailed(RequestObj rObj)
		{
			KShareUtil.dismissAlerDialog(dialog);
			
			// Failure leaves the screen open so the text can be sent again.
			if(weibo.weiboType == WeiBoType.WriteComment)
			{
				Toaster.showLong(SendMessageActivity.this, 
						"评论失败：" + ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
			}
			else
				Toaster.showLong(SendMessageActivity.this, 
						"发布到爱唱失败：" + ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			
		}
	};

	/**
	 * QQ微博分享 请求回调
	 */
	private SimpleRequestListener qqWeiboListener = new SimpleRequestListener(){

		@Override
		public void onRequestFinished(RequestObj rObj)
		{
			handleMessage(TOAST_SHARE_SUCCESS, 0, "分享到腾讯微博成功"); 
		}

		@Override
		public void onRequestFailed(RequestObj rObj)
		{
			handleMessage(TOAST_SHARE_SUCCESS, 0, "分享到腾讯微博失败,请重新用腾讯微博登录！");
		}
	};
	
	SongProgressLoadingDialog mSongUploadProgress = null;
	/**
	 * Shared across uploads: the progress dialog is created in onRequestStarted and cleared in
	 * comendLoading, so each new upload makes a new one.
	 */
	RequestObj.RequestListener songUploadListener = new RequestObj.RequestListener(){
		@Override
		public void onRequesting(RequestObj rObj) {
			if ( mSongUploadProgress != null ) {
				mSongUploadProgress.setProgress(rObj.progress);
			}
		}
		@Override
		public void onRequestStarted(RequestObj rObj) {
			if( dialog.isShowing() == false ){
				dialog.setTitle("发送中");
				dialog.show();
			}
			
			if ( mSongUploadProgress == null ) {
				mSongUploadProgress = new SongProgressLoadingDialog(SendMessageActivity.this);
				// Not cancelable by the user. The cancel listener pauses the upload only when code
				// cancels the dialog.
				mSongUploadProgress.setCancelable(false);
				mSongUploadProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface arg0) {
						if ( uploadSong != null ) {
							uploadSong.pauseLoad();
						}
					}
				});
				mSongUploadProgress.setProgress(uploadSong.progress);
				mSongUploadProgress.show();
				
			}
		}
		@Override
		public void onRequestFinished(RequestObj rObj) {
			comendLoading();
			Song s = (Song)rObj;
			// The finished upload carries the post that was created, which replaces weibo.
			weibo = s.mWeiBo;
			
			boolean needWeixin = s.needWeixin;
			boolean needWeixinFriends = s.needWeixinFriends;
			// A QQ client share has no completion callback here. The screen stays open, and
			// onResume closes it once the user comes back.
			if ( s.needQQClient ) {
				shareToThird = true;
			}
			if( !shareToThird ){ // 第三方无确定的微信，QQ分享成功的回调函数，此处需特殊处理掉finish问题
				finish();
			}
		}
		@Override
		public void onRequestFailed(RequestObj rObj) {
			comendLoading();
		}
		@Override
		public void onRequestCancel(RequestObj rObj) {
			comendLoading();
			if (SendMessageActivity.this != null && !SendMessageActivity.this.isFinishing()) {
				Toaster.showLongAtCenter(SendMessageActivity.this, getString(R.string.send_song_faile));
			}
		}
		// Dismisses the dialogs only while the activity is not finishing.
		private void comendLoading() {
			if (SendMessageActivity.this != null && !SendMessageActivity.this.isFinishing()) {
				if(dialog != null){
					dialog.dismiss();
				}
				if(mSongUploadProgress != null){
					mSongUploadProgress.dismiss();
					mSongUploadProgress = null;
				}
			}
		}
	};
	
	/**
	 * Set only by songUploadListener and read by onResume.
	 */
	boolean shareToThird = false;	// 部分特定的第三方分享，无对应的回调函数
	/**
	 * onCreate replaces this with the "thirdname" extra, which can be null.
	 */
	private String mThirdName = "";

	private String getLocalLikeId(Context context)
	{
		return PreferencesUtils.loadPrefString(context, "forward", "");
	}

	/**
	 * An empty string gives an empty list, not [""]. The values are copied into an ArrayList
	 * because Arrays.asList is fixed-size and saveForwardId adds to this list.
	 */
	private List<String> getfcId(String sFcids)
	{
		ArrayList<String> list = new ArrayList<>();
		if (!"".equals(sFcids))
		{
			list.addAll(Arrays.asList(sFcids.split(",")));
		}
		return list;
	}

	/**
	 * Button 102 starts a login for dialogTag, using the same type codes as doLogin.
	 */
	public void showAlertListView(final String msg, final int dialogTag)
	{
		KShareUtil.hideSoftInputFromActivity(this);
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MMAlert.showMyAlertDialog(SendMessageActivity.this, getString(R.string.alert_authorization_title), msg, R.string.alert_authorization_btn, R.string.cancel, new MMAlert.OnAlertSelectId()
				{
					public void onClick(int whichButton)
					{
						switch (whichButton)
						{
						case 102:
							doLogin(dialogTag, false);
							break;
						default:
							break;
						}
					}
				});
			}
		});
	}
	
	public void showSelectAlert(){
		KShareUtil.hideSoftInputFromActivity(this);
		MMAlert.showAlertListView(this, null , getResources().getStringArray(R.array.alert_weixin_share_item), null, true, new MMAlert.OnAlertSelectId()
		{
			public void onClick(int whichButton)
			{
				switch (whichButton)
				{
				default:
					break;
				}
			}
		});
	}
}
