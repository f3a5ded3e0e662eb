/*
 * Public entry point that starts and stops the MQTT manager service. startIMService refuses while
 * a stop is in progress, or when the service is running with a status other than NONE. Otherwise
 * it sets PREPARE_CONNECT, clears stored parameters, writes the new configuration into the
 * preference stores and checks it, and only then starts MqttManagerService and records the start
 * flag. stopIMService reports early through the listener when the service is already stopped or
 * stopping; otherwise it clears the start flag, hands the listener to MqttManagerService and stops
 * it. The entry methods are synchronized on the class, so a start and a stop through it cannot
 * interleave.
 */
package cn.torsalio.im.mqtt.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.torsalio.im.mqtt.exception.StartIMServiceException;
import cn.torsalio.im.preferences.IMAccountPreferences;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.utils.IMClientIds;
import cn.torsalio.im.utils.IMLogUtils;
import cn.torsalio.im.utils.IMPlatformType;

import java.util.ArrayList;

/**
 * SDK 总入口
 */
public class IMSDK {

    private static String getTAG() {
        return IMSDK.class.getSimpleName();
    }

    /**
     * 验证登录参数
     */
    static synchronized boolean checkMqttConnectParamters(Context ctx) {
        // Every stored value is read first. The fields are then checked in order, and the first
        // missing one is logged and fails the check.
        String accountArea = IMAppPreferences.getInstance(ctx).getAccountArea();
        String accountPassword = IMAppPreferences.getInstance(ctx).getAccountPassword();
        String accountId = IMAppPreferences.getInstance(ctx).getAccountId();
        String accountToken = IMAppPreferences.getInstance(ctx).getAccountToken();
        String imHost = IMAppPreferences.getInstance(ctx).getIMHost();
        int imPort = IMAppPreferences.getInstance(ctx).getIMPort();
        String imApiHost = IMAppPreferences.getInstance(ctx).getIMApiHost();
        long createTime = IMAccountPreferences.getInstance(ctx).getCreateTime();

        if (TextUtils.isEmpty(accountArea)) {
            IMLogUtils.e(getTAG(), "accountArea为空，accountArea=" + accountArea);
            return false;
        }
        if (TextUtils.isEmpty(accountPassword)) {
            IMLogUtils.e(getTAG(), "accountPassword为空，accountPassword=" + accountPassword);
            return false;
        }
        if (TextUtils.isEmpty(accountId)) {
            IMLogUtils.e(getTAG(), "accountId为空，accountId=" + accountId);
            return false;
        }
        if (TextUtils.isEmpty(accountToken)) {
            IMLogUtils.e(getTAG(), "accountToken为空，accountToken=" + accountToken);
            return false;
        }
        if (TextUtils.isEmpty(imHost)) {
            IMLogUtils.e(getTAG(), "imHost为空，imHost=" + imHost);
            return false;
        }
        if (TextUtils.isEmpty(imApiHost)) {
            IMLogUtils.e(getTAG(), "imApiHost为空，imApiHost=" + imApiHost);
            return false;
        }
        // A port of 0 counts as unset and fails the check.
        if (imPort == 0) {
            IMLogUtils.e(getTAG(), "imPort为空，imPort=" + imPort);
            return false;
        }
        // A zero createTime is only logged; the method still returns true.
        if (createTime == 0) {
            IMLogUtils.e(getTAG(), "createTime为空，createTime=" + createTime);
        }
        return true;
    }

    /**
     * 清除登录参数
     */
    static synchronized void clearMqttConnectParamters(Context ctx) {
        // Failures are logged and swallowed, so a start goes on with whatever data remained.
        try {
            setMqttConnectParamters(ctx, null, true);
        } catch (Exception e) {
            IMLogUtils.e(getTAG(),
                    "************** clearMqttConnectParamters() fail  ****************");
            e.printStackTrace();
        }
    }

    /**
     * 设置长连接参数
     */
    private static synchronized void initMqttConnectParameters(Context ctx, IMConfiguration configuration) {
        // A null configuration writes nothing, and the later check in startIMService decides
        // whether to throw.
        if (configuration == null) {
            return;
        }
        try {
            setMqttConnectParamters(ctx, configuration, false);
        } catch (Exception e) {
            IMLogUtils.e(getTAG(),
                    "************** initMqttConnectParameters() fail  ****************");
            e.printStackTrace();
        }
    }

