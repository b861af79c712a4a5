package com.landaria.echatsdk.core.base.mvp;

/**
 * Data side of a screen, made by BasePresenter.getModel: onCreate runs once when it is made.
 */
public abstract class BaseModel {

    public abstract void onCreate();
}
