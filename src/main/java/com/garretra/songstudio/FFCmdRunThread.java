/*
 * Runs one ffmpeg command in a child process on its own thread, logging the child's stderr on a
 * second thread and keeping the exit status for getProcessRet. The owner calls start, may poll
 * isAlive and getProcessRet after the exit, and calls close to destroy the process and end the
 * stderr reader. close may come before run has created the process, which the closed flag covers.
 */
package com.garretra.songstudio;

import android.text.TextUtils;

import com.garretra.kshare.utils.ULog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FFCmdRunThread extends Thread {
	public static final String TAG = "FFCmdRunThread";
	private String command = null;
	private String[] commands = null;
	private volatile Process process;	
	private InputstreamReaderThread errorStreamReaderThread;
	private volatile boolean processRunning;
	private volatile boolean closed;
	protected boolean processStartFailed;
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	/**
	 * Named exit codes; run compares the exit status with TIME_OUT.
	 */
	public static final int EIO = 5;
	public static final int EBADF = 9;
	public static final int ENETUNREACH = 101;
	public static final int ECONNRESET = 104;
	public static final int ECONNREFUSED = 111;
	public static final int TIME_OUT = 110;
	private static final String IO_ERROR = "I/O error";
	
	/**
	 * May be called before run has created the process: closed then makes run destroy the process
	 * as soon as it exists.
	 */
	public void close() {
		closed = true;
		if (process != null){
			ULog.d(TAG, "[ close() ] destroying process");
			process.destroy();
			process = null;
		}
		else{
			ULog.d(TAG, "[ close() ] can not destroy process -> is null");
		}

		ULog.i(TAG, "[ close() ] closing outputstream");
		try {
			errorStreamReaderThread.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Throws once the stderr reader has seen an I/O error line; otherwise reports whether exec has
	 * succeeded.
	 */
	public boolean initialized() throws IOException{
		if(processStartFailed)
			throw new IOException("Process start failed");
		return processRunning;
	}

	public FFCmdRunThread(String cmd){
		this.command = cmd;
	}
	
	public FFCmdRunThread(String[] cmds) {
		this.commands = cmds;
	}
	
	/**
	 * Exit status of the last run; stays 0 while the process runs and when exec throws.
	 */
	private int mRet = 0;

	public int getProcessRet() {
		return mRet;
	}

	/**
	 * Logs the arguments as one line, dropping empty ones and quoting any with a space after the
	 * first character, so S:a S:b is quoted but a value starting with a space is not.
	 */
	private void dumpCommand(String[] cmds) {
		if (cmds != null) {
			String cmd = "";
			for (int i = 0 ; i < cmds.length; i++) {
				String s = cmds[i];
				if (!TextUtils.isEmpty(s)) {
					if (s.indexOf(" ") > 0 && s.indexOf(" ") < s.length()) {
						s = "\"" + s + "\"";
					}
					cmd += " " + s;
				}
			}
			ULog.d(TAG, "cmd: " + cmd);
		}
	}
	
	public int mTimeCount=0;
	
	@Override
	public void run() {
		// Reset at the start so getProcessRet reads 0 while this run is in progress.
		int ret = 0;
		mRet = ret;
		try {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			Process p;
			// An empty command string selects the array form, which hands each element to the
			// process as one argument without splitting.
			if (TextUtils.isEmpty(command)) {
				p = Runtime.getRuntime().exec(commands, null);
				dumpCommand(commands);
			} else {
				p = Runtime.getRuntime().exec(command);
				ULog.d(TAG, "command: " + command);
			}
			process = p;
			processRunning = true;
			// close may have run before process was set, so the process is destroyed here as soon
			// as it exists.
			if (closed) {
				p.destroy();
			}

			// stderr is drained on its own thread so the child cannot block on a full pipe while
			// waitFor waits.
			errorStreamReaderThread = new InputstreamReaderThread(p.getErrorStream());
			errorStreamReaderThread.start();
			ULog.d(TAG, "Thread waitfor");
			try {
				ret = p.waitFor();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	ULog.d(TAG, "Exception: ret: " + ret);
	        }
		} catch (IOException e) {
			e.printStackTrace();
			ULog.d(TAG, "IOException: " + ret);
		}
		ULog.d(TAG, "Thread end: " + ret);
		mRet = ret;
		if(ret == TIME_OUT){
			ULog.d(TAG, "time out: " + ret+"; count: " + mTimeCount);
		}
	}
	
	class InputstreamReaderThread extends Thread {
		private InputStream inputStream;
		
		public InputstreamReaderThread(InputStream inputStream){		
			this.inputStream = inputStream;
		}
		
		@Override
		public void run() {
			try {
			InputStreamReader insputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(insputStreamReader, 32);
			String line = null;
				while ((line = bufferedReader.readLine()) != null) {					
					// Any stderr line containing I/O error marks the start as failed for
					// initialized.
					if (line.indexOf(IO_ERROR) != -1){
						ULog.e(TAG, "IOERRRRRORRRRR -> putting to processStartFailed" );
						processStartFailed = true;
					}
					ULog.d(TAG, line + LINE_SEPARATOR);
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			ULog.d(TAG, "Thread end");
		}
		
		/**
		 * Closing the stream makes readLine return or throw, which ends run.
		 */
		public void finish(){
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
		}
	}
}
