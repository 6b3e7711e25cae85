/*
 * Turns a list of live-room messages into chat rows for an Android list. getView recycles or
 * inflates a row, initView blanks its widgets, and setMessage fills them by message key, choosing
 * the text, avatar, colors and optional icons for each type. A flag given to the constructor picks
 * the item type, which changes how gift rows read, and the same flag is handed back to the click
 * listener. Row taps go through onItemClick. Avatar taps go either to the adapter's own
 * position-based onClick or to an inner listener that opens a user dialog. The room owner uid and
 * room class, set from outside, steer the admin wording and the show-versus-singing phrasing.
 */
package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.emoji.EmojiTextView;
import cn.symetix.aichang.room.gift.GiftUtils;
import cn.symetix.aichang.room.message.ChatMessage;
import cn.symetix.aichang.room.message.ChatMessage.ChatSource;
import cn.symetix.aichang.room.message.ClubMessage;
import cn.symetix.aichang.room.message.GiftMessage;
import cn.symetix.aichang.room.message.LiveMessage;
import cn.symetix.aichang.room.message.MessageKey;
import cn.symetix.aichang.room.message.MicMessage;
import cn.symetix.aichang.room.message.SimpleMessage;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.room.message.User.FACE_SIZE;
import cn.symetix.aichang.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.Room.RoomClass;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ULog;

/**
 * Serves as both the avatar click handler and the list item click handler; mList, mInflater and
 * mContext come from ArrayListAdapter.
 */
