/*
 * A lazily created, synchronized singleton with no state or behaviour of its own; getInstance only
 * guarantees the instance exists.
 */
package sdk.core;

/**
 * TapTap 成就: not part of this build; callers only make sure it exists.
 */
public final class TapAchievementHelper {

    public static TapAchievementHelper instance;

    public static synchronized TapAchievementHelper getInstance() {
        if (instance == null) {
            instance = new TapAchievementHelper();
        }
        return instance;
    }
}
