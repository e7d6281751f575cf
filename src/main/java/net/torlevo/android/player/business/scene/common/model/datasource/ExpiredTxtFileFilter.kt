/*
 * Accepts a path only if it is a regular .txt file last modified before the current time minus the
 * configured expiry duration.
 */
package net.torlevo.android.player.business.scene.common.model.datasource

import java.io.File

internal object ExpiredTxtFileFilter : (File) -> Boolean {

    override fun invoke(file: File): Boolean = file.run {
        isFile && extension == "txt" && lastModified() < System.currentTimeMillis() - PLVElogLocalDataSource.expireDuration.toMillis()
    }
}
