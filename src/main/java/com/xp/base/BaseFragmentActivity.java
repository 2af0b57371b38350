/*
 * Base activity that sets up the context and the application object, then runs the subclass hooks
 * initView and then loadData. It wraps navigation and sends one pending activity result back to a
 * stored callback. Form POSTs and image loads go through OkHttpRequest only when the network is
 * available. RequestCallback, an inner class, shows a loading dialog on the owning activity while
 * each request runs and logs how long it took.
 */
package com.xp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.squareup.okhttp.Request;
import com.xp.callback.ActivityResultCallback;
import com.xp.datamodel.Constant;
import com.xp.datamodel.HttpHelp;
import com.xp.http.callback.ResultCallback;
import com.xp.http.request.OkHttpRequest;
import com.xp.http.util.LogUtil;
import com.xp.util.DeviceInfoUtil;
import com.xp.util.ProgressLoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有Activity的基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    public BaseFragmentActivity activity;//当前Activity

    private BaseFragmentActivity baseactivity;

    public Context context;

    public ConstantApplication constantApplication;

    private ActivityResultCallback callback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = getApplicationContext();
        // The application context is cast to ConstantApplication, so the manifest must name that
        // class as the application or this throws ClassCastException.
        constantApplication = (ConstantApplication) context;
        // initView runs before loadData and after the fields above are set, so subclasses can use
        // context and activity in both hooks.
        initView(savedInstanceState);
        loadData();
    }

    /**
     * 意图传递
     */
    public void startActivity(Class<?> cls, Bundle bd) {
        Intent intent = new Intent(activity, cls);
        if (bd != null)
            intent.putExtras(bd);
        // With FLAG_ACTIVITY_CLEAR_TOP, if cls already sits in the task, the activities above it
        // are cleared instead of a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void finishActivity() {
        activity.finish();
    }

    public void startActivityForResult(Class<?> cls, Bundle bd, final ActivityResultCallback callback) {
        // Only one callback is held, so a second call before the first result arrives replaces it,
        // and the earlier caller never hears back.
        this.callback = callback;
        Intent intent = new Intent(activity, cls);
        if (bd != null)
            intent.putExtras(bd);
        startActivityForResult(intent, Constant.REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is handled. A result for it with no stored callback, as after the
        // activity was recreated, is dropped, and other codes are ignored.
        switch (requestCode) {
            case Constant.REQUESTCODE:
                if (callback != null) {
                    //回调
                    callback.forResult(data);
                } else
                    LogUtil.e("ActivityResult", "ActivityResultCallback is null !");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends this activity directly through finishActivity instead of using the default
        // handling.
        finishActivity();
    }

    /**
     * 统一的ajax请求类
     */
    public void post(BaseFragmentActivity baseactivity, String url, Map<String, String> map, RequestCallback requestCallback) {
        boolean checkNet = DeviceInfoUtil.isNetworkAvailable(context);
        // With no network the request is only logged, and the callback gets no onBefore, onAfter
        // or onResponse, so callers never hear back.
        if (!checkNet) {
            LogUtil.e("NetWorkState", "请检查网络");
        } else {
            // A null map becomes an empty one, so callers such as queryAllInfo may pass null when
            // there are no parameters.
            if (map == null) {
                map = new HashMap<>();
            }
            // The path is appended to HttpHelp.URl, while displayImage below uses its url as is.
            new OkHttpRequest.Builder().url(HttpHelp.URl + url).params(map).post(requestCallback);
        }
    }

    /**
     * 统一的DisplayImage类
     */
    public void displayImage(BaseFragmentActivity baseactivity, String url, ImageView iv_image, RequestCallback displayCallback) {
        boolean checkNet = DeviceInfoUtil.isNetworkAvailable(context);
        if (!checkNet) {
            LogUtil.e("NetWorkState", "请检查网络");
        } else {
            new OkHttpRequest.Builder().url(url).imageView(iv_image).displayImage(displayCallback);
        }
    }

    //初始化页面
    protected abstract void initView(Bundle savedInstanceState);

    //加载数据
    protected abstract void loadData();

    /**
     * 封装回调
     */
    public abstract class RequestCallback<T> extends ResultCallback<T> {

        private ProgressLoadingDialog loadingDialog; // 加载

        private long start;
        private long end;

        @Override
        public void onBefore(Request request) {
            // The dialog belongs to the activity that created this callback.
            loadingDialog = ProgressLoadingDialog.getLoadingDialog(activity);
            if (loadingDialog != null)
                loadingDialog.show();
            start = System.currentTimeMillis();
            LogUtil.d("requestStart", "请求开始");
            LogUtil.d("requestBody", request.url().toString());
        }

        @Override
        public void onAfter() {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            end = System.currentTimeMillis();
            LogUtil.d("requestEnd", "请求结束");
            // Integer division truncates, so a 2500 ms request is logged as 2s and anything under
            // a second as 0s.
            LogUtil.d("requestTime", "请求消耗时间(s)：" + (end - start) / 1000 + "s");
        }

        /**
         * The Map form of onError does nothing here; MainActivity's callbacks override the
         * onError(Request, Exception) form instead.
         */
        @Override
        public void onError(Map<String, String> map) {

        }
    }
}
