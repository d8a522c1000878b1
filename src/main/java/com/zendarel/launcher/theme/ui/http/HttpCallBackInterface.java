/*
 * Receives the result of an HttpManger request: the response body, or a failure.
 */
package com.zendarel.launcher.theme.ui.http;

/**
 * 请求网络成功或者失败的回调接口
 */
public interface HttpCallBackInterface
{
    public void onSuccess(String result);

    public void onFailure(String errorID);

}
