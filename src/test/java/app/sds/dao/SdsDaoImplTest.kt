/*
 * Gives SdsDaoImpl a real in-memory Room database to run on. The database is a bare RoomDatabase
 * subclass with a hand-written _Impl that creates no tables, tracks nothing and clears nothing.
 * The test runs each DAO operation through runBlocking. It then checks that each operation fails
 * with a message containing the substring expected for it.
 */
package app.sds.dao

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A bare Room database to hold the DAO until MelSdsDatabase_Impl builds it. */
abstract class SdsTestDatabase : RoomDatabase()

/**
 * Room's database builder finds the implementation class by appending "_Impl" to the database
 * class name, so this class keeps that name and sits in the same package.
 */
class SdsTestDatabase_Impl : SdsTestDatabase() {
    /**
     * The open helper uses schema version 1 and empty onCreate and onUpgrade callbacks, so the
     * database opens with no tables.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    override fun onCreate(db: SupportSQLiteDatabase) {}
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                }).build()
        )

    /**
     * No tables or views are tracked, so invalidation has nothing to observe.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, emptyMap(), emptyMap())

    override fun clearAllTables() {}
}

@RunWith(RobolectricTestRunner::class)
class SdsDaoImplTest {
    // All SQL and column names are hidden: every operation runs its decoders, its Callable and Room's
    // transaction, and stops in SQLite on the empty statement.
    @Test
    fun everyOperationReachesSqliteAndStopsAtTheHiddenSql() {
        // In-memory, so nothing persists between runs and close() discards it.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SdsTestDatabase::class.java).build()
        val dao: MelSdsDao = SdsDaoImpl(db)
        // The message shared by every operation that binds arguments.
        val noParameters = "The statement has 0 parameters"
        // Each entry holds a name for the failure message, the substring expected in the error,
        // and the suspend call to run.
        val ops: List<Triple<String, String, suspend () -> Any?>> = listOf(
            Triple("getAll", "not an error", suspend { dao.getAll() }),
            Triple("getEntities", noParameters, suspend { dao.getEntities(5) }),
            Triple("insert", noParameters, suspend { dao.insert(MelSdsEntity("k", "v", 1L, "s")) }),
            Triple("deleteByKey", noParameters, suspend { dao.deleteByKey("k") }),
            Triple("deleteById", noParameters, suspend { dao.deleteById(1L) }),
            Triple("deleteAll", "not an error", suspend { dao.deleteAll() }),
            Triple("deleteByIds", "while compiling: ?,?", suspend { dao.deleteByIds(listOf("a", "b")) }),
        )
        for ((name, expected, op) in ops) {
            // If an operation does not fail, failure is null, the contains check gives null, and
            // the assertion fails with the name in its message.
            val failure = runCatching { runBlocking { op() } }.exceptionOrNull()
            assertTrue("$name: $failure", failure?.message?.contains(expected) == true)
        }
        db.close()
    }
}
