/*
 * Applies the server's heartbeat flag to the HeartbeatTimer after each live request. It stops the
 * timer when heartbeats are disabled, and reschedules it when the interval changes or a restart
 * was requested.
 */
package sdk.core;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.utils.log.KPLog;

import app.response.model.FlagInfoModel;

/**
 * 心跳回调
 */
public final class HeartbeatCallback extends KPHttpResultCallback {

    public final HeartbeatTimer heartbeat;
    public final boolean restart;

    public HeartbeatCallback(HeartbeatTimer heartbeat, boolean restart) {
        this.heartbeat = heartbeat;
        this.restart = restart;
    }

    @Override
    public final void result(HttpBaseModel result) {
        super.result(result);
        if (result.success) {
            FlagInfoModel flagInfo = (FlagInfoModel) result;
            this.heartbeat.enabled = flagInfo.enabled;
            if (!this.heartbeat.enabled) {
                KPLog.i("KP-心跳-关闭");
                this.heartbeat.stop();
                return;
            }
            // Intervals under 60 seconds are raised to 60. For example, level 30 becomes 60, and
            // if the timer already runs at 60 nothing is rescheduled.
            if (60 > flagInfo.level) {
                flagInfo.level = 60;
            }
            if (this.restart || this.heartbeat.intervalSeconds != flagInfo.level) {
                this.heartbeat.intervalSeconds = flagInfo.level;
                KPLog.i("KP-心跳-定时器重置");
                this.heartbeat.start(true);
            }
        }
    }
}
