package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.datalib.entity.FileData;

import java.util.List;

/**
 * type groups files, so clearing or deleting by type touches every row of that type.
 */
public interface FileRepository {

    void insertAll(@h.f0_2 List<FileData> chatMessages);

    void deleteFilesByType(int type);

    void insert(@h.f0_2 FileData chatMessage);

    void clearFilePathByType(int type);

    void deleteAllFiles();

    FileData load(@h.f0_2 String identityKey);

    void clear();
}
