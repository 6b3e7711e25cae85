/*
 * Displays a list of comment entries, each with avatar, name, time, text, and sex, auth and level
 * icons, reusing row views through a tag-stored holder. A shared map from comment id to author
 * name lets a reply show "回复 name:" in front of its text. A preference flag keyed by comment id
 * marks comments already replied to. The avatar click opens the author's zone page, while
 * reply-button clicks go to the listener supplied by the caller, which gets the row position from
 * the button tag.
 */
package com.garretra.kshare.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.emoji.EmojiTextView;
import cn.symetix.aichang.ui.SendMessageActivity;
import cn.symetix.aichang.utils.ImageLoaderUtil;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.util.Map;

public class CommentAdapter extends ArrayListAdapter<WeiBo> {
	private static final String TAG = "CommentAdapter";
	private Activity context;
	private ImageLoader loader;
	private DisplayImageOptions options;
	int convertViewCount;
	/**
	 * Keyed by comment id (tid). It is looked up with an entry's totid to find the name of the
	 * author being replied to.
	 */
	private Map<String,String> tidToName;
	private View.OnClickListener replyOnClickListener;

	public CommentAdapter(Activity context, Map<String,String> tidToName,View.OnClickListener replyOnClickListener) {
		super(context);
		this.context = context;
		this.tidToName = tidToName;
		loader = ImageLoader.getInstance();
		options = ImageUtil.getOvaledCornerDefaultOption();
		this.replyOnClickListener = replyOnClickListener;
	}
	
	/**
	 * Writes into the map given to the constructor, so the caller's own map grows as well.
	 */
	public void addTidToName(Map<String,String> tidToName) {
		this.tidToName.putAll(tidToName);
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeiBo user = mList.get(position);
		ViewHolder holder = null;
		// A recycled view without a holder tag is inflated again rather than cast.
		if (convertView == null || convertView.getTag() == null) {
				convertView = mInflater
						.inflate(R.layout.frag_weibocomment_item, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
			ULog.i(TAG, "convertView:" + convertViewCount++);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		loader.displayImage(user.face, holder.mImgPortrait,
				options);
		holder.mImgPortrait.setOnClickListener(mOnClickListener);
		// The avatar listener reads the uid back from this tag to build the Account it opens.
		holder.mImgPortrait.setTag(user.uid);
		holder.mTvName.setText(user.getFullName());
		// The position is stored as an Integer, and the reply listener reads it back to find the
		// comment.
		holder.btnReply.setTag(position);
		holder.btnReply.setOnClickListener(replyOnClickListener);
		// A preference flag under "r_" plus the comment id adds the "已回复" prefix to the time. The
		// time text is rebuilt on every bind, so a recycled row does not keep the prefix.
		if(PreferencesUtils.loadPrefBoolean(mContext, "r_" + user.tid, false)) {
			holder.mTvCommentTime.setText("已回复 " + DateUtil.converDayTime(Long.valueOf(user.addtime)));
		}else{
			holder.mTvCommentTime.setText(DateUtil.converDayTime(Long
					.valueOf(user.addtime)));
		}
		// The prefix appears only when the replied-to comment id is present in tidToName.
		String name = tidToName.get(user.totid);
		if(name != null) {
			holder.mTvContent.setText("回复" + name + ":　" + user.real_content);
		} else {
			holder.mTvContent.setText(user.real_content);
		}
		
		// Any exception in this block is swallowed, such as a level string that Integer.valueOf
		// cannot parse. The rest of the row has already been set by then.
		try {
			if(!TextUtils.isEmpty(user.auth_info)) {
				ImageLoaderUtil.displayImageBg(holder.mImgAuth, user.authIcon, ImageUtil.getDefaultLevelOption());
				holder.mImgAuth.setVisibility(View.VISIBLE);
			} else {
				holder.mImgAuth.setVisibility(View.GONE);
			}
			setSex(holder.mImgSex, user);
			loader.displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM,
					Integer.valueOf(user.level)), holder.mImgLevel);
		} catch (Exception e) {
		}

		return convertView;
	}
	
	private void setSex(ImageView mSex, WeiBo user) {
		// Only gender 1 shows the boy icon. Every other value, including 0, shows the girl icon.
		if (user.gender == 1) {
			mSex.setImageResource(R.drawable.zone_image_boy);
		} else {
			mSex.setImageResource(R.drawable.zone_image_girl);
		}
	}
	
	private ViewHolder createHolder(View convertView) {
		ViewHolder mHolder = new ViewHolder();
		mHolder.mImgPortrait = (ImageView) convertView
				.findViewById(R.id.comment_img_userphoto);
		mHolder.mTvName = (TextView) convertView
				.findViewById(R.id.comment_tv_name);
		mHolder.mTvCommentTime = (TextView) convertView
				.findViewById(R.id.comment_tv_time);
		mHolder.mTvContent = (EmojiTextView) convertView
				.findViewById(R.id.comment_tv_content);
		mHolder.btnReply = (ImageView) convertView.findViewById(R.id.comment_reply);
		mHolder.mImgSex = (ImageView) convertView.findViewById(R.id.comment_sex);
		mHolder.mImgAuth = (ImageView) convertView.findViewById(R.id.comment_auth);
		mHolder.mImgLevel = (ImageView) convertView.findViewById(R.id.comment_level);
		
		return mHolder;
	}
	
	/**
	 * Hides the soft keyboard before launching either screen, so it does not stay open over the
	 * next activity.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.comment_img_userphoto) {
					KShareUtil.hideSoftInputFromActivity(context);
					Account account = new Account();
					account.uid = (String) view.getTag();
					ZoneActivity.launch(context, account);
			} else if (id == R.id.comment_reply) {
				KShareUtil.hideSoftInputFromActivity(context);
				int position = (Integer) view.getTag();
				// The bounds check guards against a position tag left over from a list that has
				// since shrunk.
				if(position < mList.size()) {
					SendMessageActivity.launch(context, mList.get(position), WeiBo.WeiBoType.WriteComment, null);
				}
			}
		}
	};
	
	private static class ViewHolder {
		public ImageView mImgPortrait;
		public TextView mTvName;
		public TextView mTvCommentTime;
		public EmojiTextView mTvContent;
		public ImageView btnReply;
		public ImageView mImgSex;
		public ImageView mImgAuth;
		public ImageView mImgLevel;
	}
}
