/*
 * Keeps a background socket connection to a hall server and turns what it receives into database
 * rows and in-package broadcasts. Connecting starts only when retryConnect posts STOPRETRYCONNECT:
 * the handler stops any connection, and initConfig then asks for a LiveConfig and for offline
 * messages. When the hall config arrives, ConnectTask runs doConnect, which opens a SocketRouter
 * and sends login and join. Router callbacks are posted to mHandler, which handles them by message
 * type. Socket-closed errors, network changes and the binder's ChangeUser all go through the same
 * rate-limited retry. mStatus is shared by every path: initConfig runs only in STOP, and joinHall
 * sets RUNNING.
 */
package cn.symetix.aichang.messagecenter;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.symetix.aichang.db.DBManager;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.room.SocketRouter;
import cn.symetix.aichang.room.message.ChatMessage;
import cn.symetix.aichang.room.message.ContextError;
import cn.symetix.aichang.room.message.LiveMessage;
import cn.symetix.aichang.room.message.SimpleMessage;
import cn.symetix.aichang.room.message.SocketMessage;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.ChatMessageList;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

@SuppressLint("HandlerLeak")
public class MessageCenter extends Service implements SocketRouter.OnSocketRouterListener {
	public static final String TAG = "MessageCenter";
	/**
	 * Message codes for mHandler: MESSAGE and ERROR carry a SocketMessage in obj, while
	 * STOPCONNECT and STOPRETRYCONNECT carry nothing.
	 */
	private static final int MESSAGE = 1;
	private static final int ERROR = 2;
	private static final int STOPCONNECT = 101;
	private static final int STOPRETRYCONNECT = 102;
	/**
	 * One minute in milliseconds, the window retryConnect uses to count retries that come close
	 * together.
	 */
	private static final int TIME = 1000 * 60;
	
	/**
	 * Returned by onBind. Its methods run on the caller's thread, but ChangeUser's reconnect is
	 * only posted to mHandler, so it happens later and can be dropped by the retry limit.
	 */
	public class MessageCenterBinder extends Binder {
		public boolean sendMessage(LiveMessage msg) {
			return MessageCenter.this.sendMessage(msg);
		}
		public boolean isActive() {
			// True only when a router exists and reports itself active.
			return (MessageCenter.this != null && MessageCenter.this.mRouter != null) ? MessageCenter.this.mRouter.isActive() : false;
		}
		
		public void ChangeUser() {
			// Stopping first puts mStatus back to STOP, so the posted initConfig passes its guard
			// and loads offline messages for the account that is now current.
			MessageCenter.this.stopConnect();
			MessageCenter.this.retryConnect();
		}
		
		public void killService() {
			MessageCenter.this.stopService();
		}
	}
	
