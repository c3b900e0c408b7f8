/*
 * A lazily created, synchronized singleton with no state or behaviour of its own; getInstance only
 * guarantees the instance exists.
 */
package sdk.core;

/**
 * 渠道扩展 (Qoo, DouYin): not part of this build; callers only make sure it exists.
 */
public final class ChannelHelper {

    public static ChannelHelper instance;

    public static synchronized ChannelHelper getInstance() {
        if (instance == null) {
            instance = new ChannelHelper();
        }
        return instance;
    }
}
