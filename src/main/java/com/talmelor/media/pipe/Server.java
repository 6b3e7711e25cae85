/*
 * A TCP server thread that listens on a system-chosen port, accepts clients in a loop and hands
 * each socket to a bounded pool of reader tasks. Callers construct it, read the address and port
 * to learn where to connect, call start(), and call stopServer() to end the accept loop. Each
 * reader consumes its client's input in 1024-byte blocks until end of stream, then closes that
 * socket. The output stream of the most recently accepted client sits in one field that every
 * reader checks.
 */
package com.talmelor.media.pipe;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Server extends Thread {

    private final static String TAG = "Server";

    private ServerSocket mServer = null;
    private ThreadPoolExecutor mThreadPool = null;
    private volatile boolean mRunState = false;

    private OutputStream mOutputStream = null;

    public Server() {
        initServer();
    }

    private void initServer() {
        try {
            // Port 0 asks the system for any free port; getLocalPort() reports the number chosen.
            mServer = new ServerSocket(0);
            // Pool runs 5 core and up to 10 threads with 5 queued tasks; once all are busy,
            // further clients' readers are rejected and their sockets closed.
            mThreadPool = new ThreadPoolExecutor(5, 10, 0, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(5), Executors.defaultThreadFactory(),new ThreadPoolExecutor.AbortPolicy());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, and getLocalPort() returns -1, when the server socket could not be created.
     */
    public String getLocalAddress() {
        return (mServer != null) ? mServer.getInetAddress().getHostAddress() : null;
    }

    public int getLocalPort() {
        return (mServer != null) ? mServer.getLocalPort() : -1;
    }

    public void stopServer() {
        // Closing the server socket ends a blocked accept.
        mRunState = false;
        if (mServer != null) {
            try {
                mServer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void acceptClient(Socket socket) {
        try {
            // Each new client replaces the stream stored here, so readers of earlier clients see
            // the latest client's stream, or null if getting it failed.
            mOutputStream = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            mOutputStream = null;
        }

        try {
            mThreadPool.execute(new ReadRunable(socket));
        } catch (RejectedExecutionException e) {
            Log.d(TAG, "reader rejected, closing client", e);
            try {
                socket.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        super.run();
        mRunState = true;

        try {
            while (mRunState) {
                // Once stopServer() closes the socket, accept() throws, and the loop ends through
                // the catch below.
                Socket socket = mServer.accept();
                acceptClient(socket);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class ReadRunable implements Runnable {
        private Socket mSocket = null;

        public ReadRunable(Socket socket) {
            mSocket = socket;
        }

        @Override
        public void run() {
            try {
                InputStream is = mSocket.getInputStream();

                byte[] buffer = new byte[1024];
                int bytes = 0;

                while (true) {
                    // fill the whole buffer before handling it
                    int need = buffer.length;
                    while (need > 0) {
                        // Reads continue at the offset already filled: if the first read returns
                        // 300 bytes, need becomes 724 and the next read starts at index 300.
                        bytes = is.read(buffer,(buffer.length - need), need);
                        // End of stream ends the task, dropping any partly filled block; the
                        // finally block still closes the socket.
                        if (bytes < 0) {
                            return;
                        }
                        need -= bytes;
                    }

                    // A full block is only logged here and then overwritten by the next one.
                    Log.d(TAG, "read and write message: " + mOutputStream);
                    if (mOutputStream == null) {
                        Log.d(TAG, "sleep");
                        // While no output stream is set, the reader waits 100 ms after each full
                        // block.
                        Thread.sleep(100);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "IOException: ", e);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d(TAG, "InterruptedException: ", e);
            } finally {
                try {
                    // Runs on every exit, whether from end of stream, an IOException or an
                    // interrupt.
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
