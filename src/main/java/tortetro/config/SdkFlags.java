package tortetro.config;

/**
 * SDK => 标识
 */

public final class SdkFlags {

    /**
     * 是否开启log日志打印
     */
    public static boolean logEnabled = true;

    /**
     * 使用本地的服务器
     */
    public static boolean localServerEnabled = false;

}
