package cn.torsalio.im.http;

/**
 * Subclass anonymously with a concrete T, such as new IMRequestHandler<Foo>(){}, because the
 * response parser reads T by reflection.
 */
public abstract class IMRequestHandler<T> {

    public IMRequestHandler() {

    }

    /**
     * http请求开始前调用此方法
     */
    public void onStart() {

    }

    /**
     * Never called by IMBaseResponseHandler, which forwards only onStart, onFailure and onSuccess.
     */
    protected void onLoading(long total, long current, boolean isUploading) {

    }

    protected void onCancelled() {
        
    }

    /**
     * http请求失败后调用此方法
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    public abstract void onFailure(String errorCode, String errorMsg);

    /**
     * http请求成功后调用此方法
     *
     * @param result 请求返回结果，返回的数据会根据实际的请求对象类型自动进行转换
     */
    public abstract void onSuccess(T result);
}
