package com.selbevia.origo.analytics.data.sds.roomdb

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.sds.dao.MelSdsDao
import kotlinx.coroutines.runBlocking

/** The event table's Room database (version 1); Room builds [MelSdsDatabase_Impl]. */
abstract class MelSdsDatabase : RoomDatabase() {

    abstract fun getMelSdsDao(): MelSdsDao

    // Room's generated clear-all (absent from the Impl): the DAO's delete-all over the one table.
    override fun clearAllTables() = runBlocking { getMelSdsDao().deleteAll() }

    companion object {
        @Volatile
        private var instance: MelSdsDatabase? = null

        fun getInstance(context: Context): MelSdsDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, MelSdsDatabase::class.java, MelSdsDatabase::class.java.simpleName)
                .build().also { instance = it }
        }
    }
}
