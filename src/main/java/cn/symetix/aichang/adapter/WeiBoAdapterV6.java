/*
 * Binds WeiBo posts into reusable list rows, and opens the player or a user's zone when a row or
 * an avatar is tapped. getView reuses or builds a ViewHolderV3 and resets the row's visibility
 * flags. It fills in the author's header, then branches on the post type. Every holder owns one
 * song view that showHeadLayout moves between the main song container and the forwarded song
 * container. The chosen branch then fills that view. Avatar views carry the uid as their tag,
 * which onClick reads back, and onItemClick maps list positions to items by subtracting offset.
 */
package cn.symetix.aichang.adapter;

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
import cn.symetix.aichang.utils.ImageLoaderUtil;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

/**
 * One object acts as the list adapter, the avatar click listener and the item click listener, so
 * it must be set as the list's item click listener for onItemClick to run.
 */
public class WeiBoAdapterV6 extends ArrayListAdapter<WeiBo> implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    final String TAG = "WeiBoAdapter";
    /**
     * Oval display options, used only for the author and forwarded-author avatars.
     */
    private DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
    /**
     * Plain options for song cover posters.
     */
    private DisplayImageOptions optionsNormal = ImageUtil.getDefaultOption();
    /**
     * Shared by the level badge and the auth icon.
     */
    DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
    // list positions before the first weibo item
    private int offset = 1;
    /**
     * The shared ImageLoader singleton, used by every row.
     */
    private ImageLoader loader = ImageLoader.getInstance();

    public WeiBoAdapterV6(Activity context) {
        super(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row whose tag is not a ViewHolderV3 is treated like a missing row, so a fresh
        // layout is inflated instead of the cast tag being trusted.
        WeiBo weibo = (WeiBo) getItem(position);
        ViewHolderV3 holder = null;
        if (convertView == null || (holder = (ViewHolderV3) convertView.getTag()) == null) {
            convertView = mInflater.inflate(R.layout.item_weibolist_v6, null);
            holder = createHolderV3(convertView);
            convertView.setTag(holder);
        }

        // Must run before any type-specific binding, because the branches below only ever hide or
        // show parts and a recycled row keeps whatever state its last post left.
        initHanlder(holder);

        WeiBo.TypeWeibo type = weibo.getWeiBoType();
        setForTime(holder.mWeiboAddTime, weibo.addtime);

        /* 是否回复过 */
        if (PreferencesUtils.loadPrefBoolean(mContext, "r_" + weibo.tid, false)) {
            holder.mHadReply.setVisibility(View.VISIBLE);
        }

        holder.mWeiboUserName.setText(weibo.getFullName());
        loader.displayImage(weibo.face, holder.mWeiboUserImage, options);
        showUserIcon(holder.mWeiboUserGender, holder.mWeiboUserGrade, holder.mWeiboUserAuth, weibo);
        holder.mWeiboContent.setText(weibo.real_content);

        // ERROR reaches showErrorView, and any type not listed leaves the song and forwarded areas
        // as the last bound post set them.
        switch (type) {
            case FIRST:// 主微博
                showFirstView(weibo, holder);
                break;
            case COMMENT:// 回复
            case FORWARD:// 转发
            case BOTH:// 回复加转发
                showForwardView(weibo, holder);
                break;
            case ERROR:
                showErrorView(weibo, holder);
                break;
            default:
                break;
        }

        holder.mWeiboUserImage.setOnClickListener(this);
        // The uid tag is what onClick reads to open the zone, so it is rewritten on every bind to
        // match the current post.
        holder.mWeiboUserImage.setTag(weibo.uid);
        return convertView;
    }

    private void showErrorView(WeiBo weibo, ViewHolderV3 holder) {
    }

    private void showUserIcon(ImageView mWeiboUserGender, ImageView mWeiboUserGrade, ImageView mWeiboUserAuth,
            WeiBo weibo) {
        // Gender 1 shows the boy drawable, and any other value, including 0, shows the girl
        // drawable.
        if (weibo.gender == 1)
            mWeiboUserGender.setImageResource(R.drawable.zone_image_boy);
        else
            mWeiboUserGender.setImageResource(R.drawable.zone_image_girl);
        loader.displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, Integer.valueOf(weibo.level).intValue()),
                mWeiboUserGrade, levelOptions);
        // The auth icon is shown only when auth_info is non-empty, and it is set to GONE otherwise
        // so that a recycled row never keeps a previous user's badge.
        if (!TextUtils.isEmpty(weibo.auth_info)) {
            ImageLoaderUtil.displayImageBg(mWeiboUserAuth, weibo.authIcon, levelOptions);
            mWeiboUserAuth.setVisibility(View.VISIBLE);
        } else {
            mWeiboUserAuth.setVisibility(View.GONE);
        }
    }

    private void setForTime(TextView textview, String time) {
        // Any unparseable, empty or null time falls back to 0, which is passed to
        // DateUtil.converTime instead of throwing.
        long date = 0;
        try {
            date = Long.parseLong(time);
        } catch (Exception e) {
        }
        textview.setText(DateUtil.converTime(date));
    }

    /**
     * 转发、回复、回复加转发微博
     */
    private void showForwardView(WeiBo weibo, ViewHolderV3 holder) {
        // The forwarded layout is made visible first, and the shared song view moves under it,
        // before the referenced post is checked.
        if (weibo != null) {
            showHeadLayout(holder, false);

            PreferencesUtils.loadPrefBoolean(mContext, "r_" + weibo.tid, false);
            WeiBo forwarded = weibo.replyTo;
            // A missing or deleted replyTo shows the deleted placeholder in place of the quoted
            // author.
            if (forwarded != null && !forwarded.isDeleted()) {
                holder.mForwardedUserName.setText(forwarded.getFullName());
                loader.displayImage(forwarded.face, holder.mForwardedUserImage, options);
                showUserIcon(holder.mForwardedUserGender, holder.mForwardedUserGrade, holder.mForwardedUserAuth,
                        forwarded);
                // Song lookup uses the outer post, not the forwarded one, and passes isForward
                // true so a missing song also shows the forwarded deleted placeholder.
                showWeiboSong(weibo, holder, true);
                holder.mForwardedUserImage.setOnClickListener(this);
                holder.mForwardedUserImage.setTag(forwarded.uid);
            } else {
                showDeleteForwarded(holder);
            }
        }
    }

    /**
     * A View can have only one parent, so the shared song view is cleared out of one container
     * before it is added to the other.
     */
    private void showHeadLayout(ViewHolderV3 holder, boolean isFirst) {
        if (isFirst) {
            holder.mForwardedWeiboSongLayout.removeAllViews();
            holder.mForwardedWeiboSongLayout.setVisibility(View.GONE);
            holder.mForwardedLayout.setVisibility(View.GONE);

            // Adding only when the main container is empty avoids adding the same view twice when
            // a row is bound as FIRST again.
            if (holder.mWeiboSongLayout.getChildCount() == 0) {
                holder.mWeiboSongLayout.removeAllViews();
                holder.mWeiboSongLayout.addView(holder.mWeiboSongView.mViews);
            }
            holder.mWeiboSongLayout.setVisibility(View.VISIBLE);
        } else {
            // After this removal the main container always has zero children, so the check below
            // always passes and the song view always ends up in the forwarded container.
            holder.mWeiboSongLayout.removeAllViews();
            holder.mWeiboSongLayout.setVisibility(View.GONE);
            holder.mForwardedLayout.setVisibility(View.VISIBLE);
            if (holder.mWeiboSongLayout.getChildCount() == 0) {
                holder.mForwardedWeiboSongLayout.removeAllViews();
                holder.mForwardedWeiboSongLayout.addView(holder.mWeiboSongView.mViews);
            }
            holder.mForwardedWeiboSongLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showFirstView(WeiBo weibo, ViewHolderV3 holder) {
        showHeadLayout(holder, true);
        showWeiboSong(weibo, holder, false);

    }

    /**
     * NONE means no song is attached, so the forwarded area shows the quoted reply text instead of
     * a song card.
     */
    private void showWeiboSong(WeiBo weibo, ViewHolderV3 holder, boolean isForward) {
        // 当前微博是否有歌，第一次回复是否有歌
        WeiBo.FanchangType type = weibo.getFanChangType();
        if (type == WeiBo.FanchangType.NONE) {
            showNoneFirst(weibo, holder);
        } else {
            WeiBo song = weibo.getFanchangWeibo();
            // The song card is filled in the shared view, which showHeadLayout has already placed
            // in the right container for this post type.
            if (song != null && !song.isDeleted()) {
                showWeiboSongView(holder.mWeiboSongView, song, type, weibo.getInviteWeibo());
            } else if (isForward) { // 转发类型
                showDeleteForwarded(holder);
            } else { // 原微博删除了
                showDeleteFirst(holder);
            }
        }
    }

    private void showDeleteFirst(ViewHolderV3 holder) {
    }

    /**
     * Undoes the changes made by showDeleteForwarded, showCommentForwarded and the reply marker,
     * so each bind starts from the same state.
     */
    private void initHanlder(ViewHolderV3 holder) {
        holder.mForwardedWeiboContent.setVisibility(View.GONE);
        holder.mForwardedUserInfoLayout.setVisibility(View.VISIBLE);
        holder.mHadReply.setVisibility(View.GONE);
    }

    /**
     * Used both for a deleted forwarded post and for a forwarded post whose song is missing.
     */
    private void showDeleteForwarded(ViewHolderV3 holder) {
        // 隐藏userinfo & song layout
        holder.mForwardedUserInfoLayout.setVisibility(View.GONE);
        holder.mForwardedWeiboSongLayout.setVisibility(View.GONE);
        holder.mForwardedWeiboContent.setVisibility(View.VISIBLE);
        holder.mForwardedWeiboContent.setText(R.string.default_weibo_delete);
    }

    /**
     * Shows only the quoted text line, and the caller sets its text after this call.
     */
    private void showCommentForwarded(ViewHolderV3 holder) {
        holder.mForwardedWeiboSongLayout.setVisibility(View.GONE);
        holder.mForwardedWeiboContent.setVisibility(View.VISIBLE);
        holder.mForwardedUserInfoLayout.setVisibility(View.GONE);
    }

    private void showNoneFirst(WeiBo weibo, ViewHolderV3 holder) {
        WeiBo reply = weibo.replyTo;
        // A missing or deleted reply goes to showDeleteFirst, so no quoted text is set here.
        if (reply == null || reply.isDeleted()) {
            showDeleteFirst(holder);
        } else {
            showCommentForwarded(holder);
            // The reply's content is wrapped with a prefix chosen by the outer post's type string.
            holder.mForwardedWeiboContent.setText(getCommentContent(weibo.type, reply.real_content));
        }
    }

    private void showWeiboSongView(WeiboSongViewHolder holder, WeiBo song, WeiBo.FanchangType type, WeiBo invite) {
        if (song != null && holder != null) {
            // The type icon is always made visible, since every path below sets an image on it.
            holder.mType.setVisibility(View.VISIBLE);
            loader.displayImage(song.getCoverImageUrl(), holder.mPoster, optionsNormal);
            String name = song.song_name;
            String like = song.liked_count;
            String listen = song.listend_count;
            String reply = song.replys;
            switch (type) {
                case INVITE:
                    holder.mType.setImageResource(R.drawable.song_type_invite);
                    break;
                case HECHANG:
                    holder.mType.setImageResource(R.drawable.song_type_hechang);
                    // For a HECHANG card the name comes from the invite post when there is one,
                    // and from the song itself otherwise.
                    name = invite != null ? invite.song_name : name;
                    break;
                default:
                    holder.mType.setImageResource(R.drawable.song_type_duchang);
                    break;
            }
            holder.mName.setText(name);
            holder.mLike.setText(like);
            holder.mListen.setText(listen);
            holder.mReply.setText(reply);
            // Runs after the switch so that a video icon overrides whichever type icon was just
            // set.
            if (song.getMediaType() == WeiBo.MediaType.Video)
                holder.mType.setImageResource(R.drawable.song_type_video);
        }
    }

    /**
     * Unknown types and "first" return real_content unchanged. For type "reply" and content hi,
     * the result is the reply prefix, then a quote and a space, then hi followed by three dots, a
     * closing quote and a trailing space.
     */
    private String getCommentContent(String type, String real_content) {
        StringBuilder sb = new StringBuilder();
        if ("first".equals(type)) {
        } else if ("reply".equals(type)) {
            sb.append("回复我的评论:\" ").append(real_content).append("...\" ");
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

    @SuppressLint("InflateParams")
    private ViewHolderV3 createHolderV3(View convertView) {
        ViewHolderV3 holder = new ViewHolderV3();

        holder.mWeiboUserImage = (ImageView) convertView.findViewById(R.id.weibo_user_head);
        holder.mWeiboUserName = (TextView) convertView.findViewById(R.id.weibo_user_name);
        holder.mWeiboUserGender = (ImageView) convertView.findViewById(R.id.weibo_img_gender);
        holder.mWeiboUserGrade = (ImageView) convertView.findViewById(R.id.weibo_img_grade);
        holder.mWeiboUserAuth = (ImageView) convertView.findViewById(R.id.weibo_img_auth);
        holder.mWeiboContent = (TextView) convertView.findViewById(R.id.weibo_content);
        holder.mWeiboSongLayout = (ViewGroup) convertView.findViewById(R.id.weibo_view_layout);
        holder.mWeiboAddTime = (TextView) convertView.findViewById(R.id.weibo_add_time);
        holder.mHadReply = convertView.findViewById(R.id.weibo_had_reply);

        holder.mForwardedLayout = convertView.findViewById(R.id.forwarded_weibo_layout);
        holder.mForwardedUserInfoLayout = convertView.findViewById(R.id.forwarded_weibo_user_layout);
        holder.mForwardedUserImage = (ImageView) convertView.findViewById(R.id.forwarded_weibo_user_head);
        holder.mForwardedUserName = (TextView) convertView.findViewById(R.id.forwarded_weibo_user_name);
        holder.mForwardedUserGender = (ImageView) convertView.findViewById(R.id.forwarded_weibo_img_gender);
        holder.mForwardedUserGrade = (ImageView) convertView.findViewById(R.id.forwarded_weibo_img_grade);
        holder.mForwardedUserAuth = (ImageView) convertView.findViewById(R.id.forwarded_weibo_img_auth);
        holder.mForwardedWeiboContent = (TextView) convertView.findViewById(R.id.forwarded_weibo_content);
        holder.mForwardedWeiboSongLayout = (ViewGroup) convertView.findViewById(R.id.forwarded_weibo_view_layout);

        // The song view is inflated with no parent and stays detached until showHeadLayout adds it
        // to one of the row's two song containers.
        View songview = mInflater.inflate(R.layout.weibo_song_content_view, null);
        holder.mWeiboSongView = new WeiboSongViewHolder();
        holder.mWeiboSongView.mViews = songview;
        holder.mWeiboSongView.mPoster = (ImageView) songview.findViewById(R.id.weibo_poster);
        holder.mWeiboSongView.mName = (TextView) songview.findViewById(R.id.weibo_song_name);
        holder.mWeiboSongView.mType = (ImageView) songview.findViewById(R.id.weibo_song_type);
        holder.mWeiboSongView.mListen = (TextView) songview.findViewById(R.id.weibo_song_listen_num);
        holder.mWeiboSongView.mLike = (TextView) songview.findViewById(R.id.weibo_song_like_num);
        holder.mWeiboSongView.mReply = (TextView) songview.findViewById(R.id.weibo_song_reply_num);
        return holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logged at error level for every tap, with both the raw position and the offset.
        ULog.e("devtag", "position: " + position + "; offset: " + offset);
        // Positions count header rows, so with offset 1, position 0 maps to -1 and is ignored,
        // position 1 opens item 0, and position size+1 is past the end and ignored.
        if (position - offset > -1 && position - offset < mList.size()) {
            WeiBo weibo = mList.get(position - offset);
            PlayerActivity.launch(mContext, weibo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weibo_user_head:
            case R.id.forwarded_weibo_user_head:
                // Only a non-empty String tag opens a zone, so an avatar whose tag was never set,
                // or is not a String, ignores the tap.
                if (v.getTag() instanceof String && !TextUtils.isEmpty((String) v.getTag())) {
                    Account account = new Account();
                    account.uid = (String) v.getTag();
                    ZoneActivity.launch(mContext, account);
                }
                break;
        }
    }

    /**
     * Views of the single song card inflated per row, with mViews as the root that is moved
     * between containers.
     */
    private class WeiboSongViewHolder {
        View mViews;
        ImageView mPoster;
        TextView mName;
        TextView mLike;
        TextView mListen;
        TextView mReply;
        ImageView mType;
    }

    /**
     * Caches every lookup for one row, covering the author header, the main song container and the
     * forwarded post area.
     */
    private class ViewHolderV3 {
        ImageView mWeiboUserImage;
        TextView mWeiboUserName;
        ImageView mWeiboUserGender;
        ImageView mWeiboUserGrade;
        ImageView mWeiboUserAuth;
        TextView mWeiboContent;
        ViewGroup mWeiboSongLayout;
        TextView mWeiboAddTime;
        View mHadReply;

        // 转发微博信息
        View mForwardedLayout;
        /**
         * Hidden for deleted or text-only forwarded posts, and reset to visible by initHanlder.
         */
        View mForwardedUserInfoLayout;
        ImageView mForwardedUserImage;
        TextView mForwardedUserName;
        ImageView mForwardedUserGender;
        ImageView mForwardedUserGrade;
        ImageView mForwardedUserAuth;
        TextView mForwardedWeiboContent;
        ViewGroup mForwardedWeiboSongLayout;

        WeiboSongViewHolder mWeiboSongView;
    }

    @Override
    public int getOffset() {
        // The count that onItemClick subtracts from a clicked position before indexing mList.
        return offset;
    }

    @Override
    public void setOffset(int offset) {
        // Must match the number of list positions before the first post, or taps open the wrong
        // post or are ignored.
        this.offset = offset;
    }

}
