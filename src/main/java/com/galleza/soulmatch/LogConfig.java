package com.galleza.soulmatch;

/**
 * Null or empty strings keep the built-in defaults chosen in AppLog.setupPaths.
 */
public class LogConfig {
    public String name;

    public boolean consoleOpen;

    /**
     * 日志文件默认输出文件夹
     */
    public String logPath;

    /**
     * 缓存文件夹的默认路径
     */
    public String recorderPath;

    /**
     * AppLog 输出日志时 tag 是否附加调用类名
     * 默认是false
     */
    public boolean classTagEnabled = false;

    /**
     * 设置输出的log级别。
     */
    public int mode;

    /**
     * 日志文件夹的最大尺寸，默认50M，超过时删除旧文件
     */
    public long maxFileSize = 50 * 1024 * 1024;

    /**
     * Xlog 使用的公钥
     */
    public String pubKey = "";

    public String tag;
}
