/*
 * Appends text logs, such as HTTP request and response summaries or arbitrary strings, to files on
 * a low-priority background HandlerThread. It also writes crash reports synchronously.
 * writeLog(String, String) starts the thread lazily through initHandlerThread, then posts a task
 * that creates the file and its parent folders if needed and appends a timestamp line followed by
 * the content, truncated if long. writeExceptionLog gathers version fields, chained stack traces
 * and every android.os.Build field, then appends them with a separator. Both writers do nothing
 * while isLog is false.
 */
package com.rennora.tool.core.util;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.rennora.tool.SysConfig;
import com.rennora.tool.core.def.YunpanPlayerConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 输出日志到SDCard
 */
public class LogUtilDeprecated {
	/**
	 * 调试日志本地文件名
	 */
	public final static String logName = "log.txt";
	/**
	 * 写入日志线程<br>
	 * 与主线程分离，防止文件过大和写文件频繁造成界面卡顿
	 */
	public static HandlerThread mLogThread = null;
	/**
	 * 写文件
	 */
	public static Handler logHandler = null;
	/**
	 * 日志输出开关 ,默认开启,如发布项目修改为false
	 */
	public static boolean isLog = true;

	public static String TAG = "LogUtil";

	/**
	 * 全局异常日志存放地址
	 */
	public static final String EXCEPTION_LOG_DIR = YunpanPlayerConstants.SDCARD_PATH + "yunpan" + File.separator;
	/**
	 * All exception log files live under the yunpan folder on the SD card path.
	 */
	public static final String UNCATCH_EXCEPTION_PATH = EXCEPTION_LOG_DIR + "uncatch_exception_log.txt";
	public static final String NET_EXCEPTION_PATH = EXCEPTION_LOG_DIR + "net_excetion_log.txt";

