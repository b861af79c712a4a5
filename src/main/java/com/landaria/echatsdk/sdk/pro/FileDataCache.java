/*
 * Keeps an in-memory map of FileData by identity key in front of a FileRepositoryImpl. load serves
 * hits from the map, falls back to the repository on a miss and stores what it finds. Inserts go
 * straight to the repository. The delete methods also set needsReload, and clear only sets it; the
 * next getCachedFileData call then empties the map and reports a miss. replaceAll fills the map
 * from a list and drops the flag.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.FileData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileDataCache implements FileRepository {

    public final FileRepositoryImpl localDataSource;

    public static volatile FileDataCache instance;

    public Map<String, FileData> cache;

    /**
     * Set by each delete method and by clear; read and reset by getCachedFileData and replaceAll.
     */
    public boolean needsReload = false;

    public static FileDataCache getInstance(FileRepositoryImpl localDataSource) {
        if (instance == null) {
            synchronized (CachedChatMessageDataSource.class) {
                if (instance == null) {
                    instance = new FileDataCache(localDataSource);
                }
            }
        }
        return instance;
    }

    public FileDataCache(@NonNull FileRepositoryImpl mLocalDataSource) {
        localDataSource = ObjectUtils.requireNonNull(mLocalDataSource);
    }

    @Override
    public void insertAll(@NonNull List<FileData> messages) {
        ObjectUtils.requireNonNull(messages);
        localDataSource.insertAll(messages);
    }

    @Override
    public FileData load(@NonNull String identityKey) {
        ObjectUtils.requireNonNull(identityKey);
        // After needsReload is set, the first call returns null even for a cached key, so the
        // value is fetched again from the repository and put into the fresh map.
        FileData fileData = getCachedFileData(identityKey);
        if (fileData == null) {
            fileData = localDataSource.load(ObjectUtils.requireNonNull(identityKey));
            if (fileData != null) {
                initCache();
                cache.put(fileData.getIdentityKey(), fileData);
            }
        }
        return fileData;
    }

    @Override
    public void deleteFilesByType(int deleteType) {
        needsReload = true;
        localDataSource.deleteFilesByType(deleteType);
    }

    /**
     * Leaves the repository untouched; only the in-memory map is marked for emptying.
     */
    @Override
    public void clear() {
        needsReload = true;
    }

    @Override
    public void insert(@NonNull FileData fileData) {
        // insert and insertAll leave the map as it is, so an older cached entry with the same key
        // is still what load returns until a reload.
        ObjectUtils.requireNonNull(fileData);
        localDataSource.insert(fileData);
    }

    @Override
    public void clearFilePathByType(int clearType) {
        needsReload = true;
        localDataSource.clearFilePathByType(clearType);
    }

    @Override
    public void deleteAllFiles() {
        needsReload = true;
        localDataSource.deleteAllFiles();
    }

    public final void initCache() {
        if (cache == null) {
            cache = new LinkedHashMap<>();
        }
    }

    public final FileData getCachedFileData(@NonNull String identityKey) {
        ObjectUtils.requireNonNull(identityKey);
        if (needsReload) {
            initCache();
            cache.clear();
            needsReload = false;
            return null;
        }

        if (cache == null || cache.isEmpty()) {
            return null;
        }

        return cache.get(identityKey);
    }

    public final void replaceAll(List<FileData> messageList) {
        initCache();
        cache.clear();
        // Entries sharing an identity key overwrite one another, so the last one in the list wins.
        for (FileData fileData : messageList) {
            cache.put(fileData.getIdentityKey(), fileData);
        }
        needsReload = false;
    }
}