    /**
     * 设置或清除长连接参数
     */
    private static synchronized void setMqttConnectParamters(Context ctx,
                                                      IMConfiguration configuration, boolean isclear) {
        if (isclear) {
            IMLogUtils.d(getTAG(),
                    "**************   clear MqttConnectParamters ****************");
            // Clearing touches IMAppPreferences only; the topic lists in IMAccountPreferences are
            // left as they are.
            IMAppPreferences.getInstance(ctx).clearAllData();
        } else {
            IMLogUtils.d(getTAG(),
                    "**************   init MqttConnectParamters ****************");

            IMAppPreferences.getInstance(ctx).setAccountArea(configuration.getAccountArea());
            IMAppPreferences.getInstance(ctx).setAccountId(configuration.getAccountId());
            IMAppPreferences.getInstance(ctx).setAccountToken(configuration.getAccountToken());
            IMAppPreferences.getInstance(ctx).setAccountPassword(configuration.getAccountPassword());
            IMAppPreferences.getInstance(ctx).setIMHost(configuration.getImHost());
            IMAppPreferences.getInstance(ctx).setIMPort(configuration.getImPort());
            IMAppPreferences.getInstance(ctx).setIMApiHost(configuration.getImApiHost());
            IMAppPreferences.getInstance(ctx).setIMConfiguration(configuration);

            // If client id generation throws, an empty string is stored as the client id, and
            // kickOff later compares incoming orders against that value.
            String clientId = "";
            try {
                clientId = IMClientIds.generateClientId(configuration.getAccountArea(), configuration.getAccountId(), IMPlatformType.Android);
            } catch (Exception e) {
                e.printStackTrace();
            }
            IMAppPreferences.getInstance(ctx).setClientId(clientId);
            // Both topic lists are reset to empty, so no topics stored under an earlier
            // configuration remain.
            IMAccountPreferences.getInstance(ctx).setTopics( new ArrayList<>());
            IMAccountPreferences.getInstance(ctx).setDBTopics( new ArrayList<>());
        }

    }

    /**
     * 开启长连接服务
     * <p/>
     * 说明： 1:初始化参数 2:参数校验 3:启动MqttManagerService
     */
    public static synchronized void startIMService(Context ctx, IMConfiguration configuration, boolean isDebug) throws StartIMServiceException {

        //验证服务是否正在停止
        if (MqttManagerService.MQTTSERVICEISSTOPPING.get()) {
            throw new StartIMServiceException(3, "正在停止服务，不能开启，请稍后重试！");
        }

        //校验服务是否启动
        String serviceName = MqttManagerService.class.getName();
        // A start is refused only when both conditions hold, so a running service whose status is
        // NONE may be started again.
        if (IMManagerUtils.isServiceStart(ctx, ctx.getPackageName(), serviceName) && MqttManagerService.connectionStatus != ConnectionStatus.NONE) {
            throw new StartIMServiceException(2, "服务已经启动");
        }

        //1、先修改状态为准备连接
        MqttManagerService.changeMqttStatusNow(ctx, ConnectionStatus.PREPARE_CONNECT, " perpare to startService");
        clearMqttConnectParamters(ctx);//初始化连接参数先清空
        IMLogUtils.setDebug(ctx, isDebug);
        IMLogUtils.setAppLogDirName(ctx, ctx.getPackageName());
        // 1:初始化参数
        initMqttConnectParameters(ctx, configuration);
        // 2:参数校验
        if (!checkMqttConnectParamters(ctx)) {
            // When the check fails, the status stays PREPARE_CONNECT, the service is not started
            // and the start flag is not set. Code 1 joins code 3 (stopping) and code 2 (already
            // running) as the refusal codes.
            throw new StartIMServiceException(1, "启动服务参数不正确，请查看打印日志");
        }
        // 3、执行开启操作
        ctx.startService(new Intent(ctx, MqttManagerService.class));
        // The start flag is written after startService is requested. stopCheckMqttService reads
        // this same flag, and stopIMService and kickOff clear it.
        IMAppPreferences.getInstance(ctx).setMqttServiceStart(true);
    }


    /**
     * 停止服务
     */
    public static synchronized void stopIMService(Context context, IMStopServiceListener imStopServiceListener) throws Exception {

        // 参数校验
        if (imStopServiceListener == null || context == null) {
            // Both arguments are required because each early outcome is reported through the
            // listener.
            throw new NullPointerException("Context or IMStopServiceListener is null");
        }

        String serviceName = MqttManagerService.class.getName();
        // The running check comes before the stopping check, so a service that has already exited
        // reports SERVICE_HAD_STOP even while the stopping flag is still set.
        if (!IMManagerUtils.isServiceStart(context, context.getPackageName(), serviceName)) {
            imStopServiceListener.onCompletedStop(IMStopServiceListener.ServiceStopStatus.SERVICE_HAD_STOP, IMStopServiceListener.ServiceStopStatus.SERVICE_HAD_STOP.getMsg());
            return;
        }

        if (MqttManagerService.MQTTSERVICEISSTOPPING.get()) {
            imStopServiceListener.onCompletedStop(IMStopServiceListener.ServiceStopStatus.SERVICE_IS_STOPPING, IMStopServiceListener.ServiceStopStatus.SERVICE_IS_STOPPING.getMsg());
            return;
        }

        //处理停止操作
        IMAppPreferences.getInstance(context).setMqttServiceStart(false);
        // The listener is handed to MqttManagerService before stopService. The start flag was
        // cleared just before, so stopCheckMqttService can now cancel the restart alarm.
        MqttManagerService.setIMServiceListener(imStopServiceListener);

        context.stopService(new Intent(context, MqttManagerService.class));

    }


}
