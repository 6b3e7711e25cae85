/*
 * Installs one shared instance as the default handler for uncaught exceptions. On a crash it
 * prints the stack trace, writes a report with device build details and the cause chain to
 * storage, and passes that report's text to KgLog. It then kills the process after a three-second
 * pause. init must run first, because it stores the context that is later passed to killProcess
 * and keeps the handler it replaces.
 */
package com.garretra.kshare.exception;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.KgLog;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.IOUtil;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

/**
 * 异常捕获类，该类实现UncaughtExceptionHandler接口 当应用程序发生Uncaught异常的时候,由该类来接管处理
 *
 */
public class CrashHandlerException implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "Crash";
    private Context mContext;    
    /**
     * Holds the handler that was the default before init replaced it. It is called only when
     * handleException returns false.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	private static final String CRASH_EXTENSION = ".log";
    
    private CrashHandlerException() {
    }

    /**
     * The JVM creates the holder's instance once, when getInstance first touches this class.
     */
    private static class SingletonHolder {
        public static CrashHandlerException holder = new CrashHandlerException();
    }

    public static CrashHandlerException getInstance() {
        return SingletonHolder.holder;
    }

    /**
     * Without this call the handler is never installed, and mContext stays null when it is passed
     * to killProcess.
     */
    public void init(Context context) {
        mContext = context;
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为系统默认的
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	// Writes the trace to standard error first, so it is printed even if the file report below
    	// fails.
    	StringWriter sWriter = new StringWriter();
    	ex.printStackTrace(new PrintWriter(sWriter));
    	System.err.println(sWriter);
        // handleException returns true for every input, so control always goes to the else branch:
        // a three-second sleep and then killProcess.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
          // Sleep一会后结束程序
          SystemClock.sleep(3000);
          CommonUtil.killProcess(mContext);
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     * 
     * @param ex
     * @return 始终返回true
     */
    private boolean handleException(Throwable ex) {
        // A null throwable counts as handled, and nothing is saved.
        if (ex == null) {
            return true;
        }
        ex.printStackTrace();
        
        // 启动一个带消息循环的线程
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();
        
        // Any exception from saving is swallowed so the crash flow still reaches the kill step.
        try {
        	saveCrashInfoToFile(ex);
		} catch (Exception e) {
		}
        return true;
    }

    /**
     * 保存错误信息到文件中
     */
    private void saveCrashInfoToFile(Throwable ex) {
    	int sdCardStatus = CommonUtil.getSDCardStatus();
        try {
            // The report is written only when getSDCardStatus returns 1. Any other status skips
            // both files and the KgLog call.
            if (sdCardStatus == 1) {
            	String pathname =  Session.getRoot() + "/crash";
            	File path = new File(pathname);
            	if(!path.exists()){
            		path.mkdirs();
            	}
            	
        		Calendar c = Calendar.getInstance();
        		c.setTimeInMillis(System.currentTimeMillis());
        		// Each crash gets its own file named crash-<date>-<time>.log, with '_' between the
        		// time parts. crash_all is opened in append mode and collects every report, each
        		// after a header line that uses ':' in the time.
        		String filename = pathname + "/crash-" + DateUtil.getDate(c, "") + "-" + DateUtil.getTimeWithMillSec(c, "_") + CRASH_EXTENSION;
        		String filename_all = pathname + "/crash_all";
        		FileWriter bFileWriter = new FileWriter(new File(filename_all),true);
        		PrintWriter bPrintWriter = new PrintWriter(bFileWriter);
        		bPrintWriter.write(DateUtil.getDate(c, "") + "-" + DateUtil.getTimeWithMillSec(c, ":") + "\n");
        		
        		PrintWriter printWriter = new PrintWriter(filename);
        		
        		// Every section is written to both writers, so the single-crash file and the
        		// cumulative log hold the same text.
        		printWriter.write("-----infromation----\n");
        		bPrintWriter.write("-----infromation----\n");
        		String userInfo = getDeviceInfo();
        		printWriter.write(userInfo);
        		bPrintWriter.write(userInfo);
        		ex.printStackTrace(printWriter);
        		ex.printStackTrace(bPrintWriter);
        		// printStackTrace already includes the causes. This loop prints each cause's trace
        		// again as a separate block.
        		Throwable cause = ex.getCause();
        		while (cause != null) {
        			cause.printStackTrace(printWriter);
        			cause.printStackTrace(bPrintWriter);
        			cause = cause.getCause();
                }
        		printWriter.write("\n\n----exception localized message----\n");
        		bPrintWriter.write("\n\n----exception localized message----\n");
        		printWriter.close();
        		printWriter.flush();
        		printWriter.close();
        		bPrintWriter.close();
        		bPrintWriter.flush();
        		bPrintWriter.close();
        		
				// Reads back only the single-crash file, not crash_all, and hands its text to
				// KgLog.doCrash.
				String result = IOUtil.readStringToFile(new File(filename)).toString();
				
				KgLog log = new KgLog(result);
				log.doCrash();
            }
        } catch (Exception e) {
        	// Failures are logged, not rethrown, so handleException still returns true.
        	ULog.e(TAG, "an error occured while writing report file...",  e);
        }
    }

    /**
     * Builds a newline-separated list of KEY=value lines from android.os.Build fields, starting
     * with a blank line.
     */
    private String getDeviceInfo(){
    	String userinfo = "\n" +
        			   		 "MODEL=" + android.os.Build.MODEL + "\n" +
        			   		 "HOST=" + android.os.Build.HOST+ "\n" +
        			   		 "USER=" + android.os.Build.USER+ "\n" +
        			   		 "TIME=" + android.os.Build.TIME+ "\n" +
        			   		 "TAGS=" + android.os.Build.TAGS+ "\n" +
        			   		 "TYPE=" + android.os.Build.TYPE+ "\n" +
        			   		 "HARDWARE=" +  android.os.Build.HARDWARE + "\n" +	
        			   		 "RADIO=" +  android.os.Build.RADIO + "\n" +	
        			   		 "BOOTLOADER=" +  android.os.Build.BOOTLOADER + "\n" +	
        			   		 "BRAND=" +  android.os.Build.BRAND + "\n" +	
        			   		 "MANUFACTURER=" +  android.os.Build.MANUFACTURER + "\n" +	
        			   		 "BOARD=" +  android.os.Build.BOARD + "\n" +	
        			   		 "DEVICE=" +  android.os.Build.DEVICE + "\n" +	
        			   		 "CPU_ABI=" +  android.os.Build.CPU_ABI + "\n" +	
        			   		 "CPU_ABI2=" +  android.os.Build.CPU_ABI2 + "\n" +	
        			   		 "DISPLAY=" +  android.os.Build.DISPLAY + "\n" +	
        			   		 "PRODUCT=" +  android.os.Build.PRODUCT + "\n" +	
        			   		 "ID=" +  android.os.Build.ID + "\n" +	
        			   		 "VERSION.SDK=" +  android.os.Build.VERSION.SDK + "\n" +	
        			   		 "FINGERPRINT=" +  android.os.Build.FINGERPRINT + "\n";	
    	
    	return userinfo;
    }
}
