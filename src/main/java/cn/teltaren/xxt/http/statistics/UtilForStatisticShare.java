package cn.teltaren.xxt.http.statistics;

import cn.teltaren.xxt.config.StatisticsType;

import com.tencent.mm.sdk.openapi.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues statistics while a WeChat share is pending and pushes them only if the share callback
 * reports success.
 */
public class UtilForStatisticShare {

    private static UtilForStatisticShare instance;

    private UtilForStatisticShare() {
        staticStatistics = new ArrayList<>();
        dynamicStatistics = new ArrayList<>();
    }

    public static UtilForStatisticShare getInstance() {
        if (instance == null) {
            synchronized (UtilForStatisticShare.class) {
                if (instance == null) {
                    instance = new UtilForStatisticShare();
                }
            }
        }
        return instance;
    }

    private List<StatisticsType> staticStatistics;

    private List<StatisticsRequestApi.DynamicStatisticsBean> dynamicStatistics;

    public void addDynamicStatistics(StatisticsRequestApi.DynamicStatisticsBean bean) {
        dynamicStatistics.add(bean);
    }

    public void addStaticStatistics(StatisticsType type) {
        staticStatistics.add(type);
    }

    /**
     * Static entries are flushed and cleared only on ERR_OK, so after a failed or cancelled share
     * they stay queued for the next callback. Dynamic entries are cleared on every outcome.
     */
    public void onCallback(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            for (StatisticsType type:staticStatistics) {
                // NONE entries are queued like any other but are never pushed.
                if (type != StatisticsType.NONE) {
                    StatisticsRequestApi.getInstance().pushClickStatistics(type);
                }
            }
            staticStatistics.clear();

            for (StatisticsRequestApi.DynamicStatisticsBean bean:dynamicStatistics) {
                StatisticsRequestApi.getInstance().pushDynamicStatistics(bean);
            }
        }
        dynamicStatistics.clear();
    }
}
