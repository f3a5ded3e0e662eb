package cn.teltaren.xxt.fragment;

import cn.teltaren.xxt.ui.XXTBaseFragment;

/**
 * @describe 关注的模块的基类Fragment
 */

public abstract class AttentionBaseFragment extends XXTBaseFragment{
	
	/**
	 * 适用于在关注页面组件中刷新数据
	 */
	public abstract void refreshData();

	/**
	 * 获取当前Fragment的类名称
	 * @return
	 */
	protected abstract String getCurrentFragmentName();
}
