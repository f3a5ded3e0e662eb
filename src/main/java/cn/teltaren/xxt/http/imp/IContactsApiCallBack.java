/*
 * Declares the single result callback of a contacts download, tied to the request id it answers.
 */
package cn.teltaren.xxt.http.imp;

import cn.teltaren.xxt.bean.ContactsBean;

/**
 * Result of a contacts download: the parsed bean (null on failure) and the result code
 * (0 stored, 1 request or parse failed, 3 not stored, -1 not sent).
 */
public interface IContactsApiCallBack {

	void onGetResult(String requestId, ContactsBean bean, int code);
}
