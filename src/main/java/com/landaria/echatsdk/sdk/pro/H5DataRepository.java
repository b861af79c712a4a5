package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.H5Data;

/**
 * The H5 data repository EChatCore hands out (getH5DataRepository). It forwards each call to the
 * local H5DataDao with the same arguments.
 */
public class H5DataRepository {

    public static volatile H5DataRepository instance;

    public final H5DataDao localDataSource;

    public H5DataRepository(@NonNull H5DataDao localDataSource) {
        this.localDataSource = ObjectUtils.requireNonNull(localDataSource);
    }

    /**
     * Only the first call's source is used; later calls return the same instance.
     */
    public static H5DataRepository getInstance(@NonNull H5DataDao localDataSource) {
        if (instance == null) {
            synchronized (H5DataRepository.class) {
                if (instance == null) {
                    instance = new H5DataRepository(localDataSource);
                }
            }
        }
        return instance;
    }

    public H5Data getH5Data(String visitorId, Long companyId) {
        return localDataSource.getH5Data(visitorId, companyId);
    }

    public void saveH5Data(@NonNull H5Data h5Data) {
        localDataSource.saveH5Data(h5Data);
    }
}
