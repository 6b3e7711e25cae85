/*
 * Lets the user top up an account balance through Alipay and shows the resulting balance. onCreate
 * resolves the account, builds a list header with balance and charge buttons, and loads event
 * notices into the list. A charge button opens a price dialog; picking a price fills the shared
 * payOderInfo and requests a signed order string. pay() then runs the Alipay SDK on a worker
 * thread and posts the raw result to mHandler, which on success asks the server for the order
 * status. The status reply updates the balance, which setResult() hands back to the caller when
 * the screen is left.
 */
package cn.symetix.aichang.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.symetix.aichang.R;
import cn.symetix.aichang.alipay.BaseHelper;
import cn.symetix.aichang.alipay.Result;

import com.alipay.sdk.app.PayTask;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.PayOderInfo;
import com.garretra.kshare.requestobjs.PayOderInfoList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.Constants;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ChargeCrashActivity extends FragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	private String TAG = "ChargeCrashActivity";
	private View mZoneHead;
	private ListView listView;
	private Account account;
	private TextView balanceTV;
	private TextView userNameTV;
	private PayOderInfo payOderInfo;
	private PriceListAdapter orderAdapter;
	private PayEventNoticeAdapter payEventNoticeAdapter;
	private PayOderInfoList payOderInfoList;
	private PayOderInfoList payEventNoticeList;

	// Starts nothing when account is null, unlike the Fragment variant, which always starts and
	// lets onCreate fall back to the session account.
	public static void launch(Context c, Account account) {
		if (account != null) {
			Intent intent = new Intent(c, ChargeCrashActivity.class);
			intent.putExtra("account", account);
			c.startActivity(intent);
		}
	}

	public static void launch(Fragment c, Account account) {
		Intent intent = new Intent(c.getActivity(), ChargeCrashActivity.class);
		if (account != null) {
			intent.putExtra("account", account);
		}
		// The caller gets the updated balance back through setResult() under this request code.
		c.startActivityForResult(intent, Constants.CHARGE_REQUES_CODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		account = (Account) getIntent().getSerializableExtra("account");
		if (account == null) {
			account = Session.getCurrentAccount();
		}
		initView();
		initDate();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		mZoneHead = getLayoutInflater().inflate(R.layout.charge_listview_head,
				null);
		balanceTV = (TextView) mZoneHead.findViewById(R.id.user_balance);
		userNameTV = (TextView) mZoneHead.findViewById(R.id.user_name);
		Bundle appMeta = KShareApplication.getApplicationMetaData();
		// Only a "wo" market value (case-insensitive) hides the first charge button; missing
		// metadata leaves all three visible.
		if (appMeta != null && appMeta.getString("market") != null) {
			if (appMeta.getString("market").equalsIgnoreCase("wo")) {
				mZoneHead.findViewById(R.id.charge_btn_100).setVisibility(
						View.GONE);
			}
		}
		mZoneHead.findViewById(R.id.charge_btn_100).setOnClickListener(this);
		mZoneHead.findViewById(R.id.charge_btn_200).setOnClickListener(this);
		mZoneHead.findViewById(R.id.charge_btn_300).setOnClickListener(this);
		findViewById(R.id.head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText(R.string.room_charge);
		findViewById(R.id.head_right).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.head_right))
				.setText(R.string.pay_orders_title);
		((Button) findViewById(R.id.head_right)).setPadding(5, 0, 5, 0);
		findViewById(R.id.head_right).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.public_items_listview);
		listView.addHeaderView(mZoneHead);
	}

	private void initDate() {
		userNameTV.setText(account.getFullName());
		balanceTV.setText(account.mBalance + "");
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme("package");
		// One PayOderInfo is shared by the whole purchase flow: the price dialog writes price and
		// amount into it, the handler writes orderId, and listener reads orderStr, payStatus and
		// balance from it.
		payOderInfo = new PayOderInfo(account.uid);
		payOderInfo.setListener(listener);
		payEventNoticeAdapter = new PayEventNoticeAdapter(this);
		// The main list shows event notices, with the balance header above them; prices are shown
		// only in the dialog.
		listView.setAdapter(payEventNoticeAdapter);
		if (payEventNoticeList == null) {
			payEventNoticeList = new PayOderInfoList(account.uid,
					PayOderInfoList.PayOderInfoListType.EventNotice);
			payEventNoticeList.setListener(getPriceListlistener);
		}
		payEventNoticeList.refreshPage();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// All three charge buttons open the same price dialog; the chosen price comes from the
		// dialog, not the button.
		if (id == R.id.charge_btn_100) {
			showPriceMenu();
		} else if (id == R.id.charge_btn_200) {
			showPriceMenu();
		} else if (id == R.id.charge_btn_300) {
			showPriceMenu();
		} else if (id == R.id.head_back) {
			setResult();
			finish();
		} else if (id == R.id.head_right) {
			UserAllOrdersActivity.launch(ChargeCrashActivity.this);
		}

	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	// Created during construction on the main thread, so handleMessage runs on the UI thread and
	// may show toasts; any exception, including a parse failure, is caught and only logged.
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			try {
				String ret = (String) msg.obj;
				ULog.e(TAG, ret);
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					Result resultObj = new Result(ret);
					String resultStatus = resultObj.resultStatus;

					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						if (payOderInfo != null) {
							// Example: if "out_trade_no=" starts at index 10, the start becomes
							// 24, skipping the 14 characters of out_trade_no=" including the
							// opening quote, and the id runs up to the quote before &subject; if
							// either marker is absent, substring throws and the catch below
							// swallows it.
							String out_trade_no = "out_trade_no=\"";
							int out_trade_no_start = ret.indexOf("out_trade_no=");
							out_trade_no_start += out_trade_no.length();
							int out_trade_no_end = ret.indexOf("\"&subject");
							String out_trade_no_str = ret.substring(
									out_trade_no_start, out_trade_no_end);
							payOderInfo.orderId = out_trade_no_str;
							payOderInfo.getOrderStatus();
						}
					} else {
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(ChargeCrashActivity.this, "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值判断为支付失败
							Toast.makeText(ChargeCrashActivity.this, "支付失败",
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					Toast.makeText(ChargeCrashActivity.this, "检查结果为：" + msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Closes the "paying" progress dialog first so the Alipay screen is not covered by it.
	public void pay(final String orderStr) {
		ULog.d(TAG, orderStr);
		closeProgress();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the user finishes, so it must not run on the UI thread;
				// its result is handed back through mHandler.
				PayTask alipay = new PayTask(ChargeCrashActivity.this);
				String result = alipay.pay(orderStr);
				ULog.d(TAG, result);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private SimpleRequestListener listener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(final RequestObj rObj) {
			// Replies that arrive after the activity is finishing are dropped.
			if (!isFinishing()) {
				switch (rObj.getAPIKey()) {
				case APIKey_GetOrderInfo:
					pay(payOderInfo.orderStr);
					break;
				case APIKey_GetOrderStatus:
					closeProgress();
					if (payOderInfo == null) {
						return;
					} else {
						// Only balances above -1 are copied, into both the session account and the
						// local account, so the header and setResult() agree.
						if (payOderInfo.balance > -1) {
							Session.getCurrentAccount().mBalance = payOderInfo.balance;
							account.mBalance = payOderInfo.balance;
							ChargeCrashActivity.this
									.balanceTV
									.setText(ChargeCrashActivity.this.account.mBalance
											+ "");
						}
					}
					// Status 2 and any unlisted status show the success text; 1 shows not paid, 3
					// shows an exception.
					String statusStr = getString(R.string.pay_statu_succuss);
					switch (payOderInfo.payStatus) {
					case 1:
						statusStr = getString(R.string.pay_statu_no_pay);
						break;
					case 2:
						statusStr = getString(R.string.pay_statu_succuss);
						break;
					case 3:
						statusStr = getString(R.string.pay_statu_exception);
						break;
					default:
						break;
					}
					BaseHelper.showDialog(ChargeCrashActivity.this,
							getString(R.string.alert), statusStr,
							R.drawable.app_icon);
					Toaster.showLong(ChargeCrashActivity.this, statusStr);
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onRequestFailed(final RequestObj rObj) {
			// Unlike onRequestFinished, this runs even while the activity is finishing.
			switch (rObj.getAPIKey()) {
			case APIKey_GetOrderInfo:
				closeProgress();
				Toaster.showLong(ChargeCrashActivity.this,
						getString(R.string.pay_statu_fail)
								+ ContextError.getErrorString(rObj.getErrno(),
										rObj.getErrObj()));
				break;
			case APIKey_GetOrderStatus:
				// failRequestNum starts at 1 for each order, so a failing status query is retried
				// at values 1, 2 and 3, three retries in total, before the exception dialog
				// appears.
				if (failRequestNum < 4) {
					failRequestNum++;
					payOderInfo.getOrderStatus();
				} else {
					closeProgress();
					BaseHelper.showDialog(ChargeCrashActivity.this,
							getString(R.string.alert),
							getString(R.string.pay_statu_exception),
							R.drawable.app_icon);
				}
				break;
			default:
				break;
			}
		}
	};
	private Dialog dialog;
	private ListView priceListView;
	// Reset to 1 by getOrderInfo() for every new order.
	private int failRequestNum = 1;
	private ProgressDialog mProgress = null;

	// Nulling mProgress makes repeated calls harmless; dismiss errors are only logged.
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

	// Shared by the event notice list and the price list; any reply that is not an event notice is
	// treated as the price list.
	private SimpleRequestListener getPriceListlistener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(final RequestObj rObj) {
			if (ChargeCrashActivity.this == null
					|| ChargeCrashActivity.this.isFinishing()) {
				return;
			}
			if (rObj.getAPIKey() == APIKey.APIKey_GetPayEventNotice) {
				// An empty result leaves the adapter as it was.
				if (payEventNoticeList != null
						&& payEventNoticeList.getList().size() > 0) {
					payEventNoticeAdapter.refreshUI(payEventNoticeList.getList());
				}
			} else {
				if (payOderInfoList != null
						&& payOderInfoList.getList().size() > 0) {
					orderAdapter.refreshUI(payOderInfoList.getList());
				}
			}

		}

		@Override
		public void onRequestFailed(final RequestObj rObj) {
			// Failures with errno -1000 show no toast.
			if (rObj.getErrno() != -1000) {
				ToastUtils.show(ChargeCrashActivity.this,
						ContextError.getErrorString(rObj.getErrno(),
								rObj.getErrObj()));
			}
		}
	};

	// The price list is created lazily, once per activity.
	private void showPriceMenu() {
		if (payOderInfoList == null) {
			payOderInfoList = new PayOderInfoList(account.uid,
					PayOderInfoList.PayOderInfoListType.Price);
			payOderInfoList.setListener(getPriceListlistener);
		}
		// The dialog is rebuilt while the price list is still empty, so each click before prices
		// load creates a new dialog and a new request; once prices exist, the same dialog is
		// reused.
		if (dialog == null || payOderInfoList.getList().size() == 0) {
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = dialog.getWindow();
			window.setBackgroundDrawableResource(R.color.white);
			View view = dialog.getLayoutInflater().inflate(
					R.layout.dialog_price_list, null);

			initPriceListView(view);

			priceListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							PayOderInfo info = (PayOderInfo) arg0.getAdapter()
									.getItem(position);
							// Copies only price and amount from the picked row into the shared
							// payOderInfo; the subject is the amount followed by a fixed currency
							// word.
							payOderInfo.price = info.price;
							payOderInfo.amount = info.amount;
							payOderInfo.subject = info.amount + "爱唱币";
							getOrderInfo();

							dialog.cancel();
						}
					});
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
		}
		// A click while the dialog is open closes it instead of reopening it.
		if (dialog.isShowing())
			dialog.cancel();
		else
			dialog.show();
	}

	private void getOrderInfo() {
		// Resets the retry budget for the status queries of this new order.
		failRequestNum = 1;
		mProgress = BaseHelper.showProgress(this, null,
				getString(R.string.pay_statu_paying), false, true);
		// The reply reaches listener, whose APIKey_GetOrderInfo branch calls pay() with the
		// returned order string.
		payOderInfo.getOrderInfo();
	}

	private void initPriceListView(View view) {
		priceListView = (ListView) view
				.findViewById(R.id.public_items_listview);
		View layout = view.findViewById(R.id.price_list_layout);
		android.view.ViewGroup.LayoutParams params = layout.getLayoutParams();
		// Example: on a 1080x1920 screen the dialog area becomes 864 wide and 1920*11/14 = 1508
		// high after integer division.
		params.width = UIUtil.getInstance().getmScreenWidth() * 4 / 5;
		params.height = UIUtil.getInstance().getmScreenHeight() * 11 / 14;
		layout.setLayoutParams(params);
		// A new adapter replaces the field each time the dialog is rebuilt, so
		// getPriceListlistener always fills the adapter of the latest dialog.
		orderAdapter = new PriceListAdapter(this);

		// The page request starts before the adapter is attached; rows show up when
		// getPriceListlistener calls refreshUI.
		payOderInfoList.refreshPage();
		priceListView.setAdapter(orderAdapter);
	}

	@Override
	public void onBackPressed() {
		// Sets the balance result before finishing, the same way as the header back button.
		setResult();
		super.onBackPressed();
	}

	private void setResult() {
		Intent it = new Intent();
		it.putExtra(Constants.BALANCE, account.mBalance);
		// CHARGE_REQUES_CODE is passed as the result code, so callers must match on that value
		// rather than RESULT_OK.
		setResult(Constants.CHARGE_REQUES_CODE, it);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any progress dialog still showing as the activity goes away.
		closeProgress();
	}

	@Override
	public void onPullDownToRefresh() {
		// Refreshes only the price list, and only after the price dialog has created it.
		if (payOderInfoList != null)
			payOderInfoList.refreshPage();

	}

	// Pulling up loads nothing.
	@Override
	public void onPullUpToRefresh() {

	}
}
