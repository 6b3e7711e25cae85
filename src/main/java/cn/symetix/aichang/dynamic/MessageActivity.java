/*
 * Shows one private conversation, sends and resends messages, and keeps the list in step with
 * replies and acknowledgements from the MessageCenter service. onCreate binds the service, builds
 * the Talk from the launch extras or the saved uid, then loads the newest page from DBManager.
 * Each pull-down prepends an older page, and lastOldCreatTime carries the paging cursor between
 * loads. A sent message is stored with status 1 and handed to the bound binder; any send that
 * cannot be handed over is stored as -1. The broadcast receiver appends incoming chats from this
 * peer and sets acknowledged messages to status 0.
 */
package cn.symetix.aichang.dynamic;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.db.DBManager;
import cn.symetix.aichang.emoji.EmojiParser;
import cn.symetix.aichang.message.model.Message;
import cn.symetix.aichang.message.model.Talk;
import cn.symetix.aichang.messagecenter.MessageCenter;
import cn.symetix.aichang.messagecenter.MessageCenterAction;
import cn.symetix.aichang.pay.HorizontalScrollViewGridView;
import cn.symetix.aichang.room.message.ChatMessage;
import cn.symetix.aichang.room.message.SocketMessage;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.utils.StringUtil;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.FavoriteCharacterDialogFragment;
import com.garretra.kshare.dialog.IFavoriteCharacterDialogListener;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Screen for one conversation, identified by currentTalk and its id cached in uid; it listens to
 * its own clicks, long clicks and pull-to-refresh events.
 */
