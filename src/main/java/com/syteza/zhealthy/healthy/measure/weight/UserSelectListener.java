/*
 * Callback that hands a chosen user to its listener, such as WeightActivity.
 */
package com.syteza.zhealthy.healthy.measure.weight;

import com.syteza.zhealthy.domain.interfaces.User;

public interface UserSelectListener {
    void onUserSelect(User user);
}
