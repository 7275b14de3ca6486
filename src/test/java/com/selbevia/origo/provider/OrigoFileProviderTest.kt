package com.selbevia.origo.provider

import android.content.pm.ProviderInfo
import androidx.core.content.FileProvider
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
        val file = File(app.filesDir, "log.txt").apply { writeText("entry") }
        val authority = "eu.sharry.swp.lexington420.origo.fileprovider"
        Robolectric.buildContentProvider(OrigoFileProvider::class.java)
            .create(ProviderInfo().apply { this.authority = authority; grantUriPermissions = true })
        val uri = FileProvider.getUriForFile(app, authority, file)
        assertEquals("content", uri.scheme)
        assertEquals("entry", app.contentResolver.openInputStream(uri)!!.reader().readText())
    }
}
