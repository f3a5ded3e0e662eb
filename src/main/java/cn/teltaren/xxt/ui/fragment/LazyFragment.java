/*
 * Base fragment that passes the first visibility hint to the subclass's lazyData when that hint is
 * visible, and every other hint to onVisibleChange, which by default only logs it.
 */
package cn.teltaren.xxt.ui.fragment;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LazyFragment extends XXTBaseFragment {
	
    private static final String TAG = "LazyFragment";

    private AtomicBoolean isFirst = new AtomicBoolean();
    
    
    /**
     * 在这里实现Fragment数据的缓加载.
     *
     * @param isVisibleToUser
     */
    protected abstract void lazyData(boolean isVisibleToUser);

    protected void onVisibleChange(boolean isVisibleToUser){
    	LogUtil.showLog("[app]", "Fragment的状态是否可见:"+String.valueOf(isVisibleToUser));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // compareAndSet runs first and flips the flag on the first call whatever the hint, so
        // lazyData runs only if that first call is visible.
        if(isFirst.compareAndSet(false, true) && isVisibleToUser){
        	lazyData(isVisibleToUser);
        }else{
        	onVisibleChange(isVisibleToUser);
        }
    }
}
