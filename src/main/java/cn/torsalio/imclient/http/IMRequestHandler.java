package cn.torsalio.imclient.http;

/**
 * 远程接口调用返回接口
 */
public abstract class IMRequestHandler<T> {

	public void onStart() {

	}

	/**
	 * onCancelled and onLoading are never forwarded by IMBaseResponseHandler, so overriding them
	 * has no effect there.
	 */
	protected void onCancelled() {

	}

	/**
	 * @param total
	 *            数据总大小
	 * @param current
	 *            当前已获取大小
	 * @param isUploading
	 *            上传为true。 下载为false
	 */
	protected void onLoading(long total, long current, boolean isUploading) {

	}

	public abstract void onSuccess(T result);

	public abstract void onFailure(String errorCode, String errorMessage);
}
