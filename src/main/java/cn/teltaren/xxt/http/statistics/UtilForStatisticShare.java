/*
 * Queues click statistics raised while a share is in progress and, when the share response reaches
 * onCallback, sends them through StatisticsRequestApi only if the share succeeded. Callers add
 * entries with addStaticStatistics or addDynamicStatistics before the share, then pass the
 * response to onCallback. Both lists live in one shared instance, so entries added by any caller
 * are flushed together.
 */
package cn.teltaren.xxt.http.statistics;

import cn.teltaren.xxt.config.StatisticsType;

import com.tencent.mm.sdk.openapi.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class UtilForStatisticShare {

    private static UtilForStatisticShare instance;

    private UtilForStatisticShare() {
        staticStatistics = new ArrayList<>();
        dynamicStatistics = new ArrayList<>();
    }

    public static UtilForStatisticShare getInstance() {
        // Lazily creates the shared instance; the second null check inside the lock stops two
        // threads that both passed the first check from each creating an instance.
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
     * Static and dynamic entries are flushed only on ERR_OK and cleared on every outcome, so a
     * failed or cancelled share's entries are not pushed with a later one.
     */
    public void onCallback(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            for (StatisticsType type:staticStatistics) {
                // NONE entries stay in the list but are skipped when pushing.
                if (type != StatisticsType.NONE) {
                    StatisticsRequestApi.getInstance().pushClickStatistics(type);
                }
            }

            for (StatisticsRequestApi.DynamicStatisticsBean bean:dynamicStatistics) {
                StatisticsRequestApi.getInstance().pushDynamicStatistics(bean);
            }
        }
        staticStatistics.clear();
        dynamicStatistics.clear();
    }
}
