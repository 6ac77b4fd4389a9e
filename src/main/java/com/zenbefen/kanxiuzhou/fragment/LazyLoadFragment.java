/*
 * Splits onResume into a one-time first-visible step and a step for every later resume.
 */
package com.zenbefen.kanxiuzhou.fragment;

/**
 * @Description: Fragment懒加载，依据onResume区分首次可见与再次可见
 */
public abstract class LazyLoadFragment extends BaseFragment {
    /**
     * Cleared before executeInFirstVisible runs, so that step happens once per fragment instance.
     */
    private boolean mFirstVisible = true;

    @Override
    public void onResume() {
        super.onResume();
        if (mFirstVisible) {
            mFirstVisible = false;
            executeInFirstVisible();
        } else {
            executeInVisible();
        }
    }

    /**
     * 第一次可见时只执行一次
     */
    protected abstract void executeInFirstVisible();

    /**
     * Fragment再次对用户可见时
     */
    protected abstract void executeInVisible();
}
