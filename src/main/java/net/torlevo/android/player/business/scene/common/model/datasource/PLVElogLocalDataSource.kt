/*
 * Writes elog JSON strings to millisecond-named .txt files under the app's external files
 * directory and keeps that directory bounded. Loading the object starts a sweep of expired
 * entries, and a save may start a trim once the entry count passes 500. Both clean-ups run on the
 * IO dispatcher of the global coroutine scope, so a save does not wait for them. Without an
 * external files directory, logDirectory is null and nothing is written or deleted.
 */
package net.torlevo.android.player.business.scene.common.model.datasource

import java.io.File
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext
import net.torlevo.android.player.sdk.foundation.lang.Duration
import okio.buffer
import okio.sink

object PLVElogLocalDataSource {

    internal val logDirectory = PLVApplicationContext.getApplicationContext()
        ?.getExternalFilesDir(null)?.absolutePath?.let {
            StringBuilder(it)
                .append(File.separator)
                .append("log").append(File.separator)
                .append("torlevo").append(File.separator)
                .append("mediaPlayer")
                .toString()
        }

    internal val expireDuration = Duration.days(30)

    init {
        if (logDirectory != null) {
            PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.IO) {
                // Deletes entries that are not plain files, and files last changed at or before
                // now minus the expiry duration.
                val logTime = System.currentTimeMillis() - expireDuration.toMillis()
                File(logDirectory)
                    .listFiles()
                    ?.filter { !it.isFile || it.lastModified() <= logTime }
                    ?.forEach(File::delete)
            }
        }
    }

    suspend fun saveElog(elogJson: String) {
        if (logDirectory == null) return
        var path: String
        // Names the file after the current millisecond; if that name is taken, it loops until the
        // clock moves on, so two saves in one millisecond get different files.
        do {
            path = "$logDirectory${File.separator}${System.currentTimeMillis()}.txt"
        } while (File(path).exists())
        val file = File(path)
        file.parentFile?.mkdirs()
        file.createNewFile()
        file.sink().buffer().use {
            it.writeString(elogJson, Charset.forName("UTF-8"))
            it.flush()
        }
        val logDirectory = File(this.logDirectory)
        val maxLogCount = 500
        if (logDirectory.isDirectory) {
            // The count covers every entry in the directory, but the trim walks subfolders too and
            // deletes only .txt files; for example, 503 entries means the 3 oldest .txt files are
            // removed.
            val logFileCount = logDirectory.listFiles()?.size ?: 0
            if (logFileCount > maxLogCount) {
                PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.IO) {
                    // Deletes the oldest log files above the limit
                    logDirectory.walk()
                        .filter(LogFileFilter)
                        .sortedBy(File::lastModified)
                        .take(logFileCount - maxLogCount)
                        .forEach(File::delete)
                }
            }
        }
    }

    private val LogFileFilter: (File) -> Boolean = {
        it.isFile && it.extension == "txt"
    }
}
