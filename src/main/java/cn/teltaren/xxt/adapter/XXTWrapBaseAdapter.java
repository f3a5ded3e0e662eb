/*
 * Base adapter that keeps rows in one private list and answers count, item and id lookups from it,
 * so subclasses only write getView. The append, prepend and remove methods change the list without
 * notifyDataSetChanged; only clear() notifies, so callers must notify after other changes. getList
 * hands out the list itself.
 */
package cn.teltaren.xxt.adapter;

import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 该Adapter作为小学通项目所有自定义Adapter的父类
 * 
 */
public abstract class XXTWrapBaseAdapter<T> extends BaseAdapter{

	/**
	 * Universal-image-loader singleton shared with subclasses.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private final List<T> dataList = new ArrayList<T>();
	
	/**
	 * 往后面追加一项数据
	 * @param t
	 */
	public void appendToList(T t) {
		// Null items are ignored rather than stored.
		if (t == null) {
			return;
		}
		dataList.add(t);
	}
	


	/**
	 * 清空
	 */
	public void clear() {
		dataList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 清空不刷新
	 */
	public void clearNoRefresh() {
		dataList.clear();
	}

   /**
	 * @return Returns the count of data in this adapter.
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	public T getFirstItem() {
		if (dataList.size() > 0) {
			return dataList.get(0);
		}
		return null;
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions return null instead of throwing, so subclasses must check for
		// null.
		if (position < 0 || position >= getCount()) {
			return null;
		}
		return dataList.get(position);
	}

	

	public T getLastItem() {
		int size = dataList.size();
		if (size > 0) {
			return dataList.get(size - 1);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across inserts or removals.
		return position;
	}
	/**
	 * 获取列表数据集合
	 * @return
	 */
	public List<T> getList() {
		// Returns the backing list itself, so edits through it change the adapter's rows.
		return dataList;
	}


	public void remove(int position) {
		// A position at or past the count is ignored; a negative one reaches ArrayList.remove,
		// which throws IndexOutOfBoundsException.
		if (position < getCount()) {
			dataList.remove(position);
		}
	}


	/**
	 * 向列表尾部插入一系列数据
	 *
	 * @param tList
	 */
	public void appendToList(List<T> tList) {
		if (tList == null) {
			return;
		}
		dataList.addAll(tList);
	}
	/**
	 * 向列表起始部位插入一系列数据
	 *
	 * @param tList
	 */
	public void appendToTopList(List<T> tList) {
		if (tList == null) {
			return;
		}
		// The batch keeps its own order ahead of existing rows: [a,b] onto [c] gives [a,b,c].
		dataList.addAll(0, tList);
	}
	/**
	 * 往前面追加一项数据
	 * @param t
	 */
	public void appendToTopList(T t) {
		if (t == null) {
			return;
		}
		dataList.add(0, t);
	}
	
}
