/*
 * One callback with a ServiceStopStatus and a text; each status carries a fixed Chinese
 * description, returned by getMsg.
 */
package cn.torsalio.im.mqtt.manager;

/**
 * Told once how a call to IMSDK.stopIMService ended.
 */
public interface IMStopServiceListener {

    enum ServiceStopStatus {
        SERVICE_STOP_SUCCESS("服务停止成功"),
        SERVICE_STOP_FAIL("服务停止失败"),
        SERVICE_HAD_STOP("服务已经停止"),
        SERVICE_IS_STOPPING("服务正在停止");

        private final String msg;

        ServiceStopStatus(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }

    void onCompletedStop(ServiceStopStatus serviceStopStatus, String statusInfo);
}
