/*
 * Base presenter that keeps the view it was built with, readable by subclasses and callers.
 */
package com.selsatia.golive.ui.mvp;

public abstract class BasePresenter<V extends BaseContract.BaseView> {
    protected V mvpView;

    public BasePresenter(V mvpView) {
        this.mvpView = mvpView;
    }

    public V getMvpView() {
        return mvpView;
    }
}
