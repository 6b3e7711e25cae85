/*
 * Binds a list of WeiBo posts to reply-style rows and opens the player or a user's zone when a row
 * or avatar is tapped. getView reuses or inflates a row, resets its shared visibility defaults,
 * then branches on the post type. A FIRST post shows only the lower work block. FORWARD, COMMENT
 * and BOTH posts also show the poster's avatar, name, time and text above it. The lower block is
 * filled from the related work chosen by getFanChangType. The offset field is shared by
 * onItemClick and the getOffset/setOffset pair, mapping list positions past header rows to indexes
 * in mList.
 */
package cn.symetix.aichang.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.player.PlayerActivity;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.PreferencesUtils;

public class ReplyWeiBoAdapterV3 extends ArrayListAdapter<WeiBo> implements View.OnClickListener, AdapterView.OnItemClickListener {

	final String TAG = "WeiBoAdapter";


	private ImageLoader loader;
	/**
	 * Oval options are used for the poster's avatar; optionsNormal is used for the work's cover
	 * poster.
	 */
	private DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	private DisplayImageOptions optionsNormal = ImageUtil.getDefaultOption();
	/**
	 * Number of header rows above the data rows. With the default of 1, list position 3 maps to
	 * mList index 2 in onItemClick.
	 */
	private int offset = 1;

	public ReplyWeiBoAdapterV3(Activity context) {
		super(context);
		loader = ImageLoader.getInstance();
	}

	@SuppressLint("InflateParams")
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderV3 holder;

