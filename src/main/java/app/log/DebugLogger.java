/*
 * Holds string fields filled by StringDecryptor when the class loads, plus two static methods that
 * pass info and error text to the shared LogWriter instance only while the private debug flag is
 * on.
 */
package app.log;

import crypto.StringDecryptor;

import com.common.common.utils.LogWriter;

/**
 * 调试日志处理类
 */
public class DebugLogger {

    /**
     * Each field is set once, during class initialization; the public ones are mutable statics
     * that any other code can read or reassign.
     */
    private static String defaultTag = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static String configKeyA = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static String configKeyB = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static String configKeyC = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static String configKeyD = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static String configKeyE = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static String configKeyF = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static String configKeyG = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static String configKeyH = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static String configKeyI = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static String configKeyJ = StringDecryptor.decrypt(new byte[]{}, new byte[]{});


    /**
     * Checked at the start of every logInfo and logError call; while it is false, both return
     * before LogWriter.getInstance is reached.
     */
    private static boolean debugEnabled = false;


    public static void logInfo(String info) {
        if (!debugEnabled) {
            return;
        }
        LogWriter.getInstance().writeInfo(info);
    }

    public static void logError(String error) {
        if (!debugEnabled) {
            return;
        }
        LogWriter.getInstance().writeError(error);
    }

}
