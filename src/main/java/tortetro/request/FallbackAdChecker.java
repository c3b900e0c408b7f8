/*
 * Reports whether the app-wide fallback ad config exists and reports itself valid.
 */
package tortetro.request;

import com.kp.sdk.model.KPAppData;

public final class FallbackAdChecker {

    public static boolean isFallbackAdValid(FallbackAdChecker fallbackAdChecker) {
        return KPAppData.getInstance().fallbackAdConfig != null && KPAppData.getInstance().fallbackAdConfig.isValid();
    }
}
