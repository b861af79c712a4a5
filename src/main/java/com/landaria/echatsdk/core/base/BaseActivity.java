package com.landaria.echatsdk.core.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Base screen. onCreate hands the intent extras to initData, sets the layout from bindLayout (none
 * when it is 0 or less), then runs initView and doBusiness, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public View mContentView;

    public abstract int bindLayout();

    /**
     * Receives the launching intent's extras, or null when it has none.
     */
    public abstract void initData(@Nullable Bundle bundle);

    public abstract void initView(@Nullable Bundle savedInstanceState, @Nullable View contentView);

    public abstract void doBusiness();

    public abstract void onDebouncingClick(@NonNull View view);

    public String getTAG() {
        return getClass().getSimpleName();
    }

    /**
     * When true, each lifecycle event is logged under getTAG().
     */
    public boolean isLifecycleDebug() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (isLifecycleDebug()) {
                    Log.d(getTAG(), event.name());
                }
            }
        });
        initData(getIntent().getExtras());
        setContentView();
        initView(savedInstanceState, mContentView);
        doBusiness();
    }

    public void setContentView() {
        if (bindLayout() <= 0) {
            return;
        }
        mContentView = LayoutInflater.from(this).inflate(bindLayout(), null);
        setContentView(mContentView);
    }
}
