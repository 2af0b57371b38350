/*
 * Raises the shared OkHttp client's connect timeout to 1,000,000 ms, about 16.7 minutes, once when
 * the application process starts.
 */
package com.xp.base;

import android.app.Application;

import com.xp.http.OkHttpClientManager;

import java.util.concurrent.TimeUnit;

/**
 * 应用的Application，设置网络连接超时
 */
public class ConstantApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OkHttpClientManager.getInstance().getOkHttpClient()
                .setConnectTimeout(1000000, TimeUnit.MILLISECONDS);
    }
}
