package app.sds.dao

import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsEntity

/** The event table's DAO (implemented by SdsDaoImpl); suspend functions, called from SdsRepository. */
interface MelSdsDao {
    suspend fun deleteByKey(key: String)

    suspend fun deleteById(id: Long)

    suspend fun deleteAll()

    suspend fun getAll(): Int?

    suspend fun getEntities(count: Int): List<MelSdsEntity>

    suspend fun deleteByIds(ids: List<String?>)

    suspend fun insert(vararg entities: MelSdsEntity)
}
