/*
 * Runs the DAO's pooled updateStatement inside one database transaction and returns Unit, with a
 * string key bound to placeholder 1 and an int id bound to placeholder 2. call() hands dispatch a
 * pair summing to 0, which selects runDispatched. runDispatched passes a pair summing to 1, which
 * selects execute, where the statement runs. The static state and counter fields are shared by
 * every instance on every thread and are rewritten modulo 128 along the way.
 */
package com.selbevia.origo.api.sds.internal;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class DeleteByKeyCallable implements Callable {
    private static int state;
    private static int counter = 1;
    private OrigoSdsDao dao;
    private String key;
    private int id;

    DeleteByKeyCallable(OrigoSdsDao dao, String key, int id) {
        this.dao = dao;
        this.key = key;
        this.id = id;
    }

    /**
     * Both branches pass 377957667 and -377957666, which sum to 1, so dispatch goes on to execute
     * and its Unit comes back here.
     */
    private static Object runDispatched(Object[] args) {
        DeleteByKeyCallable callable = (DeleteByKeyCallable) args[0];
        int next = state + 91;
        counter = next % 128;
        if (next % 2 == 0) {
            Unit unit = (Unit) dispatch(new Object[]{callable}, 377957667, -377957666, System.identityHashCode(callable));
            throw null;
        }
        return (Unit) dispatch(new Object[]{callable}, 377957667, -377957666, System.identityHashCode(callable));
    }

    private static Object execute(Object[] args) {
        DeleteByKeyCallable callable = (DeleteByKeyCallable) args[0];
        int current = counter;
        int masked = current & 0x75;
        int combined = current ^ 0x75 | masked;
        // The masked terms add up to counter + 0x75, so with counter at 1, state becomes 118.
        state = (((masked | combined) << 1) - (combined ^ masked)) % 128;
        // The statement goes back to the pool in the outer finally, after endTransaction, whether
        // the update commits or throws.
        SupportSQLiteStatement statement = callable.dao.updateStatement.acquire();
        statement.bindString(1, callable.key);
        statement.bindLong(2, callable.id);
        Unit unit;
        try {
            callable.dao.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                callable.dao.database.setTransactionSuccessful();
                unit = Unit.INSTANCE;
            } finally {
                callable.dao.database.endTransaction();
            }
        } finally {
            callable.dao.updateStatement.release(statement);
        }
        int current1 = counter;
        int next = (current1 & 0x25) + (current1 | 0x25);
        state = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return unit;
    }

    // Chooses between the direct and the indirect path from arithmetic on the arguments.
    public static Object dispatch(Object[] args, int first, int second, int hash) {
        // The hash terms cancel bit by bit and the whole expression equals first + second. A sum
        // of 1 runs execute and anything else runs runDispatched.
        int notHash = ~hash;
        int notFirst = ~first;
        return first * 522 + second * -520 + (~(notHash | second) | first) * -1042 + (second | hash) * 521
                + (~(first | notHash | second) | (~(hash | notFirst) | ~(~second | notFirst))) * 521 != 1 ? runDispatched(args) : execute(args);
    }

    @Override
    public final Object call() {
        return dispatch(new Object[]{this}, -1592250301, 1592250301, System.identityHashCode(this));
    }
}
