package build

import com.selbevia.origo.connectivity.Base32Codec
import eu.sharry.swp.lexington420.R
import eu.sharry.swp.lexington420.SwpApplication
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BuildPipelineTest {
    @Test
    fun firstCommitClassRunsBesideTheProjectResources() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is SwpApplication)
        assertEquals("Lexington 420", app.getString(R.string.app_name))
        assertArrayEquals("foo".toByteArray(), Base32Codec.decode("MZXW6"))
    }
}
