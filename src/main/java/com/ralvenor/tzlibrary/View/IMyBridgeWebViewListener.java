package com.ralvenor.tzlibrary.View;

/**
 * 常用接口API回调接口
 */

public interface IMyBridgeWebViewListener {



    //页面请求失败返回
    public void loadErrorListener(String url);


    //回调返回的绑定用户接口数据
    public void DataListener(String data);

    //完成加载页面
    public void loadFinish(String url);
}
