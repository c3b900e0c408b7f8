/*
 * Only a public static slot for the shared instance; the class adds no state or behaviour.
 */
package sdk.core;

/**
 * 第三方登录辅助: only the shared instance, created by the login and logout paths.
 */
public final class ThirdLoginHelper {

    public static ThirdLoginHelper instance;
}
