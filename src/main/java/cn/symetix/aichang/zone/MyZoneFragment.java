/*
 * Shows the signed-in user's own zone: a header with balance, level and family, the user's albums,
 * and a pull-to-refresh list of the user's released posts. When the session is anonymous, a login
 * prompt replaces the list. onResume picks the anonymous or signed-in view, then after 500 ms
 * calls doAPI, which refreshes the account, its albums and, when needed, the post list;
 * accountListener and weibosListener then repaint the header and adapter. Tapping a post opens a
 * play/share/delete menu, and deleting goes through a confirm dialog, the deleteWeiBo field and
 * WeiboDeleteListener. account, accountAlbums, zoneAdapter, mListView, mRefreshListView and
 * mZoneHead belong to BaseZoneFragment.
 */
package cn.symetix.aichang.zone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.dynamic.MessageActivity;
import cn.symetix.aichang.dynamic.SimpleUserListActivity;
import cn.symetix.aichang.login.LoginByThirdActivity;
import cn.symetix.aichang.pay.ChargeCrashActivity;
import cn.symetix.aichang.player.PlayerActivity;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.edit.EditRoomActivity;
import cn.symetix.aichang.room.farmily.FarmilyRoomActivity;
import cn.symetix.aichang.share.OnekeyShare;
import cn.symetix.aichang.ui.SimpleWebView;
import cn.symetix.aichang.ui.WeiBoListSimpleActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.SettingActivity;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.net.URLEncoder;

public class MyZoneFragment extends BaseZoneFragment {
	
	/**
	 * Fallback level-detail address, used when UrlConfig returns an empty URL for
	 * APIKey_Level_UserDetail; onClick appends uid and sig to it.
	 */
	private static final String USER_LEVER_DETAIL = "http://weibo.example/apiv4/level/userdetail.php";

	public static final String TAG = MyZoneFragment.class.getName();
	/**
	 * Created on the first delete request and reused for later ones.
	 */
	private ProgressLoadingDialog dialog;
	/**
	 * Login prompt: visible only in the anonymous state, where the refresh list is hidden.
	 */
	private ImageView noLoginIV;
	/**
	 * Built in initData; doAPI reads weiBoList.uid without a null check, so initData must run
	 * before doAPI.
	 */
	private WeiBoList weiBoList;
	
	/**
	 * Each account-related response ends the pull-to-refresh spinner and reacts by API key. A
	 * success always repaints the header; a failure shows the mapped error and then a key-specific
	 * toast.
	 */
	private SimpleRequestListener accountListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {
			mRefreshListView.onRefreshComplete();
			// refreshView calls doAPI(true), so a new face also reloads the post list from page
			// one.
			if(rObj.getAPIKey() == APIKey.APIKey_Modify_MyFace) {
				refreshView();
				Toaster.showLong(getActivity(), R.string.success_edituser);
			}else if (rObj.getAPIKey() == APIKey.APIKEY_UploadUserAlbums) {
				accountAlbums.getUserAlbums();
				Toaster.showLong(getActivity(),R.string.success_upload_pic);
			} else if (rObj.getAPIKey() == APIKey.APIKEY_Modify_UserZoneHomePic){
				Toaster.showLong(getActivity(), R.string.success_upload_home_pic);
				// Points the header image at the local uploaded file right away; showInfToView
				// below displays it.
				account.homeImage = "file://"+account.uploadImg;
			}
			showInfToView();
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			mRefreshListView.onRefreshComplete();
			Toaster.showLong(getActivity(), ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
			if(rObj.getAPIKey() == APIKey.APIKey_Modify_MyFace) {
				Toaster.showLong(getActivity(), R.string.fail_edituser);
			}else if (rObj.getAPIKey() == APIKey.APIKEY_UploadUserAlbums) {
				Toaster.showLong(getActivity(), R.string.fail_upload_pic);
			} else if (rObj.getAPIKey() == APIKey.APIKEY_Modify_UserZoneHomePic){ 
				Toaster.showLong(getActivity(), R.string.fail_upload_home_pic);
			}
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
		// The base class builds container and the list views that initData uses, so super must run
		// first.
		super.onCreateView(inflater,view,savedInstanceState);
		initData();
		// Returns the base class's root view, not the ViewGroup argument.
		return container;
	}
	
	@Override
	protected void initView(View container) {
		super.initView(container);
		((TextView) container.findViewById(R.id.head_title)).setText(R.string.zone_my);
		// A tap on the title scrolls the list to the top (see onClick).
		container.findViewById(R.id.head_title).setOnClickListener(this);
		ImageView headLeft = (ImageView)container.findViewById(R.id.head_back);
		// The left head button is reused as the settings entry, and the right one as the "more"
		// menu.
		headLeft.setImageResource(R.drawable.zone_setting_btn);
		
		headLeft.setOnClickListener(this);
		
		ImageView headright = (ImageView) container.findViewById(R.id.zone_head_right);
		headright.setImageResource(R.drawable.zone_more_btn);
		headright.setVisibility(View.VISIBLE);
		headright.setOnClickListener(this);
		
		noLoginIV = (ImageView) container.findViewById(R.id.zone_tv_no_login);
		noLoginIV.setOnClickListener(this);
	}
	
	protected void initData() {
		// Own released posts; the first load may be served from cache.
		weiBoList = new WeiBoList(WeiBoList.WeiBoListType.MyRelease);
		weiBoList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);

		mListView.setOnItemClickListener(this);
		// onItemClick subtracts this offset to turn a ListView position, which counts header rows,
		// into an adapter index.
		zoneAdapter.setOffset(mListView.getHeaderViewsCount());
		mListView.setAdapter(zoneAdapter);
		// Fills the header from the current account before any response arrives.
		showInfToView();
	}
	
