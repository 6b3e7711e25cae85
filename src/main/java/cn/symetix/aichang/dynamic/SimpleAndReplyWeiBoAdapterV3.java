/*
 * Binds WeiBo items to list rows. Each row shows an optional rank badge, then either the original
 * post's card alone or a forward/comment header above the card of the post it refers to. getView
 * reuses a view holder kept in the row's tag and resets the card's visibility state. It then
 * dispatches first on the weibo's type and then on its FanChang type to fill the song card, the
 * one- or two-avatar strip, or a deleted placeholder. Avatar taps reach onClick, which opens the
 * zone of the uid stored in the tapped view's tag. Row taps reach onItemClick, which shifts the
 * position by offset before opening the player.
 */
package cn.symetix.aichang.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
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
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;

public class SimpleAndReplyWeiBoAdapterV3 extends ArrayListAdapter<WeiBo>
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	final String TAG = "WeiBoAdapter";
	/**
	 * Oval options are used for every avatar; optionsNormal is used only for song cover images.
	 */
	private DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	private DisplayImageOptions optionsNormal = ImageUtil.getDefaultOption();
	/**
	 * When true, getView shows a rank badge on each row; it is set only through the two-argument
	 * constructor.
	 */
	private boolean showPos = false;

	int i, inflateCount;
	/**
	 * Number of list positions that come before the first item. onItemClick subtracts it: with the
	 * default 1, position 1 maps to mList index 0, and position 0 is ignored.
	 */
	private int offset = 1;
	private ImageLoader loader;

	/**
	 * Both constructors initialise the shared ImageLoader singleton with the 200dip configuration.
	 * An ACException from building that configuration is only printed, so construction still
	 * succeeds.
	 */
	public SimpleAndReplyWeiBoAdapterV3(Activity activity) {
		super(activity);
		loader = ImageLoader.getInstance();
		try {
			loader.init(ImageUtil.get200DipConfig());
		} catch (ACException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the single-argument constructor, additionally enabling the rank badge.
	 */
	public SimpleAndReplyWeiBoAdapterV3(Activity activity, boolean showPos) {
		super(activity);
		loader = ImageLoader.getInstance();
		try {
			loader.init(ImageUtil.get200DipConfig());
		} catch (ACException e) {
			e.printStackTrace();
		}
		this.showPos = showPos;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
			throws OutOfMemoryError {
		ViewHolderV3 holder;
		// A recycled view is reused only if it carries a holder in its tag; a view without a tag
		// is inflated fresh and given one.
		if (null == convertView || null == convertView.getTag()) {
			// Inflated without a parent, so the root's layout params come from the list when the
			// row is attached.
			convertView = mInflater.inflate(R.layout.item_reply_weibolist_v3,
					null);
			holder = createHolderV3(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolderV3) convertView.getTag();
		}

		// Rows at or beyond getItemNum are returned without any binding.
		if (position < getItemNum()) {

			WeiBo weibo = (WeiBo) getItem(position);

			// The first avatar's tag defaults to the uid of this row's weibo and is replaced by the
			// uid of the author whose face it shows; onClick reads it to open that user's zone.
			holder.mFirstUserOneImage.setTag(weibo.uid);
			holder.mFirstUserOneImage.setOnClickListener(this);
			// Positions 0, 1 and 2 get the top_1..top_3 backgrounds with the number hidden. From
			// position 3 on, the top_back background shows a one-based number, e.g. position 3
			// shows "4".
			if (showPos) {
				holder.mPosLayout.setVisibility(View.VISIBLE);
				holder.mPosText.setVisibility(View.GONE);
				switch (position) {
				case 0:
					holder.mPosLayout.setBackgroundResource(R.drawable.top_1);
					break;
				case 1:
					holder.mPosLayout.setBackgroundResource(R.drawable.top_2);
					break;
				case 2:
					holder.mPosLayout.setBackgroundResource(R.drawable.top_3);
					break;
				default:
					holder.mPosLayout
							.setBackgroundResource(R.drawable.top_back);
					holder.mPosText.setVisibility(View.VISIBLE);
					holder.mPosText.setText("" + (position + 1));
					break;
				}
			} else {
				holder.mPosLayout.setVisibility(View.GONE);
				holder.mPosText.setVisibility(View.GONE);
			}

			// Recycled holders keep whatever deleted/comment/content state the previous row left,
			// so the card is reset to the content state before the type-specific methods change
			// it.
			initHanlder(holder);
			initMessage(holder);
			WeiBo.TypeWeibo type = weibo.getWeiBoType();
			switch (type) {
			// FIRST rows show only the original card; forward, comment and both rows share the
			// header-plus-card layout.
			case FIRST:
				showFirstView(weibo, holder);
				break;
			case FORWARD:
			case COMMENT:
			case BOTH:
				showForwardView(weibo, holder);
				break;
			case ERROR:
				showErrorView(weibo, holder);
			default:
				break;
			}

		}
		return convertView;
	}

	private void showErrorView(WeiBo weibo, ViewHolderV3 holder) {

	}

	private void setForTime(TextView textview, String time) {

		// time is a string of seconds since the epoch, multiplied by 1000 to get milliseconds,
		// e.g. "1500" becomes 1500000. A null or non-numeric string throws inside the try; the
		// exception is printed and the view keeps its previous text.
		try {
			textview.setText(DateUtil.getTime(
					Long.valueOf(time) * 1000,
					"yy-MM-dd HH:mm"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转发的和评论的显示为一样
	 * 
	 * @param weibo
	 * @param holder
	 */
	private void showForwardView(WeiBo weibo, ViewHolderV3 holder) {
		// The header is filled from this weibo's own text, time, name and avatar. The card below
		// is then chosen by FanChang type, with the same dispatch as showFirstView.
		if (weibo == null) {
			return;
		}
		showHeadLayout(holder, false);
		holder.mForwardMessage.setText(weibo.real_content);
		setForTime(holder.mForwardAddTime, weibo.addtime);
		holder.mForwardUserName.setText(weibo.getFullName());
		loader.displayImage(weibo.face, holder.mForwardUserImage, options);

		switch (weibo.getFanChangType()) {
		case NORMARE:
			showNorMalFirst(weibo, holder);
			break;
		case INVITE:
			showInviteFirst(weibo, holder);
			break;
		case HECHANG:
			showHeChangFirst(weibo, holder);
			break;
		case NONE:
			showNoneFirst(weibo, holder);
			break;
		default:
			break;
		}

	}

	/**
	 * With isFirst the post's message shows inside the card, the forward header is hidden and the
	 * card is white. Otherwise the card message is hidden, the header with avatar, name and time
	 * is shown, and the card gets the forward background.
	 */
	private void showHeadLayout(ViewHolderV3 holder, boolean isFirst) {
		if (isFirst) {
			holder.mFirstMessage.setVisibility(View.VISIBLE);
			holder.mForwardLayout.setVisibility(View.GONE);
			holder.mForwardUserImage.setVisibility(View.GONE);
			holder.mForwardUserName.setVisibility(View.GONE);
			holder.mForwardAddTime.setVisibility(View.GONE);
			holder.mFirstLayout.setBackgroundColor(Color.WHITE);
		} else {
			holder.mFirstMessage.setVisibility(View.GONE);
			holder.mForwardLayout.setVisibility(View.VISIBLE);
			holder.mForwardUserImage.setVisibility(View.VISIBLE);
			holder.mForwardUserName.setVisibility(View.VISIBLE);
			holder.mForwardAddTime.setVisibility(View.VISIBLE);
			holder.mFirstLayout
					.setBackgroundResource(R.drawable.new_weibo_first_forward);
		}
	}

	private void showFirstView(WeiBo weibo, ViewHolderV3 holder) {
		showHeadLayout(holder, true);
		switch (weibo.getFanChangType()) {
		case NORMARE:
			showNorMalFirst(weibo, holder);
			break;
		case INVITE:
			showInviteFirst(weibo, holder);
			break;
		case HECHANG:
			showHeChangFirst(weibo, holder);
			break;
		case NONE:
			showNoneFirst(weibo, holder);
			break;
		default:
			break;
		}
	}

	private void setVideoIconVisibility(WeiBo weibo, View view) {
		// The play overlay is shown only for video media; every other media type hides it.
		if (weibo.getMediaType() == WeiBo.MediaType.Video) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	private void showDeleteFirst(ViewHolderV3 holder) {
		// Deleted placeholder: the whole card and both of its inner layouts are hidden so only the
		// delete layout remains.
		holder.mFirstCommentLayout.setVisibility(View.GONE);
		holder.mFirstContentLayout.setVisibility(View.GONE);
		holder.mFirstLayout.setVisibility(View.GONE);
		holder.mFirstDelete.setVisibility(View.VISIBLE);
	}

	private void showContentFirst(ViewHolderV3 holder) {
		// Content state, matching the reset done by initHanlder.
		holder.mFirstCommentLayout.setVisibility(View.GONE);
		holder.mFirstContentLayout.setVisibility(View.VISIBLE);
		holder.mFirstLayout.setVisibility(View.VISIBLE);
		holder.mFirstDelete.setVisibility(View.GONE);
	}

	private void showCommentFirst(ViewHolderV3 holder) {
		// Comment state: the card shows the quoted reply text instead of the song content.
		holder.mFirstLayout.setVisibility(View.VISIBLE);
		holder.mFirstCommentLayout.setVisibility(View.VISIBLE);
		holder.mFirstContentLayout.setVisibility(View.GONE);
		holder.mFirstDelete.setVisibility(View.GONE);
	}

	private void showNoneFirst(WeiBo weibo, ViewHolderV3 holder) {
		// Used when the post has no song. A missing or deleted replyTo shows the deleted
		// placeholder; otherwise the replied-to text is shown, prefixed according to this weibo's
		// own type.
		WeiBo reply = weibo.replyTo;
		if (null == reply || reply.isDeleted()) {
			showDeleteFirst(holder);
		} else {
			showCommentFirst(holder);
			holder.mFirstCommentMessage.setText(getCommentContent(weibo.type,
					reply.real_content));
		}
	}

	private void showInviteFirst(WeiBo weibo, ViewHolderV3 holder) {
		// The two-avatar strip is laid out before the deleted check, so it keeps that layout even
		// when the placeholder is shown.
		WeiBo invite = weibo.getInviteWeibo();
		initFirstUserInfo(2, holder);
		if (invite == null || invite.isDeleted()) {
			showDeleteFirst(holder);
		} else {
			setForTime(holder.mFirstAddTime, invite.addtime);
			holder.mFirstMessage.setText(invite.real_content);
			loader.displayImage(invite.getCoverImageUrl(),
					holder.mFirstSongImage, optionsNormal);
			setVideoIconVisibility(invite, holder.videoIcon);
			holder.mFirstSongName.setText(invite.song_name);
			// Like and listen counts come from the outer weibo, while forward and reply counts
			// come from the invite post.
			holder.mFirstLike.setText(weibo.liked_count);
			holder.mFirstListen.setText(weibo.listend_count);
			holder.mFirstForward.setText(invite.forwards);
			holder.mFirstComment.setText(invite.replys);

			loader.displayImage(invite.face, holder.mFirstUserOneImage, options);
			holder.mFirstUserOneImage.setTag(invite.uid);
			holder.mFirstUserOneText.setText(invite.getFullName());
			holder.mFirstUserTwoImage
					.setImageResource(R.drawable.default_invite);
			// The second slot shows a fixed invite image; its null tag makes onClick ignore taps
			// on it.
			holder.mFirstUserTwoImage.setTag(null);
			holder.mFirstUserTwoText.setText(R.string.invite_text);
		}

	}

	private void showHeChangFirst(WeiBo weibo, ViewHolderV3 holder) {
		// The card shows the fanchang post. The first avatar is its author and the second avatar
		// is the author of the invite.
		WeiBo hechang = weibo.getFanchangWeibo();
		WeiBo invite = weibo.getInviteWeibo();
		initFirstUserInfo(2, holder);
		if (hechang == null || hechang.isDeleted()) {
			showDeleteFirst(holder);
		} else {
			setForTime(holder.mFirstAddTime, hechang.addtime);
			holder.mFirstMessage.setText(hechang.real_content);
			loader.displayImage(hechang.getCoverImageUrl(),
					holder.mFirstSongImage, optionsNormal);
			setVideoIconVisibility(hechang, holder.videoIcon);
			holder.mFirstSongName.setText(hechang.song_name);
			holder.mFirstLike.setText(weibo.liked_count);
			holder.mFirstListen.setText(weibo.listend_count);
			holder.mFirstForward.setText(hechang.forwards);
			holder.mFirstComment.setText(hechang.replys);

			loader.displayImage(hechang.face, holder.mFirstUserOneImage,
					options);
			holder.mFirstUserOneImage.setTag(hechang.uid);
			holder.mFirstUserOneText.setText(hechang.getFullName());

			// If the invite is missing or deleted, the second slot shows the has_delete text and a
			// null tag, so tapping it does nothing.
			if (invite == null || invite.isDeleted()) {
				loader.displayImage("", holder.mFirstUserTwoImage, options);
				holder.mFirstUserTwoImage.setTag(null);
				holder.mFirstUserTwoText.setText(R.string.has_delete);
			} else {
				loader.displayImage(invite.face, holder.mFirstUserTwoImage,
						options);
				holder.mFirstUserTwoText.setText(invite.getFullName());
				// Only here does the second avatar get the click listener, pointing it at the
				// invite author's zone through the uid tag.
				holder.mFirstUserTwoImage.setOnClickListener(this);
				holder.mFirstUserTwoImage.setTag(invite.uid);
			}

		}

	}

	private void showNorMalFirst(WeiBo weibo, ViewHolderV3 holder) {
		// Single-singer card: only the first avatar slot is shown, and it points at the song
		// author.
		WeiBo song = weibo.getFanchangWeibo();
		initFirstUserInfo(1, holder);
		if (song == null || song.isDeleted()) {
			showDeleteFirst(holder);
		} else {
			setForTime(holder.mFirstAddTime, song.addtime);
			holder.mFirstMessage.setText(song.real_content);
			loader.displayImage(song.getCoverImageUrl(), holder.mFirstSongImage,
					optionsNormal);
			setVideoIconVisibility(song, holder.videoIcon);
			holder.mFirstSongName.setText(song.song_name);
			holder.mFirstLike.setText(weibo.liked_count);
			holder.mFirstListen.setText(weibo.listend_count);
			holder.mFirstForward.setText(song.forwards);
			holder.mFirstComment.setText(song.replys);

			loader.displayImage(song.face, holder.mFirstUserOneImage, options);
			holder.mFirstUserOneImage.setTag(song.uid);
			holder.mFirstUserOneText.setText(song.getFullName());
		}

	}

	/**
	 * "first" or any unrecognised type returns the content unchanged. "reply", "forward" and
	 * "both" wrap it in their prefix, quotes and a trailing "...", e.g. type "reply" with "hi"
	 * gives 回复我的微博:" hi..." .
	 */
	private String getCommentContent(String type, String real_content) {
		StringBuilder sb = new StringBuilder();
		if ("first".equals(type)) {

		} else if ("reply".equals(type)) {
			sb.append("回复我的微博:\" ").append(real_content).append("...\" ");
			real_content = sb.toString();
		} else if ("forward".equals(type)) {
			sb.append("转发我的微博:\" ").append(real_content).append("...\" ");
			real_content = sb.toString();
		} else if ("both".equals(type)) {
			sb.append("回复并转发我的微博:\" ").append(real_content).append("...\" ");
			real_content = sb.toString();
		}
		return real_content;
	}

	private void setOnClickListener(View view, String uid) {
		view.setClickable(true);
		view.setOnClickListener(this);
		view.setTag(uid);
	}

	/**
	 * Resets the card to the content state; each bind starts from here before a show method hides
	 * or reveals parts.
	 */
	private void initHanlder(ViewHolderV3 holder) {
		holder.mFirstDelete.setVisibility(View.GONE);
		holder.mFirstLayout.setVisibility(View.VISIBLE);
		holder.mFirstCommentLayout.setVisibility(View.GONE);
		holder.mFirstContentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Called both when the holder is created and on every bind, so the card message stays
	 * single-line.
	 */
	private void initMessage(ViewHolderV3 holder) {
		holder.mFirstMessage.setSingleLine(true);
	}

	/**
	 * 用于用户邀请微博的用户信息的显示
	 * 
	 * @param num
	 * @param holder
	 */
	private void initFirstUserInfo(int num, ViewHolderV3 holder) {
		if (null == holder) {
			return;
		}
		// The layout params object is changed in place and then set again so the width change is
		// applied. With num 1, only the first avatar and name are visible and the name takes the
		// full width. With num 2, both are visible and the first name is 60dp wide, e.g. 120px at
		// density 2.0. Any other num changes nothing.
		ViewGroup.LayoutParams params = holder.mFirstUserOneText
				.getLayoutParams();
		switch (num) {
		case 1:
			holder.mFirstUserOneImage.setVisibility(View.VISIBLE);
			holder.mFirstUserOneText.setVisibility(View.VISIBLE);
			holder.mFirstUserTwoImage.setVisibility(View.GONE);
			holder.mFirstUserTwoText.setVisibility(View.GONE);
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			holder.mFirstUserOneText.setLayoutParams(params);
			break;
		case 2:
			holder.mFirstUserOneImage.setVisibility(View.VISIBLE);
			holder.mFirstUserOneText.setVisibility(View.VISIBLE);
			holder.mFirstUserTwoImage.setVisibility(View.VISIBLE);
			holder.mFirstUserTwoText.setVisibility(View.VISIBLE);
			params.width = (int) (60 * UIUtil.getInstance().getDensity());
			holder.mFirstUserOneText.setLayoutParams(params);
			break;
		default:
			break;
		}
	}

	private ViewHolderV3 createHolderV3(View convertView) {
		// Each child view is looked up once per inflated row; the casts rely on the layout
		// declaring those ids with matching view types.
		ViewHolderV3 holder = new ViewHolderV3();
		holder.mForwardLayout = convertView
				.findViewById(R.id.weibo_forward_reply_layout);
		holder.mForwardUserImage = (ImageView) convertView
				.findViewById(R.id.weibo_forward_user_head);
		holder.mForwardUserName = (TextView) convertView
				.findViewById(R.id.weibo_forward_user_name);
		holder.mForwardAddTime = (TextView) convertView
				.findViewById(R.id.weibo_forward_add_time);
		holder.mForwardMessage = (TextView) convertView
				.findViewById(R.id.weibo_forward_message);

		holder.mFirstLayout = convertView
				.findViewById(R.id.weibo_layout_first);
		holder.mFirstSongImage = (ImageView) convertView
				.findViewById(R.id.weibo_first_poster);
		holder.mFirstSongName = (TextView) convertView
				.findViewById(R.id.weibo_first_song_name);
		holder.mFirstAddTime = (TextView) convertView
				.findViewById(R.id.weibo_first_add_time);
		holder.mFirstListen = (TextView) convertView
				.findViewById(R.id.weibo_first_listen_num);
		holder.mFirstLike = (TextView) convertView
				.findViewById(R.id.weibo_first_like_num);
		holder.mFirstComment = (TextView) convertView
				.findViewById(R.id.weibo_first_comment_num);
		holder.mFirstForward = (TextView) convertView
				.findViewById(R.id.weibo_first_forward_num);
		holder.mFirstMessage = (TextView) convertView
				.findViewById(R.id.weibo_first_message);
		holder.mFirstCommentMessage = (TextView) convertView
				.findViewById(R.id.weibo_first_comment_text);
		holder.mFirstCommentLayout = convertView
				.findViewById(R.id.weibo_first_comment_layout);
		holder.mFirstContentLayout = convertView
				.findViewById(R.id.weibo_first_content_layout);
		holder.mFirstDelete = convertView
				.findViewById(R.id.weibo_first_delete_layout);

		// Must run after mFirstMessage has been looked up above.
		initMessage(holder);

		holder.mFirstUserOneImage = (ImageView) convertView
				.findViewById(R.id.weibo_first_item_user_1_image);
		holder.mFirstUserOneText = (TextView) convertView
				.findViewById(R.id.weibo_first_item_user_1_textview);
		holder.mFirstUserTwoImage = (ImageView) convertView
				.findViewById(R.id.weibo_first_item_user_2_image);
		holder.mFirstUserTwoText = (TextView) convertView
				.findViewById(R.id.weibo_first_item_user_2_textview);

		holder.mPosLayout = convertView
				.findViewById(R.id.weibo_poster_position_layout);
		holder.mPosText = (TextView) convertView
				.findViewById(R.id.weibo_poster_position);
		holder.videoIcon = (ImageView) convertView
				.findViewById(R.id.weibo_video_icon);
		return holder;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions before the offset or past the list end, such as headers or footers, are
		// ignored rather than indexing mList.
		if (position - offset < 0 || position - offset >= mList.size()) {
			return;
		}
		WeiBo weibo = (WeiBo) mList.get(position - offset);

		PlayerActivity.launch(mContext, weibo);

	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById; an instance is stored as
	 * each row's tag.
	 */
	private class ViewHolderV3 {

		public ImageView videoIcon;
		View mForwardLayout;
		ImageView mForwardUserImage;
		TextView mForwardUserName;
		TextView mForwardAddTime;
		TextView mForwardMessage;

		View mFirstLayout;
		ImageView mFirstSongImage;
		TextView mFirstSongName;
		TextView mFirstLike;
		TextView mFirstForward;
		TextView mFirstComment;
		TextView mFirstListen;
		TextView mFirstAddTime;
		TextView mFirstMessage;

		TextView mFirstCommentMessage;
		View mFirstCommentLayout;
		View mFirstContentLayout;
		View mFirstDelete;

		ImageView mFirstUserOneImage;
		TextView mFirstUserOneText;
		ImageView mFirstUserTwoImage;
		TextView mFirstUserTwoText;

		View mPosLayout;
		TextView mPosText;
	}

	public void onClick(View v) {

		int id = v.getId();
		// Only the two avatar ids are handled; the tag must be a non-empty String uid, and null or
		// other tags are ignored.
		if (id == R.id.weibo_first_item_user_1_image
				|| id == R.id.weibo_first_item_user_2_image) {
			if (v.getTag() instanceof String) {
				String uid = (String) v.getTag();
				if (!TextUtils.isEmpty(uid)) {
					// The Account passed to the zone screen carries only the uid.
					Account account = new Account();
					account.uid = uid;
					ZoneActivity.launch(mContext, account);
				}
			}
		}

	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}
}
