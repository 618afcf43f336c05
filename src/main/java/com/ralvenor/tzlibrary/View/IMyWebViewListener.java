package com.ralvenor.tzlibrary.View;

/**
 * 网页操作接口API回调接口
 */

public interface IMyWebViewListener {


    //js返回值
    public void LogListener(String str);

    //js调用后，Toast弹出
    public void ToastListener(String str);


}
