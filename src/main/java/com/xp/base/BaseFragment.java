/*
 * Base fragment that keeps its host activity and turns setUserVisibleHint calls into the onVisible
 * and onInVisible hooks that subclasses override.
 */
package com.xp.base;

import android.app.Fragment;
import android.content.Context;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment {
    private Boolean isFirstVisible = true;  //判断要不要调用setUserVisibleHint()方法的可见
    private Boolean isFirstInvisible = true;  //判断要不要调用setUserVisibleHint()方法的不可见
    private BaseFragmentActivity activity;//它所属的Activity

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseFragmentActivity, or this cast throws ClassCastException when the
        // fragment attaches.
        activity = (BaseFragmentActivity) getActivity();
    }

    // 使用setUserVisibleHint()判断当前Fragment是否可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Both flags are only ever assigned true, so every visible hint calls onVisible and
            // every hidden one calls onInVisible.
            if (isFirstVisible) {
                isFirstVisible = true;
                onVisible();
            }
        } else if (isFirstInvisible) {
            isFirstInvisible = true;
            onInVisible();
        }
    }

    // 可见时调用的方法
    protected void onVisible() {
    }

    // 不可见时调用的方法
    protected void onInVisible() {
    }
}
