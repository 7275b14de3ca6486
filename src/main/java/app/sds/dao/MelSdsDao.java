package app.sds.dao;

import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsEntity;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Each method ends with a Continuation, the compiled form of a Kotlin suspend function. The
 * returned Object is either the result or the suspension marker.
 */
public interface MelSdsDao {
    Object deleteByKey(String key, Continuation $continuation);

    Object deleteById(long id, Continuation $continuation);

    Object deleteByCode(int code, Continuation $continuation);

    Object deleteAll(Continuation $continuation);

    Object getAll(Continuation $continuation);

    Object insertEntityList(List entities, Continuation $continuation);

    Object insertEntities(MelSdsEntity[] entities, Continuation $continuation);
}
