/*
 * Shows a bottom gift-picking panel laid over the current activity, lets the user send a gift to
 * the user on the mic, and closes when done. show() builds the overlay, then a deferred task loads
 * the cached gift list, asks the server for a fresh list and the account balance, and both replies
 * come back through one shared listener. Gifts are split into pages of six in a ViewPager. Tapping
 * a gift asks for confirmation, checks the free-gift rate limit, then buys the gift and closes the
 * panel on success.
 */
package cn.symetix.aichang.room.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.alipay.BaseHelper;
import cn.symetix.aichang.pay.ChargeCrashActivity;
import cn.symetix.aichang.player.GiftSendActivity;
import cn.symetix.aichang.room.GiftAdapter;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.ui.UIUtils;
import cn.symetix.aichang.utils.SharedPreferencesUtil;

import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.FlowIndicator;
import com.garretra.kshare.widget.MMAlert;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

public class SendGiftDialog implements  android.view.View.OnClickListener, GiftAdapter.OnGiftItemClick {
	private static final String TAG = "SendGiftDailog";
	/**
	 * Name of the file the gift list is cached in: read on open, written again after each server
	 * reply.
	 */
	public static String fileName = "gift_classic_file";
	
	private FragmentActivity mActivity = null;
	private User toUser = null;
	private FrameLayout mPage = null;
	private TextView balanceTv = null;
	
	private ViewPager mViewPager = null;
	private FlowIndicator mFlowIndicator = null;
	private TextView mAdTextView = null;
	private ProgressDialog mProgress = null;
	
	private GiftList mGifts = null;
	private Animation animShow; // 显示动画
	private List<Gift> mGiftList = new ArrayList<Gift>();
	/**
	 * Page slices built by ViewPageAdapter. Each entry is a subList view of mGiftList, so
	 * mGiftList must be rebuilt only together with a new adapter.
	 */
	private List<List<Gift>> mPageList = new ArrayList<List<Gift>>();

	private ViewPageAdapter mAdapter = null;
	
	private String mRoomId;
	
	/**
	 * Set once by finish() and never cleared, so a finished dialog cannot be shown again and late
	 * server replies skip the UI update.
	 */
	private boolean finishing;
	/**
	 * user may be null; sending is then refused with a toast. roomid is only attached to the gift
	 * when it is non-empty.
	 */
	public SendGiftDialog(FragmentActivity activity, User user, String roomid) {
		mActivity = activity;
		toUser = user;
		mRoomId = roomid;
	}
	
	public FragmentActivity getActivity() {
		return mActivity;
	}
	
	/**
	 * Both animations start right after attaching: the panel (child 0) slides up while the
	 * translucent backdrop fades in.
	 */
	private void addViewToActivity() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mActivity.addContentView(mPage, params);

