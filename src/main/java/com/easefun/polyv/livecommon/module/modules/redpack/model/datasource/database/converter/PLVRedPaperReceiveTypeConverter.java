/*
 * Converts PLVRedPaperReceiveType to and from the text in the receive-type column by the
 * constant's name; Room applies it through the @TypeConverters on the database.
 */
package com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.converter;

import android.arch.persistence.room.TypeConverter;

import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.entity.PLVRedPaperReceiveType;

/**
 * Stores the receive type by its name; null and names no longer known read back as null.
 */
public class PLVRedPaperReceiveTypeConverter {
    @TypeConverter
    public String serialize(PLVRedPaperReceiveType type) {
        return type == null ? null : type.name();
    }

    @TypeConverter
    public PLVRedPaperReceiveType deserialize(String name) {
        if (name == null) {
            return null;
        }
        try {
            // Without the catch, a single row holding an unmatched name would make valueOf throw
            // out of the whole read.
            return PLVRedPaperReceiveType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
