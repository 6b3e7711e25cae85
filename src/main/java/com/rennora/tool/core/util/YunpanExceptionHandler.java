/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler it
 * replaced. On a crash it stops the global manager if it is running and sets a crash flag in
 * preferences. It then moves any earlier crash file into the log directory under a name taken from
 * that file's modification time, writes a fresh report from generateCrashLog to the crash file,
 * and passes the exception on to the saved handler. generateCrashLog is static and public, so a
 * report can also be built without a crash.
 */
package com.rennora.tool.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.rennora.tool.SysConfig;
import com.rennora.tool.core.manager.GlobalManager;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Catches uncaught exceptions, writes crash information to the crash log file
 * and then hands the exception over to the previous default handler.
 */
public class YunpanExceptionHandler implements
        Thread.UncaughtExceptionHandler {

    /**
     * Set by attachToApplication; while it is null, the crash flag and the memory section of the
     * report are skipped.
     */
    private Context mContext;
    /**
     * Receives the exception once the report is written, so the usual crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public void attachToApplication(Context context) {
        mContext = context;

        // Must run only once: a second call would read this instance back as the previous handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("crash",
                "##################### App Crashed, Exception Caught By Exception Handler ############################");
        ex.printStackTrace();

        // Stops the global manager, if one exists and is not already stopped, before anything is
        // written.
        tryToCloseResourceIfPossible();

        // mark current crashed
        if (mContext != null) {
            // commit() writes synchronously, unlike apply(), so the flag is stored before the
            // process is killed.
            mContext.getSharedPreferences("crash_log", Context.MODE_PRIVATE).edit().putBoolean("is_crash", true).commit();
        }
        
        // check crash log dir exist, if not exist, create one.
        if (!SysConfig.DIR_LOG_PATH.exists()) {
            // mkdir() creates only the last path element, so this relies on the parent directory
            // existing.
            SysConfig.DIR_LOG_PATH.mkdir();
        }

        // process crash file, move to DIR_LOG_PATH and rename date
        if (SysConfig.CRASH_FILE_PATH.isFile()) {
            // The earlier crash file is renamed to player_crash_, then its modification time as
            // year_month_day_hour_minute_second, then .txt, so the FileWriter below does not
            // overwrite it.
            File renamedFile = new File(SysConfig.DIR_LOG_PATH, "player_crash_"
                    +new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date(SysConfig.CRASH_FILE_PATH.lastModified()))+".txt");
            
            SysConfig.CRASH_FILE_PATH.renameTo(renamedFile);
        }

        // write crash log to default crash log file
        String crashInfo = generateCrashLog(ex, mContext);
        // Write failures are only printed, so the saved handler is still reached.
        try {
            FileWriter writer = new FileWriter(SysConfig.CRASH_FILE_PATH);
            writer.write(crashInfo);
            writer.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // hand the exception over to the previous default handler
        mDefaultHandler.uncaughtException(thread, ex);
    }

    private void tryToCloseResourceIfPossible() {
        GlobalManager man = GlobalManager.peekInstance();
        if (man != null) {
            if (!man.isStopped()) {
                man.stopNow();
            }
        }
    }

    public static String generateCrashLog(Throwable ex, Context context) {
        String content;

        // A null throwable yields a short marker text instead of a report.
        if (ex == null) {
            content = "\n\n Exception is null \n\n";
        } else {
            StringBuilder buf = new StringBuilder();
            buf.append("\n\n####################### CRASH INFO ("
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                    + ") #########################\n\n");

            // app info
            buf.append("## App info\n");
            buf.append("VERSION=");
            buf.append(SysConfig.VERSION_NAME);
            buf.append("\n");

            buf.append("VERSIONCODE=");
            buf.append(SysConfig.VERSION_CODE);
            buf.append("\n");
            buf.append("BUILD=");
            // BUILD is always written as the literal 0000.
            buf.append("0000");
            buf.append("\n");

            buf.append("DEVICEID=");
            buf.append(SysConfig.DEVICE_ID);
            buf.append("\n");

            // Memory figures need a Context, so they are left out when none was attached.
            if (context != null) {
                // Memory info
                buf.append("## Memory info\n");

                // Activity Manager info
                ActivityManager mActivityManager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);

                // getMemoryClass() gives the per-app heap limit in megabytes.
                int heapLimitMB = mActivityManager.getMemoryClass();
                buf.append("heap_mem_class=");
                buf.append(heapLimitMB);
                buf.append("\n");

                // Process memory
                Debug.MemoryInfo inf = new Debug.MemoryInfo();
                Debug.getMemoryInfo(inf);

                buf.append("totalPss=");
                // getTotalPss() is in kilobytes, and integer division by 1024 gives whole
                // megabytes; for example, 150000 kB becomes 146.
                buf.append(inf.getTotalPss() / 1024);
                buf.append("\n");
            }
            // Build info
            buf.append("## Build values\n");
            Util.dumpClassFields(Build.class, buf);

            buf.append("## Build.VERSION values\n");
            Util.dumpClassFields(Build.VERSION.class, buf);

            // Stack trace
            buf.append("## Stack trace\n");
            buf.append(Util.throwableToString(ex));
            buf.append("\n\n\n\n");

            content = buf.toString();
        }
        return content;
    }
}
