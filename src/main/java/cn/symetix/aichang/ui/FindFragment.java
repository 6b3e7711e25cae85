/*
 * Builds the tab screen of entries that open search, invite sharing, the family room, the square,
 * settings and the user's own zone, and keeps the zone entry's label and avatar in step with the
 * logged-in account. onCreateView reads the session account and calls initView, which registers
 * this fragment as the single click listener for every entry and keeps the zone title and icon
 * views. showZoneView re-reads the account and redraws those views on creation and again on every
 * resume, so a login or logout made elsewhere shows when the tab returns. onClick dispatches on
 * the view id.
 */
package cn.symetix.aichang.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.login.LoginByThirdActivity;
import cn.symetix.aichang.room.farmily.FarmilyRoomActivity;
import cn.symetix.aichang.share.OnekeyShare;
import cn.symetix.aichang.share.ShareObject;
import cn.symetix.aichang.square.GuangChangActivity;
import cn.symetix.aichang.zone.MyZoneFragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.SettingActivity;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;

@SuppressLint("InflateParams")
public class FindFragment extends BaseFragmentTab implements View.OnClickListener {

	/**
	 * Latest account from Session, refreshed in onCreateView and showZoneView; the zone entry
	 * click uses it to choose between the zone screen and the login screen.
	 */
	private Account mAccount = null;
	
	/**
	 * Set in initView; showZoneView dereferences this and mAccountIcon, so initView must run
	 * before the first showZoneView call.
	 */
	private TextView mAccountTitle = null;
	
	private ImageView mAccountIcon = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent view, which is why the class suppresses the InflateParams lint
		// warning.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.activity_find_friends_v3, null);
		mAccount = Session.getCurrentAccount();
		initView(root);
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showZoneView();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.find_people) {
			SearchCommonActivity.launch(getActivity(), SearchCommonActivity.SearchType.People);
		} else if (id == R.id.find_room) {
			SearchCommonActivity.launch(getActivity(), SearchCommonActivity.SearchType.Room);
		} else if (id == R.id.find_farmilys) {
			SearchCommonActivity.launch(getActivity(), SearchCommonActivity.SearchType.Farmily);
		} else if (id == R.id.find_invite) {
			// Inviting needs a real account: an anonymous user only gets a login prompt and no
			// share dialog opens.
			if(Session.getCurrentAccount().isAnonymous()){
				KShareUtil.tipLoginDialog(getActivity());
				return;
			}
			// The share URL, image and message come from the SINA invite-friends config entry;
			// only the title is fixed here, and the nickname is the current account's.
			ThirdConfig.ThirdInfo info = ThirdConfig.getThirdInfo(ThirdConfig.ThirdType.SINA, ThirdConfig.ThirdInfoType.InviteFriends);
			ShareObject mShareObject = new ShareObject();
			mShareObject.mType = ThirdConfig.ThirdType.SINA;
			mShareObject.mInfoType = ThirdConfig.ThirdInfoType.InviteFriends;
			mShareObject.shareTitle = "邀请好友";
			mShareObject.shareUrl = info.url;
			mShareObject.picUrl = info.imgurl;
			mShareObject.shareNikeName = Session.getCurrentAccount().nickname;
			mShareObject.shareContent = info.msg;
			(new OnekeyShare(mShareObject, getActivity())).show();
		} else if (id == R.id.find_enter_farmily) {
			FarmilyRoomActivity.launch(getActivity());
		} else if (id == R.id.find_enter_ranking) {
			GuangChangActivity.launch(getActivity());
		} else if (id == R.id.head_back) {
			SettingActivity.launch(getActivity());
		} else if (id == R.id.find_entry_myzone) {
			// A null or anonymous account sends the user to third-party login instead of the zone.
			if (mAccount != null && !mAccount.isAnonymous()) {
				MyZoneFragmentActivity.launch(getActivity());
			} else {
				LoginByThirdActivity.launch(getActivity());
			}
		} 
	}
	
	private void showZoneView() {
		mAccount = Session.getCurrentAccount();
		// A null or anonymous account shows the logged-out label with the default oval image;
		// otherwise the zone label and the account's face image.
		if (mAccount == null || mAccount.isAnonymous()) {
			mAccountTitle.setText("未登录");
			mAccountIcon.setImageResource(R.drawable.default_ovaled);
		} else {
			mAccountTitle.setText("我的空间");
			// Loads the account's face URL into the icon through ImageLoader, using the oval
			// default options from ImageUtil.
			ImageLoader.getInstance().displayImage(mAccount.face, mAccountIcon, ImageUtil.getOvalDefaultOption());
		}
	}
	
	protected void initView(View container) {
		TextView titleView = (TextView) container.findViewById(R.id.head_title);
		titleView.setText("更多");
		
		ImageView headLeft = (ImageView) container.findViewById(R.id.head_back);
		headLeft.setImageResource(R.drawable.zone_setting_btn);
		headLeft.setOnClickListener(this);
		
		container.findViewById(R.id.find_people).setOnClickListener(this);
		container.findViewById(R.id.find_room).setOnClickListener(this);
		container.findViewById(R.id.find_farmilys).setOnClickListener(this);
		container.findViewById(R.id.find_invite).setOnClickListener(this);
		container.findViewById(R.id.find_enter_farmily).setOnClickListener(this);
		container.findViewById(R.id.find_enter_ranking).setOnClickListener(this);
		container.findViewById(R.id.find_entry_myzone).setOnClickListener(this);
		mAccountTitle = (TextView) container.findViewById(R.id.entry_myzone_title);
		mAccountIcon = (ImageView) container.findViewById(R.id.find_entry_myzone_icon);
		
		// Fills the zone entry once at creation so it is correct before the first onResume.
		showZoneView();
	}
}
