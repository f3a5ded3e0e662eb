package cn.teltaren.xxt.http.imp;

/**
 * @Title: ICommonApiCallBack
 * @Description: 通用数据回调，可以避免数据的类型转换
 * @param <T>
 */
public interface ICommonApiCallBack<T> {
	/**
	 * 返回结果
	 * 
	 * @param response
	 * @param t
	 * @param code
	 */
	public void onGetResult(String response, T t, int code);
}