	/**
	 * Applies post-list responses. isMore false means a first page, which replaces the adapter's
	 * contents; true means a following page, which is appended, and an empty page gives a "no
	 * more" toast.
	 */
	private SimpleRequestListener weibosListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			showLoading(false);
			ULog.d(TAG, "weibosListener onRequestFinished");
			ULog.d(TAG, "count: " + weiBoList.getMySendList().size());

			if (!weiBoList.isMore) {
				zoneAdapter.clearItem();
				zoneAdapter.addItem(0, weiBoList.getMySendList());
			} else {
				if(weiBoList.getMySendList().size()==0){
					Toaster.showShort(getActivity(), R.string.listview_no_more);
				}
				zoneAdapter.addItem(weiBoList.getMySendList());
			}
			zoneAdapter.notifyDataSetChanged();
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			showLoading(false);
			Toaster.showLong(getActivity(), ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
		}
		@Override
		public void onRequestCancel(RequestObj rObj) {
			showLoading(false);
		}
	};
	
	/**
	 * Does nothing when account is null.
	 */
	private void showInfToView() {
		if(account!=null){
			showInfoView(account);
			if( !TextUtils.isEmpty(account.homeImage)) {
				ImageLoader.getInstance().displayImage(account.homeImage, (ImageView)mZoneHead.findViewById(R.id.zone_top_image), ImageUtil.getNoDefaultOption());
			}
			// Integer division by 10000 gives the "W" form: 25000 becomes "2W" and 19999 becomes
			// "1W". Below 10000 the raw value is shown, so 9999 stays "9999".
			int balance = Session.getCurrentAccount().mBalance/10000;
			TextView goldTv = (TextView)mZoneHead.findViewById(R.id.zone_my_gold_count);
			if( balance > 0)
				goldTv.setText(new StringBuilder(String.valueOf(balance)).append("W").toString());
			else
				goldTv.setText(new StringBuilder(String.valueOf(account.mBalance)).toString());
			
			TextView levelTv = (TextView)mZoneHead.findViewById(R.id.zone_my_grade_num);
			levelTv.setText(new StringBuilder(String.valueOf(account.mLevel)).append("级  ").append(account.mLevelName).toString());
			
			// With no club or an empty rid, the header shows the "not joined" text; otherwise the
			// text is cleared.
			if( account.mClub == null || TextUtils.isEmpty(account.mClub.rid)) {
				((TextView)mZoneHead.findViewById(R.id.zone_my_farmily_text)).setText(R.string.zone_no_join_farmily);
			} else {
				((TextView)mZoneHead.findViewById(R.id.zone_my_farmily_text)).setText("");
			}
		}
	}
	
	/**
	 * Drops loaded post data and swaps the list for the login prompt.
	 */
	private void showAnonymousToView() {
		// empty the data list
		if( weiBoList != null)
			weiBoList.clear();
		
		noLoginIV.setVisibility(View.VISIBLE);
		mRefreshListView.setVisibility(View.GONE);
	}
	
	/**
	 * Only show == false has an effect: it ends the refresh indicator.
	 */
	private void showLoading(boolean show) {
		if( !show)
			mRefreshListView.onRefreshComplete();
	}

	/**
	 * For a signed-in user, doAPI(true) forces the post list to restart from page one, even when
	 * the uid is unchanged.
	 */
	@Override
	public void refreshView() {
		if( Session.getCurrentAccount().isAnonymous()) {
			showAnonymousToView();
		} else {
			noLoginIV.setVisibility(View.GONE);
			if(mRefreshListView.getVisibility() != View.VISIBLE)
				mRefreshListView.setVisibility(View.VISIBLE);
			doAPI(true);
		}
	}
	
	/**
	 * Called from the delayed task in onResume; the post list is reloaded only when its uid is
	 * unset or differs.
	 */
	private void doAPI() {
		doAPI(false);
	}
	
	private void doAPI(boolean isNew) {
		if(account!=null){
			// An account whose uid is "-1" is replaced by the session's current account before any
			// request is made.
			if("-1".equals(account.uid))
				account = Session.getCurrentAccount();
			// Asks the server first and uses the cache only when the request fails.
			account.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
			account.setListener(accountListener);
			account.refresh();
			
			accountAlbums.setListener(albumListener);
			accountAlbums.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
			accountAlbums.getUserAlbums();
			
			// Restarts the list when it has no uid, when a reload is forced, or when the account
			// changed. For example, after a switch from uid A to uid B, A differs from B, so the
			// list is reset and page one is fetched for B.
			if(TextUtils.isEmpty(weiBoList.uid)|| isNew || !weiBoList.uid.equals(account.uid)){
				weiBoList.reset();
				weiBoList.uid = account.uid;
				weiBoList.setListener(weibosListener);
				weiBoList.getNew();
			}
		}
		
	}
	
	private void entrySmsPage() {
		MessageActivity.launch(getActivity(), account);
	}
	
	@Override
	public void onClick(View v) {
		// Routes by view id; ids not handled here go to the base class.
		int viewId = v.getId();
		if( viewId == R.id.head_title) {
			// Skipped on an empty list.
			if( zoneAdapter.getCount() > 0) {
				mListView.setSelection(0);
			}
		} else if( viewId == R.id.zone_tv_no_login) {
			LoginByThirdActivity.launch(getActivity());
		} else if( viewId == R.id.head_right_message) {
			if( !Session.getCurrentAccount().isAnonymous()) entrySmsPage();
		} else if( viewId == R.id.head_refresh) {
			refreshView();
		} else if( viewId == R.id.zone_creat_room_btn) {
			// A user who has a room enters it; otherwise the create-room screen opens.
			if( account.mRoom != null) {
				LiveRoomActivity.launch(getActivity(),account.mRoom);
			} else {
				EditRoomActivity.launch(getActivity());
			}
		} else if( viewId == R.id.zone_my_gole_btn) {
			// mine go to charge page
			ChargeCrashActivity.launch(this, account);
		} else if( viewId == R.id.zone_my_grade_btn) {
			// Builds the level page URL. "?uid=" is added when there is no query, otherwise
			// "&uid=", then "&sig=" with the UTF-8-encoded token. For example, ".../level.php"
			// becomes ".../level.php?uid=5&sig=…", and ".../level.php?a=1" becomes
			// ".../level.php?a=1&uid=5&sig=…".
			String url = UrlConfig.urlForApiKey(APIKey.APIKey_Level_UserDetail);
			if( TextUtils.isEmpty(url)) {
				url = USER_LEVER_DETAIL;
			}
			if( url.indexOf("?") > 0) {
				url += new StringBuilder("&uid=").append(Session.getCurrentAccount().uid).toString();
			} else {
				url += new StringBuilder("?uid=").append(Session.getCurrentAccount().uid).toString();
			}
			
			try {
				// If encoding throws, the stack trace is printed and the page opens without sig.
				url += "&sig=" + URLEncoder.encode(Session.getCurrentAccount().mToken, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			SimpleWebView.launch(getActivity(), "我的等级", url);
		} else if( viewId == R.id.zone_head_right) {
			showPopupWindow();
		} else if( viewId == R.id.head_back) {
			SettingActivity.launch(getActivity());
		} else if( viewId == R.id.zone_my_farmily) {
			// Without a club, the family room screen opens; with one, a Room holding only the
			// club's rid is entered.
			if( account.mClub == null || TextUtils.isEmpty(account.mClub.rid)) {
				FarmilyRoomActivity.launch(getActivity());
			} else {
				Room room = new Room();
				room.rid = account.mClub.rid;
				LiveRoomActivity.launch(getActivity(),room);
			}
		} else {
			super.onClick(v);
		}		
		
	}

	@Override
	public void showPopupWindow() {
		if( Session.getCurrentAccount().isAnonymous()) {
			KShareUtil.tipLoginDialog(getActivity());
		} else {
			String[] items = {"我的收藏","黑名单"};
			MMAlert.showAlertListView(getActivity(), null, items, null, true, new MMAlert.OnAlertSelectId() {
				@Override
				public void onClick(int whichButton) {
					 if( whichButton == 0 ) {
						 // favoriteCount is a string; null or "0" shows a toast instead of opening
						 // the list.
						 if( account.favoriteCount != null && !account.favoriteCount.equals("0"))  {
							 WeiBoList weibos = new WeiBoList(WeiBoList.WeiBoListType.MyFavorite, 20);
							 weibos.uid = account.uid;
							 weibos.mTitle = "收藏";
							 WeiBoListSimpleActivity.launch(getActivity(), weibos);
						 } else {
							 Toaster.showLongAtCenter(getActivity(), "该用户还没有收藏");
						 }
					 } else if( whichButton == 1) {
						 UserList list = new UserList(UserList.UserListType.BlackList);
						 list.uid = account.uid;
						 list.mTitle = "黑名单";
						 SimpleUserListActivity.launch(false, getActivity(), list);
					 }
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		if( Session.getCurrentAccount().isAnonymous()) {
			showAnonymousToView();
		} else {
			noLoginIV.setVisibility(View.GONE);
			mRefreshListView.setVisibility(View.VISIBLE);
			account = Session.getCurrentAccount();
			accountAlbums.uid = account.uid;
		}
		
		// A Handler created here posts to this thread's looper, so the task runs on the UI thread
		// that runs onResume.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if( !Session.getCurrentAccount().isAnonymous()) {
					doAPI();
					updateNotify();
				}
			}
		}, 500);
	}
		
	@Override
	public void updateNotify() {
		if( !isRunningInBg) {
			KShareUtil.setNumUpIcon( Session.getSharedSession().getNotifyNum().notifyFans, (TextView)mZoneHead.findViewById(R.id.zone_fans_notify_count));
			KShareUtil.setNumUpIcon( Session.getSharedSession().getNotifyNum().notifyRecevingGift, (TextView)mZoneHead.findViewById(R.id.zone_gift_notify_count));
		}
	}

	@Override
	public void updateFansNotify(int update) {
		// Clears the shared counter, then broadcasts "update_notify_broadcast" so receivers of
		// that action can redraw.
		Session.getSharedSession().getNotifyNum().notifyFans = 0;
		getActivity().sendBroadcast(new Intent("update_notify_broadcast"));
	}

	@Override
	public void updateGiftNotify(int update) {
		Session.getSharedSession().getNotifyNum().notifyRecevingGift = 0;
		getActivity().sendBroadcast(new Intent("update_notify_broadcast"));
	}
	
	@Override
	public void onPullUpToRefresh() {
		if(weiBoList != null){
			weiBoList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
			if (weiBoList.hasMoreData()) {
				weiBoList.getNextPage();
			} else {
				showLoading(false);
			}
		}
	}
	
	/**
	 * delete one item after success of deleting weibo
	 * @param weibo
	 */
	private void updateAdapterAfterDelete(WeiBo weibo) {
		// Linear search by tid that removes only the first match and notifies the adapter only
		// when something was removed; each listed item's tid must be non-null for equals.
		if (weibo != null) {
			boolean isdelete = false;
			for (int i = 0; i < zoneAdapter.getList().size(); i++){
				if (((WeiBo) zoneAdapter.getList().get(i)).tid.equals(weibo.tid)) {
					isdelete = true;
					zoneAdapter.getList().remove(i);
					break;
				}
			}

			if (isdelete) {
				zoneAdapter.notifyDataSetChanged();
			}

		}
	}
	
	/**
	 * 删除微博的接口回调
	 */
	private class WeiboDeleteListener implements RequestObj.RequestListener {
		/**
		 * Shows the shared progress dialog for the whole delete request.
		 */
		@Override
		public void onRequestStarted(RequestObj rObj) {
			if (null == dialog) {
				dialog = new ProgressLoadingDialog(getActivity(), getResources().getString(R.string.delete_weiboing));
			}
			dialog.show();
		}

		@Override
		public void onRequesting(RequestObj rObj) {
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (null != dialog) {
				dialog.dismiss();
			}

			WeiBo weibo = (WeiBo) rObj;
			// errno -1000 is treated as a completed request; isdeleted then chooses between
			// removing the row with a success toast and showing the failure text.
			if (weibo.getErrno() != -1000) {
				KShareUtil.showToast(getActivity(),
						ContextError.getErrorString(weibo.getErrno(), rObj.getErrObj()));
			}else{
				// 删除成功
				if (weibo.isdeleted) {
					updateAdapterAfterDelete(weibo);
					KShareUtil.showToast(getActivity(), getActivity()
							.getResources().getString(R.string.delete_weibo_ok));
				} else {
					KShareUtil.showToast(getActivity(), getActivity()
							.getResources().getString(R.string.delete_weibo_fail));
				}
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			if (null != dialog) {
				dialog.dismiss();
			}
			// With errno -1000, the plain delete-failed string is shown instead of a mapped error.
			if (rObj.getErrno() != -1000) {
				KShareUtil.showToast(getActivity(),
						ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
			}else{
				KShareUtil.showToast(getActivity(), getActivity()
						.getResources().getString(R.string.delete_weibo_fail)); 
			}
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			if (null != dialog) {
				dialog.dismiss();
			}
			// A cancelled delete is reported to the user as a failure.
			KShareUtil.showToast(getActivity(), getActivity()
					.getResources().getString(R.string.delete_weibo_fail));
		}

	};
	
	/**
	 * The post awaiting deletion; set when the confirm dialog opens and read by its positive
	 * button.
	 */
	WeiBo deleteWeiBo = null;
	/**
	 * 封装MMAlert的listener，弹出MMAlert用于显示多选按钮让用户选择点击相关行为
	 */
	private class AlertSelected implements MMAlert.OnAlertSelectId {

		private WeiBo weibo;

		public AlertSelected(WeiBo weibo, int position) {
			this.weibo = weibo;
		}
		
		@Override
		public void onClick(int whichButton) {
			// Menu index 0 plays the post, 1 opens sharing without a title, and 2 asks to confirm
			// deletion.
			switch(whichButton) {
			case 0:
				// 播放
				PlayerActivity.launch(getActivity(), weibo);
				break;
			case 1:
				// 同步分享
				OnekeyShare key = new OnekeyShare(weibo, getActivity());
				key.setShowTitle(false);
				key.show();
				break;
			case 2:
				// 删除
				showDeleteWeiBoDialog(weibo);
				break;
			default:
				break;
			}
			
		}
		
	}
	
	/**
	 * 删除微博的Dialog
	 * @param weibo
	 */
	private void showDeleteWeiBoDialog(WeiBo weibo) {
		// Stored in the field so the dialog's positive button acts on the most recently chosen
		// post.
		deleteWeiBo = weibo;
		MyDialogFragment dialog = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
				.setTitle("确定删除？").setMessage("您确定删除该歌曲吗？").setNegativeButtonText(R.string.cancel)
				.setPositiveButtonText(R.string.ok).show();
		dialog.setISimpleDialogListener(new ISimpleDialogListener() {
			
			@Override
			public void onPositiveButtonClicked(int requestCode) {
				if( deleteWeiBo != null ) {
					// isdeleted is set before the request; WeiboDeleteListener reads it on finish
					// to decide success.
					deleteWeiBo.isdeleted = true;
					deleteWeiBo.setListener(new WeiboDeleteListener());
					deleteWeiBo.deleteWeibo();
				}
			}
			
			@Override
			public void onNegativeButtonClicked(int requestCode) {
				
			}
		});
	}
	
	/**
	 * 弹出MMAlert进行操作
	 * @param weibo
	 * @param position
	 */
	private void showDeleteItemClick(final WeiBo weibo, int position) {
		MMAlert.showAlertListView(
				getActivity(),
				getResources().getString(R.string.please_select),
				getActivity().getResources().getStringArray(R.array.my_topic_item),
				null, true, new AlertSelected(weibo, position));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// With one header row, position 1 maps to item 0; header rows and positions past the
		// adapter's end are ignored.
		int item = position - zoneAdapter.getOffset();
		if( item < 0 || item >= zoneAdapter.getCount()) return;
		
		Object obj = zoneAdapter.getItem(position - zoneAdapter.getOffset());
		if (obj instanceof WeiBo) {
			WeiBo weibo = (WeiBo) obj;
			showDeleteItemClick(weibo, item);
		}
	}

}
