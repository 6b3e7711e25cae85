/*
 * Keeps one Apache MINA TCP connection that carries UTF-8 text, one message per newline-terminated
 * line, and routes incoming lines to listeners. The constructor builds the connector; connect
 * blocks until the attempt finishes, and sendMessage writes an encoded command and waits for the
 * write. A message sent with hasFinger gets a numeric tag and is kept in messageList, so a reply
 * carrying the same tag inherits the original command and per-message listener; other replies go
 * to the router-wide listener. Connect failures, an inactive connector, caught exceptions and
 * session closes all reach that listener as SocketMessages with an error set. disconnect clears
 * the pending map and the listener and releases the session and connector; reConnect builds a new
 * connector first.
 */
package cn.symetix.aichang.room;

import android.text.TextUtils;

import cn.symetix.aichang.room.message.SocketMessage;

import com.garretra.kshare.utils.ULog;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class SocketRouter extends IoHandlerAdapter {
	public static final String TAG = "SocketRouter";
	/**
	 * Incremented once per tagged send, so the first tag is "1"; neither disconnect nor reConnect
	 * resets it.
	 */
	private long currentMessageId = 0L;
	/**
	 * Maps a tag string to the message sent under it. An entry leaves when a reply with the same
	 * tag arrives, or when disconnect clears the whole map.
	 */
	private Map<String, SocketMessage> messageList = new HashMap<String, SocketMessage>();
	/**
	 * A short holds 5000 here, since its maximum is 32767.
	 */
	private static short TIME_OUT = 5 * 1000;
    private static int Read_TIME_OUT = 5 * 1000;
	IoConnector connector = null;
	private String mHost = null;
	private int mPort = 0;

	private ConnectFuture mFuture = null;
	private IoSession mSession = null;
	private OnSocketRouterListener mListener = null;

	public SocketRouter(String host, int port) {
		// The setting "kshare.api" (the API server's URL), when set, points every socket address at
		// that server's host.
		String api = System.getProperty("kshare.api");
		mHost = TextUtils.isEmpty(api) ? host : URI.create(api).getHost();
		mPort = port;

		initSocketRouter();
	}

	private void initSocketRouter() {
		// Runs from the constructor and from reConnect; each call builds a fresh connector with
		// the same timeout, codec and handler.
		connector = null;
		connector = new NioSocketConnector();// 创建连接器
		connector.setConnectTimeoutMillis(TIME_OUT);//设置超时时间为5秒
		IoSessionConfig config = connector.getSessionConfig();
		ULog.d(TAG, "config readeridletime: " + config.getReaderIdleTime());
		config.setReaderIdleTime(Read_TIME_OUT);
		ULog.d(TAG, "config readeridletime: " + config.getReaderIdleTime());
		// 设置连接过滤器
		TextLineCodecFactory textLineCodecFactory = new TextLineCodecFactory(Charset.forName("UTF-8"),
				LineDelimiter.UNIX.getValue(), LineDelimiter.UNIX.getValue());
		// Both directions end lines with "\n" and allow up to 1024 * 1024 = 1,048,576 characters
		// per line; the codec rejects longer lines.
		textLineCodecFactory.setDecoderMaxLineLength(1024 * 1024);
		textLineCodecFactory.setEncoderMaxLineLength(1024 * 1024);
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(textLineCodecFactory));
		// 设置socket消息接收处理的handler
		connector.setHandler(this);
		config = connector.getSessionConfig();
		ULog.d(TAG, "config readeridletime: " + config.getReaderIdleTime());
	}

	public boolean reConnect() {
		initSocketRouter();
		return connect();
	}

	public boolean connect() {
		boolean bOk = false;
		// Without a host or a positive port, no attempt is made and no error reaches the listener.
		if (TextUtils.isEmpty(mHost) || mPort <= 0) {
			return bOk;
		}
		try {
			mFuture = connector.connect(new InetSocketAddress(mHost, mPort));// 建立连接
			// Blocks the calling thread until the attempt succeeds, fails, or hits the 5-second
			// connect timeout; after a failure, getSession throws and control lands in the catch
			// below.
			mFuture.awaitUninterruptibly();// 等待连接创建成功
			ULog.d(TAG, "getSession");
			mSession = mFuture.getSession();// 获取会话
			for (Object key : mSession.getAttributeKeys()) {
				ULog.d(TAG, "key: " + key + ": " + mSession.getAttribute(key));
			}
			bOk = true;
		} catch (Exception e) {
			// The failure reaches the listener as an error code with a text; with no listener set,
			// the false return is the only sign.
			SocketMessage message = new SocketMessage();
			message.mError = new SocketMessage.MessageError();
			message.mError.setError(100405);
			message.mError.setErrorString("网络异常");
			if (mListener != null)
				mListener.OnSocketError(message);
		}
		return bOk;
	}

	/**
	 * The listener is dropped before the session closes, so the sessionClosed callback below has
	 * nobody to notify. Every path returns false.
	 */
	public boolean disconnect() {
		messageList.clear();
		mListener = null;
		if (mSession != null) {
			mSession.close(true);
			mSession = null;
		}
		if (connector != null) {
			connector.dispose(true);
			connector = null;
			return false;
		}
		return false;
	}

	/**
	 * Besides answering, this reports an error to the listener each time it finds the connector
	 * missing or inactive, so a send on a dead connection notifies the listener too.
	 */
	public boolean isActive() {
		boolean active = true;
		if (connector == null || !connector.isActive()) {
			active = false;
			ULog.d(TAG, "isActive false");
			if (mListener != null) {
				SocketMessage message = new SocketMessage();
				message.mError = new SocketMessage.MessageError();
				message.mError.setError(100405);
				message.mError.setErrorString("isActive false");
				mListener.OnSocketError(message);
			}
		}

		return active;
	}

	/**
	 * Synchronized so that tag numbering and map insertion in processMessage stay consistent
	 * between threads; because the write is awaited inside, concurrent sends run one after
	 * another.
	 */
	synchronized public void sendMessage(SocketMessage message, boolean hasFinger) {

		if (mSession != null) {
			ULog.d(TAG, "mSession = " + mSession + "; mSession.isConnected = " + mSession.isConnected());
		}
		// The message is dropped silently here, before any tag is assigned or any entry enters
		// messageList.
		if (!isActive() || mSession == null || !mSession.isConnected())
			return;

		// Tagging runs before encoding so the "tag" command is part of the encoded line.
		processMessage(message, true, hasFinger);

		try {
			ULog.d(TAG, "sendMessage: write");
			WriteFuture future = mSession.write(message.mCommend.messageEncode());
			// Waits for the write to finish; a failed write is only logged and never reaches the
			// listener.
			future.await();
			if (future.isWritten())
				ULog.d(TAG, "sendMessage: write OK");
			else
				ULog.d(TAG, "sendMessage: write error ", future.getException());
		} catch (Exception e) {
			e.printStackTrace();
			ULog.d(TAG, "sendMessage: ", e);
		}
	}

	/**
	 * On send, only tagged messages are numbered and stored; on receive, a matching tag restores
	 * the sender's context. For example, the second tagged send is stored under "2", and a reply
	 * whose mFinger is "2" takes that message's mCommend and mListener, and the entry is removed.
	 * A reply with an unknown tag is left unchanged.
	 */
	private void processMessage(SocketMessage message, boolean send, boolean finger) {
		if (send) {
			if (finger) {
				currentMessageId++;
				message.mFinger = "" + currentMessageId;
				message.pushCommend("tag", message.mFinger);
				messageList.put(message.mFinger, message);
			}
		} else // receive
		{
			ULog.d(TAG, "message.mFinger: " + message.mFinger);
			if (!TextUtils.isEmpty(message.mFinger) && messageList.containsKey(message.mFinger)) {
				SocketMessage sendMessage = messageList.get(message.mFinger);
				if (sendMessage != null) {
					message.mCommend = sendMessage.mCommend;
					message.mListener = sendMessage.mListener;
				}
				ULog.d(TAG, "remove: " + message.mFinger);
				messageList.remove(message.mFinger);
			}
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		super.exceptionCaught(session, cause);
		ULog.d(TAG, "exceptionCaught: " + cause.getMessage());
		if (mListener != null) {
			SocketMessage message = new SocketMessage();
			message.mError = new SocketMessage.MessageError();
			message.mError.setError(100405);
			message.mError.setErrorString(cause.getMessage());

			mListener.OnSocketError(message);
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		super.messageReceived(session, message);
		ULog.d(TAG, "messageReceived: " + message);
		SocketMessage msg = SocketMessage.createMessage((String) message, null);
		ULog.d(TAG, "msg.mFinger: " + msg.mFinger);
		// Only replies that carry a tag are looked up in the pending map.
		if (!TextUtils.isEmpty(msg.mFinger))
			processMessage(msg, false, false);
		// A per-message listener restored from the pending map takes precedence over the
		// router-wide one; with neither set, the message is dropped.
		if (msg.mListener != null)
			msg.mListener.OnMessageReceived(msg);
		else if (mListener != null)
			mListener.OnMessageReceived(msg);
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		super.messageSent(session, message);
		ULog.d(TAG, "messageSent: " + message);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		ULog.d(TAG, "sessionClosed");
		if (mListener != null) {
			SocketMessage message = new SocketMessage();
			message.mError = new SocketMessage.MessageError();
			// A session close is reported with only a code and no error text, unlike the other
			// error paths.
			message.mError.setError(100404);
			mListener.OnSocketError(message);
		}
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
		ULog.d(TAG,
				"sessionCreated: " + session.getServiceAddress().toString() + "; "
						+ session.getLocalAddress().toString());
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		super.sessionIdle(session, status);
		ULog.d(TAG, "sessionIdle: " + status);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		ULog.d(TAG, "sessionOpened");
	}

	/**
	 * Receives both ordinary messages and failures; a failure arrives as a SocketMessage whose
	 * mError is set.
	 */
	public interface OnSocketRouterListener {
		public void OnMessageReceived(SocketMessage message);

		public void OnSocketError(SocketMessage message);
	}

	public OnSocketRouterListener getListener() {
		return mListener;
	}

	/**
	 * Set this before connect so connection failures are reported; disconnect clears it, so it
	 * must be set again after a later reConnect.
	 */
	public void setListener(OnSocketRouterListener listener) {
		this.mListener = listener;
	}
}
