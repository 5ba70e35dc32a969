package com.common.common.utils;

import com.common.common.UserAppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Appends timestamped lines to files/logs/debug.log of the app
public class LogWriter {
    private static volatile LogWriter instance;

    /**
     * Double-checked locking. The volatile field ensures other threads see the instance fully
     * constructed.
     */
    public static LogWriter getInstance() {
        if (instance == null) {
            synchronized (LogWriter.class) {
                if (instance == null) {
                    instance = new LogWriter();
                }
            }
        }
        return instance;
    }

    public File getLogFile() {
        return new File(new File(UserAppHelper.getApplication().getFilesDir(), "logs"), "debug.log");
    }

    public void writeInfo(String msg) {
        write("I", msg);
    }

    public void writeError(String msg) {
        write("E", msg);
    }

    /**
     * Synchronized so concurrent callers append whole lines without interleaving. Since the
     * instance is a singleton, this covers every writer in the process.
     */
    private synchronized void write(String level, String msg) {
        File file = getLogFile();
        // mkdirs creates files/logs on first use and does nothing when it already exists. If it
        // fails, the problem shows up as an IOException when the stream opens.
        file.getParentFile().mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            // Each line is the millisecond timestamp, the level letter and the message, separated
            // by spaces. On IOException the line is dropped and the error logged.
            writer.write(time + " " + level + " " + msg + "\n");
        } catch (IOException e) {
            AppLog.logError("COM-LogWriter", "write failed: " + e);
        }
    }
}