public class RoomMessgeAdapter extends ArrayListAdapter<LiveMessage> implements  OnClickListener,
		OnItemClickListener {

	/**
	 * Holds a row's child views, looked up once in createHolder and stored as the row's tag, so
	 * recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		public ImageView mUserHead;
		public EmojiTextView mNickname;
		public EmojiTextView mNicknameRight;
		public TextView mTextMid, mTextEnd;
		public EmojiTextView mMessage;
		public ImageView mRightImage;
		public ImageView mLevelImage;
		public ImageView authIcon;
		/**
		 * Shown only when ULog.debug is on; it prefixes the row with the message's test id.
		 */
		public TextView mTestMessageId;
	}

	/**
	 * Oval options are used for every avatar, gift options for the gift icon on the right, and
	 * level options for both the level and auth icons; optionsNormal is only read and written
	 * through its getter and setter.
	 */
	private DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	private DisplayImageOptions optionsNormal = ImageUtil.getDefaultOption();
	private DisplayImageOptions optionsGift = ImageUtil.getDefaultOptionForGift();
	private DisplayImageOptions optionsLevel = ImageUtil.getDefaultLevelOption();

	/**
	 * Kept separately from the inherited mContext because DialogZone needs a FragmentActivity.
	 */
	private FragmentActivity context;

	private OnRoomMessageClickListener onListener;
	/**
	 * Raw constructor flag, passed back unchanged in listener callbacks; it stays 0 with the
	 * one-argument constructor.
	 */
	private int mFlag = 0;
	/**
	 * Uid of the room's admin; while it is empty, isAdminUser returns false for every user.
	 */
	private String mRoomUid = "";
	/**
	 * Public, so callers may also set it directly; RoomClass.Show switches mic rows to the
	 * show-room wording.
	 */
	public RoomClass mRoomClass = RoomClass.Normal;
	
	/**
	 * Opaque ARGB text colors: the default pair is for user rows and the sys pair for system rows,
	 * switched by initSysText.
	 */
	private int nickDefault = 0xFF101010;
	private int messageDefault = 0xFF8D8D8D;
	private int nicksys = 0XFFA663A5;
	private int messagesys = 0XFFA663A5;
	private Room room;
	
	/**
	 * Leaves room and mItemType null, so gift rows built by this instance take the longer, non-ALL
	 * wording.
	 */
	public RoomMessgeAdapter(FragmentActivity context) {
		super(context);
		this.context = context;
	}

	/**
	 * Ignores null; otherwise it updates both the adapter's copy and the Room's own field so the
	 * two agree.
	 */
	public void setRoomClass(RoomClass mClass) {
		if(mClass != null) {
			mRoomClass = mClass;
			room.mClass = mClass;
		}
	}
	
	/**
	 * Display mode derived from the constructor flag; ALL is the only value this file tests, and
	 * there it shortens gift rows.
	 */
	public enum ITEM_TYPE {
		ALL,
		SEC,
		GIFT,
		NORMAL
	}
	
	private ITEM_TYPE mItemType ;
	/**
	 * Maps the flag to an item type: 0 gives ALL, 1 gives SEC, 2 gives GIFT and any other value
	 * gives NORMAL, so flag 7 yields NORMAL. The room is passed on to DialogZone when a user
	 * avatar is tapped.
	 */
	public RoomMessgeAdapter(FragmentActivity context, int flag, Room room) {
		super(context);
		mFlag = flag;
		switch (mFlag) {
		case 0: // 读全部
			mItemType = ITEM_TYPE.ALL;
			break;
		case 1: // 读私信
			mItemType = ITEM_TYPE.SEC;
			break;
		case 2: // 读礼物
			mItemType = ITEM_TYPE.GIFT;
			break;
		default:
			mItemType = ITEM_TYPE.NORMAL;
			break;
		}
		this.context = context;
		this.room = room;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a holder tag is handled as if no view were given, and a fresh
		// row is inflated.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_room_message, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Must run before setMessage, because each message type sets only the widgets it uses and
		// would otherwise inherit leftovers from a recycled row.
		initView(holder);
		LiveMessage live = (LiveMessage) getItem(position);
		// The position tag and this adapter as listener serve onClick below. For any non-null
		// message, setMessage replaces the listener, and most branches also overwrite the tag.
		holder.mUserHead.setTag(position);
		holder.mUserHead.setOnClickListener(this);
		setMessage(live, holder);
		return convertView;
	}

	/**
	 * Case-insensitive match against mRoomUid; a null user or an empty room uid gives false.
	 */
	private boolean isAdminUser(User user) {
		return user != null && !TextUtils.isEmpty(mRoomUid) && mRoomUid.equalsIgnoreCase(user.mUid);
	}
	
	/**
	 * Case-insensitive match against the logged-in account's uid; callers use it to swap a name
	 * for the "me" string.
	 */
	private boolean isMe(User user) {
		return user != null && user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
	}
	
	/**
	 * Avatar handler installed by setMessage. It opens DialogZone only when the tag is a User
	 * other than the current account; system rows tag the avatar with null, so tapping them does
	 * nothing.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getTag() != null && v.getTag() instanceof User) {
				User user  = (User)v.getTag();
				if(user != null && !user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
					showDialog(user);
				}
			}
		}
	};

	public void showDialog(User user) {
		new DialogZone(context, user, room).showDialog();
	}

	private ImageLoader loader = ImageLoader.getInstance();

	/**
	 * True applies the system colors to nickname and message, false the defaults. initView always
	 * passes false, so system coloring does not carry over into a recycled user row.
	 */
	private void initSysText(boolean isSys, ViewHolder holder) {
		if (isSys) {
			holder.mNickname.setTextColor(nicksys);
			holder.mMessage.setTextColor(messagesys);
		} else {
			holder.mNickname.setTextColor(nickDefault);
			holder.mMessage.setTextColor(messageDefault);
		}
	}

	/**
	 * Dispatches on message.mKey. Each case checks the concrete subclass before casting, and when
	 * the type or a required user does not match, the blank row from initView stays. System-style
	 * rows show the system face URL and system nickname and leave the avatar tag null; user rows
	 * tag the avatar with the sender User so the dialog can open.
	 */
	private void setMessage(LiveMessage message, ViewHolder holder) {
		if (message != null) {

			if (ULog.debug) {
				holder.mTestMessageId.setVisibility(View.VISIBLE);
				holder.mTestMessageId.setText(message.mTestMessageId + ": ");
			}
			// Replaces the adapter listener set in getView, so avatar taps now reach the user
			// dialog instead of OnItemIconClick.
			holder.mUserHead.setOnClickListener(mOnClickListener);
			
			switch (message.mKey) {
			case Message_Talk:
			case Message_STalk:
				if (message instanceof ChatMessage) {
					ChatMessage chat = (ChatMessage) message;
					String from = "";
					String msg = String.format("%s", chat.mMessage);
					// A private message arriving from the hall becomes a system row: the sender's
					// name is folded into the text, and the avatar cannot be tapped.
					if (chat.mSource == ChatSource.In_Hall) {
						initSysText(true, holder);
						msg = String.format("%s 发来私信：\n%s ", chat.mFrom.getFullName(), chat.mMessage);
						holder.mMessage.setText(msg);
						loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
						holder.mNickname.setText(mContext.getString(R.string.room_sys_message_nick));
						holder.mUserHead.setTag(null);
					} else {
						// Room chat reads as sender, middle label, receiver, trailing label, then
						// the message; the receiver part is hidden again below when there is no
						// recipient.
						holder.mTextEnd.setVisibility(View.VISIBLE);
						holder.mTextMid.setVisibility(View.VISIBLE);
						holder.mTextMid.setText(R.string.room_message_nickname_mid);
						holder.mNicknameRight.setVisibility(View.VISIBLE);
						
						String to = "";
						if (chat.mFrom != null) {
							loader.displayImage(chat.mFrom.getFace(FACE_SIZE.SIM), holder.mUserHead, options);
							if(isMe(chat.mFrom)) {
								from = mContext.getString(R.string.room_me);
							} else {
								from = chat.mFrom.getFullName();
							}
							msg = String.format("%s", chat.mMessage);
						} else {
							loader.displayImage(Session.getCurrentAccount().face, holder.mUserHead, options);
							from = mContext.getString(R.string.room_me);
						}

						if (chat.mTo != null) {
							to = chat.mTo.getFullName();
							if(isMe(chat.mTo)) {
								to = mContext.getString(R.string.room_me);
							}
						} else {
							
							holder.mTextMid.setVisibility(View.GONE);
							holder.mNicknameRight.setVisibility(View.GONE);
							holder.mTextEnd.setVisibility(View.GONE);
						}
						
						msg = String.format("%s", chat.mMessage);

						// Public and secret talk differ only in the trailing label after the
						// receiver name.
						if(message.mKey == MessageKey.Message_Talk) {
							holder.mTextEnd.setText(R.string.room_message_nickname_end);
						} else if(message.mKey == MessageKey.Message_STalk) {
							holder.mTextEnd.setText(R.string.room_message_nickname_end_sec);
						}
						
						holder.mNicknameRight.setText(to);
						holder.mMessage.setText(msg);
						holder.mNickname.setText(from);
						holder.mUserHead.setTag(chat.mFrom);
					} 

				}
				break;
			case Message_Join:
				if (message.mUser != null) {
					// An empty face URL keeps the default avatar set by initView.
					if (!TextUtils.isEmpty(message.mUser.getFace(FACE_SIZE.SIM))) {
						loader.displayImage(message.mUser.getFace(FACE_SIZE.SIM), holder.mUserHead, options);
					}
					
					if(isMe(message.mUser)) {
						holder.mNickname.setText(mContext.getString(R.string.room_me));
					} else {
						holder.mNickname.setText(message.mUser.getFullName());
					}

					String msg = null;
					// Wording priority is admin first, then the level name when the level is above
					// 0 and a name is set, then the plain entered text. For example, level 3 with
					// level name X gives X followed by the entered text.
					if(isAdminUser(message.mUser)) {
						msg = "管理员进入了房间";
					} else {
						if(message.mUser.mLevel > 0 && !TextUtils.isEmpty(message.mUser.mLevelName)) {
							msg = message.mUser.mLevelName + " 已进入了房间";
						} else {
							msg = "已进入了房间";
						}
					}
					holder.mMessage.setText(msg);
					ULog.d("luolei", "level img: " + message.mUser.mLevelImage + "; level: " + message.mUser.mLevel);
					// The level icon appears only for positive levels. The auth icon appears only
					// when auth_info is non-empty and is loaded as a background through
					// ImageLoaderUtil.
					if(message.mUser.mLevel > 0) {
						holder.mLevelImage.setVisibility(View.VISIBLE);
						loader.displayImage(message.mUser.mLevelImage, holder.mLevelImage, optionsLevel);
					} else {
						holder.mLevelImage.setVisibility(View.GONE);
					}
					if(!TextUtils.isEmpty(message.mUser.auth_info)) {
						ImageLoaderUtil.displayImageBg(holder.authIcon, message.mUser.authIcon, optionsLevel);
						holder.authIcon.setVisibility(View.VISIBLE);
					} else {
						holder.authIcon.setVisibility(View.GONE);
					}
					holder.mUserHead.setTag(message.mUser);
				}

				break;
			// Leave rows are drawn as system rows that name the departing user, and their avatar
			// stays untappable.
			case Message_Leave:
				if (message.mUser != null) {
					loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
					holder.mNickname.setText(mContext.getString(R.string.room_sys_message_nick));
					initSysText(true, holder);
					String msg = null;
					if(isAdminUser(message.mUser)) {
						msg = "管理员离开了房间";
					} else {
						msg = message.mUser.getFullName() + " 离开了房间";
					}
					holder.mMessage.setText(msg);
					holder.mUserHead.setTag(null);
				}
				break;
			case Message_Gift:
				if (message instanceof GiftMessage) {
					GiftMessage gift = (GiftMessage) message;
					// Fallbacks for a missing sender object: the raw sender uid becomes the
					// nickname, and the text holds the receiver uid and the gift id.
					String from = gift.uid;
					
					String msg = String.format("送礼 %s: %s", gift.toUid, gift.gift);
					// Looks up the gift by id; when nothing is found, no icon appears and no gift
					// tail is added.
					Gift giftObj = GiftUtils.getGift(gift.gift);
					if (gift.mFrom != null) {
						if(isMe(gift.mFrom)) {
							from = mContext.getResources().getString(R.string.room_me);
						} else {
							from = gift.mFrom.getFullName();
						}
						
						loader.displayImage(gift.mFrom.getFace(FACE_SIZE.SIM), holder.mUserHead, options);
						// Builds the give-to text plus the receiver name or "me". ALL mode then
						// appends gift_tail. Other modes also add the gift text and the content
						// wrapped in the gift_exp begin and end strings.
						msg = "送给";
						if (gift.mTo != null) {
							if(isMe(gift.mTo)) {
								msg = String.format("%s %s", msg, mContext.getResources().getString(R.string.room_me));
							} else {
								msg = String.format("%s %s", msg, gift.mTo.getFullName());
							}
						}
						// The right-hand gift icon is shown only when both the sender and the gift
						// object exist.
						if (giftObj != null) {
							holder.mRightImage.setVisibility(View.VISIBLE);
							
							if(mItemType == ITEM_TYPE.ALL) {
								msg = String.format("%s %s",msg, mContext.getResources().getString(R.string.gift_tail));
							} else {
								msg = String.format("%s %s %s %s %s %s", msg, mContext.getResources().getString(R.string.gift_tail), gift.mText, mContext.getResources().getString(R.string.gift_exp_begin), gift.content, mContext.getResources().getString(R.string.gift_exp_end) );
							}
							loader.displayImage(giftObj.icon, holder.mRightImage, optionsGift);
						}
					}
					holder.mMessage.setText(msg);
					holder.mNickname.setText(from);
					holder.mUserHead.setTag(gift.mFrom);
				}
				break;
			// Show rooms say the user started queueing for the mic. Other rooms say the user
			// picked a song and add its title when mBanzou is set. Without a user, the default
			// text stays and the nickname is empty.
			case Message_ReqMic:

				if (message instanceof MicMessage) {

					MicMessage mic = (MicMessage) message;
					String msg = "排麦";
					String from = "";
					if (mic.mUser != null) {
						loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
						from = mContext.getString(R.string.room_sys_message_nick);
	
						initSysText(true, holder);
						if (mRoomClass == RoomClass.Show) {
							if(isMe(mic.mUser)) {
								msg = String.format("%s 开始排麦", mContext.getResources()
										.getString(R.string.room_me));
							} else {
								msg = String.format("%s 开始排麦", mic.mUser.getFullName());
							}
							
						} else {
							if(isMe(mic.mUser)) {
								msg = String.format("%s 点了", mContext.getResources().getString(R.string.room_me));
							} else {
								msg = String.format("%s 点了", mic.mUser.getFullName());
							}
						
							if (mic.mBanzou != null) {
								msg = String.format("%s《%s》", msg, mic.mBanzou.name);
							}
						}
					}
					holder.mMessage.setText(msg);
					holder.mNickname.setText(from);
					holder.mUserHead.setTag(null);
				}
				break;
			// Maps each cancel reason to a sentence: show rooms speak of leaving the mic, other
			// rooms of ending the singing. Unlisted reasons fall back to the queue-cancel text.
			case Message_CancelMic:
				if (message instanceof MicMessage) {
					MicMessage mic = (MicMessage) message;
					String from = "";
					String msg = "下麦";
					if (mic.mUser != null) {
						
						String name = "";
						if(isMe(mic.mUser)) {
							name = mContext.getResources().getString(R.string.room_me);
						} else {
							name = mic.mUser.getFullName();
						}
						loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
						from = mContext.getString(R.string.room_sys_message_nick);
						initSysText(true, holder);
						switch (mic.mReason) {
						case USER_CANCEL_MIC:
							if (mRoomClass == RoomClass.Show) {
								msg = String.format("%s下麦了", name);
							} else {
								msg = String.format("%s结束了自己的演唱", name);
							}
							break;
						case SERVER_CANCEL_NO_HB:
							msg = String.format("%s上麦失败", name);
							break;
						case ADMIN_CANEL_MIC:
							if (mRoomClass == RoomClass.Show) {
								msg = String.format("管理员让%s下麦了", name);
							} else {
								msg = String.format("管理员结束了%s的演唱", name);
							}
							break;
						case SERVER_CANCEL_HB_DIE:
							if (mRoomClass == RoomClass.Show) {
								msg = String.format("表演者连接异常，已下麦", name);
							} else {
								msg = String.format("表演者连接异常，已结束演唱", name);
							}
							break;
						case SERVER_TIME_END:
							if (mRoomClass == RoomClass.Show) {
								msg = String.format("%s已下麦", name);
							} else {
								msg = String.format("%s完成了演唱", name);
							}
							break;
						case NO_USER_ON_MIC:
							if (mRoomClass == RoomClass.Show) {
								msg = String.format("%s下麦了", name);
							} else {
								msg = String.format("%s结束了自己的演唱", name);
							}
							break;
						// Weak network and user-leave share a text that names no one; it only
						// distinguishes whether the current user was the one affected.
						case USER_CANCEL_WEAK_NET:
						case SERVER_CANCEL_USERLEAVE:
							if (mRoomClass == RoomClass.Show) {
								if(isMe(mic.mUser)) {
									msg = String.format("网络不好，你已下麦");
								} else {
									msg = String.format("演唱者连接异常，已下麦");
								}
							} else {
								if(isMe(mic.mUser)) {
									msg = String.format("网络不好，已结束你的演唱");
								} else {
									msg = String.format("演唱者连接异常，已结束演唱");
								}
							}
							break;
						case USER_CANCEL_MIC_QUEUE:
							msg = String.format("%s取消了自己的排麦", name);
							break;
						case ADMIN_CANCEL_MIC_QUEUE:
							msg = String.format("管理员取消了%s的排麦", name);
							break;
						default:
							msg = String.format("%s取消了自己的排麦", name);
							break;
						}
					}
					holder.mMessage.setText(msg);
					holder.mNickname.setText(from);
					holder.mUserHead.setTag(null);
				}
				break;
			// Uses the same reason table as a mic cancel but keyed on mDownUser. When that user
			// has an experience message, it is appended after a comma.
			case Message_ChangeMic:
				if (message instanceof MicMessage) {
					MicMessage mic = (MicMessage) message;
					String msg = "";
					String from = "";
					if (mic.mDownUser != null) {
						
						String name = "";
						if(isMe(mic.mDownUser)) {
							name = mContext.getResources().getString(R.string.room_me);
						} else {
							name = mic.mDownUser.getFullName();
						}
						
						loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM),
								holder.mUserHead, options);
						from = mContext.getString(R.string.room_sys_message_nick);
						initSysText(true, holder);
						switch (mic.mReason) {
						case USER_CANCEL_MIC:
							if (mRoomClass == RoomClass.Show) {
								msg = String.format("%s下麦了", name);
							} else {
								msg = String.format("%s结束了自己的演唱", name);
							}
							break;
						case SERVER_CANCEL_NO_HB:
							msg = String.format("%s 上麦失败", name);
							break;
						case ADMIN_CANEL_MIC:
							if (mRoomClass == RoomClass.Show) {
								msg = String.format("管理员让%s下麦了", name);
							} else {
								msg = String.format("管理员结束了%s的演唱", name);
							}
							break;
						case SERVER_CANCEL_HB_DIE:
							if (mRoomClass == RoomClass.Show) {
								msg = String.format("表演者连接异常，已下麦", name);
							} else {
								msg = String.format("表演者连接异常，已结束演唱", name);
							}
							break;
						case SERVER_TIME_END:
							if (mRoomClass == RoomClass.Show) {
								msg = String.format("%s已下麦", name);
							} else {
								msg = String.format("%s完成了演唱", name);
							}
							break;
						case NO_USER_ON_MIC:
							if (mRoomClass == RoomClass.Show) {
								msg = String.format("%s下麦了", name);
							} else {
								msg = String.format("%s结束了自己的演唱", name);
							}
							break;
						case USER_CANCEL_WEAK_NET:
						case SERVER_CANCEL_USERLEAVE:
							if (mRoomClass == RoomClass.Show) {
								if(isMe(mic.mDownUser)) {
									msg = String.format("网络不好，你已下麦");
								} else {
									msg = String.format("表演者连接异常，已下麦");
								}
							} else {
								if(isMe(mic.mDownUser)) {
									msg = String.format("网络不好，已结束你的演唱");
								} else {
									msg = String.format("表演者连接异常，已结束演唱");
								}
							}
							break;
						case USER_CANCEL_MIC_QUEUE:
							msg = String.format("%s取消了自己的排麦", name);
							break;
						case ADMIN_CANCEL_MIC_QUEUE:
							msg = String.format("管理员取消了%s的排麦", name);
							break;
						default:
							msg = String.format("%s取消了自己的排麦", name);
							break;
						}
						
						if(!TextUtils.isEmpty(mic.mDownUser.mExperienceMsg)) {
							msg = String.format("%s, %s", msg, mic.mDownUser.mExperienceMsg);
						}
					}
					holder.mMessage.setText(msg);
					holder.mNickname.setText(from);
					holder.mUserHead.setTag(null);
				}
				break;
			// Kick rows are system rows naming the removed user, or "me"; without a user the text
			// and nickname stay empty.
			case Message_KickUser:
				if (message instanceof SimpleMessage) {
					SimpleMessage msg = (SimpleMessage) message;
					String from = "";
					String str = "";
					if (msg.mUser != null) {
						loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM),
								holder.mUserHead, options);
						from = mContext.getString(R.string.room_sys_message_nick);

						initSysText(true, holder);
						if(isMe(msg.mUser)) {
							str = String.format("%s 被管理员踢出房间", mContext.getResources().getString(R.string.room_me));
						} else {
							str = String.format("%s 被管理员踢出房间", msg.mUser.getFullName()); 
						}

					}
					holder.mMessage.setText(str);
					holder.mNickname.setText(from);
					holder.mUserHead.setTag(null);
				}
				break;
			// Shows server-provided text as is, under the system nickname.
			case Message_AdjustMic: {
				if (message instanceof MicMessage) {
					MicMessage msg = (MicMessage) message;
					loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM),
							holder.mUserHead, options);
					String from = mContext.getString(R.string.room_sys_message_nick);
					initSysText(true, holder);
					String str = msg.mMsg;
					holder.mMessage.setText(str);
					holder.mNickname.setText(from);
					holder.mUserHead.setTag(null);
				}
			}
				break;
			case Message_ServerSys: {
				if (message instanceof SimpleMessage) {
					SimpleMessage msg = (SimpleMessage) message;
					loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM),
							holder.mUserHead, options);
					String from = mContext.getString(R.string.room_sys_message_nick);
					// A non-empty mMsgType replaces the system nickname as the row's title.
					if (!TextUtils.isEmpty(msg.mMsgType)) {
						from = msg.mMsgType;
					}
					initSysText(true, holder);
					String str = msg.mMsg;
					holder.mMessage.setText(str);
					holder.mNickname.setText(from);
					holder.mUserHead.setTag(null);
				}
			}
				break;
			// Server text takes priority. Otherwise the club event type builds the text, with
			// special wording when the affected club user is the current account. Unlisted types
			// keep mUid as the text.
			case Message_Family:
			{
				if (message instanceof ClubMessage) {
					ClubMessage clubmsg = (ClubMessage) message;
					
					loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM),
							holder.mUserHead, options);
					String from = mContext.getString(R.string.room_sys_message_nick);
					initSysText(true, holder);
					
					String str = clubmsg.mUid;
					if (!TextUtils.isEmpty(clubmsg.mMsg)) {
						str = clubmsg.mMsg;
					} else {
						switch (clubmsg.mType) {
						case JOIN:
						case APPLY_AGREE:
							if (isMe(clubmsg.mClubUser)) {
								str = String.format("恭喜您已经通过家族长审核，成功加入 %s", clubmsg.mClub.mName);
							} else {
								str = String.format("欢迎 %s 加入 %s", clubmsg.mClubUser.getFullName(),
										clubmsg.mClub.mName);
							}
							break;
						case DISSOLVE:
							str = "该家族被家族长解散";
							break;
						case APPLY:
							str = String.format("%s 申请加入 %s 家族", clubmsg.mClubUser.getFullName(),
									clubmsg.mClub.mName);
							break;
						case APPLY_DISAGREE:
							if (isMe(clubmsg.mClubUser)) {
								str = String.format("很抱歉，您未被允许加入 %s 。再去别的家族试试吧", clubmsg.mClub.mName);
							} else {
								str = String.format("%s 没有被管理员允许加入 %s ",
										clubmsg.mClubUser.getFullName(), clubmsg.mClub.mName);
							}
							break;
						case LEAVE_By_User:
							str = String.format("%s 已退出家族", clubmsg.mClubUser.getFullName());
							break;
						case LEAVE_By_Admin:
							if (isMe(clubmsg.mClubUser)) {
								str = String.format("您被 %s 家族解除了家族关系", clubmsg.mClub.mName);
							} else {
								str = String.format("%s 被 %s 家族解除了家族关系",
										clubmsg.mClubUser.getFullName(), clubmsg.mClub.mName);
							}
							break;
						default:
							break;
						}
					}
					holder.mMessage.setText(str);
					holder.mNickname.setText(from);
					holder.mUserHead.setTag(null);
				}
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Looks up each child once; the item_room_message layout must contain every one of these ids.
	 */
	private ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();

		holder.mUserHead = (ImageView) convertView.findViewById(R.id.room_img_usericon);
		holder.mNickname = (EmojiTextView) convertView.findViewById(R.id.room_message_nickname);
		holder.mNicknameRight = (EmojiTextView) convertView
				.findViewById(R.id.room_message_nickname_right);
		holder.mTextMid = (TextView) convertView.findViewById(R.id.room_message_nickname_mid);
		holder.mTextEnd = (TextView) convertView.findViewById(R.id.room_message_nickname_end);
		holder.mMessage = (EmojiTextView) convertView.findViewById(R.id.room_message_message);
		holder.mRightImage = (ImageView) convertView.findViewById(R.id.room_item_right);
		holder.mLevelImage = (ImageView) convertView.findViewById(R.id.room_message_img_level);
		holder.authIcon = (ImageView) convertView.findViewById(R.id.room_message_img_auth);
		holder.mTestMessageId = (TextView) convertView.findViewById(R.id.room_message_testid);
		return holder;
	}

	/**
	 * Returns each widget to its blank state: default avatar, null tag, empty texts, optional
	 * parts GONE and default colors. setMessage then only has to set what it uses.
	 */
	private void initView(ViewHolder holder) {
		if (holder != null) {
			holder.mUserHead.setImageResource(R.drawable.default_ovaled);
			holder.mUserHead.setTag(null);
			holder.mNickname.setText("");
			holder.mNicknameRight.setVisibility(View.GONE);
			holder.mNicknameRight.setText("");
			holder.mTextMid.setVisibility(View.GONE);
			holder.mTextMid.setText("");
			holder.mTextEnd.setVisibility(View.GONE);
			holder.mTextEnd.setText("");
			holder.mMessage.setText("");
			holder.mRightImage.setVisibility(View.GONE);
			holder.mLevelImage.setVisibility(View.GONE);
			holder.authIcon.setVisibility(View.GONE);
			holder.mTestMessageId.setVisibility(View.GONE);
			initSysText(false, holder);
		}
	}

	/**
	 * Checks the position against mList. Only join, talk, secret talk and gift rows reach the
	 * listener, along with the constructor flag.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && position < mList.size()) {
			if (onListener != null) {
				LiveMessage message = mList.get(position);

				switch (message.mKey) {
				case Message_Join:
				case Message_Talk:
				case Message_STalk:
				case Message_Gift:
					onListener.OnItemClick(message, mFlag);
					break;
				default:
					break;
				}
			}
		}
	}

	public OnRoomMessageClickListener getListener() {
		return onListener;
	}

	public void setListener(OnRoomMessageClickListener onListener) {
		this.onListener = onListener;
	}

	/**
	 * Each callback carries the message and the adapter's constructor flag, so one listener can
	 * tell several adapters apart.
	 */
	public interface OnRoomMessageClickListener {

		void OnItemClick(LiveMessage message, int flag);

		void OnItemIconClick(LiveMessage message, int flag);
	}

	/**
	 * Reached only while the avatar still has this adapter as listener and the Integer position
	 * tag from getView. It looks up that message and reports an icon click.
	 */
	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			if (onListener != null) {
				int pos = (Integer) v.getTag();
				if (pos < mList.size()) {
					LiveMessage message = mList.get(pos);
					onListener.OnItemIconClick(message, mFlag);
				}
			}
		}
	}

	public String getRoomUid() {
		return mRoomUid;
	}

	/**
	 * Changes admin detection only for rows bound afterwards; rows already drawn update when the
	 * list redraws them.
	 */
	public void setRoomUid(String mRoomUid) {
		this.mRoomUid = mRoomUid;
	}

	public DisplayImageOptions getOptionsNormal() {
		return optionsNormal;
	}

	public void setOptionsNormal(DisplayImageOptions optionsNormal) {
		this.optionsNormal = optionsNormal;
	}

}
