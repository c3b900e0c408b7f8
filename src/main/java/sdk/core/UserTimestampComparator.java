package sdk.core;

import com.kp.sdk.model.KPUserModel;

import java.util.Comparator;

/**
 * 用户时间戳降序比较器
 */
public final class UserTimestampComparator implements Comparator {

    @Override
    public final int compare(Object left, Object right) {
        KPUserModel userModel = (KPUserModel) left;
        KPUserModel userModel2 = (KPUserModel) right;
        // Swapped arguments sort newer timestamps first; non-KPUserModel arguments throw
        // ClassCastException.
        return Integer.compare(userModel2.timestamp, userModel.timestamp);
    }
}
