/*
 * Static hooks that accept exceptions and messages, then discard them.
 */
package app.core;

/**
 * 错误日志记录（空实现）
 */
public class ErrorLog {
    public static void logException(Exception e) {
        // 空实现
    }

    public static void logMessage(String message) {
        // 空实现
    }
}
