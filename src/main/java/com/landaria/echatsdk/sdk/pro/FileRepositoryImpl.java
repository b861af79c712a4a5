/*
 * Forwards each FileRepository call unchanged to one matching FileDao method, and offers a lazily
 * created shared instance.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.FileData;

import java.util.List;

public class FileRepositoryImpl implements FileRepository {

    /**
     * volatile lets the unlocked null check in getInstance see an instance that another thread has
     * fully built and published.
     */
    public static volatile FileRepositoryImpl instance;

    public final FileDao fileDao;

    public FileRepositoryImpl(@NonNull FileDao fileDao) {
        // A null DAO is rejected here at construction instead of failing later on the first query.
        this.fileDao = ObjectUtils.requireNonNull(fileDao);
    }

    /**
     * The DAO passed on the first call is kept for good; later calls return the same object and
     * ignore their argument, so getInstance(a) then getInstance(b) both return the repository
     * built on a.
     */
    public static FileRepositoryImpl getInstance(@NonNull FileDao dataSource) {
        if (instance == null) {
            synchronized (CachedChatMessageDataSource.class) {
                if (instance == null) {
                    instance = new FileRepositoryImpl(dataSource);
                }
            }
        }
        return instance;
    }

    @Override
    public void clear() {

    }


    @Override
    public void insertAll(@NonNull List<FileData> chatMessages) {
        fileDao.insertFiles(chatMessages);
    }

    @Override
    public void deleteFilesByType(int type) {
        fileDao.deleteFilesByType(type);
    }

    @Override
    public void insert(@NonNull FileData chatMessage) {
        fileDao.insertFile(chatMessage);
    }

    @Override
    public void clearFilePathByType(int type) {
        fileDao.clearFilePaths(type);
    }

    @Override
    public void deleteAllFiles() {
        fileDao.deleteAllFiles();
    }

    @Override
    public FileData load(@NonNull String identityKey) {
        return fileDao.load(identityKey);
    }
}
