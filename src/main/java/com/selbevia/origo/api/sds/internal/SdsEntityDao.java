package com.selbevia.origo.api.sds.internal;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Suspend-style methods: each takes the caller's continuation and returns either the result or a
 * suspension marker.
 */
public interface SdsEntityDao {

    Object findValue(String key, Continuation cont);

    Object updateEntry(long id, String key, String value, Continuation cont);

    Object listValues(int type, String pattern, Continuation cont);

    Object deleteByKey(String key, Continuation cont);

    Object insertList(List items, Continuation cont);

    Object insertAll(OrigoSdsEntity[] items, Continuation cont);

    Object deleteByIdAndType(int type, String key, Continuation cont);
}
