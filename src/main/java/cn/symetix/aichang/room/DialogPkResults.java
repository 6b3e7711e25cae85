/*
 * Shows a PK-results card for one room user. showDialog builds a white, untitled Dialog from
 * dialog_pk_results, wires the share and confirm buttons to this listener, shows it, then fills
 * the card from the User fields. Sharing needs a signed-in account and a room, which only the
 * three-argument constructor sets; it saves the card as an image, packs it with a rank into a
 * ShareObject and opens ShareRoomActivity. Cancelling the dialog clears the activity, view, user
 * and room references, so showInfToView and onClick only work while the dialog is live.
 */
package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.share.ShareObject;
import cn.symetix.aichang.share.ShareRoomActivity;
import cn.symetix.aichang.utils.CameraUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;

public class DialogPkResults implements View.OnClickListener {
	public static final String TAG = "ZoneActivity";
	private Activity activity = null;
	/**
	 * Created fresh on each showDialog call and set to null by cancelDialog, so a second
	 * cancelDialog call does nothing.
	 */
	private Dialog dialog;
	private User user;
	private View view;
	private View.OnClickListener mOnClickListener;

	/**
	 * Set only by the three-argument constructor; while it is null the share button does nothing
	 * for signed-in users.
	 */
	private Room room;

	public DialogPkResults(Activity activity, User user) {
		super();
		this.activity = activity;
		this.user = user;
	}

	public DialogPkResults(Activity activity, User user, Room room) {
		super();
		this.activity = activity;
		this.user = user;
		this.room = room;
	}

	@SuppressLint("InflateParams")
	public void showDialog() {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				R.color.white);
		view = dialog.getLayoutInflater().inflate(R.layout.dialog_pk_results,
				null);
		initView(view);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		// Runs on every cancel path (confirm button, back key, share) and drops the references
		// this object holds.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				activity = null;
				view = null;
				DialogPkResults.this.setmOnClickListener(null);
				user = null;
				room = null;
			}
		});
		if (dialog.isShowing()) {
			cancelDialog();
		} else {
			KShareUtil.hideSoftInputFromActivity(activity);
			dialog.show();
		}
		// Fills the card after show(); the view was inflated above, and user must still be
		// non-null here.
		showInfToView();
	}

	public void cancelDialog() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	private void initView(View view) {
		view.findViewById(R.id.face_pager_share_btn).setOnClickListener(this);
		view.findViewById(R.id.face_pager_true_btn).setOnClickListener(this);
	}

	private void showInfToView() {
		ImageView face_pager_head_image = (ImageView) view
				.findViewById(R.id.face_pager_head_image);
		View layout = view.findViewById(R.id.face_pager_layout);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// The card is four fifths of the screen width, e.g. a 1080 px screen gives 864 px.
		params.width = UIUtil.getInstance().getmScreenWidth() * 4 / 5;
		layout.setLayoutParams(params);

		if (!TextUtils.isEmpty(user.mFace)) {
			ImageLoader.getInstance().displayImage(user.mFace,
					face_pager_head_image, ImageUtil.getOvalDefaultOption());
		}

		if (!TextUtils.isEmpty(user.getFullName())) {
			((TextView) view.findViewById(R.id.face_pager_nickname)).setText(user
					.getFullName());
		}
		setSex(view);

		ImageView levelImage = (ImageView) view
				.findViewById(R.id.face_page_user_level);
		if (user.mLevel > 0) {
			ImageLoader.getInstance().displayImage(
					Level.getLevelStaticImage(Level.ImageSize.SIM, user.mLevel),
					levelImage, ImageUtil.getDefaultLevelOption());
		}
		// A server-provided rank string wins; otherwise a positive mRank becomes an ordinal label
		// (mRank 3 gives 第3名), and zero or less falls back to the room_rank_50 string.
		String rank = user.mRankString;
		if (TextUtils.isEmpty(rank)) {
			if (user.mRank > 0) {
				rank = "第" + user.mRank + "名";
			} else {
				rank = activity.getString(R.string.room_rank_50);
			}
		}
		((TextView) view.findViewById(R.id.face_page_user_rank)).setText(rank);
		((TextView) view.findViewById(R.id.face_pager_song_name))
				.setText(user.mSongName);
		((TextView) view.findViewById(R.id.face_pager_gift_num)).setText(user.mGiftCount + "个");
		((TextView) view.findViewById(R.id.face_pager_gift_price)).setText(user.mGiftValue + "爱币");
		((TextView) view.findViewById(R.id.face_pager_total_sore)).setText(user.mScore + "");
	}

	private void setSex(View view) {
		// Only gender 1 gets the boy icon; any other value shows the girl icon.
		if (user.mGender == 1) {
			((ImageView) view.findViewById(R.id.face_pager_sex))
					.setImageResource(R.drawable.zone_image_boy);
		} else {
			((ImageView) view.findViewById(R.id.face_pager_sex))
					.setImageResource(R.drawable.zone_image_girl);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.face_pager_share_btn) {// 分享
			// Anonymous users get a login prompt instead of a share screen.
			if (Session.getCurrentAccount().isAnonymous()) {
				KShareUtil.tipLoginDialog(activity);
			} else if (room != null && view != null) {
				// Captures the dialog's content view to an image file whose path travels with the
				// share object.
				String picPath = CameraUtil.getCurrentDecorView(view,
						"room_share_pic");
				// Same fallback as on the card, but a positive rank is sent as the bare number,
				// e.g. 3 rather than 第3名.
				String rank = user.mRankString;
				if (TextUtils.isEmpty(rank)) {
					if (user.mRank > 0) {
						rank = user.mRank + "";
					} else {
						rank = activity.getString(R.string.room_rank_50);
					}
				}
				ShareObject mShareObject = new ShareObject(room,
						ThirdConfig.ThirdInfoType.RoomPk,
						activity.getString(R.string.share_rank_sina), null,
						rank);
				mShareObject.picPath = picPath;
				ShareRoomActivity.launch(activity, mShareObject);
				// Cancelling fires the cancel listener, which clears the references held by this
				// object.
				dialog.cancel();
			}
		} else if (id == R.id.face_pager_true_btn) {// 确定
			cancelDialog();
		}
	}

	public View.OnClickListener getmOnClickListener() {
		return mOnClickListener;
	}

	public void setmOnClickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

}
