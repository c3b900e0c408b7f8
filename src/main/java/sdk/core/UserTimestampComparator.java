/*
 * Orders KPUserModel objects newest first. The arguments are swapped in Integer.compare, so
 * timestamps 5 and 9 sort as 9 then 5.
 */
package sdk.core;

import com.kp.sdk.model.KPUserModel;

import java.util.Comparator;

/**
 * 用户时间戳降序比较器
 */
public final class UserTimestampComparator implements Comparator {

    @Override
    public final int compare(Object left, Object right) {
        KPUserModel leftUser = (KPUserModel) left;
        KPUserModel rightUser = (KPUserModel) right;
        return Integer.compare(rightUser.timestamp, leftUser.timestamp);
    }
}
