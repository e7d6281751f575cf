/*
 * Walks the log directory recursively and deletes every file the expired-text filter accepts. It
 * does nothing when no log directory is set.
 */
package net.torlevo.android.player.business.scene.common.model.datasource

import java.io.File

/**
 * 过期日志文件清理器
 */
internal object ExpiredLogCleaner {

    fun clean() {
        File(PLVElogLocalDataSource.logDirectory ?: return)
            .walkTopDown()
            .filter(ExpiredTxtFileFilter)
            .iterator()
            .forEach(File::delete)
    }
}
