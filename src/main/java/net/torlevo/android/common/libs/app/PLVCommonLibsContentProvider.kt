/*
 * Serves as an initialisation hook: when the system creates this provider, onCreate stores the
 * application Context in PLVApplicationContext and registers PLVApplicationContextLifecycle for
 * activity callbacks. Every data operation is a stub that returns null or 0.
 */
package net.torlevo.android.common.libs.app

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class PLVCommonLibsContentProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // If context is null, null is stored and no callbacks are registered.
        PLVApplicationContext.applicationContext = context?.applicationContext
        (context?.applicationContext as? Application)?.registerActivityLifecycleCallbacks(PLVApplicationContextLifecycle)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
    ): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?,
    ): Int = 0

    override fun getType(uri: Uri): String? = null
}
