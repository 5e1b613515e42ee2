/*
 * Installs itself as the process-wide default uncaught-exception handler and writes each uncaught
 * exception, with the package name and thread name, to a new crash log file. It then passes the
 * exception on to whichever handler was installed before. init must be called once with a Context
 * before any crash, because uncaughtException reads that Context.
 */
package ucux.app;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import ucux.frame.manager.LogManager;

/**
 * Uncaught exception handler: writes the stack trace to a crash log file (LogManager's crash dir,
 * which the feedback screen uploads), then hands the exception to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler mInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null)
            mInstance = new CrashHandler();
        return mInstance;
    }

    /**
     * Saves the previous default handler before installing this one, so the chain to that handler
     * is kept.
     */
    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure to write the log is only printed, so the previous handler still receives the
        // exception afterwards.
        try {
            File file = LogManager.createCrashLogFile();
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            try {
                pw.println("package: " + mContext.getPackageName());
                pw.println("thread: " + thread.getName());
                ex.printStackTrace(pw);
                pw.flush();
            } finally {
                pw.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null)
            mDefaultHandler.uncaughtException(thread, ex);
    }
}
