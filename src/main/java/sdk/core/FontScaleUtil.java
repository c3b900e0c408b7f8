/*
 * Builds a Context that copies the given configuration but sets fontScale to 1.0, so text there
 * ignores the user's font-size setting.
 */
package sdk.core;

import android.content.Context;
import android.content.res.Configuration;

public final class FontScaleUtil
{
    // 返回字体缩放固定为 1.0 的 Context
    public static Context withDefaultFontScale(Context context) {
        // Copying leaves the original context's configuration untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.fontScale = 1.0F;
        return context.createConfigurationContext(configuration);
    }
}