public class MessageActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnLongClickListener,
		PullToRefreshBase.OnRefreshListener2 {
	private Talk currentTalk;

	private PullToRefreshListView messagePullListView;
	private ListView messageListView;
	private MessageAdapter mAdapter;
	private EditText inputMessage;
	private TextView headTitle;
	
	private View postButton;
	String uid;
	/**
	 * Page size for each database load, used by both the first load and every pull-down.
	 */
	private final int MESSAGE_COUNT = 50;
	/**
	 * Creation time of the oldest message loaded so far; 0 means nothing is loaded yet, and
	 * getMessages turns 0 into no upper bound.
	 */
	private long lastOldCreatTime = 0;
	/**
	 * Set while sendMessage builds and dispatches a message; a second send that arrives while it
	 * is set only shows a toast.
	 */
	private boolean flag_send_message = false;
	private ImageView mIconOrInput;
	private LinearLayout emotion_grid_layout;
	private InputMethodManager softkeyManager;
	private ProgressBar mSendLoading;

	/**
	 * Stores the account's user in the database first, then builds a Talk from its uid, full name
	 * and face URL and opens the screen through the Talk overload.
	 */
	public static void launch(Context context, Account account) {
		DBManager.getInstance(context).insertUser(User.getUser(account));
		Talk talk = new Talk();
		talk.setId(account.uid);
		talk.setName(account.getFullName());
		talk.setFaceUrl(account.face);
		launch(context, talk);
	}

	/**
	 * A null talk starts the activity with no "talk" extra.
	 */
	public static void launch(Context context, Talk talk) {
		Intent in = new Intent(context, MessageActivity.class);
		if (talk != null)
			in.putExtra("talk", talk);
		context.startActivity(in);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the uid is saved, so a recreated screen rebuilds a Talk that has an id and no name
		// or face.
		super.onSaveInstanceState(outState);
		if (currentTalk != null) {
			outState.putString("uid", currentTalk.getId());
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_sms);
        // The binder arrives later through mServiceConnection; until then mMessageCenterBinder is
        // null and sends are marked failed.
        bindService(new Intent(this, MessageCenter.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        // Launch extras take priority; the saved uid is used only when the intent carries no Talk.
        if (getIntent().getExtras() != null) {
        	currentTalk = (Talk)getIntent().getExtras().get("talk");
        	uid = currentTalk.getId();
        }
        if (currentTalk == null && savedInstanceState != null) {
        	uid = savedInstanceState.getString("uid");
        	currentTalk = new Talk();
        	currentTalk.setId(uid);
        }
            
        // The adapter takes currentTalk, so currentTalk must be set before this line and before
        // initView attaches the adapter to the list.
        mAdapter = new MessageAdapter(this, currentTalk);
        initView();
        initData();
        registerMessageCenterReceiver(this);
    }
	
	/**
	 * Queries this conversation's messages from DBManager, passing until as a time bound and size
	 * as the page size; any database exception is logged and turns into an empty list, so callers
	 * never get null from this path.
	 */
	private List<Message> getMessages(long until, int size) {
    	List<Message> items = null;
    	try {
    		// new Date(Long.MAX_VALUE).getTime() is Long.MAX_VALUE, so a cursor of 0 on the first
    		// load sets no time limit.
    		if (until == 0) {
    			until = new Date(Long.MAX_VALUE).getTime();
    		}
    		items = DBManager.getInstance(this).getMessagesWithOne(uid, false, until, size);
    	} catch (Exception e) {
    		ULog.d("DBManager", String.format("Load messages [until:%s] [size:%d] failed.", until, size), e);
    		items = new ArrayList<Message>();
    	}
    	return items;
    }
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
 
    
	/**
	 * Finds and wires every view; it must run before initData and loadDate, which use headTitle,
	 * messageListView and messagePullListView.
	 */
	protected void initView() {
        findViewById(R.id.head_back).setOnClickListener(this);
        softkeyManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMessage = (EditText) findViewById(R.id.room_message_input);
        // Restyles the send button after every edit: send_normal_text when the field is empty,
        // send_text once it has any text.
        inputMessage.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable e) {
				if(TextUtils.isEmpty(inputMessage.getText())) {
					Button btn = (Button) findViewById(R.id.room_message_send_btn);
					btn.setTextAppearance(MessageActivity.this , R.style.send_normal_text);
				}else{
					Button btn = (Button) findViewById(R.id.room_message_send_btn);
					btn.setTextAppearance(MessageActivity.this , R.style.send_text);
				}
			}
        });
        inputMessage.setOnClickListener(this);
        inputMessage.setFocusable(true);
		inputMessage.requestFocus(); 
		inputMessage.setFocusableInTouchMode(true);
		// The limit is counted the NameLengthFilter way, not as a plain character count.
		int MAX_TEXT_LENGTH = 400;
		InputFilter[] filters = { new NameLengthFilter(MAX_TEXT_LENGTH) }; 
		inputMessage.setFilters(filters);
        postButton = findViewById(R.id.room_message_send_btn);
        
        mIconOrInput = (ImageView)findViewById(R.id.room_message_gif);
        mIconOrInput.setOnClickListener(this);
        // The emoji panel starts hidden and empty; showAndHideEmojiDialog fills it on demand.
        emotion_grid_layout = (LinearLayout)findViewById(R.id.emotion_grid_layout);
        emotion_grid_layout.setVisibility(View.GONE);
        emotion_grid_layout.removeAllViews();
        
        headTitle = (TextView)findViewById(R.id.head_title);
        
        // Only pull-down is enabled, and each pull calls onPullDownToRefresh to load the next
        // older page.
        messagePullListView = (PullToRefreshListView)findViewById(R.id.public_items_listview);
        messagePullListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        messagePullListView.setShowIndicator(false);
        messageListView = messagePullListView.getRefreshableView();
        messageListView.setDivider(null);
        messageListView.setAdapter(mAdapter);
        
        messagePullListView.setOnRefreshListener(this);
        // A tap on the list hides the soft keyboard.
        messagePullListView.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				softkeyManager.hideSoftInputFromWindow(inputMessage.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
       
        postButton.setOnClickListener(this);
        
        mSendLoading = (ProgressBar)findViewById(R.id.send_message_loading);
        mSendLoading.setVisibility(View.GONE);
    }
    
    /**
     * Sets the title only when the Talk has a name, which a Talk rebuilt from the saved uid lacks,
     * then starts the first page load.
     */
    protected void initData() {
    	if (!TextUtils.isEmpty(currentTalk.getName())) {
    		headTitle.setText(currentTalk.getName());
    	}
    	loadDate(true);
		// SYSTEM and FAMILY conversations hide the bottom layout, so they cannot be replied to
		// from here.
		switch (currentTalk.getBroadcastType()) {
		case SYSTEM:
		case FAMILY: {
			findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			break;
		}
		default:
			break;
		}
    }
    
    /**
     * Loads one page of older messages 100 ms later, on the looper of the calling thread, and
     * prepends it to the adapter. isFirstLoad picks where the list scrolls and whether an empty
     * result shows a toast.
     */
    private void loadDate(final boolean isFirstLoad) {
    		new Handler().postDelayed(new Runnable() {
    		    public void run() {
    		    	// First call: cursor 0 → no bound → up to 50 newest rows. Later calls pass the
    		    	// oldest creation time already shown, so each pull reaches further back.
    		    	List<Message> messages = getMessages(lastOldCreatTime, MESSAGE_COUNT);
    		        // Inserted at position 0, so the page goes above the rows already shown.
    		        mAdapter.addItem(0, messages);
    		        if (mAdapter.getCount() > 0) {
            			// After the first load the list is aimed past its last row. After a pull
            			// it is aimed just below the page that was added: 20 new rows give
            			// position 21.
            			if (isFirstLoad) {
            				messageListView.setSelection(mAdapter.getCount() + 1);
            			} else {
            				messageListView.setSelection(messages.size() + 1);
            			}

		        		// Row 0 is now the oldest loaded message, and its time becomes the cursor
		        		// for the next pull.
		        		Message temp = (Message) mAdapter.getItem(0);
			        	lastOldCreatTime = temp.getCreatedAt();
		        	} else if (!isFirstLoad) {
    	        		Toaster.showLong(MessageActivity.this, "没有更多消息");
    	        	}
    		        ULog.d("DBManager", "mAdapter COUNT" + mAdapter.getCount());
    		        messagePullListView.onRefreshComplete();
    		    }
    		}, 100);
    }
    
    /**
     * Sends the input text as a new message to currentTalk's id. It writes the row with status 1
     * and updates the Talk's summary, time and unread count in one DBManager call before the send
     * is tried.
     */
    private void sendMessage() {
    	ULog.d(TAG, "sendMessage");
    	// Text that is empty or only whitespace is refused with a toast and nothing is stored.
    	if (TextUtils.isEmpty(inputMessage.getText().toString()) || TextUtils.isEmpty(inputMessage.getText().toString().trim())) {
	    	try {
				KShareUtil.showToast(KShareApplication.getInstance().getApp(), R.string.empty_sms);
	    	} catch (ACException e) {
				e.printStackTrace();
			}
    	} else {
    		// The flag is set and cleared within this one call, so the busy toast shows only if
    		// this method is entered again while a send is in progress.
    		if(flag_send_message) {
    			Toaster.showShortAtCenter(this, getString(R.string.message_sending));
    		} else {
    			flag_send_message = true;
	    		// From id is the current session account and summary is the raw input, untrimmed.
	    		Message sms=new Message();
	    		sms.setSummary(inputMessage.getText().toString());
	    		sms.setToId(currentTalk.getId());
	    		sms.setFromId(Session.getCurrentAccount().uid);
	    		// status 1: sending, -1: failed, 0: acknowledged
	    		sms.setStatus(1);
	    		// The Talk takes the new message's summary and time and zero unread, so the
	    		// conversation list shows this message as its latest.
	    		currentTalk.setSummary(sms.getSummary());
	    		currentTalk.setLastTime(sms.getCreatedAt());
				currentTalk.setUnread(0);
				Boolean isSave = DBManager.getInstance(this).insertMessageAndUpdateTalk(sms, currentTalk);
				ULog.d("DBManager", "isSave talk =" + isSave );
				// When the service is not bound, no send is tried and the message is marked failed
				// (status -1).
				if (mMessageCenterBinder == null || !mMessageCenterBinder.sendMessage(sms.createLiveMessage()))
				        {
			                sms.setStatus(-1);
			                DBManager.getInstance(this).updateMessageStatus(String.valueOf(sms.getId()), -1);
				        }
				
				// The message is appended whether the send was handed over or failed, and the
				// input is cleared afterwards; a failed one shows as status -1.
				mAdapter.addItem(sms, true);
				messageListView.setSelection(mAdapter.getCount() + 1);
				
				inputMessage.setText("");
				flag_send_message = false;
    		}
    	}
    }
    
    
    /**
     * Dispatches by view id. Back marks the Talk read and closes. Send calls sendMessage. Tapping
     * the input closes the emoji panel. The emoji icon toggles the panel. A failed-message marker
     * offers a resend.
     */
    @Override
	public void onClick(View v) {
        
        int id = v.getId();
        if (id == R.id.head_back) {
        	KShareUtil.hideSoftInputFromActivity(this);
        	DBManager.getInstance(this).markTalkRead(currentTalk.getId());
        	finish();
        } else if (id == R.id.room_message_send_btn) {
			sendMessage();
        } else if (id == R.id.room_message_input) {
			if(emotion_grid_layout != null && mIconOrInput != null) {
				emotion_grid_layout.setVisibility(View.GONE);
				emotion_grid_layout.removeAllViews();
				mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
				new Handler().postDelayed(new Runnable() {
	    		    public void run() {
	    		    	if (messageListView != null && mAdapter != null) {
	    					messageListView.setSelection(mAdapter.getCount() + 1);
	    				}
	    		    }
				}, 500);
			}
        } else if (id == R.id.room_message_gif) {
			showAndHideEmojiDialog();
        } else if (id == R.id.sms_fail) {
				// The marker's tag holds its row position, checked against the adapter list size
				// before the dialog opens.
				int position = (Integer) v.getTag();
				if (position < mAdapter.getList().size()) {  // 防止越界
					final int pos = position;
					reSendFailMessageDialog(pos);
				}
        }
	}
    
    /**
     * Asks for confirmation; only the positive button resends, reading the message at position
     * from the adapter list at the moment of the click.
     */
    private void reSendFailMessageDialog(final int position) {
    	MyDialogFragment dialog = (MyDialogFragment) MyDialogFragment.createBuilder(this, getSupportFragmentManager())
    														.setMessage(R.string.message_resend_title)
															.setNegativeButtonText(R.string.cancel)
															.setPositiveButtonText(R.string.ok)
															.show();
    	dialog.setISimpleDialogListener(new ISimpleDialogListener(){

			@Override
			public void onPositiveButtonClicked(int requestCode) {
				Message message = (Message) mAdapter.getList().get(position);
				reSendFailMessage(message);
			}

			@Override
			public void onNegativeButtonClicked(int requestCode) {
			}
    	});
	}

	/**
	 * Resends an existing message with status 1 and the current time. Only the in-memory object
	 * changes when the send is handed over, and the adapter is refreshed; a failed handover sets
	 * -1 both in memory and in the database row.
	 */
	private void reSendFailMessage(Message message) {
		message.setStatus(1);
		message.setCreatedAt(new Date().getTime());
		if (mMessageCenterBinder == null || !mMessageCenterBinder.sendMessage(message.createLiveMessage())) {
			message.setStatus(-1);
			DBManager.getInstance(this).updateMessageStatus(String.valueOf(message.getId()), -1);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Toggles the emoji panel: when hidden, it hides the keyboard, swaps the icon to the input
	 * image and builds a fresh grid; when shown, showInput hands focus back to the text field.
	 */
	private void showAndHideEmojiDialog(){
		if(emotion_grid_layout != null) {
			final EmojiParser emojiParser = EmojiParser.getInstance();
			if(emotion_grid_layout.getVisibility() == View.GONE) {
				KShareUtil.hideSoftInputFromActivity(this);
				emotion_grid_layout.setVisibility(View.VISIBLE);
				mIconOrInput.setImageResource(R.drawable.room_message_icon_input);
				// The grid's items are the emoji resource ids, and each id's index in this list is
				// also its index in EmojiParser.mEmojiTexts.
				final List<Integer> itemLists = Arrays.asList(EmojiParser.DEFAULT_EMOJI_RES_IDS);
				View gridView = new HorizontalScrollViewGridView(MessageActivity.this, itemLists).show(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Maps the clicked adapter item back to its index: the item at list index
						// 3 yields emojiPos 3 and mEmojiTexts[3]. An index outside mEmojiTexts is
						// ignored.
						int emojiPos = itemLists.indexOf(parent.getAdapter().getItem(position));
						if(emojiPos >= 0 && emojiPos < EmojiParser.mEmojiTexts.length) {
							// The emoji text, with spans from addEmojiSpans, is inserted at the
							// cursor rather than appended.
							CharSequence emoji = emojiParser.addEmojiSpans(EmojiParser.mEmojiTexts[emojiPos], MessageActivity.this);
							if(inputMessage != null) {
								inputMessage.getText().insert(inputMessage.getSelectionStart(), emoji);
							}
						}
					}
				});
				emotion_grid_layout.addView(gridView);
			} else {
				showInput();
			}
		}
	}
	
	/**
	 * Focuses the input, opens the keyboard and empties the emoji panel, restoring the emoji icon
	 * so the next tap reopens the panel.
	 */
	private void showInput() {
		inputMessage.setFocusable(true);
		inputMessage.requestFocus(); 
		inputMessage.setFocusableInTouchMode(true);
		KShareUtil.showSoftInputFromActivity(this,inputMessage);  
		emotion_grid_layout.setVisibility(View.GONE);
		emotion_grid_layout.removeAllViews();
		if(mIconOrInput != null) {
			mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
		}
	}
	
    
    
	/**
	 * For the two message text views, the tag holds the row position; a position below the adapter
	 * count opens the action dialog for that message.
	 */
	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();

		if (id == R.id.sms_TextView01 || id == R.id.sms_TextView02) {
			int position = (Integer) v.getTag();
			if (position < mAdapter.getCount()) { // 防止越界

				final Message message = (Message) mAdapter.getItem(position);
				showDeleteItemClick(message);
			}
		}
		// Returns true for every view, so each long click is treated as handled.
		return true;
	}
	
	/**
	 * Messages with status -1 get the message_click_item_1 list, all others message_click_item.
	 * The chosen index maps 0 to copy, 1 to delete and 2 to resend.
	 */
	private void showDeleteItemClick(final Message message) {
		String [] items = null;
		if(message.getStatus() == -1) {
			items = getResources().getStringArray(R.array.message_click_item_1);
		} else {
			items = getResources().getStringArray(R.array.message_click_item);
		}
        FavoriteCharacterDialogFragment.show(this, currentTalk.getName(), items, new IFavoriteCharacterDialogListener() {
			@Override
			public void onListItemSelected(String value, int number) {
				switch (number) {
				case 0: {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
					clipboard.setText(message.getSummary());
					Toaster.showShort(MessageActivity.this, "已经复制到剪贴板了！");
				}
					break;
				case 1:{
					deleteMessage(message);
				}
					break;
				case 2:
					reSendFailMessage(message);
					break;
				}
			}
		});
	}
	
	/**
	 * The database row is deleted first; the adapter row is removed only if that succeeds,
	 * otherwise a toast reports the failure.
	 */
	private void deleteMessage(final Message message) {
		boolean isDelSuccess = DBManager.getInstance(this).deleteMessage(message.getId());
		if (isDelSuccess) {
			mAdapter.removeItem(message, true);
			// Posted after the adapter removal so the Talk is rebuilt from whatever is now the
			// newest stored message of this conversation.
			new Handler().post(new Runnable() {				
				@Override
				public void run() {
					Message lastMessage = DBManager.getInstance(MessageActivity.this).getLastMessage(currentTalk.getId(), false);
					// With no messages left, the summary is cleared and the last time is left
					// unchanged before the Talk is saved.
					if (lastMessage == null) {
						currentTalk.setSummary("");
					} else {
						currentTalk.setSummary(lastMessage.getSummary());
						currentTalk.setLastTime(lastMessage.getCreatedAt());
					}
					DBManager.getInstance(MessageActivity.this).saveTalk(currentTalk);
				}
			});
		} else {
			Toaster.showLong(this, getString(R.string.delete_weibo_fail));
		}
	}
    
    @Override
    public void onStop() {
    	super.onStop();
    }
    
    @Override
    public void onDestroy() {
    	// Broadcasts update_notifymessage_broadcast on the way out, then drops the receiver and
    	// the service binding that onCreate set up.
    	sendBroadcast(new Intent("update_notifymessage_broadcast"));
    	unregisterMessageCenterReceiver(this);
    	unbindService(mServiceConnection);
    	super.onDestroy();
    }
    
    
    /**
     * The first back press closes an open emoji panel; only a back press with the panel closed
     * marks the Talk read and leaves.
     */
    @Override
    public void onBackPressed() {
    	if (emotion_grid_layout != null && emotion_grid_layout.getVisibility() == View.VISIBLE && mIconOrInput != null) {
    		emotion_grid_layout.setVisibility(View.GONE);
    		emotion_grid_layout.removeAllViews();
    		mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
    	} else {
    		DBManager.getInstance(this).markTalkRead(currentTalk.getId());
    		super.onBackPressed();
    	}
    }

	/**
	 * Each pull-down loads the next older page; loadDate calls onRefreshComplete when it finishes.
	 */
	@Override
	public void onPullDownToRefresh() {
		loadDate(false);
	}
	

	@Override
	public void onPullUpToRefresh() {
	}
	
	/**
	 * Input filter that enforces MAX_EN on a weighted length: each character counts once, plus
	 * StringUtil.getChineseCount of the same text.
	 */
	private class NameLengthFilter implements InputFilter {
	    int MAX_EN;
	      
	    public NameLengthFilter(int mAX_EN) {
	      this.MAX_EN = mAX_EN;
	    }
	
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,  
	                                int dstart, int dend) {
	        // kept is the existing text minus the range being replaced, so a replacement is not
	        // counted twice.
	        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
	        // Example: kept "hello" gives 5 + 0 = 5; a 3-character insertion that getChineseCount
	        // counts as 3 gives 6; 11 ≤ 400, so source is kept.
	        int destCount = kept.length() + StringUtil.getChineseCount(kept);
	        int sourceCount = source.toString().length() + StringUtil.getChineseCount(source.toString());
	        // The current text outside the replaced range plus the whole insertion is checked against
	        // the limit. If the sum is over, the entire insertion is dropped, not cut down to fit.
	        if(destCount + sourceCount > this.MAX_EN){
	        	Toaster.showLong(MessageActivity.this, "超过字符数量限制");
	            return "";
	        }else{
	            return source;
	        }
	    }  
	}

	/************************************************************************************
	 * MessageCenter
	 ************************************************************************************/
	private MessageCenter.MessageCenterBinder mMessageCenterBinder;
	/**
	 * Holds the MessageCenter binder while bound and clears it on disconnect; sendMessage and
	 * reSendFailMessage read it to decide between sending and failing.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mMessageCenterBinder = ((MessageCenter.MessageCenterBinder) service);
		}

		public void onServiceDisconnected(ComponentName className) {
			mMessageCenterBinder = null;
		}
	};

	/************************************************************************************
	 * MessageCenterReceiver 广播注册接受服务器数据
	 ************************************************************************************/
	private MessageCenterReceiver mMessageCenterReceiver = null;

	/**
	 * Registers a new receiver for the MessageCenter_Private action; an earlier instance is first
	 * passed through unregisterUpdateUIReceiver.
	 */
	public void registerMessageCenterReceiver(final Context context) {
		// Unregister existing receiver.
		if (mMessageCenterReceiver != null) {
			unregisterUpdateUIReceiver(context);
		}

		mMessageCenterReceiver = new MessageCenterReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MessageCenterAction.MessageCenter_Private.getValue());

		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
		// other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(mMessageCenterReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mMessageCenterReceiver, intentFilter);
		}

	}

	/**
	 * Safe to call twice: the second call finds the field null and does nothing.
	 */
	public void unregisterMessageCenterReceiver(final Context context) {
		if (mMessageCenterReceiver != null) {
			context.unregisterReceiver(mMessageCenterReceiver);
			mMessageCenterReceiver = null;
		}
	}

	/**
	 * Turns each broadcast into a MessageCenterAction plus an optional error and parsed message
	 * from the extras; only MessageCenter_Private reaches processSocketMessage.
	 */
	private class MessageCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MessageCenterAction type = MessageCenterAction.createCenterAction(action);
			SocketMessage.MessageError error = null;
			SocketMessage message = null;
			// Both extras are optional, so either error or message may stay null and is only
			// logged when present.
			if (intent.hasExtra("extend_error")) {
				error = (SocketMessage.MessageError) intent.getSerializableExtra("extend_error");
			}
			if (intent.hasExtra("extends")) {
				message = SocketMessage.createMessage(intent.getStringExtra("extends"), null);
			}

			if (message != null) {
				ULog.d(TAG, "messageCenterReceiver: message: " + message.getSocketMessageValue());
			}

			if (error != null) {
				ULog.d(TAG, "messageCenterReceiver: error: " + error.getErrorString() + "; code: " + error.getError()
						+ "; type: " + type);
			}

			// processSocketMessage rejects a null message, so a broadcast without "extends" is
			// logged there and dropped.
			switch (type) {
				case MessageCenter_Private:
					processSocketMessage(message);
					break;
				default:
					break;
			}
		}
	}
	
    /**
     * Acts only on fully parsed messages with no error or an error code of 0. For STalk it appends
     * chats from this peer, or marks a matching sent message acknowledged.
     */
    private void processSocketMessage(SocketMessage message){
        if(message != null && message.mResult != null && message.mResult.mParseResult != null && message.mResult.mParseResult.mKey != null){
            
        }else{
            ULog.d(TAG,"message type error");
            return ;
        }
        // Any nonzero error code drops the message without touching the list.
        if(message.mError != null && (message.mError.getError() != 0)){
            return ;
        }
        ULog.d(TAG, "processSocketMessage: " + message.getSocketMessageValue());
        switch (message.mResult.mParseResult.mKey) {
        case Message_STalk:
            ChatMessage chat = (ChatMessage)message.mResult.mParseResult;
            switch(message.mResult.mParseResult.mFlag){
            case Message_Normal:
            case Message_Broadcast:
            case Message_Server:
            	ULog.d(TAG, "revice message for " + chat.mMessage);
            	// Only chats whose sender uid matches currentTalk's id, ignoring case, are shown;
            	// chats from anyone else are ignored here.
            	if (chat.mFrom != null && currentTalk.getId().equalsIgnoreCase(chat.mFrom.mUid)) {
                	Message msg = Message.createMessage(chat);
                	mAdapter.addItem(msg, true);
                	messageListView.setSelection(mAdapter.getCount() + 1);
                	
                	// One unread notification is consumed per displayed message, and the count is
                	// clamped so it never stays below 0: 0 becomes -1, then 0 again.
                	Session.getSharedSession().getNotifyNum().notifyMessage --;
    				if (Session.getSharedSession().getNotifyNum().notifyMessage < 0) {
    					Session.getSharedSession().getNotifyNum().notifyMessage = 0;
    				}
                }
            	break;
            
            case Message_ACK:
            	ULog.d(TAG, "message ack for " + chat.mMessageId);
            	// Scans from newest to oldest: with 3 rows, i = 0 reads row 2. It sets status 0 on
            	// the first row whose id matches mMessageId and stops there.
            	synchronized (mAdapter) {
            	for (int i = 0; i < mAdapter.getCount(); i++) {
					Message msg = (Message) mAdapter.getItem(mAdapter.getCount() -1 -i);
					if (!TextUtils.isEmpty(chat.mMessageId) && chat.mMessageId.equalsIgnoreCase(msg.getId() + "")) {
						msg.setStatus(0);
						mAdapter.notifyDataSetChanged();
						ULog.d(TAG, "i =" + i);
						break;
					}
				}
            	}
            	break;
            default:
            	break;
         }
            break;
        default:
            break;
        }
    }

}