	/**
	 * Runs doConnect on an AsyncTask background thread. With no config it just marks STOP, so a
	 * later initConfig can request one again.
	 */
	private class ConnectTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if (mConfig != null) {
				ULog.d("SocketRouter", "begin connect");
				doConnect(mConfig.addr, mConfig.port);
			} else {
				mStatus = MessageCenterStatus.STOP;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	private MessageCenterBinder mBinder = new MessageCenterBinder();
	private SocketRouter mRouter = null;
	/**
	 * Created once by initConfig and reused, then replaced by the response object in
	 * mLiveConfigListener. Its addr, port and livesig feed doConnect and joinHall.
	 */
	private LiveConfig mConfig;
	/**
	 * Created lazily with rid "1" and shared by the config request, the login and join messages
	 * and every ack.
	 */
	private Room mRoom = null;
	private MessageCenterStatus mStatus = MessageCenterStatus.STOP;
	/**
	 * Volatile because doConnect reads it on the ConnectTask thread after onDestroy has set it on
	 * the service thread.
	 */
	private volatile boolean mDestroyed = false;
	/**
	 * Handles the offline-message reply. The returned tag is stored per account uid so the next
	 * request passes it back, and the unread counter grows by the number of rows the database
	 * reports inserted.
	 */
	private SimpleRequestListener mOfflineMessageListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj rObj) {
            super.onRequestFinished(rObj);
            ULog.d(TAG, "get offline message");
            if (rObj instanceof ChatMessageList) {
                ChatMessageList lists = (ChatMessageList)rObj;
                ULog.d(TAG, "get offline message tag: " + lists.mResultTag);
                // An empty tag leaves the stored tag as it was, so the next request reuses the
                // previous one.
                if (!TextUtils.isEmpty(lists.mResultTag)) {
                    PreferencesUtils.savePrefString(MessageCenter.this, "off_msg_tag_" + Session.getCurrentAccount().uid, lists.mResultTag);
                }
                if (lists.mMessages != null && lists.mMessages.size() > 0) {
                    int ret = DBManager.getInstance(MessageCenter.this).insertChatMessages(lists.mMessages);
                    if (ret > 0) {
                        sendBroadcast(new Intent("update_notifymessage_broadcast"));
                        Session.getSharedSession().getNotifyNum().notifyMessage += ret;
                    }
                }
            }
        }
        @Override
        public void onRequestFailed(RequestObj rObj) {
            super.onRequestFailed(rObj);
            if (rObj != null) {
                ULog.d(TAG, "get offline error: " + rObj.getErrno());
            } else {
                ULog.d(TAG, "get offline error: ");
            }
        }
    };
	/**
	 * Only a reply for the hall key starts a connection. Any other LiveConfig reply still replaces
	 * mConfig.
	 */
	private SimpleRequestListener mLiveConfigListener = new SimpleRequestListener() {
    	@Override
    	public void onRequestStarted(RequestObj rObj) {
    	    ULog.d(TAG, "初始化房间开始: " + rObj.getRequest().getUrl());
    	    super.onRequestStarted(rObj);
    	}
        @Override
        public void onRequestFinished(RequestObj rObj) {
            super.onRequestFinished(rObj);
            ULog.d(TAG, "初始化房间成功: ");
            if (rObj instanceof LiveConfig) {
		          mConfig = (LiveConfig) rObj;
                if (((LiveConfig) rObj).getAPIKey() == APIKey.APIKey_LiveServerHall) {
                    new ConnectTask().execute();
                }
            }
        }
        
        @Override
        public void onRequestFailed(RequestObj rObj) {
        	// Resetting to STOP lets the next retryConnect request the config again.
        	mStatus = MessageCenterStatus.STOP;
            super.onRequestFailed(rObj);
            if (rObj != null) {
                ULog.d(TAG, "初始化房间失败: " + rObj.getErrno());
                switch (rObj.getErrno()) {
					case ContextError.User_MUTED:
					case ContextError.Room_MUTED:
						ULog.d(TAG, ContextError.getErrorString(rObj.getErrno()));
						break;
	
					default:
						ULog.d(TAG, com.garretra.kshare.http.ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
						break;
                }
            }
        }
        @Override
        public void onRequestCancel(RequestObj rObj) {
            super.onRequestCancel(rObj);
            ULog.d(TAG, "初始化房间失败: ");
        }
    };
    
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the service. All socket results and stop or retry requests end up here.
     */
    private Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
        	ULog.d("SocketRouter", "handleMessage msg: " + msg);
            super.handleMessage(msg);
            if (msg != null) {
	            switch (msg.what) {
				case MESSAGE:
				    if (msg.obj instanceof SocketMessage) {
				        SocketMessage msg2 =  (SocketMessage)msg.obj;
				        if (msg2 != null) {
				            ULog.d("SocketRouter", "message type error" + msg2);
				            processSocketMessage(msg2);
				        }
				    }
					break;
				case ERROR:
					if (msg.obj instanceof SocketMessage) {
						SocketMessage msg2 =  (SocketMessage)msg.obj;
						if (msg2 != null) {
							ULog.d("SocketRouter", "msg2.error: " + msg2.mError);
		                    if (msg2.mError != null) {
		                        processErrorSocketMessage(msg2);
		                    }
						}
					}
					break;
				case STOPCONNECT:
					stopConnect();
					break;
				case STOPRETRYCONNECT:
					// stopConnect has to run first: it sets STOP, and without that initConfig
					// would do nothing.
					stopConnect();
					initConfig();
					break;
					
				default:
					break;
				}
            }
        }
    };
    /**
     * Count and time of the retries accepted by retryConnect. The time is updated only when a
     * retry goes ahead.
     */
    private int mRetryCount = 0;
	private long mLastRetryTime = 0;
    
    public enum MessageCenterStatus {
    	BEGIN,
    	STOP,
    	RUNNING
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	ULog.d(TAG, "--------MessageCenter onCreate---------------");
    	registerNetworkReceiver();
    }
    
	@Override
	public void onDestroy() {
		ULog.d(TAG, "--------MessageCenter onDestroy---------------");
		super.onDestroy();
		unRegisterNetworkReceiver();
		mDestroyed = true;
		// Drops pending retries so nothing reconnects after destruction. mDestroyed covers a
		// ConnectTask that is already running.
		mHandler.removeCallbacksAndMessages(null);
		stopConnect();
	}
    
    private void stopService() {
    	ULog.d(TAG, "---------MessageCenter stopService-------------");
    	stopSelf();
    	// The whole process is killed only when the main tab activity is not running. Otherwise
    	// only the service stops.
    	if (!MainTabHostActivity.isRunning) {
    		CommonUtil.killProcess(this);
		}
    }
    
	/**
	 * Does nothing unless mStatus is STOP. The connection itself starts later, from
	 * mLiveConfigListener.
	 */
	private void initConfig() {
		ULog.d("SocketRouter", "init MessageCenter");
		if (mStatus == MessageCenterStatus.STOP) {
			if (mRoom == null) {
				mRoom = new Room();
				mRoom.rid = "1";
			}
			
			if (mConfig == null) {
				mConfig = new LiveConfig(mRoom.rid);
				mConfig.setListener(mLiveConfigListener);
			}
			mConfig.getLiveHallConfig();
			
			ULog.d("SocketRouter", "init MessageCenter ing");
			
			// Anonymous accounts skip offline messages. A first request passes a null tag because
			// nothing is stored yet.
			if(!Session.getCurrentAccount().isAnonymous()) {
                ChatMessageList offlines = new ChatMessageList();
                offlines.setListener(mOfflineMessageListener);
                offlines.getMyOfflineMessages(PreferencesUtils.loadPrefString(this, "off_msg_tag_" + Session.getCurrentAccount().uid, null));
                ULog.d(TAG, "do get OffLine Message");
            }
		}
		ULog.d("SocketRouter", "init MessageCenter end");
	}
    
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	/**
	 * Synchronized with stopConnect so the two never replace mRouter at the same time. Any earlier
	 * router is closed first. If connect() returns false, the new router stays in place but
	 * nothing is joined and mStatus is left unchanged.
	 */
	private synchronized void doConnect(String ip, int port) {
	    if (mDestroyed) {
	        return;
	    }
	    if (mRouter != null) {
	        mRouter.disconnect();
	        mRouter = null;
	    }
        if (TextUtils.isEmpty(ip) || port <= 0) {
        	// fall back to the default hall server
        	ip = "203.0.113.10";
    		port = 6000;
        }
	    ULog.d("SocketRouter", "doConnect: " + ip + ":" + port);
		mRouter = new SocketRouter(ip, port);
		mRouter.setListener(this);
		if(mRouter.connect()) {
	    		joinHall(true);
	    		
	    }
	}
	/**
	 * The router is closed only in RUNNING. In any other state it is kept, and the next doConnect
	 * closes it.
	 */
	private synchronized void stopConnect() {
		ULog.d("SocketRouter", "MessageCenter stopConnect");
		ULog.d(TAG, "stopConnect");
		if (mRouter != null && mStatus == MessageCenterStatus.RUNNING) {
			mRouter.disconnect();
			mRouter = null;
		}
		if (mStatus != MessageCenterStatus.STOP) {
			mStatus = MessageCenterStatus.STOP;
		}
		ULog.d(TAG, "stop connect end");
	}
    /**
     * Sets RUNNING before sending anything. Login, when requested, is sent before join, and each
     * is sent only when a config with livesig exists.
     */
    private void joinHall(boolean login) {
    	if (mRouter != null) {
    	    mStatus = MessageCenterStatus.RUNNING;
    		if (login && mConfig != null) {
					SimpleMessage message = new SimpleMessage(SimpleMessage.SimpleType.Message_Login, mRoom, mConfig.livesig);
					mRouter.sendMessage(message.getSocketMessage(), false);
    		}
    		
    		if (mConfig != null) {
	    		SimpleMessage message = new SimpleMessage(SimpleMessage.SimpleType.Message_Join, mRoom, mConfig.livesig);
	    		mRouter.sendMessage(message.getSocketMessage(), false);
    		}
    	}
    }
    /**
     * Returns false and drops the message when there is no active router. Nothing is queued for
     * later.
     */
    private boolean sendMessage(LiveMessage msg) {
        boolean ret = false;
        if (msg != null && mRouter != null && mRouter.isActive()) {
            mRouter.sendMessage(msg.getSocketMessage(), false);
            ret = true;
        }
        return ret;
    }
    
    /**
     * setPackage limits delivery to this app. "extend_error" is added only for a nonzero error
     * code, and "extends" holds the serialized message whenever it has a result.
     */
    private void broadcastMessage(MessageCenterAction action, SocketMessage msg) {
    	if (action != null) {
	    	Intent intent = new Intent(action.getValue());
	    	intent.setPackage(getPackageName());
	    	if (msg != null) {
	    	    if (msg.mError != null && msg.mError.getError() != 0) {
	    	        intent.putExtra("extend_error", msg.mError);
	    	        ULog.d("SocketRouter", "broadcastMessage error : " + msg.mError.getErrorString());
	    	    }
	    	    
	    		if (msg.mResult != null) {
	    			intent.putExtra("extends", msg.getSocketMessageValue());
	    			ULog.d("SocketRouter", "broadcastMessage result: " + msg.getSocketMessageValue());
	    			
	    		}
	    	}
	    	sendBroadcast(intent);
    	}
    }
    private void processSocketMessage(SocketMessage message) {
    	// Only messages with a parsed key get through. A nonzero error is sent to the error path
    	// and is neither processed nor acknowledged.
    	if (message != null && message.mResult != null && message.mResult.mParseResult != null && message.mResult.mParseResult.mKey != null) {
    		if (message.mError != null && message.mError.getError() != 0) {
    			processErrorSocketMessage(message);
    		} else {
    			ULog.d("SocketRouter", "processSocketMessage: " + message.getSocketMessageValue());
    			switch (message.mResult.mParseResult.mKey) {
    			case Message_STalk:
    				broadcastMessage(MessageCenterAction.MessageCenter_Private, message);
    				// The cast relies on Message_STalk results being ChatMessage instances.
    				ChatMessage chat = (ChatMessage)message.mResult.mParseResult;
    				switch (message.mResult.mParseResult.mFlag) {
						case Message_Normal:
						case Message_Broadcast:
						case Message_Server:
	    				    DBManager.getInstance(this).insertUser(chat.mFrom);
	    				    // The unread counter and the refresh broadcast happen only when the
	    				    // insert reports success, so duplicates do not count twice.
	    				    if (DBManager.getInstance(this).insertMessageAndUpdateTalk(chat.convertToMessage())) {
	                            Session.getSharedSession().getNotifyNum().notifyMessage ++;
	                            sendBroadcast(new Intent("update_notifymessage_broadcast"));
	                        }
							break;
						case Message_ACK:
						    ULog.d(TAG, "message ack for " + chat.mMessageId);
						    // An ACK from the server marks the earlier outgoing message with
						    // status 0.
						    DBManager.getInstance(this).updateMessageStatus(chat.mMessageId, 0);
						    break;
	
						default:
							break;
					}
    				break;
    				
    			default:
    				break;
    			}
    			
    			// Every message that reaches this point is acknowledged after processing, whatever
    			// its key.
    			processAckSocketMessage(message);
    		}
        } else {
            ULog.d("SocketRouter", "message type error" + message);
        }
    }
    /**
     * Sends back the message's mSdat value and does nothing when it is empty. It uses sendMessage,
     * so the ack is lost when the router is inactive.
     */
    private void processAckSocketMessage(SocketMessage message) {
    	if (message != null && !TextUtils.isEmpty(message.mSdat)) {
    		SimpleMessage ack = new SimpleMessage(SimpleMessage.SimpleType.Message_Ack, mRoom);
    		ack.mSdat = message.mSdat;
    		sendMessage(ack);
    	}
    }
    private void processErrorSocketMessage(SocketMessage message) {
        if (message != null && message.mError != null) {
            ULog.d(TAG, "message Error: " + message.mError.getErrorString());
        }
        
        if (message != null && message.mError != null) {
        	// Every error is broadcast; only these two codes also stop the connection (closing a
        	// running router) and go through the rate-limited reconnect.
        	broadcastMessage(MessageCenterAction.MessageCenter_Private, message);
        	// Codes other than these two are only broadcast and leave the connection as it is.
        	switch (message.mError.getError()) {
    		case ContextError.SocketClosed:
    		case ContextError.SocketException:
    			stopConnect();
    			retryConnect();
    			break;
    			
    		default:
    			break;
    		}
        }
    }
    private void retryConnect() {
		// give up after five retries within one TIME window
		long time = System.currentTimeMillis();
		// The window counts from the last accepted retry. For example, calls at 0s, 10s, 20s, 30s
		// and 40s give counts 0 to 4 and all post a reconnect. A call at 50s reaches 5 and is
		// ignored. The next call 60s or more after 40s resets the count to 0 and goes ahead.
		if (time - mLastRetryTime < TIME) {mRetryCount++;}
		else mRetryCount = 0;
		
		if (mRetryCount < 5) {
			mLastRetryTime = time;
			mHandler.obtainMessage(STOPRETRYCONNECT).sendToTarget();
		}
    }
	/**
	 * Hands each message to mHandler so processing runs on the handler's thread. A nonzero error
	 * code turns it into ERROR.
	 */
	@Override
	public void OnMessageReceived(SocketMessage msg) {
		if (msg != null) {
			Message message = new Message();
			if (msg.mError != null && msg.mError.getError() != 0) {
				message.what = ERROR;
			} else {
				message.what = MESSAGE;
			}
			message.obj = msg;
			mHandler.sendMessage(message);
		}
	}
	@Override
	public void OnSocketError(SocketMessage msg) {
		if (msg != null) {
			Message message = new Message();
			message.what = ERROR;
			message.obj = msg;
			mHandler.sendMessage(message);
		}
	}
	
	private NetStateReceiver networkBroadcast = new NetStateReceiver();
	/**
	 * With Wi-Fi down and mobile up, it retries. With both down, it stops. With Wi-Fi up, it
	 * retries. Other states, such as Wi-Fi down with no mobile info, change nothing.
	 */
	public class NetStateReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	NetworkInfo.State wifi = null;
	    	NetworkInfo.State mobile = null;
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (cm != null) {
	           if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
	           if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
	        }
	        ULog.d(TAG, "onReceive: " + wifi + "; mobileState: " + mobile);
	        if (wifi != null && mobile != null 
	            && NetworkInfo.State.CONNECTED != wifi 
	            && NetworkInfo.State.CONNECTED == mobile) {
	        	ULog.d(TAG, "obtain stop reconnect");
	        	retryConnect();
	        } else if (wifi != null && mobile != null
	                   && NetworkInfo.State.CONNECTED != wifi
	                   && NetworkInfo.State.CONNECTED != mobile) {
	            ULog.d(TAG, "obtain stop");
	            mHandler.obtainMessage(STOPCONNECT).sendToTarget();
	        } else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
	        		retryConnect();
	        		ULog.d(TAG, "obtain stop reconnect 2");
	        }
	    }
	}
	/**
	 * Called from onCreate and paired with unRegisterNetworkReceiver in onDestroy, so the receiver
	 * is registered only while the service exists.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (networkBroadcast == null) {
            networkBroadcast = new NetStateReceiver();
        } 
        registerReceiver(networkBroadcast, filter);
    }
    
    private void unRegisterNetworkReceiver() {
        if (networkBroadcast != null) {
            unregisterReceiver(networkBroadcast);
        }
    }
}
