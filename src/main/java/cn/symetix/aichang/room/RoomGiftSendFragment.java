/*
 * Shows a grid of gifts for the user on the mic and sends one after confirmation. The gift list
 * shows first from a file cache, then a refresh replaces the grid and rewrites the cache; the
 * account balance is refreshed through the same shared listener. Confirming a gift runs a
 * client-side rate limit for free gifts, builds the recipient on the Gift request and buys it. On
 * success, the balance from the reply updates the session, and the fragment closes by finishing
 * its host activity or popping itself. The balance label is also refreshed on resume and after
 * returning from the charge screen.
 */
package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.alipay.BaseHelper;
import cn.symetix.aichang.pay.ChargeCrashActivity;
import cn.symetix.aichang.player.GiftSendActivity;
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
import com.garretra.kshare.utils.Constants;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

/**
 * Non-default constructor carries the recipient and room; recreation through the empty constructor
 * leaves toUser null, so sending only shows a no-recipient message.
 */
@SuppressLint("ValidFragment")
public class RoomGiftSendFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "RoomSendMessageFragment";
	private TextView balanceTv;
	private User toUser = null;
	private GiftList mGifts = null;
	private GridView mGiftGrid = null;
	private GiftAdapter mGiftAdapter = null;
	/**
	 * Cache file name shared by the read in initData and the write after each successful refresh.
	 */
	public static String fileName = "gift_classic_file";
	private TextView mAdTextView;
	private ProgressDialog mProgress;
	/**
	 * When true, the header back button finishes the host activity instead of popping this
	 * fragment.
	 */
	public boolean isFinishActivity = false;

	public RoomGiftSendFragment() {
	}

	public RoomGiftSendFragment(User touser, boolean stat, String rid) {
		toUser = touser;
		isShowHead = stat;
		mRoomId = rid;

	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		ViewGroup mRootView = (ViewGroup) inflater.inflate(
				R.layout.frag_roomgiftsend_view, null);
		initView(mRootView);
		initData();

		return mRootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (balanceTv != null) {
			balanceTv.setText(getBalanceString(Session.getCurrentAccount().mBalance));
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ULog.d(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}

	@SuppressLint("DefaultLocale")
	private String getBalanceString(int blance) {
		return String.format("我的爱币: %d", blance);
	}

	private String mRoomId;
	private boolean isShowHead = false;

	/**
	 * isShowHead is forced true here, so the else branch hiding the header is not reached from
	 * this path.
	 */
	private void initView(ViewGroup view) {
		isShowHead = true;
		if (isShowHead) {
			view.findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
			if (toUser != null) {
				((TextView) view.findViewById(R.id.head_title2)).setText("给"
						+ toUser.getFullName());
			} else {
				((TextView) view.findViewById(R.id.head_title2)).setText("麦上没有人，无法赠送礼物");
			}
			((TextView) view.findViewById(R.id.head_title))
					.setText(R.string.room_send_gift);
			view.findViewById(R.id.head_back).setOnClickListener(this);
			((ImageView) view.findViewById(R.id.head_back)).setImageResource(R.drawable.bg_btn_close);
		} else {
			view.findViewById(R.id.head_layout).setVisibility(View.GONE);
		}
		view.findViewById(R.id.gift_charge).setOnClickListener(this);
		view.findViewById(R.id.gift_charge_layout).setOnClickListener(this);
		balanceTv = (TextView) view.findViewById(R.id.gift_user_gold_num);

		mGiftGrid = (GridView) view.findViewById(R.id.giftGrid);
		mGiftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int pos, long id) {
				Gift mgift = (Gift) mGiftAdapter.getItem(pos);
				showDialogForSend(mgift);
			}
		});
		mAdTextView = (TextView) view.findViewById(R.id.gift_ad_notice);
	}

	/**
	 * Only the first item of the list's promotion section is shown, underlined through HTML;
	 * tapping it is routed to onClick with the same first item.
	 */
	private void showAdNotice(GiftList list) {
		if (list.mGuangChang != null && list.mGuangChang.itemList.size() > 0) {
			mAdTextView.setVisibility(View.VISIBLE);
			mAdTextView.setText(Html.fromHtml("<u>"
					+ list.mGuangChang.itemList.get(0).title + "</u>"));
			mAdTextView.setOnClickListener(this);
			mAdTextView.setSelected(true);
		} else {
			mAdTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * toUser must be non-null before sendGift is reached, because sendGift reads it without a
	 * check.
	 */
	private void showDialogForSend(final Gift gift) {
		if(toUser==null){
			ToastUtils.show(getActivity(), "麦上没有人，无法赠送礼物");
		} else if (toUser != null && gift != null) {
			String message = "确认要送给" + toUser.getFullName() + "礼物"
					+ gift.name + "吗？";

			MyDialogFragment fragment = (MyDialogFragment) MyDialogFragment
					.createBuilder(
							getActivity(),
							(getActivity())
									.getSupportFragmentManager())
					.setTitle(R.string.room_send_gift).setMessage(message)
					.setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.ok)
					.show();
			ULog.d("SnsService", "talk_fre_time =" + LiveRoomActivity.mRoom.talk_fre_time+";talk_level="+LiveRoomActivity.mRoom.talk_level+";send_flower_fre_time ="+LiveRoomActivity.mRoom.send_flower_fre_time);
			fragment.setISimpleDialogListener(new ISimpleDialogListener() {

	            @Override
	            public void onPositiveButtonClicked(int requestCode) {
	            	// Applies only to free gifts (price "0") when the room config sets a positive
	            	// interval in seconds. With an interval of 5 and a last send 3000 ms ago, 3000
	            	// < 5000 shows the warning and returns. The timestamp is stored on the shared
	            	// room only when the send is allowed.
	            	if("0".equalsIgnoreCase(gift.price) && LiveRoomActivity.mConfig != null && LiveRoomActivity.mConfig.send_flower_fre_time > 0) {
						if(System.currentTimeMillis() - LiveRoomActivity.mRoom.send_flower_last_time< LiveRoomActivity.mConfig.send_flower_fre_time*1000) {
							Toaster.showLong(getActivity(), "管理员限制了刷免费礼物的频率，手慢一点哦");
							return;
						}
						LiveRoomActivity.mRoom.send_flower_last_time = System.currentTimeMillis();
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
	 * Returns quietly when the fragment is detached. The progress dialog is shown before the
	 * request and closed first in both callbacks.
	 */
	private void sendGift(Gift gift) {
		if (gift == null || this.getActivity() == null)
			return;
		mProgress = BaseHelper.showProgress(this.getActivity(), "", "正在赠送",
				false, true);
		gift.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj rObj) {
				closeProgress();
				// Error number -1000 is handled as success; 536 and 621 show the server's own
				// error text, and any other number shows a generic failure.
				if (rObj.getErrno() == -1000) {
					Toaster.showShortToast("赠送成功");
					showBalance(gift);
				} else {
					switch (rObj.getErrno()) {
					case 536:
					case 621:
						ToastUtils.show(getActivity(), ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
						break;
					default:
						Toaster.showShortToast("赠送失败");
						break;
					}
				}
			}

			@Override
			public void onRequestFailed(RequestObj rObj) {
				closeProgress();
				// Failure callback uses exactly the same success and error branches as the
				// finished callback.
				if (rObj.getErrno() == -1000) {
					Toaster.showShortToast("赠送成功");
					showBalance(gift);
				} else {
					switch (rObj.getErrno()) {
					case 536:
					case 621:
						ToastUtils.show(getActivity(), ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
						break;
					default:
						Toaster.showShortToast("赠送失败");
						break;
					}
				}
			}

		});
		// Recipient is built on the Gift itself. The accompaniment id is set only when the user
		// has one, and the room only when a non-empty room id was given.
		gift.touser = gift.new SimpleUser();
		gift.touser.uid = toUser.mUid;
		gift.touser.nickname = toUser.mNickname;
		if (toUser.mBanzou != null)
			gift.mBzid = toUser.mBanzou.bzid;
		gift.mMicId = toUser.mMicId;
		if (!TextUtils.isEmpty(mRoomId))
			gift.touser.room = mRoomId;
		gift.buyGift();
	}
	
	/**
	 * Dismissal can throw once the window is gone, so errors are logged rather than raised;
	 * nulling makes repeat calls harmless.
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
	 * Static so any activity can offer charging; only the button id 102 opens the charge screen,
	 * and any other choice does nothing.
	 */
	public static void showChargePopupWindow(final Activity context) {
        MMAlert.showMyAlertDialog(context, context.getString(R.string.alert),
                "爱币余额不足以致赠送失败，请充值", R.string.go_pay, R.string.cancel,
                new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 102:
                            	ChargeCrashActivity.launch(context, Session.getCurrentAccount());
							break;

                            default:
                            break;
                        }
                    }
                });
    }

	/**
	 * Shared by the gift list refresh and the balance update and tells them apart by request type.
	 * It returns early if the fragment is detached or the activity is finishing.
	 */
	private SimpleRequestListener simpleListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(com.garretra.kshare.requestobjs.RequestObj rObj) {
			super.onRequestFinished(rObj);
			if (getActivity() == null || getActivity().isFinishing())
				return;
			if (rObj instanceof GiftList) {
				GiftList gList = (GiftList) rObj;
				// Grid is cleared before refilling so the cached items shown in initData are
				// replaced, not duplicated.
				mGiftAdapter.clearItem();
				mGiftAdapter.addItem(gList.getList());
				SharedPreferencesUtil.saveObjectToFile(getActivity(), gList,
						fileName);
				showAdNotice(mGifts);
			} else if (rObj instanceof Account) {
				Session.getCurrentAccount().mBalance = ((Account) rObj).mBalance;
				if (balanceTv != null){
					balanceTv.setText(getBalanceString(Session
							.getCurrentAccount().mBalance));
				}
				ULog.d(TAG, "SimpleRequestListener = " + Session.getCurrentAccount().mBalance);
			}
		}

		@Override
		public void onRequestFailed(com.garretra.kshare.requestobjs.RequestObj rObj) {
			super.onRequestFailed(rObj);
		}

		@Override
		public void onRequestCancel(com.garretra.kshare.requestobjs.RequestObj rObj) {
			super.onRequestCancel(rObj);
		}
	};

	/**
	 * Negative balance in the reply leaves the session balance unchanged; either way the screen
	 * closes after a send.
	 */
	private void showBalance(Gift gift) {
		if (gift.mBalance >= 0) {
			Session.getCurrentAccount().mBalance = gift.mBalance;
		}
		if (getActivity() instanceof GiftSendActivity) {
			getActivity().finish();
		} else {
			// Skips popping when the fragment is already being removed.
			if (!isRemoving()) {
				KShareUtil.pop(RoomGiftSendFragment.this);
			}
		}
	}

	/**
	 * Adapter and cached list are set up inside the posted runnable before the network refreshes,
	 * so cached gifts show while the new list loads. An empty GiftList is created when no cache
	 * exists.
	 */
	private void initData() {
		Handler mHandler = new Handler();
		mHandler.postAtTime(new Runnable() {

			@Override
			public void run() {
				mGiftAdapter = new GiftAdapter(RoomGiftSendFragment.this
						.getActivity());
				mGiftGrid.setAdapter(mGiftAdapter);
				mGifts = SharedPreferencesUtil.getObjectFromFile(
						getActivity(), fileName);
				if (mGifts == null) {
					mGifts = new GiftList(GiftList.GiftListType.GiftList);
				} else {
					mGiftAdapter.addItem(mGifts.getList());
					showAdNotice(mGifts);
				}
				mGifts.setListener(simpleListener);
				mGifts.refresh();

				Account account = Session.getCurrentAccount();
				account.setListener(simpleListener);
				account.updateBalance();

			}

		}, 200);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.head_back) {
			if (isFinishActivity) {
				getActivity().finish();
			} else {
				KShareUtil.pop(RoomGiftSendFragment.this);
			}
		} else if (viewId == R.id.gift_charge || viewId == R.id.gift_charge_layout) {
			ChargeCrashActivity.launch(RoomGiftSendFragment.this, Session.getCurrentAccount());
		} else if (viewId == R.id.gift_ad_notice) {
			if (mGifts.mGuangChang != null
					&& mGifts.mGuangChang.itemList.size() > 0) {
				UIUtils.GuangChangItemEntry(getActivity(),
						mGifts.mGuangChang.itemList.get(0), true);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Missing balance extra falls back to the current balance, so the value is unchanged.
		if (requestCode == Constants.CHARGE_REQUES_CODE) {
			if (data != null) {
				Session.getCurrentAccount().mBalance = data.getIntExtra(Constants.BALANCE, Session.getCurrentAccount().mBalance);
				if (balanceTv != null){
					balanceTv.setText(getBalanceString(Session
							.getCurrentAccount().mBalance));
				}
				ULog.d(TAG, "onActivityResult = " + requestCode);
			}
		}
	}

	public boolean isShowHead() {
		return isShowHead;
	}

	public void setShowHead(boolean isShowHead) {
		this.isShowHead = isShowHead;
	}

	
}
