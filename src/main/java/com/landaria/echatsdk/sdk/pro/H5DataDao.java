package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.H5Data;

/**
 * Local source of the H5 page's stored value per visitor and company, over the Room H5DataDao2.
 * Calls run on the calling thread.
 */
public class H5DataDao {

    public static volatile H5DataDao instance;

    public final H5DataDao2 dao;

    public H5DataDao(@NonNull H5DataDao2 dao) {
        this.dao = ObjectUtils.requireNonNull(dao);
    }

    /**
     * Only the first call's dao is used; later calls return the same instance.
     */
    public static H5DataDao getInstance(@NonNull H5DataDao2 dao) {
        if (instance == null) {
            synchronized (H5DataDao.class) {
                if (instance == null) {
                    instance = new H5DataDao(dao);
                }
            }
        }
        return instance;
    }

    public H5Data getH5Data(String visitorId, Long companyId) {
        return dao.getH5Data(visitorId, companyId);
    }

    /**
     * Inserts a new row or overwrites the row with the same echatId.
     */
    public void saveH5Data(@NonNull H5Data h5Data) {
        dao.insertOrReplace(h5Data);
    }
}
