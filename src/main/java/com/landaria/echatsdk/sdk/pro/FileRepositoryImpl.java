package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.core.utils.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.FileData;

import java.util.List;

public class FileRepositoryImpl implements FileRepository {

    /**
     * volatile so other threads see the instance only once it is fully built.
     */
    public static volatile FileRepositoryImpl instance;

    public final FileDao fileDao;

    public FileRepositoryImpl(@h.f0_2 FileDao fileDao) {
        this.fileDao = ObjectUtils.requireNonNull(fileDao);
    }

    /**
     * Double-checked: the second null test under the lock stops two racing threads from both
     * creating an instance. Once it exists, later dataSource arguments are ignored.
     */
    public static FileRepositoryImpl getInstance(@h.f0_2 FileDao dataSource) {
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
    public void insertAll(@h.f0_2 List<FileData> chatMessages) {
        fileDao.insertFiles(chatMessages);
    }

    @Override
    public void deleteFilesByType(int type) {
        fileDao.deleteFilesByType(type);
    }

    @Override
    public void insert(@h.f0_2 FileData chatMessage) {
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
    public FileData load(@h.f0_2 String identityKey) {
        return fileDao.load(identityKey);
    }
}
