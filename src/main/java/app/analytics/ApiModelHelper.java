package app.analytics;

import java.util.StringJoiner;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;
import kotlinx.serialization.internal.ClassValueCache$initClassValue$1;
import kotlinx.serialization.internal.ClassValueParametrizedCache$initClassValue$1;

/**
 * Static pass-throughs that wrap a constructor and get calls.
 */
public final class ApiModelHelper {

    /**
     * Creates a StringJoiner with the given delimiter, prefix and suffix.
     */
    public static StringJoiner newStringJoiner(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }

    /**
     * Forwards to the receiver's get for the given class.
     */
    public static Object get(ClassValueCtorCache$cache$1 receiver, Class clz) {
        return receiver.get(clz);
    }

    public static Object get(ClassValueCache$initClassValue$1 receiver, Class clz) {
        return receiver.get(clz);
    }

    public static Object get(ClassValueParametrizedCache$initClassValue$1 receiver, Class clz) {
        return receiver.get(clz);
    }
}
