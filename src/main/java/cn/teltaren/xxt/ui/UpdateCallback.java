/*
 * One call for each started download, with the item, a start position and the row's index in the
 * list.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.xxt.bean.ShareDocumentListBean;

/**
 * Told by the shared-document list's rows when a download starts, so the screen can follow the
 * row's progress.
 */
public interface UpdateCallback {

	void startProgress(ShareDocumentListBean item, int startPos, int itemPos);
}
