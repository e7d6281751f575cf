package com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * One cached red pack of a viewer in a room, kept in plv_redpack_cache_table.
 */
@Entity(tableName = "plv_redpack_cache_table")
public class PLVRedpackCacheVO {
    @PrimaryKey
    @NonNull
    private String primaryKey = "";
    private String redpackId;
    private String redCacheId;
    private String roomId;
    private String viewerId;
    private PLVRedPaperReceiveType redPaperReceiveType;

    @NonNull
    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(@NonNull String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getRedpackId() {
        return redpackId;
    }

    public void setRedpackId(String redpackId) {
        this.redpackId = redpackId;
    }

    public String getRedCacheId() {
        return redCacheId;
    }

    public void setRedCacheId(String redCacheId) {
        this.redCacheId = redCacheId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getViewerId() {
        return viewerId;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    public PLVRedPaperReceiveType getRedPaperReceiveType() {
        return redPaperReceiveType;
    }

    public void setRedPaperReceiveType(PLVRedPaperReceiveType redPaperReceiveType) {
        this.redPaperReceiveType = redPaperReceiveType;
    }
}
