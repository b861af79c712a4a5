/*
 * Declares the file-record operations: batch and single inserts, deletion or path clearing by
 * type, whole-table deletion, lookup by identity key, and clear.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import com.landaria.echatsdk.datalib.entity.FileData;

import java.util.List;

public interface FileRepository {

    void insertAll(@NonNull List<FileData> chatMessages);

    void deleteFilesByType(int type);

    void insert(@NonNull FileData chatMessage);

    void clearFilePathByType(int type);

    void deleteAllFiles();

    FileData load(@NonNull String identityKey);

    void clear();
}
