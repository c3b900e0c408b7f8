/*
 * Wraps construction of a java.util.StringJoiner behind a single static factory method.
 */
package app.analytics;

import java.util.StringJoiner;

public final class ApiModelHelper {

    public static StringJoiner newStringJoiner(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }
}
