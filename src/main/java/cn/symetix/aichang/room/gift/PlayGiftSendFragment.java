/*
 * Shows the gift grid and the user's coin balance, and sends a chosen gift to the recipient set in
 * the constructor. initData fills the grid from a cached GiftList file, then asks the server to
 * refresh both the list and the balance, with both answers arriving through simpleListener. A grid
 * click fills gid, price and name into the shared gift object, and a confirmation dialog precedes
 * sendGift. A successful send stores the new balance and closes the host activity. Free gifts
 * (price "0") are limited to one per fcid, tracked as a comma list in preferences under free_gift.
 */
package cn.symetix.aichang.room.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import cn.symetix.aichang.player.PlayerActivity;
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
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ValidFragment")
public class PlayGiftSendFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "RoomSendMessageFragment";
	private String mBalance;
	private GiftList mGifts = null;
	
	private GridView mGiftGrid = null;
	
	private TextView balanceTv;

	private cn.symetix.aichang.room.GiftAdapter mGiftAdapter = null;

	/**
	 * When true, the header back control finishes the whole activity instead of popping this
	 * fragment.
	 */
	public boolean isFinishActivity = false;
	
	private Gift gift;	
	private boolean isShowHead;
	/**
	 * 礼物消息广点
	 */
	private TextView mAdTextView;

	public PlayGiftSendFragment() {
	}

	/**
	 * gift carries the recipient and fcid and may be null, in which case grid clicks do nothing.
	 * isShowHead chooses whether this fragment shows its own header.
	 */
	public PlayGiftSendFragment(Gift gift, boolean isShowHead) {
		this.gift = gift;
		this.isShowHead = isShowHead;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.frag_roomgiftsend_view, null);		
		initView(root);
		initData();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// balanceTv stays null until onCreateView has run. The string cached from the last balance
		// response or charge result takes precedence; the session value is read only when no
		// string is cached yet.
		if (balanceTv != null) {
			if (!TextUtils.isEmpty(mBalance))
				balanceTv.setText(mBalance);
			else
				balanceTv.setText(new StringBuilder().append(
						Session.getCurrentAccount().mBalance).toString());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the session account's listener only when it is still this fragment's, so a
		// listener set later by other code is left in place.
		if (Session.getCurrentAccount().getListener() == simpleListener)
			Session.getCurrentAccount().setListener(null);
	}

	private void initView(ViewGroup view) {
		if(isShowHead)
		{
			view.findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
			if(gift!=null)
				((TextView) view.findViewById(R.id.head_title2)).setText("给"+gift.nickname);
			((TextView) view.findViewById(R.id.head_title)).setText(R.string.room_send_gift);
			view.findViewById(R.id.head_back).setOnClickListener(this);
			((ImageView) view.findViewById(R.id.head_back)).setImageResource(R.drawable.bg_btn_close);
		}else
		{
			view.findViewById(R.id.head_layout).setVisibility(View.GONE);
		}		
		view.findViewById(R.id.gift_charge).setOnClickListener(this);
		view.findViewById(R.id.gift_charge_layout).setOnClickListener(this);

		balanceTv = (TextView) view.findViewById(R.id.gift_user_gold_num);

		mGiftGrid = (GridView) view.findViewById(R.id.giftGrid);
		// The clicked item supplies gid, price and name. The recipient fields stay those given to
		// the constructor, and the one gift object is reused for every click.
		mGiftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (gift == null)
					return;
				Gift clickedGift = (Gift) mGiftAdapter.getItem(position);
				gift.gid = clickedGift.gid;
				gift.price = clickedGift.price;
				gift.name = clickedGift.name;
				showDialogForSend(gift);
			}
		});
		mAdTextView = (TextView) view.findViewById(R.id.gift_ad_notice);
	}

	/**
	 * 显示爱唱后台广告消息
	 * 
	 * @param list
	 */
	private void showAdNotice(GiftList list) {
		// Only the first item of mGuangChang is shown, underlined through HTML. With no items the
		// notice is hidden.
		if (list.mGuangChang != null && list.mGuangChang.itemList.size() > 0) {
			mAdTextView.setVisibility(View.VISIBLE);
			mAdTextView.setText(Html.fromHtml("<u>" + list.mGuangChang.itemList.get(0).title + "</u>"));
			mAdTextView.setOnClickListener(this);
			mAdTextView.setSelected(true);
		} else {
			mAdTextView.setVisibility(View.GONE);
		}
	}

	// 弹出提示框
	private void showDialogForSend(final Gift gift) {
		// The list of fcids already given a free gift is read from preferences once per fragment
		// and then kept in memory. saveFcid adds to that list after each free send.
		if (sFcid == null || sFcids == null) {
			sFcids = getLocalLikeId(getActivity());
			sFcid = getfcId(sFcids);
		}
		if (gift != null) {
			String text = "确认要送给" + gift.nickname + "礼物" + gift.name + "吗？";
			// If this recipient's fcid is already in the list, a free gift is refused with a toast
			// instead of opening the dialog. The check reads the field gift, the same object the
			// grid click passed in.
			if (("0").equalsIgnoreCase(gift.price) && sFcid.contains(this.gift.fcid)) {
				Toaster.showLong(getActivity(), "免费礼物只能送一次哦");
			} else {
				MyDialogFragment dialogFragment = (MyDialogFragment) MyDialogFragment
						.createBuilder(
								getActivity(),
								getActivity().getSupportFragmentManager())
						.setTitle(R.string.room_send_gift).setMessage(text)
						.setNegativeButtonText(R.string.cancel)
						.setPositiveButtonText(R.string.ok).show();
				dialogFragment
						.setISimpleDialogListener(new ISimpleDialogListener() {

							@Override
							public void onPositiveButtonClicked(int requestCode) {
								sendGift(gift);
							}

							@Override
							public void onNegativeButtonClicked(int requestCode) {
							}
						});
			}
		}
	}

	private void sendGift(final Gift gift) {
		if (gift == null || getActivity() == null)
			return;
		// The dialog is kept in mProgress so either callback can close it through closeProgress.
		mProgress = BaseHelper.showProgress(getActivity(), "", "正在赠送", false,
				true);
		gift.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj rObj) {
				closeProgress();
				// Errno -1000 counts as success. Codes 536 and 621 show the message ContextError
				// gives for them, and any other code shows a generic failure toast.
				if (rObj.getErrno() != -1000) {
					switch (rObj.getErrno()) {
					case 536:
					case 621:
						ToastUtils.show(
								getActivity(),
								ContextError.getErrorString(rObj.getErrno(),
										rObj.getErrObj()));
						break;
					default:
						Toaster.showShortToast("赠送失败");
					}
				} else {
					// Only a free gift records its fcid, so the one-free-gift check blocks the
					// next attempt for that fcid.
					if (("0").equalsIgnoreCase(gift.price)) {
						saveFcid();
					}
					PlayerActivity.isNeedRefeshSuperFans = true;
					Toaster.showShortToast("赠送成功");
					showBalance(gift);
				}
			}

			@Override
			public void onRequestFailed(RequestObj rObj) {
				closeProgress();
				// Handled like onRequestFinished, except that a -1000 here neither records a free
				// gift nor sets PlayerActivity's refresh flag.
				if (rObj.getErrno() != -1000) {
					switch (rObj.getErrno()) {
					case 536:
					case 621:
						ToastUtils.show(
								getActivity(),
								ContextError.getErrorString(rObj.getErrno(),
										rObj.getErrObj()));
						break;
					default:
						Toaster.showShortToast("赠送失败");
					}
				} else {
					Toaster.showShortToast("赠送成功");
					showBalance(gift);
				}
			}
		});
		// buyGift starts the request whose result reaches the listener set just above, so that
		// listener must be set first.
		gift.buyGift();

	}

	private String getLocalLikeId(Context context) {
		return PreferencesUtils.loadPrefString(context, "free_gift", "");
	}

	private String sFcids;
	private List<String> sFcid;

	/**
	 * Splits the stored comma list. An empty string gives an empty list, and "12,34" gives [12,
	 * 34].
	 */
	private List<String> getfcId(String sFcids) {
		List<String> list = new ArrayList<String>();
		if (!"".equals(sFcids)) {
			String fcid[] = sFcids.split(",");
			list.addAll(Arrays.asList(fcid));
		}
		return list;
	}

	private void saveFcid() {
		if (sFcid != null) {
			// With an empty list the fcid is written alone; otherwise it is appended after a
			// comma, so a stored "12" plus fcid 34 becomes "12,34". The in-memory list gains the
			// fcid too.
			if (sFcid.size() == 0) {
				PreferencesUtils.savePrefString(getActivity(), "free_gift",
						gift.fcid);
			} else {
				PreferencesUtils.savePrefString(getActivity(), "free_gift",
						sFcids + "," + gift.fcid);
			}
			sFcid.add(gift.fcid);
		}
	}

	private ProgressDialog mProgress;

	void closeProgress() {
		// Any exception from dismissing is caught and printed so the callback carries on. Clearing
		// mProgress makes a second call do nothing.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 充值处理
	public static void showChargePopupWindow(final Activity activity) {
		MMAlert.showMyAlertDialog(activity, activity.getString(R.string.alert),
				"爱币余额不足以致赠送失败，请充值", R.string.go_pay, R.string.cancel,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// Button id 102 opens the charge screen for the current account; any other
						// choice does nothing here.
						switch (whichButton) {
						case 102:
							ChargeCrashActivity.launch(activity,
									Session.getCurrentAccount());
							break;
						default:
							break;
						}
					}
				});
	}

	private void showBalance(Gift gift) {
		// Only a non-negative balance from the response replaces the session's. The host activity
		// is then finished, so any successful send closes the gift screen.
		if (gift.mBalance >= 0) {
			Session.getCurrentAccount().mBalance = gift.mBalance;
		}
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().finish();
		}
	}

	private SimpleRequestListener simpleListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			super.onRequestFinished(rObj);
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			// A GiftList response replaces the grid contents and is written to the file named by
			// fileName, which the next initData loads before the server answers.
			if (rObj instanceof GiftList) {
				GiftList list = (GiftList) rObj;
				mGiftAdapter.clearItem();
				mGiftAdapter.addItem(list.getList());
				SharedPreferencesUtil
						.saveObjectToFile(getActivity(), list, fileName);
				showAdNotice(mGifts);
			} else if (rObj instanceof Account) {
				// A balance response updates the session, the cached string that onResume uses,
				// and the label if the view exists.
				Session.getCurrentAccount().mBalance = ((Account) rObj).mBalance;
				mBalance =new StringBuilder().append(((Account) rObj).mBalance).toString();
				if(balanceTv!=null)
					balanceTv.setText(new StringBuilder().append(
							Session.getCurrentAccount().mBalance).toString());
				ULog.d(TAG,
						"SimpleRequestListener = "
								+ Session.getCurrentAccount().mBalance);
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
	public static String fileName = "gift_classic_file";
		private void initData() {
		Handler handler = new Handler();
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				// The adapter is created inside this runnable, so mGiftAdapter stays null until it
				// runs. A cached list fills the grid and the ad notice at once; when no file
				// exists, a fresh GiftList is made.
				mGiftAdapter = new cn.symetix.aichang.room.GiftAdapter(getActivity());
				mGiftGrid.setAdapter(mGiftAdapter);
				mGifts = SharedPreferencesUtil.getObjectFromFile(
						getActivity(), fileName);
				if (mGifts == null) {
					mGifts = new GiftList(GiftList.GiftListType.GiftList);
				} else {
					mGiftAdapter.addItem(mGifts.getList());
					showAdNotice(mGifts);
				}
				// Both requests report to simpleListener, which onDestroyView detaches from the
				// account.
				mGifts.setListener(simpleListener);
				mGifts.refresh();
				Account user = Session.getCurrentAccount();
				user.setListener(simpleListener);
				user.updateBalance();
			}
		}, 200);
	}
		
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.head_back) {
			if (isFinishActivity)
				getActivity().finish();
			else
				KShareUtil.pop(this);
		} else if (id == R.id.gift_charge || id == R.id.gift_charge_layout) {
			ChargeCrashActivity.launch(PlayGiftSendFragment.this,
					Session.getCurrentAccount());
		} else if (id == R.id.gift_ad_notice) {
			if (mGifts.mGuangChang != null
					&& mGifts.mGuangChang.itemList.size() > 0)
				UIUtils.GuangChangItemEntry(getActivity(),
						mGifts.mGuangChang.itemList.get(0), true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The charge screen returns the new balance under Constants.BALANCE. If that extra is
		// missing, the current session balance is kept, and the cached string and label are
		// updated to match.
		if (requestCode == Constants.CHARGE_REQUES_CODE && data != null) {
			Session.getCurrentAccount().mBalance = data.getIntExtra(
					Constants.BALANCE,
					Session.getCurrentAccount().mBalance);
			mBalance = new StringBuilder().append(
					Session.getCurrentAccount().mBalance).toString();
			if(balanceTv!=null)
				balanceTv.setText(new StringBuilder().append(
						Session.getCurrentAccount().mBalance).toString());
			ULog.d(TAG, "onActivityResult = " + requestCode);
		}
	}
}
