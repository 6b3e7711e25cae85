/*
 * Binds feed entries to list rows, then routes row and avatar taps. getView reuses or inflates a
 * row and resets it with initHanlder and initMessage. It then picks a renderer by entry type:
 * first posts fill the main header themselves, while forwards, comments and combined entries show
 * their own text and add a strip for the original author. Both paths then pick a second renderer
 * by song kind to fill the song card, counts and avatars, sharing the loader, the display options
 * and the rounded invite bitmap. Avatars carry a uid in their tag, which onClick uses to open a
 * profile; tapping a row opens the player through onItemClick.
 */
package cn.symetix.aichang.dynamic;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.player.PlayerActivity;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.Toaster;

public class WeiBoAdapter extends ArrayListAdapter<WeiBo> implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	final String TAG = "WeiBoAdapter";
	/**
	 * Built once in the constructor from the default_invite drawable with its corners rounded, and
	 * reused for every row that marks an invite slot.
	 */
	private Bitmap defaultInviteBitmap;

	/**
	 * The fragment supplies both the context for the base adapter and the resources for the invite
	 * bitmap. If the 200dip loader config throws ACException, the trace is printed and
	 * construction goes on.
	 */
	public WeiBoAdapter(Fragment fragment,
			WeiBoList.WeiBoListType type) {
		super(fragment.getActivity());
		loader = ImageLoader.getInstance();
		try {
			loader.init(ImageUtil.get200DipConfig());
		} catch (ACException e) {
			e.printStackTrace();
		}
		// The cast needs default_invite to resolve to a BitmapDrawable, or a ClassCastException is
		// thrown here. The bitmap keeps its full width and height, with a corner value of 3.
		BitmapDrawable bd = (BitmapDrawable) fragment.getResources()
				.getDrawable(R.drawable.default_invite);
		defaultInviteBitmap = ImageUtil.getOvaledCornerBitmap(bd.getBitmap(),
				3, bd.getBitmap().getWidth(), bd.getBitmap().getHeight());
	}

	/**
	 * These field initializers run before the constructor body, so both option sets exist before
	 * any row is bound.
	 */
	private DisplayImageOptions smallOvalOptions = ImageUtil
			.getOvalDefaultOption();
	private DisplayImageOptions defaultOptions = ImageUtil.getDefaultOption();

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeiBo weibo = (WeiBo) getItem(position);
		ViewHolderV3 holder;
		// A recycled view with no tag has no holder to reuse, so it is inflated again just as if
		// convertView were null.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.new_item_weibolist_v3,
					null);
			holder = createHolderV3(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderV3) convertView.getTag();
		}
		// The renderers below only change the views their case touches. Without this reset, a
		// recycled row could keep a delete placeholder, a forward background or a visible reply
		// strip from an earlier entry.
		initHanlder(holder);
		initMessage(holder);
		// ERROR goes to showErrorView, which changes nothing. Such a row shows only what the reset
		// above leaves.
		WeiBo.TypeWeibo type = weibo.getWeiBoType();
		switch (type) {
		case FIRST:
			showFirstView(weibo, holder);
			break;
		case BOTH:
		case COMMENT:
		case FORWARD:
			showForwardView(weibo, holder);
			break;
		case ERROR:
			showErrorView(weibo, holder);
			break;
		default:
			break;
		}
		holder.mWeiBoUserImage.setOnClickListener(this);
		holder.mWeiBoUserImage.setTag(weibo.uid);
		WeiBo hechang = weibo.getFanchangWeibo();
		WeiBo invite = weibo.getInviteWeibo();
		// Tags are cleared before they are set again, so a recycled avatar never keeps an older
		// entry's uid. A listener left from an earlier bind then sees a null tag, and onClick
		// ignores it.
		holder.mWeiBoReplyUserImage.setTag(null);
		holder.mWeiBoCombinedUserImage.setTag(null);
		// The reply avatar gets the song owner's uid only when a renderer made it visible and a
		// song entry exists.
		if (holder.mWeiBoReplyUserImage.getVisibility() == View.VISIBLE
				&& hechang != null) {
			holder.mWeiBoReplyUserImage.setOnClickListener(this);
			holder.mWeiBoReplyUserImage.setTag(hechang.uid);
		}
		if (holder.mWeiBoCombinedUserImage.getVisibility() == View.VISIBLE
				&& invite != null) {
			holder.mWeiBoCombinedUserImage.setOnClickListener(this);
			holder.mWeiBoCombinedUserImage.setTag(invite.uid);
		}
		return convertView;
	}

	private ImageLoader loader;

	private void showErrorView(WeiBo weibo, ViewHolderV3 holder) {

	}

	/**
	 * A null or non-numeric time throws inside parseLong and is caught. The value 0 is then passed
	 * to DateUtil.converTime in its place.
	 */
	private void setForTime(TextView textview, String time) {
		long date = 0;
		try {
			date = Long.parseLong(time);
		} catch (Exception e) {

		}
		textview.setText(DateUtil.converTime(date));
	}

	/**
	 * Serves the FORWARD, COMMENT and BOTH types. The outer entry's text, time, avatar and name
	 * fill the main header, and isForward=true makes the song renderer put the original author in
	 * the reply strip instead of overwriting the header.
	 */
	private void showForwardView(WeiBo weibo, ViewHolderV3 holder) {
		if (weibo != null) {
			holder.mWeiBoMusicLayout
					.setBackgroundResource(R.drawable.new_weibo_first_forward);
			holder.mWeiBoReplyCombinedLayout.setVisibility(View.VISIBLE);
			
			holder.mWeiBoMessage.setText(weibo.real_content);
			setForTime(holder.mWeiBoAddTime, weibo.addtime);
			holder.mWeiBoUserName.setText(weibo.getFullName());
			loader.displayImage(weibo.face, holder.mWeiBoUserImage,
					smallOvalOptions);
			switch (weibo.getFanChangType()) {
			case HECHANG:
				showHeChangFirst(weibo, holder, true);
				break;
			case INVITE:
				showInviteFirst(weibo, holder, true);
				break;
			case NONE:
				showNoneFirst(weibo, holder, true);
				break;
			case NORMARE:
				showNorMalFirst(weibo, holder, true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Hides the reply strip and clears the card background. isForward=false lets the song renderer
	 * fill the main header, time and message from the song entry itself.
	 */
	private void showFirstView(WeiBo weibo, ViewHolderV3 holder) {
		holder.mWeiBoMusicLayout.setBackgroundDrawable(null);
		holder.mWeiBoReplyCombinedLayout.setVisibility(View.GONE);
		
		switch (weibo.getFanChangType()) {
		case HECHANG:
			showHeChangFirst(weibo, holder, false);
			break;
		case INVITE:
			showInviteFirst(weibo, holder, false);
			break;
		case NONE:
			showNoneFirst(weibo, holder, false);
			break;
		case NORMARE:
			showNorMalFirst(weibo, holder, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Swaps the song card for the delete placeholder. initHanlder restores both views on the next
	 * bind.
	 */
	private void showDeleteFirst(ViewHolderV3 holder) {
		holder.mWeiBoDelete.setVisibility(View.VISIBLE);
		holder.mWeiBoContentLayout.setVisibility(View.GONE);
	}

	private void showContentFirst(ViewHolderV3 holder) {

	}

	private void showCommentFirst(ViewHolderV3 holder) {

	}

	/**
	 * Used when no song is attached. A live replyTo entry replaces the message with a quoted reply
	 * text; a missing or deleted one shows the delete placeholder. In the forward path this
	 * overwrites the message that showForwardView set.
	 */
	private void showNoneFirst(WeiBo weibo, ViewHolderV3 holder,
			boolean isForward) {

		WeiBo reply = weibo.replyTo;
		if (reply != null && !reply.isDeleted()) {
			// reply
			showCommentFirst(holder);
			holder.mWeiBoMessage.setText(getCommentContent(weibo.type,
					reply.real_content));
		} else { // delete
			showDeleteFirst(holder);
		}
	}

	/**
	 * Mode 2 shows all avatar slots first; a missing or deleted invite then gets the delete
	 * placeholder. Like and listen counts come from the outer entry, while forward and reply
	 * counts come from the invite entry.
	 */
	private void showInviteFirst(WeiBo weibo, ViewHolderV3 holder,
			boolean isForward) {
		WeiBo invite = weibo.getInviteWeibo();
		initFirstUserInfo(2, holder);
		if (invite == null || invite.isDeleted()) {
			showDeleteFirst(holder);
		} else {
			if (!isForward) {
				setForTime(holder.mWeiBoAddTime, invite.addtime);
				holder.mWeiBoMessage.setText(invite.real_content);
			}
			loader.displayImage(invite.getCoverImageUrl(),
					holder.mWeiBoMusicPoster, defaultOptions);
			setVideoIconVisibility(invite, holder.videoIcon);
			holder.mWeiBoMusicName.setText(invite.song_name);
			holder.mWeiBoMusicLike.setText(weibo.liked_count);
			holder.mWeiBoMusicListen.setText(weibo.listend_count);
			holder.mWeiBoMusicForward.setText(invite.forwards);
			holder.mWeiBoMusicComment.setText(invite.replys);
			// In forward mode the invite author goes to the reply avatar, the combined avatar
			// shows the invite bitmap and the invite avatar is hidden. In first mode the header
			// takes the invite author, the combined avatar is hidden and the invite slot shows the
			// bitmap.
			if (isForward) {
				loader.displayImage(invite.face, holder.mWeiBoReplyUserImage,
						smallOvalOptions);
				holder.mWeiBoReplyCombinedUsersText.setText(invite.getFullName());
				holder.mWeiBoCombinedUserImage.setImageBitmap(defaultInviteBitmap);
				holder.mWeiBoInviteUserImage.setVisibility(View.GONE);
			} else {
				loader.displayImage(invite.face, holder.mWeiBoUserImage,
						smallOvalOptions);
				holder.mWeiBoUserName.setText(invite.getFullName());
				holder.mWeiBoCombinedUserImage.setVisibility(View.GONE);
				holder.mWeiBoInviteUserImage.setImageBitmap(defaultInviteBitmap);
			}
		}
	}

	/**
	 * Renders a song entry that carries both a song weibo and an invite weibo, and names both
	 * authors joined with "和". When the invite is missing or deleted, the second name becomes
	 * "已删除" and that avatar is loaded from an empty URI instead of a face.
	 */
	private void showHeChangFirst(WeiBo weibo, ViewHolderV3 holder,
			boolean isForward) {
		WeiBo hechang = weibo.getFanchangWeibo();
		WeiBo invite = weibo.getInviteWeibo();
		initFirstUserInfo(2, holder);
		// Done before the deleted check, so in forward mode the invite avatar stays hidden on the
		// delete path as well.
		if (isForward) {
			holder.mWeiBoInviteUserImage.setVisibility(View.GONE);
		}
		if (hechang == null || hechang.isDeleted()) {
			showDeleteFirst(holder);
		} else {
			boolean noShowInvite = false;
			if (invite == null || invite.isDeleted())
				noShowInvite = true;
			if (!isForward) {
				setForTime(holder.mWeiBoAddTime, hechang.addtime);
				holder.mWeiBoMessage.setText(hechang.real_content);
			}
			loader.displayImage(hechang.getCoverImageUrl(),
					holder.mWeiBoMusicPoster, defaultOptions);
			setVideoIconVisibility(hechang, holder.videoIcon);
			holder.mWeiBoMusicName.setText(hechang.song_name);
			holder.mWeiBoMusicLike.setText(weibo.liked_count);
			holder.mWeiBoMusicListen.setText(weibo.listend_count);
			holder.mWeiBoMusicForward.setText(hechang.forwards);
			holder.mWeiBoMusicComment.setText(hechang.replys);
			String names;
			// Example: owner "A" with a deleted invite gives "A 和 已删除"; with a live invite by "B"
			// it gives "A 和 B".
			if (noShowInvite)
				names = hechang.getFullName() + " 和 " + "已删除";
			else
				names = hechang.getFullName() + " 和 " + invite.getFullName();
			if (isForward) {
				loader.displayImage(hechang.face, holder.mWeiBoReplyUserImage,
						smallOvalOptions);
				holder.mWeiBoReplyCombinedUsersText.setText(names);
				if (noShowInvite) {
					loader.displayImage("", holder.mWeiBoCombinedUserImage,
							smallOvalOptions);
				} else {
					loader.displayImage(invite.face,
							holder.mWeiBoCombinedUserImage, smallOvalOptions);
				}
			} else {
				loader.displayImage(hechang.face, holder.mWeiBoUserImage,
						smallOvalOptions);
				holder.mWeiBoUserName.setText(names);
				if (noShowInvite) {
					loader.displayImage("", holder.mWeiBoInviteUserImage,
							smallOvalOptions);
				} else {
					loader.displayImage(invite.face,
							holder.mWeiBoInviteUserImage, smallOvalOptions);
				}
			}

		}
	}

	/**
	 * Renders a single-owner song. Mode 1 hides the invite and combined avatars and keeps the
	 * reply avatar visible, so in forward mode the owner's face and name go to the reply strip.
	 */
	private void showNorMalFirst(WeiBo weibo, ViewHolderV3 holder,
			boolean isForward) {
		WeiBo song = weibo.getFanchangWeibo();
		initFirstUserInfo(1, holder);
		if (song == null || song.isDeleted()) {
			showDeleteFirst(holder);
		} else {
			if (!isForward) {
				setForTime(holder.mWeiBoAddTime, song.addtime);
				holder.mWeiBoMessage.setText(song.real_content);
			}
			loader.displayImage(song.getCoverImageUrl(),
					holder.mWeiBoMusicPoster, defaultOptions);
			setVideoIconVisibility(song, holder.videoIcon);
			holder.mWeiBoMusicName.setText(song.song_name);
			holder.mWeiBoMusicLike.setText(weibo.liked_count);
			holder.mWeiBoMusicListen.setText(weibo.listend_count);
			holder.mWeiBoMusicForward.setText(song.forwards);
			holder.mWeiBoMusicComment.setText(song.replys);
			if (isForward) {
				loader.displayImage(song.face, holder.mWeiBoReplyUserImage,
						smallOvalOptions);
				holder.mWeiBoReplyCombinedUsersText.setText(song.getFullName());
			} else {
				loader.displayImage(song.face, holder.mWeiBoUserImage,
						smallOvalOptions);
				holder.mWeiBoUserName.setText(song.getFullName());
			}
		}
	}

	/**
	 * Shows the icon only for MediaType.Video. Any other type, including null, hides it.
	 */
	private void setVideoIconVisibility(WeiBo weibo, View view) {
		if (weibo.getMediaType() == WeiBo.MediaType.Video) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Known types "reply", "forward" and "both" wrap the content in a quote, each with its own
	 * label. Example: "reply" with "hi" gives the reply label, then a quote, " hi", "..." and a
	 * closing quote. "first" or any other type returns the content unchanged.
	 */
	private String getCommentContent(String type, String real_content) {

		StringBuilder sb = new StringBuilder();
		if ("first".equals(type)) {
		} else if ("reply".equals(type)) {
			real_content = sb.append("回复我的微博:\" ").append(real_content)
					.append("...\" ").toString();
		} else if ("forward".equals(type)) {
			real_content = sb.append("转发我的微博:\" ").append(real_content)
					.append("...\" ").toString();
		} else if ("both".equals(type)) {
			real_content = sb.append("回复并转发我的微博:\" ").append(real_content)
					.append("...\" ").toString();
		}
		return real_content;
	}

	/**
	 * Makes the view clickable and routes it to onClick with the uid as its tag, which is the same
	 * contract getView sets up for avatars.
	 */
	private void setOnClickListener(View view, String uid) {
		view.setClickable(true);
		view.setOnClickListener(this);
		view.setTag(uid);
	}

	/**
	 * Puts the row back into its first-post, non-deleted state: no card background, reply strip
	 * hidden, content shown and placeholder hidden.
	 */
	private void initHanlder(ViewHolderV3 holder) {
		holder.mWeiBoMusicLayout.setBackgroundDrawable(null);
		holder.mWeiBoReplyCombinedLayout.setVisibility(View.GONE);
		holder.mWeiBoDelete.setVisibility(View.GONE);
		holder.mWeiBoContentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs both when a holder is created and on every bind, so the message can wrap onto several
	 * lines on each row.
	 */
	private void initMessage(ViewHolderV3 holder) {
		holder.mWeiBoMessage.setSingleLine(false);
	}

	/**
	 * Mode 1 is the one-owner layout and mode 2 shows all five avatar and name views. Any other
	 * number, or a null holder, leaves visibility as it was.
	 */
	private void initFirstUserInfo(int num, ViewHolderV3 holder) {
		if (holder != null) {
			switch (num) {
			case 1:
				holder.mWeiBoUserImage.setVisibility(View.VISIBLE);
				holder.mWeiBoUserName.setVisibility(View.VISIBLE);
				holder.mWeiBoInviteUserImage.setVisibility(View.GONE);
				holder.mWeiBoReplyUserImage.setVisibility(View.VISIBLE);
				holder.mWeiBoCombinedUserImage.setVisibility(View.GONE);
				break;
			case 2:
				holder.mWeiBoUserImage.setVisibility(View.VISIBLE);
				holder.mWeiBoUserName.setVisibility(View.VISIBLE);
				holder.mWeiBoInviteUserImage.setVisibility(View.VISIBLE);
				holder.mWeiBoReplyUserImage.setVisibility(View.VISIBLE);
				holder.mWeiBoCombinedUserImage.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Looks each row view up once, so binds skip findViewById. The message layout is tagged with
	 * the holder as well as the row.
	 */
	private ViewHolderV3 createHolderV3(View convertView) {
		ViewHolderV3 holder = new ViewHolderV3();
		holder.mWeiBoUserImage = (ImageView) convertView
				.findViewById(R.id.weibo_user_head_first);
		holder.mWeiBoInviteUserImage = (ImageView) convertView
				.findViewById(R.id.weibo_user_head_invite);
		holder.mWeiBoUserName = (TextView) convertView
				.findViewById(R.id.weibo_user_name);
		holder.mWeiBoAddTime = (TextView) convertView
				.findViewById(R.id.weibo_add_time);
		holder.mWeiBoMessage = (TextView) convertView
				.findViewById(R.id.weibo_content_text);
		holder.mWeiBoMessageLayout = convertView
				.findViewById(R.id.weibo_content_message_layout);
		holder.mWeiBoMusicLayout = convertView
				.findViewById(R.id.weibo_song_layout);
		holder.mWeiBoReplyCombinedLayout = convertView
				.findViewById(R.id.weibo_replyto_combined_layout);
		holder.mWeiBoReplyUserImage = (ImageView) convertView
				.findViewById(R.id.weibo_replyto_user_head);
		holder.mWeiBoCombinedUserImage = (ImageView) convertView
				.findViewById(R.id.weibo_combined_user_head);
		holder.mWeiBoReplyCombinedUsersText = (TextView) convertView
				.findViewById(R.id.weibo_replyto_combined_users_text);
		holder.mWeiBoMusicPoster = (ImageView) convertView
				.findViewById(R.id.weibo_song_poster_image);
		holder.videoIcon = (ImageView) convertView
				.findViewById(R.id.weibo_video_icon);
		holder.mWeiBoMusicName = (TextView) convertView
				.findViewById(R.id.weibo_song_name);
		holder.mWeiBoMusicLike = (TextView) convertView
				.findViewById(R.id.weibo_song_like_num);
		holder.mWeiBoMusicListen = (TextView) convertView
				.findViewById(R.id.weibo_song_listen_num);
		holder.mWeiBoMusicForward = (TextView) convertView
				.findViewById(R.id.weibo_song_forward_num);
		holder.mWeiBoMusicComment = (TextView) convertView
				.findViewById(R.id.weibo_song_comment_num);
		holder.mWeiBoDelete = convertView.findViewById(R.id.weibo_first_delete);
		holder.mWeiBoContentLayout = convertView
				.findViewById(R.id.weibo_song_first_layout);
		holder.mWeiBoMessageLayout.setTag(holder);
		initMessage(holder);
		return holder;
	}

	/**
	 * Cached view references for one row: the header, the message, the reply and combined strip,
	 * the song card with its counts, and the delete placeholder.
	 */
	private class ViewHolderV3 {
		ImageView videoIcon;
		ImageView mWeiBoInviteUserImage;
		ImageView mWeiBoUserImage;
		TextView mWeiBoUserName;
		TextView mWeiBoAddTime;

		TextView mWeiBoMessage;
		View mWeiBoMessageLayout;
		View mWeiBoMusicLayout;

		ImageView mWeiBoCombinedUserImage;
		ImageView mWeiBoReplyUserImage;
		TextView mWeiBoReplyCombinedUsersText;
		View mWeiBoReplyCombinedLayout;

		TextView mWeiBoMusicName;
		ImageView mWeiBoMusicPoster;
		TextView mWeiBoMusicLike;
		TextView mWeiBoMusicListen;
		TextView mWeiBoMusicForward;
		TextView mWeiBoMusicComment;

		View mWeiBoDelete;
		View mWeiBoContentLayout;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are shifted down by one against mList, so position 1 opens mList.get(0).
		// Position 0 and positions past the list end are ignored.
		if (position - 1 >= 0 && position - 1 < mList.size()) {
			WeiBo weibo = mList.get(position - 1);
			WeiBo fangchangWeibo = weibo.getFanchangWeibo();
			// The player gets the whole outer entry, but only when its song entry exists and is
			// not deleted; otherwise a toast is shown.
			if (fangchangWeibo == null || fangchangWeibo.isDeleted()) {
				Toaster.showLong(mContext, R.string.default_weibo_delete);
			} else {
				PlayerActivity.launch(mContext, weibo);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the three avatar ids whose tag is a non-empty String open a profile. Tags cleared
		// to null in getView fail the instanceof check, so those taps are ignored.
		if ((id == R.id.weibo_user_head_first
				|| id == R.id.weibo_replyto_user_head
				|| id == R.id.weibo_combined_user_head)
				&& v.getTag() instanceof String
				&& !TextUtils.isEmpty((String) v.getTag())) {
			Account account = new Account();
			account.uid = (String) v.getTag();
			ZoneActivity.launch(mContext, account);
		}
	}
}
