/*
 * Checks that OrigoFileProvider, registered under an authority through Robolectric, serves a file
 * from the app's files folder by content URI.
 */
package com.selbevia.origo.provider

import android.content.pm.ProviderInfo
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OrigoFileProviderTest {
    @Test
    fun servesFilesOfItsPaths() {
        val app = RuntimeEnvironment.getApplication()
        // The file sits directly in filesDir, so its path under the origo_files name is just
        // log.txt.
        val file = File(app.filesDir, "log.txt").apply { writeText("entry") }
        val authority = "eu.sharry.swp.lexington420.origo.fileprovider"
        Robolectric.buildContentProvider(OrigoFileProvider::class.java)
            .create(ProviderInfo().apply { this.authority = authority; grantUriPermissions = true })
        // The provider serves files-path "." under the name origo_files (res/xml/origo_file_paths.xml).
        val uri = Uri.parse("content://$authority/origo_files/log.txt")
        // Reading through the content resolver rather than the file shows that the URI is mapped
        // back to that file.
        assertEquals("entry", app.contentResolver.openInputStream(uri)!!.reader().readText())
    }
}
