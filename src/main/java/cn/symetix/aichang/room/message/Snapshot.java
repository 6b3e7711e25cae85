/*
 * Sends UDP snapshot packets for a live room through an Apache MINA datagram connector.
 * publishSnapshot is the entry point: when connected it builds a query from the current room and
 * account and writes it together with the picture bytes. When disconnected it starts a connect
 * instead, and the picture is dropped. Connection state is a volatile field changed by connect, by
 * its future listener and by the session callbacks, so an error or a closed session leads to a
 * reconnect on the next publish. mRoomLock guards the room between setRoom and publishSnapshot.
 */
package cn.symetix.aichang.room.message;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ULog;

import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;

public class Snapshot extends IoHandlerAdapter {
    private final static String TAG = "Snapshot";
    
    public static class SnapshotConfig {
        public String mHost;
        public int mPort;
        public int mTime;
    }
    private enum ConnectStatus {
        Connectting, Connectted, DisConnect
    };
    private String mUrl;
    private int mPort;
    /**
     * Volatile because MINA's I/O callbacks change it as well as the caller's thread; while it is
     * Connectting, publishSnapshot drops pictures until the listener settles the state.
     */
    private volatile ConnectStatus mStatus = ConnectStatus.DisConnect;
    /** The connector */
    private IoConnector mConnector;
    /** The session */
    private IoSession mSession;
    
    //Data
    private Room mRoom;
    private final Object mRoomLock = new Object();
    
    public Snapshot(Room room, String url, int port) {
        mRoom = room;
        mUrl  = url;
        mPort = port;
    }
    
    public void setRoom(Room room) {
        synchronized (mRoomLock) {
            mRoom = room;
        }
    }
    
    /**
     * Closes the session and waits for the close to finish before disposing the connector, then
     * marks the state DisConnect so the next publish reconnects.
     */
    public boolean disconnect() {
        if (mSession != null) {
            mSession.close(true);
            mSession.getCloseFuture().awaitUninterruptibly();
            mSession = null;
        }

        if (mConnector != null) {
            mConnector.dispose(true);
            mConnector = null;
        }

        mStatus = ConnectStatus.DisConnect;
        return false;
    }
    
    /**
     * Synchronized so only one connect runs at a time; the status check makes a call while
     * connecting or connected do nothing.
     */
    public synchronized void connect() {
        if (mStatus == ConnectStatus.DisConnect) {
            mStatus = ConnectStatus.Connectting;
            
            // The old session and connector are released before a new connector is built.
            if (mSession != null) {
                mSession.close(true);
                mSession = null;
            }

            if (mConnector != null) {
                mConnector.dispose(true);
                mConnector = null;
            }
            
            mConnector = new NioDatagramConnector();
            mConnector.setHandler(this);
            ConnectFuture connFuture = mConnector.connect(new InetSocketAddress(mUrl, mPort));
            
            ULog.d(TAG, "About to wait.");
            
            // Blocks the caller until the connect attempt ends, so publishSnapshot may wait here.
            connFuture.awaitUninterruptibly();
            
            ULog.d(TAG, "Adding a future listener.");
            
            // The future is already done when the listener is added, and MINA then calls it at
            // once; it stores the session and sets Connectted, or returns to DisConnect on
            // failure.
            connFuture.addListener(new IoFutureListener<ConnectFuture>() {
                @Override
                public void operationComplete(ConnectFuture future) {
                    if (future.isConnected()) {
                        ULog.d(TAG, "...connected");
                        mSession = future.getSession();
                        mStatus = ConnectStatus.Connectted;
                    } else {
                        mStatus = ConnectStatus.DisConnect;
                    }
                }
            });
        }
    }
    
    /**
     * Packet layout: a 2-byte query length, the query bytes, a 2-byte picture length, then the
     * picture bytes, with lengths in IoBuffer's default big-endian order. A 40-byte query and a
     * 1000-byte picture give a 1044-byte buffer. Nothing is sent while there is no session.
     */
    private void sendData(String query, byte[] pic) {
        if (mSession != null) {
            byte[] queryByte = query.getBytes();
            short sizeQuery = (short) queryByte.length;
            short sizeData  = (short)pic.length;
            
            IoBuffer buffer = IoBuffer.allocate( 4 + queryByte.length + pic.length);
            buffer.putShort(sizeQuery);
            buffer.put(query.getBytes());
            buffer.putShort(sizeData);
            buffer.put(pic);
            // Flip sets the limit to the written data and rewinds, so the write sends exactly the
            // packet.
            buffer.flip();
            
            mSession.write(buffer);
        }
    }
    
    public void publishSnapshot(byte[] pic) {
        ULog.d(TAG, "publishSnapshot: " + pic.length + "; mStatus: " + mStatus);
        // Only Connectted sends; DisConnect starts a connect and drops this picture, and
        // Connectting drops it as well.
        switch (mStatus) {
            case Connectted:
                // Holding the lock keeps setRoom from swapping the room while its fields are read
                // into the query.
                synchronized (mRoomLock) {
                    String query = String.format("rid=%s&uid=%s&nickname=%s&usercount=%s&roomname=%s",
                            mRoom.rid, Session.getCurrentAccount().uid,
                            Session.getCurrentAccount().nickname, mRoom.onlineusers,
                            mRoom.name);
                    
                    sendData(query, pic);
                }

                break;
            case DisConnect:
                connect();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        super.exceptionCaught(session, cause);
        mStatus = ConnectStatus.DisConnect;
        ULog.d(TAG, "exceptionCaught");
    }
    
    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        mStatus = ConnectStatus.DisConnect;
        ULog.d(TAG, "sessionClosed");
    }
    
    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
        ULog.d(TAG, "messageSent");
    }
}
