/*
 * Holds one static LoginHelper slot, which LoginResultCallback fills lazily on login failure.
 */
package sdk.core;

/**
 * 登录辅助类
 */
public final class LoginHelper {

    public static LoginHelper instance;
}
