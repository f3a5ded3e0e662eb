package cn.teltaren.xxt.listener;

/**
 * Click callbacks for RecyclerView rows, using the adapter position.
 */
public interface RecycleViewItemListener {

	/**
	 * 
	 * @param position 点击的列表位置
	 */
	public void onItemClick(int position);

	/**
	 * 
	 * @param position 长按的列表位置
	 */
	public boolean onItemLongClick(int position);

}
