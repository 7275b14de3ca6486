/*
 * Declares suspending calls for the secured data store's entries: reading, listing, updating,
 * inserting and deleting values by key, id and type.
 */
package com.selbevia.origo.api.sds.internal

interface SdsEntityDao {

    suspend fun findValue(key: String): String?

    suspend fun updateEntry(id: Long, key: String, value: String)

    suspend fun listValues(type: Int, pattern: String): List<String>

    suspend fun deleteByKey(key: String)

    suspend fun insertList(items: List<String>)

    /**
     * Takes whole entities in one call, while insertList takes plain strings.
     */
    suspend fun insertAll(vararg items: OrigoSdsEntity)

    suspend fun deleteByIdAndType(type: Int, key: String)
}