		mPage.getChildAt(0).clearAnimation();
		mPage.getChildAt(0).startAnimation(animShow);
		mPage.clearAnimation();
		mPage.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.alpha_in));
		}
	
	/**
	 * Order matters: initView creates mPage and the views, initAnim creates animShow before
	 * addViewToActivity uses it, and initData's posted task runs only after the overlay is
	 * attached.
	 */
	public void show() {
		initView();
		initAnim();
		initData();
		addViewToActivity();
		System.gc();
	}
	
	/**
	 * Guarded by finishing so a second call (for example a backdrop tap after a successful send)
	 * does nothing; the views and lists are dropped after the first call.
	 */
	public void finish() {
		if (!finishing) {
			finishing = true;
			mPage.getChildAt(0).clearAnimation();
			mPage.clearAnimation();
			mPage.removeAllViews();
			mPage.setVisibility(View.GONE);
			mPage = null;
			mViewPager = null;
			mFlowIndicator = null;
			if (mGifts != null) {
				mGifts.clear();
			}
			mGifts = null;
			if (mGiftList != null) {
				mGiftList.clear();
			}
			mGiftList = null;
			if (mPageList != null) {
				mPageList.clear();
			}
			mPageList = null;
			mAdapter = null;
			System.gc();
		}
	}

	
	private void initGiftView(View view) {
		view.findViewById(R.id.gift_charge).setOnClickListener(this);
		view.findViewById(R.id.gift_charge_layout).setOnClickListener(this);
		balanceTv = (TextView) view.findViewById(R.id.gift_user_gold_num);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpage);
		mFlowIndicator = (FlowIndicator) view.findViewById(R.id.flow_indicator);
		// Keeps the page dots in step with the visible gift page.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mFlowIndicator.setSeletion(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mAdTextView = (TextView) view.findViewById(R.id.gift_ad_notice);
	}
	
	/**
	 * Builds the overlay: a full-screen translucent FrameLayout whose click closes the dialog,
	 * holding a bottom-aligned panel that hosts the inflated gift layout.
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		mPage = new FrameLayout(mActivity);
		mPage.setBackgroundResource(R.color.translucent);
		mPage.setOnClickListener(this);
		
		// Consuming every touch here stops taps inside the panel from reaching mPage, whose click
		// listener would close the dialog.
		LinearLayout llPage = new LinearLayout(mActivity){
			 @Override
			 public boolean onTouchEvent(MotionEvent event) {
				 return true;
			 }
		};
		llPage.setOrientation(LinearLayout.VERTICAL);
		llPage.setBackgroundResource(R.color.white_translucent_95);
		FrameLayout.LayoutParams lpLl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpLl.gravity = Gravity.BOTTOM;
		llPage.setLayoutParams(lpLl);
		mPage.addView(llPage);
		View sendGiftView = LayoutInflater.from(mActivity).inflate(R.layout.sendgiftview, null);
		LinearLayout.LayoutParams lpWg = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpWg.setMargins(0, 0, 0, 0);
		sendGiftView.setLayoutParams(lpWg);
		llPage.addView(sendGiftView);
		initGiftView(sendGiftView);
	}
	
	private void initAnim() {
		// Y moves from 1.0 to 0.0 of the panel's own height, so the panel starts just below its
		// final spot and slides up into place over 300 ms.
		animShow = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
		        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animShow.setDuration(300);
	}
	
	/**
	 * A null or empty list is ignored, so an empty server reply leaves the gifts already shown in
	 * place.
	 */
	private void updateGiftList(List<Gift> gifts) {
		if (gifts == null || gifts.size() == 0) {
			return;
		}
		mGiftList.clear();
		mGiftList.addAll(gifts);
		if (mAdapter != null) {
			mAdapter = null;
		}
		// A fresh adapter is built on every update because the pages are sliced only in its
		// constructor.
		mAdapter = new ViewPageAdapter(mGiftList);
		mViewPager.setAdapter(mAdapter); // 设置Adapter

	}
	
	private void initData() {
		// The Handler belongs to the calling thread's looper, so the work runs after show()
		// returns and the overlay is on screen.
		new Handler().postAtTime(new Runnable() {
			@Override
			public void run() {
				// A cached list is drawn at once, and the server request below then replaces it;
				// with no cache an empty GiftList is made just to issue the request.
				mGifts = SharedPreferencesUtil.getObjectFromFile(mActivity, fileName);
				if (mGifts == null) {
					mGifts = new GiftList(GiftList.GiftListType.GiftList);
				} else {
					updateGiftList(mGifts.getList());
					showAdNotice(mGifts);
				}
				mGifts.setListener(simpleListener);
				mGifts.getNew();
				
				// Both requests share simpleListener, which tells the replies apart by their type.
				Account account = Session.getCurrentAccount();
				account.setListener(simpleListener);
				account.updateBalance();
			}
		}, 500);
	}
	
	/**
	 * Only the first square item is shown, underlined; tapping it is handled in onClick.
	 */
	private void showAdNotice(GiftList giftlist) {
		if (giftlist.mGuangChang == null ||
				giftlist.mGuangChang.itemList.size() <= 0) {
			mAdTextView.setVisibility(View.GONE);
		} else {
			mAdTextView.setVisibility(View.VISIBLE);
			mAdTextView.setText(Html.fromHtml("<u>"+giftlist.mGuangChang.itemList.get(0).title+"</u>"));
			mAdTextView.setOnClickListener(this);
			mAdTextView.setSelected(true);
		}
	}
	
	/**
	 * Pager whose pages are grids of rows × columns (2 × 3 = 6) gifts, taken from mPageList.
	 */
	private class ViewPageAdapter extends PagerAdapter {private int rows = 2;
	private int columns = 3;
	private int pageNum = 0;
	
	public ViewPageAdapter(List<Gift> gifts) {
		initData(gifts);
	}
	// Splits the gift list into pages of rows * columns items
	private void initData(List<Gift> gifts) {
		if (gifts == null) {
			return;
		}
		mPageList.clear();
		pageNum = 0;
		// Example with 14 gifts: start/end are 0–6, 6–12 and 12–14, giving three pages; the loop
		// stops when no gifts are left after end. With exactly 6 gifts one page 0–6 is made and
		// the dot indicator is hidden.
		while (true) {
			int start = pageNum == 0 ? 0 : pageNum * rows * columns;
			int end = start + rows * columns; 
			int len = gifts.size();
			end = end > len ? len : end;
			ULog.d(TAG, "ViewPageAdapter new len: " + gifts.size() + "; " + start + " - " + end);
			List<Gift> g = gifts.subList(start, end);
			mPageList.add(g);
			pageNum ++;
			if ((gifts.size() - end) <= 0) {
				break;
			}
		}
		if (mPageList.size() > 1) {
			mFlowIndicator.setVisibility(View.VISIBLE);
			mFlowIndicator.setCount(mPageList.size());
		}else{
			mFlowIndicator.setVisibility(View.GONE);
		}
	}
	
	@Override
	public int getCount() {
		ULog.d(TAG, "PageAdapter size: " + mPageList.size());
		return mPageList.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		ULog.d(TAG, "PageAdapter isViewFromObject: " + view + "; " + object);
		return view.equals(object);
	}
	
	@Override
	public void destroyItem(ViewGroup pager, int position, Object view) {
		ULog.d(TAG, "PageAdapter destroyItem");
		pager.removeView((View) view);
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {
		ULog.d(TAG, "PageAdapter finishUpdate");
		super.finishUpdate(container);
	}
	
	/**
	 * Each page inflates its own grid and GiftAdapter, with this dialog as the click target, so a
	 * tap on any page reaches OnGiftClick.
	 */
	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup group, int position) {  
		ULog.d(TAG, "PageAdapter instantiateItem position : " + position);
		if (position < mPageList.size()) {
			View page = mActivity.getLayoutInflater().inflate(R.layout.item_page_gridview, null); 
			
			GridView grid = (GridView) page.findViewById(R.id.page_grid);
			grid.setNumColumns(columns);
			GiftAdapter adpter = new GiftAdapter(mActivity);
			ULog.d(TAG, "pageAdapter " + mPageList.get(position).size());
			adpter.addItem(mPageList.get(position));
			grid.setAdapter(adpter);
			adpter.setOnGiftItemClick(SendGiftDialog.this);
			grid.setOnItemClickListener(adpter);
			group.addView(page);
			return page;
		}
		return group;
	}
	
	@Override
	public void startUpdate(ViewGroup container) {
		ULog.d(TAG, "PageAdapter startUpdate");
		super.startUpdate(container);
	}
	@Override
	public Parcelable saveState() {
		return null;
	}
	
}

	
	/**
	 * Handles both the gift-list and balance replies started in initData.
	 */
	private SimpleRequestListener simpleListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {
			super.onRequestFinished(rObj);
			if (SendGiftDialog.this.mActivity == null || SendGiftDialog.this.mActivity.isFinishing()) {
				return;
			}
			
			if (rObj instanceof GiftList) {
				ULog.d(TAG, "giftList update");
				GiftList list = (GiftList) rObj;
				
				// The cache is written even when the dialog has already finished, so the next open
				// shows the newest list.
				SharedPreferencesUtil.saveObjectToFile(getActivity(), list, fileName);
				if (finishing) {
					return;
				}
				updateGiftList(list.getList());
				showAdNotice(mGifts);
			}else if (rObj instanceof Account) {
				// The shared session account is updated before the label, so other screens also
				// see the new balance.
				Session.getCurrentAccount().mBalance = ((Account)rObj).mBalance;
				if (balanceTv != null) {
					balanceTv.setText(getBalanceString(Session.getCurrentAccount().mBalance));
				}
				ULog.d(TAG, "SimpleRequestListener = " + Session.getCurrentAccount().mBalance);
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			super.onRequestFailed(rObj);
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			super.onRequestCancel(rObj);
		}

	};
	
	
	/**
	 * Asks for confirmation first; the gift is sent only from the positive button.
	 */
	private void showDialogForSend(Gift gift) {
		if (toUser == null) {
			ToastUtils.show(getActivity(), "麦上没有人，无法赠送礼物");
			return;
		}
		
		if (toUser != null && gift != null) {
			String text = "确认要送给" + toUser.getFullName() + "礼物" +gift.name + "吗？";
			MyDialogFragment fragment = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), 
					getActivity().getSupportFragmentManager())
					.setTitle(R.string.room_send_gift)
					.setMessage(text)
				    .setNegativeButtonText(R.string.cancel)
				    .setPositiveButtonText(R.string.ok)
					.show();
			ULog.d("SnsService", "talk_fre_time ="+LiveRoomActivity.mRoom.talk_fre_time +";talk_level=" + LiveRoomActivity.mRoom.talk_level
					+";send_flower_fre_time ="+ LiveRoomActivity.mRoom.send_flower_fre_time);
			fragment.setISimpleDialogListener(new ISimpleDialogListener() {
				@Override
				public void onPositiveButtonClicked(int requestCode) {
					// Free gifts are rate limited by the room config
					if ("0".equalsIgnoreCase(gift.price)
							&& 	LiveRoomActivity.mConfig != null &&LiveRoomActivity.mConfig.send_flower_fre_time > 0) {
						// Example: with an interval of 5 and a last free send 3 s ago, 3000 < 5000
						// ms, so the send is refused. The time is recorded only when a send is
						// allowed, so refused taps do not restart the wait.
						if ((System.currentTimeMillis() - LiveRoomActivity.mRoom.send_flower_last_time) < LiveRoomActivity.mConfig.send_flower_fre_time * 1000) {
							Toaster.showLong(getActivity(), "管理员限制了刷免费礼物的频率，手慢一点哦");
							return;
						} else {
							LiveRoomActivity.mRoom.send_flower_last_time = System.currentTimeMillis();
						}
					}
					sendGift(gift);
				}
				
				@Override
				public void onNegativeButtonClicked(int requestCode) {
				}
			});
		}
	}
	
	/**
	 * The listener is set before buyGift() so the reply is caught; the finished and failed
	 * callbacks handle it in the same way.
	 */
	private void sendGift(final Gift gift) {
		if (gift == null  || mActivity == null) {
			return;
		}
		
		mProgress = BaseHelper.showProgress(mActivity, "", "正在赠送", false, true);
		
		gift.setListener(new SimpleRequestListener() {
			
			@Override
			public void onRequestFinished(RequestObj rObj) {
				closeProgress();
				// Errno -1000 counts as success. 536 and 621 show the message ContextError gives
				// for them; any other code shows a generic failure toast.
				if (rObj.getErrno() != -1000) {
					switch (rObj.getErrno()) {
					case 536:
					case 621:
						ToastUtils.show(SendGiftDialog.this.mActivity,
								ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
						break;

					default:
						Toaster.showShortToast("赠送失败");
						break;
					}
					
				} else {
					Toaster.showShortToast("赠送成功");
					showBalance(gift);
					
				}
			}
			
			@Override
			public void onRequestFailed(RequestObj rObj) {
				closeProgress();
				if (rObj.getErrno() != -1000) {
					switch (rObj.getErrno()) {
					case 536:
					case 621:
						ToastUtils.show(SendGiftDialog.this.mActivity,
								ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
						break;

					default:
						Toaster.showShortToast("赠送失败");
						break;
					}
					
				} else {
					Toaster.showShortToast("赠送成功");
					showBalance(gift);
					
				}
			}
		});
		
		// The recipient block is filled from the mic user: uid and nickname always, accompaniment
		// id only when present, the mic id, and the room only when one was given.
		gift.touser = gift.new SimpleUser();
		
		gift.touser.uid = toUser.mUid;
		
		gift.touser.nickname = toUser.mNickname;
		
		if (toUser.mBanzou != null) {
			gift.mBzid = toUser.mBanzou.bzid;
		}
		
		gift.mMicId = toUser.mMicId;
		
		if (!TextUtils.isEmpty(mRoomId)) {
			gift.touser.room = mRoomId;
		}
		

		gift.buyGift();
	}

	/**
	 * Called from both request callbacks. The dialog reference is cleared so a repeat call does
	 * nothing, and errors from dismissing are swallowed.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static so it can be used without a dialog instance; only the button reported as 102 opens
	 * the charge screen, any other choice just closes the alert.
	 */
	public static void showChargePopupWindow(final Activity activity) {
		MMAlert.showMyAlertDialog(activity, activity.getString(R.string.alert),
				"爱币余额不足以致赠送失败，请充值",
				R.string.go_pay, R.string.cancel, new MMAlert.OnAlertSelectId() {
					
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 102: {
							ChargeCrashActivity.launch(activity,
									Session.getCurrentAccount());
							break;
						}
						default:
							break;
						}
					}
				});
	}
	
	/**
	 * A negative balance in the reply is not written to the session. Inside GiftSendActivity the
	 * whole activity closes; elsewhere only this overlay is removed.
	 */
	private void showBalance(Gift gift) {
		if (gift.mBalance >= 0) {
			Session.getCurrentAccount().mBalance = gift.mBalance;
		}
		if (mActivity instanceof GiftSendActivity) {
			mActivity.finish();
		}else{
			finish();
		}
	}
	
	@SuppressLint("DefaultLocale")
	private String getBalanceString(int blance) {
		return String.format("我的爱币: %d", blance);
	}

	/**
	 * A backdrop tap closes the dialog, and the id checks that follow handle the charge buttons
	 * and the ad line.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(mPage)) {
			finish();
		}
		int id = v.getId();
		if (id == R.id.gift_charge || id == R.id.gift_charge_layout) {
			ChargeCrashActivity.launch(mActivity,
					Session.getCurrentAccount());
		} else if (id == R.id.gift_ad_notice) {
			// Reads the same first item that showAdNotice shows.
			if (mGifts.mGuangChang != null &&
				mGifts.mGuangChang.itemList.size() > 0) {
				UIUtils.GuangChangItemEntry(getActivity(), mGifts.mGuangChang.itemList.get(0), true);
			}
		}
	}

	/**
	 * Called by GiftAdapter when a grid item is tapped; a null gift is ignored.
	 */
	@Override
	public void OnGiftClick(Gift gift) {
		if (gift != null) {
			showDialogForSend(gift);
		}
	}
}
