/*
 * Prefixes each network log message with "http : " and writes it through RxLogTool.e.
 */
package com.netease.nim.uikit.support;

import com.netease.nim.uikit.support.utils.RxLogTool;

public class Logger implements LoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        //打印网络请求日志
        RxLogTool.e("http : " + message);
    }
}
