package cn.teltaren.xxt.custominterface;

/**
 * 编辑框输入内容监听
 */

public interface GetEditTextListener {
	
	/**
	 * 获取输入的文字
	 * @param position item index
	 * @param text 输入的文字
	 */
	public void getText(int position,String text);

}
