/*
 * Fragment with no view of its own that only logs its class name on resume; refreshData does
 * nothing.
 */
package cn.teltaren.xxt.fragment;

import cn.teltaren.ssp.util.log.LogUtil;

public class CentFragment extends AttentionBaseFragment {

    public CentFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.showLog("[app]", "当前所在的Fragment中的名称为:" + getCurrentFragmentName());
    }

    @Override
    protected String getCurrentFragmentName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void refreshData() {
    }
}