		final WeiBo weibo = (WeiBo) this.getItem(position);
		// A recycled view that carries no holder tag is inflated again rather than cast, so the
		// cast in the else branch only sees views this adapter tagged.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_simple_reply_weibolist_v3, null);
			holder = createHolderV3(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderV3) convertView.getTag();
		}

		// Rows are recycled, so defaults are restored before the type branches run. For example,
		// mHadReply is only ever made visible in showForwardView; without this reset a reused row
		// would keep the replied marker.
		initHanlder(holder);
		initMessage(holder);
		// An ERROR post goes to showErrorView, which changes nothing, so the row keeps the state
		// set by initHanlder.
		WeiBo.TypeWeibo type = weibo.getWeiBoType();
		switch (type) {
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
			break;
		}

		holder.mForwardUserImage.setOnClickListener(this);
		// The avatar's tag carries the poster's uid, which onClick reads back to open that user's
		// zone.
		holder.mForwardUserImage.setTag(weibo.uid);

		return convertView;
	}

	int i;
	private void showErrorView(WeiBo weibo, ViewHolderV3 holder) {

	}

	/**
	 * If time is null or not a number, parseLong throws and the exception is swallowed, so date
	 * stays 0. For example, "abc" is shown as DateUtil.converTime(0).
	 */
	private void setForTime(TextView text, String time) {
		long date = 0;
		try {
			date = Long.parseLong(time);
		} catch (Exception e) {
		}
		text.setText(DateUtil.converTime(date));
	}

	private void showForwardView(WeiBo weibo, ViewHolderV3 holder) {
		if (weibo == null)
			return;
		showHeadLayout(holder, false);
		holder.mForwardMessage.setText(weibo.real_content);
		setForTime(holder.mForwardAddTime, weibo.addtime);
		// Whether this post was already replied to is read from preferences under "r_" plus the
		// tid, so tid "123" reads key "r_123". A missing key counts as false and leaves the marker
		// hidden.
		if(PreferencesUtils.loadPrefBoolean(mContext, "r_" + weibo.tid, false)){
			holder.mHadReply.setVisibility(View.VISIBLE);
		}
		holder.mForwardUserName.setText(weibo.getFullName());
		
		loader.displayImage(weibo.face, holder.mForwardUserImage, options);
		

		// The fan-chang type decides which related post fills the lower block. No other value has
		// a case, so any other type leaves the block as initHanlder set it.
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
		}
	}

	/**
	 * Passing true hides the whole poster header and paints the work block white. Passing false
	 * shows the header and gives the work block the forward background drawable.
	 */
	private void showHeadLayout(ViewHolderV3 holder, boolean bFirst) {
			holder.mForwardLayout.setVisibility((bFirst)?View.GONE:View.VISIBLE);
			holder.mForwardUserImage.setVisibility((bFirst)?View.GONE:View.VISIBLE);
			holder.mForwardUserName.setVisibility((bFirst)?View.GONE:View.VISIBLE);
			holder.mForwardAddTime.setVisibility((bFirst)?View.GONE:View.VISIBLE);
			if(bFirst)
			{

				holder.mFirstLayout.setBackgroundColor(0xffffffff);
			}
			else
			{

				holder.mFirstLayout.setBackgroundResource(R.drawable.new_weibo_first_forward);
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
		}
	}

	/**
	 * showCommentFirst runs after the hides and makes mFirstLayout visible again. The net state is
	 * the work block visible, the comment layout visible, the content layout gone, and the
	 * deleted-post text shown.
	 */
	private void showDeleteFirst(ViewHolderV3 holder) {
		holder.mFirstCommentLayout.setVisibility(View.GONE);
		holder.mFirstContentLayout.setVisibility(View.GONE);
		holder.mFirstLayout.setVisibility(View.GONE);
		showCommentFirst(holder);
		holder.mFirstCommentMessage.setText(R.string.default_weibo_delete);
	}

	private void showContentFirst(ViewHolderV3 holder) {
		holder.mFirstCommentLayout.setVisibility(View.GONE);
		holder.mFirstContentLayout.setVisibility(View.VISIBLE);
		holder.mFirstLayout.setVisibility(View.VISIBLE);
	}

	private void showCommentFirst(ViewHolderV3 holder) {
		holder.mFirstLayout.setVisibility(View.VISIBLE);
		holder.mFirstCommentLayout.setVisibility(View.VISIBLE);
		holder.mFirstContentLayout.setVisibility(View.GONE);
	}

	/**
	 * When there is no work to show, the replied-to post's text is shown as plain comment text,
	 * with a prefix chosen by this post's type. A null or deleted reply shows the deleted notice
	 * instead.
	 */
	private void showNoneFirst(WeiBo weibo, ViewHolderV3 holder) {
		WeiBo reply = weibo.replyTo;
		if (reply == null || reply.isDeleted()) {
			showDeleteFirst(holder);
		} else {
			showCommentFirst(holder);
			holder.mFirstCommentMessage.setText(getCommentContent(weibo.type, reply.real_content));
		}
	}

	private void showInviteFirst(WeiBo weibo, ViewHolderV3 holder) {
		WeiBo invite = weibo.getInviteWeibo();
		if (invite == null || invite.isDeleted()) {
			showDeleteFirst(holder);
		} else {
			setForTime(holder.mFirstAddTime, invite.addtime);
			loader.displayImage(invite.getCoverImageUrl(), holder.mFirstSongImage, optionsNormal);
			setVideoIconVisibility(invite, holder.videoIcon);
			holder.mFirstSongName.setText(invite.song_name);
		}
	}

	private void showHeChangFirst(WeiBo weibo, ViewHolderV3 holder) {
		// The cover, song name and time all come from getFanchangWeibo, the same source the
		// NORMARE case uses.
		WeiBo hechang = weibo.getFanchangWeibo();
		WeiBo invite = weibo.getInviteWeibo();
		if (hechang == null || hechang.isDeleted()) {
			showDeleteFirst(holder);
		} else {
			setForTime(holder.mFirstAddTime, hechang.addtime);
			loader.displayImage(hechang.getCoverImageUrl(), holder.mFirstSongImage, optionsNormal);
			setVideoIconVisibility(hechang, holder.videoIcon);
			holder.mFirstSongName.setText(hechang.song_name);
			if (invite != null) {
				invite.isDeleted();
			}
		}
	}

	private void showNorMalFirst(WeiBo weibo, ViewHolderV3 holder) {
		WeiBo song = weibo.getFanchangWeibo();
		if (song == null || song.isDeleted()) {
			showDeleteFirst(holder);
		} else {
			setForTime(holder.mFirstAddTime, song.addtime);
			loader.displayImage(song.getCoverImageUrl(), holder.mFirstSongImage, optionsNormal);
			setVideoIconVisibility(song, holder.videoIcon);
			holder.mFirstSongName.setText(song.song_name);
		}

	}

	/**
	 * Only a Video media type shows the play icon. The icon is hidden explicitly in every other
	 * case so that recycled rows do not keep it.
	 */
	private void setVideoIconVisibility(WeiBo weibo, View view){
		if(weibo.getMediaType() == WeiBo.MediaType.Video){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The types "reply", "forward" and "both" each wrap the content in their own fixed prefix,
	 * quotes and a trailing ellipsis. For example, "reply" with content "hi" gives the reply
	 * prefix followed by "\" hi...\" ". The type "first", any other value and null all return the
	 * content unchanged.
	 */
	private String getCommentContent(String type, String content) {
		String comment = content;
		StringBuilder builder = new StringBuilder();
		if ("first".equals(type)) {
			comment = content;
		} else if ("reply".equals(type)) {
			builder.append("回复我的评论:\" ").append(content).append("...\" ");
			comment = builder.toString();
		} else if ("forward".equals(type)) {
			builder.append("转发我的微博:\" ").append(content).append("...\" ");
			comment = builder.toString();
		} else if ("both".equals(type)) {
			builder.append("回复并转发我的微博:\" ").append(content).append("...\" ");
			comment = builder.toString();
		} else {
			comment = content;
		}
		return comment;
	}

	private void setOnClickListener(View view, String uid) {
		view.setClickable(true);
		view.setOnClickListener(this);
		view.setTag(uid);
	}

	/**
	 * Default row state: the work block is shown with its content sub-layout, while the
	 * comment-only layout and the replied marker are hidden.
	 */
	private void initHanlder(ViewHolderV3 holder) {
		holder.mFirstLayout.setVisibility(View.VISIBLE);
		holder.mFirstCommentLayout.setVisibility(View.GONE);
		holder.mFirstContentLayout.setVisibility(View.VISIBLE);
		holder.mHadReply.setVisibility(View.GONE);
	}

	private void initMessage(ViewHolderV3 holder) {
	}

	/**
	 * Each child view is looked up once per inflated row. getView then reuses the holder through
	 * the view's tag instead of searching again on every bind.
	 */
	private ViewHolderV3 createHolderV3(View convertView) {
		ViewHolderV3 holder = new ViewHolderV3();

		holder.mForwardLayout = convertView.findViewById(R.id.weibo_forward_reply_layout);
		
		holder.mForwardUserImage = (ImageView) convertView.findViewById(R.id.weibo_forward_user_head);
		holder.mForwardUserName = (TextView) convertView.findViewById(R.id.weibo_forward_user_name);
		holder.mForwardAddTime = (TextView) convertView.findViewById(R.id.weibo_forward_add_time);
		holder.mForwardMessage = (TextView) convertView.findViewById(R.id.weibo_forward_message);

		holder.mFirstLayout = convertView.findViewById(R.id.weibo_layout_first);
		holder.mFirstSongImage = (ImageView) convertView.findViewById(R.id.weibo_first_poster);
		holder.videoIcon = (ImageView) convertView.findViewById(R.id.weibo_video_icon);
		holder.mFirstSongName = (TextView) convertView.findViewById(R.id.weibo_first_song_name);
		holder.mFirstAddTime = (TextView) convertView.findViewById(R.id.weibo_first_add_time);
		
		holder.mFirstCommentMessage = (TextView) convertView.findViewById(R.id.weibo_first_comment_text);
		
		holder.mFirstCommentLayout = convertView.findViewById(R.id.weibo_first_comment_layout);
		holder.mFirstContentLayout = convertView.findViewById(R.id.weibo_first_content_layout);

		holder.mHadReply = (TextView) convertView.findViewById(R.id.weibo_had_reply);
		
		initMessage(holder);
		return holder;
	}

	/**
	 * Caches the child views of one row; the holder is stored as that row's tag.
	 */
	private class ViewHolderV3 {
		ImageView mForwardUserImage;
		TextView mForwardUserName; // 转发用户名
		TextView mForwardAddTime; // 转发微博时间
		TextView mForwardMessage; // 转发内容
		View mForwardLayout; // 转发布局
		TextView mFirstCommentMessage; // 纯文字显示的内容
		TextView mFirstAddTime;
		TextView mFirstSongName;
		TextView mHadReply; //是否回复
		public ImageView videoIcon;
		ImageView mFirstSongImage; // 海报图片
		View mFirstLayout; // 整个Layout
		View mFirstCommentLayout; // 纯文字显示专用的布局
		View mFirstContentLayout; // 作品内容布局

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position must be at least offset. A tap on a header row would give a negative index,
		// and get would throw.
		WeiBo weibo = mList.get(position - offset);//列表顶部有header，需减去偏移
		PlayerActivity.launch(mContext, weibo);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Only the avatar id is handled. A tag that is not a String, or is an empty String, is
		// ignored. Otherwise an Account holding just the uid is passed to ZoneActivity.
		case R.id.weibo_forward_user_head:
		{
			if (v.getTag() instanceof String) {
				if (!TextUtils.isEmpty((String) v.getTag())) {
					Account acc = new Account();
					acc.uid = (String) v.getTag();
					ZoneActivity.launch(mContext, acc);
				}
			}
			break;
		}
		}
	}

	int inflateCount;

	@Override
	public int getOffset() {
		return offset;
	}

	/**
	 * Changing the offset changes how onItemClick maps positions to posts, so it must match the
	 * number of header rows the list really shows.
	 */
	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}
}