	/**
	 * 初始化日志线程<br>
	 * 与主线程分离，防止文件过大和写文件频繁造成界面卡顿
	 */
	public static synchronized void initHandlerThread() {
		try {
			if (mLogThread == null) {
				mLogThread = new HandlerThread("LoggerThread");
				mLogThread.setPriority(Thread.MIN_PRIORITY);
				mLogThread.start();
			}
			if (logHandler == null) {
				logHandler = new Handler(mLogThread.getLooper());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 创建本地日志文件
	 * 
	 * @param path
	 *            文件路径
	 * @return boolean true成功,false失败
	 */
	private static boolean dealLogFile(String path) {
		File logFile = new File(path);// 本地存放全局捕获异常的文件
		// 如果logFile文件夹或者文件不存在，则新建文件夹或文件
		return createNewFile(logFile);
	}

	/**
	 * 创建新文件（及文件夹）
	 * 
	 * @param f
	 *            文件
	 * @return boolean true成功,false失败
	 */
	private static boolean createNewFile(File f) {

		// Returns true whenever no exception is thrown, whether the file already existed or was
		// just created, and false for a null file.
		boolean flag = false;
		if (f != null) {
			try {
				if (!f.exists()) {
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();
					}
					f.createNewFile();
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
		}
		return flag;
	}

	public static void writeLog(HttpRequestBase request, String path) {
		StringBuffer sb = new StringBuffer("");
		if (request != null) {
			// Produces, for example, "request: GET\r\n" followed by the URI line and the header
			// line. Nothing is written for a null request.
			sb.append("request: " + request.getMethod() + "\r\n");
			if (request.getURI() != null)
				sb.append(request.getURI().toString() + "\r\n");
			Header[] headers = request.getAllHeaders();
			if (headers != null)
				sb.append(getHeaders(headers));
			writeLog(sb.toString(), path);
		}
	}

	public static void writeLog(HttpResponse response, String path) {
		StringBuffer sb = new StringBuffer("");
		if (response != null) {
			sb.append("response: Status=" + response.getStatusLine() + "\r\n");
			Header[] headers = response.getAllHeaders();
			if (headers != null)
				sb.append(getHeaders(headers));
			writeLog(sb.toString(), path);
		}
	}

	private static String getHeaders(Header[] headers) {
		StringBuffer sb = new StringBuffer("");
		if (headers != null) {
			// Builds one line such as "Host=a,Accept=b\r\n". The comma depends on the index, so if
			// the first header is null the next one still starts with a comma.
			for (int i = 0, size = headers.length; i < size; i++) {
				Header temp = headers[i];
				if (temp != null) {
					if (i > 0) {
						sb.append(",");
					}
					sb.append(temp.getName() + "=" + temp.getValue());
				}
			}
			sb.append("\r\n");
		}
		return sb.toString();
	}

	/**
	 * 把日志保存到本地<br>
	 * 格式：[日期]<br>
	 * 打印的信息
	 * 
	 * @param content
	 *            打印的信息
	 * @param path
	 *            文件路径
	 */
	public static void writeLog(final String content, final String path) {

		// 对日志进行判断
		Log.i(TAG, "Enter writeLog ex content");
		// Null or empty content is dropped before the thread is started.
		if (null == content || content.equals("")) {
			return;
		}
		if (isLog) {
			initHandlerThread();
			try {
				// The task runs later on the logger thread, so file errors are printed there and
				// never reach the caller.
				logHandler.post(new Runnable() {
					@Override
					public void run() {
						FileOutputStream outStream = null;
						PrintWriter printWriter = null;
						try {
							if (dealLogFile(path)) {
								// Opened in append mode, so each call adds to the existing file.
								outStream = new FileOutputStream(path, true);
								printWriter = new PrintWriter(outStream);
								printWriter.print("[" + TimeUtil.getCurrentTime() + "]\r\n");
								// Content longer than 300 characters keeps its first 299
								// characters plus " ......". A 500-character string writes 299
								// characters; exactly 300 is written whole.
								if (content.length() > 300) {
									printWriter.println(content.substring(0, 299) + " ......");
								} else {
									printWriter.println(content);
								}
								printWriter.flush();
							}
						} catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (Exception e) {
						    e.printStackTrace();
						} finally {
                            try {
                                // Closes the writer before the stream it wraps, and tolerates
                                // either being null after a failed open.
                                if (printWriter != null)
                                    printWriter.close();
                                if (outStream != null)
                                    outStream.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
					}
				});
			} catch (OutOfMemoryError e) {
			} catch (Exception e) {
			}
		}
	}

	private static String null2Empty(Object str) {
		return str == null ? "" : str + "";
	}

	/**
	 * 保存日志文件
	 * 
	 * @param ex
	 *            Throwable异常
	 * @param path
	 *            文件路径
	 */
	public static void writeExceptionLog(Throwable ex,String path) {
		// Runs entirely on the calling thread, unlike writeLog.
		Log.i(TAG, "Enter writeExceptionLog ex");
		if (ex == null || !isLog) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("verName=");
		buffer.append(SysConfig.VERSION_NAME);
		buffer.append("\n");
		buffer.append("verCode=");
		buffer.append(SysConfig.VERSION_CODE);
		buffer.append("\n");
		buffer.append("Device_Id=");
		buffer.append(SysConfig.DEVICE_ID);
		buffer.append("\n");

		// After ex's own trace, each cause in the chain is printed again on its own.
		Throwable cause = ex.getCause();
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		buffer.append("stackTrace=");
		buffer.append(info.toString());
		buffer.append("\n");
		// Get all info...
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				String name = field.getName();
				buffer.append(name);
				buffer.append("=");
				buffer.append(null2Empty(field.get(null)));
				buffer.append("\n");
			} catch (Exception e) {
			}
		}

		try {
			// Appends the report and a separator block. A failure is logged through Log.e and not
			// rethrown.
			FileWriter fwriter = new FileWriter(path, true);
			fwriter.write(buffer.toString());
			fwriter.write("\n\n");
			fwriter.write("********** Crash Separator ******\n");
			fwriter.write("\n");
			fwriter.flush();
			fwriter.close();
		} catch (Exception ex2) {
			Log.e(TAG, "Error occured while writing crash file...", ex2);
		}

	}
}
