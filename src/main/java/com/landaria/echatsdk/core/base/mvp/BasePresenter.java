package com.landaria.echatsdk.core.base.mvp;

import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter side of a screen. onBindView runs once the view is attached; models are made on first
 * use, one per class.
 */
public abstract class BasePresenter<V extends BaseView> {

    private V mView;
    private final Map<Class<?>, BaseModel> mModels = new HashMap<>();

    public abstract void onBindView();

    void onAttachView(V view) {
        mView = view;
        onBindView();
    }

    public V getView() {
        return mView;
    }

    /**
     * Creates the model through its no-argument constructor and calls its onCreate the first time.
     */
    @SuppressWarnings("unchecked")
    public <M extends BaseModel> M getModel(Class<M> modelClass) {
        BaseModel model = mModels.get(modelClass);
        if (model == null) {
            try {
                model = modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + modelClass.getName(), e);
            }
            model.onCreate();
            mModels.put(modelClass, model);
        }
        return (M) model;
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    public void onDestroy() {
    }
}
