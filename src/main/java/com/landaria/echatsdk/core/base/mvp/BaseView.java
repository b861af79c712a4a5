/*
 * Connects a screen's view object to its activity's lifecycle hooks and to the presenters it owns.
 */
package com.landaria.echatsdk.core.base.mvp;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * View side of a screen. It follows its activity's lifecycle (onResume, onPause, onDestroy) and
 * holds its presenters, one per class; onDestroy destroys them.
 */
public abstract class BaseView<V extends BaseView> {

    private final FragmentActivity mActivity;
    /**
     * Keyed by exact class in insertion order; a second presenter of the same class replaces the
     * first here, and the first then gets no onDestroy from this view.
     */
    private final Map<Class<?>, BasePresenter> mPresenters = new LinkedHashMap<>();

    public BaseView(FragmentActivity activity) {
        mActivity = activity;
        // If the activity is already resumed, the observer is caught up at once, so onResume runs
        // inside this constructor before a subclass constructor body.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    onResume();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    onPause();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    // Unregistered before onDestroy so the activity's lifecycle stops holding this
                    // view.
                    source.getLifecycle().removeObserver(this);
                    onDestroy();
                }
            }
        });
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * Attaches the presenter (its onBindView runs now) and returns this view.
     */
    @SuppressWarnings("unchecked")
    public V addPresenter(BasePresenter<V> presenter) {
        // Stored before attaching, so the presenter's onBindView can already find it via
        // getPresenter.
        mPresenters.put(presenter.getClass(), presenter);
        presenter.onAttachView((V) this);
        return (V) this;
    }

    @SuppressWarnings("unchecked")
    public <P extends BasePresenter> P getPresenter(Class<P> presenterClass) {
        return (P) mPresenters.get(presenterClass);
    }

    @CallSuper
    public void onResume() {
    }

    @CallSuper
    public void onPause() {
    }

    @CallSuper
    public void onDestroy() {
        // A copy is walked so a presenter's onDestroy may change the map without a concurrent
        // modification error.
        for (BasePresenter presenter : new ArrayList<>(mPresenters.values())) {
            presenter.onDestroy();
        }
        mPresenters.clear();
    }
}
