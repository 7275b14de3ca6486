/*
 * Runs the DAO's pooled clearStatement inside one transaction and returns Unit, with a string key,
 * a long id and a string value bound to placeholders 1, 2 and 3. call() passes dispatch a pair
 * summing to 1, which here selects runDispatched. That method forwards a pair summing to 0, so
 * dispatch then runs execute.
 */
package com.selbevia.origo.api.sds.internal;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class UpdateEntryCallable implements Callable {
    private static int state;
    private static int counter = 1;
    private OrigoSdsDao dao;
    private String key;
    private long id;
    private String value;

    UpdateEntryCallable(OrigoSdsDao dao, String key, long id, String value) {
        this.dao = dao;
        this.key = key;
        this.id = id;
        this.value = value;
    }

    private static Object runDispatched(Object[] args) {
        UpdateEntryCallable callable = (UpdateEntryCallable) args[0];
        int current = state;
        int masked = current & 0x2f;
        int combined = -(-(current ^ 0x2f | masked));
        int next = (masked & combined) + (combined | masked);
        counter = next % 128;
        Unit unit;
        // 1685600092 and -1685600092 sum to 0, so either branch gets its Unit from execute.
        if (next % 2 == 0) {
            unit = (Unit) dispatch(new Object[]{callable}, 1685600092, -1685600092, System.identityHashCode(callable));
            int trap = 9 / 0;
        } else {
            unit = (Unit) dispatch(new Object[]{callable}, 1685600092, -1685600092, System.identityHashCode(callable));
        }
        int after = -2 - ~(state + 114);
        counter = after % 128;
        if (after % 2 == 0) {
            int trap = 64 / 0;
        }
        return unit;
    }

    // Chooses between the direct and the indirect path from arithmetic on the arguments.
    public static Object dispatch(Object[] args, int first, int second, int hash) {
        int notFirst = ~first;
        int notEither = ~(hash | second);
        // Checked bit by bit, the hash terms vanish and the expression equals first + second. Any
        // sum but 1 runs execute, and 1 runs runDispatched.
        return first * -109 + second * 111 + (notFirst | notEither) * -220 + (notEither | ~(first | second)) * 220 + (~(first | ~second) | ~(notFirst | second)) * 110 != 1
                ? execute(args) : runDispatched(args);
    }

    private static Object execute(Object[] args) {
        UpdateEntryCallable callable = (UpdateEntryCallable) args[0];
        int current = counter;
        int masked = current & 0x5d;
        // masked - ~x - 1 equals masked + x, which adds up to counter + 0x5d; with counter at 1,
        // state becomes 94.
        state = (masked - ~(current ^ 0x5d | masked) - 1) % 128;
        // The statement returns to the pool in the outer finally, after endTransaction, on success
        // or failure.
        SupportSQLiteStatement statement = callable.dao.clearStatement.acquire();
        statement.bindString(1, callable.key);
        statement.bindLong(2, callable.id);
        statement.bindString(3, callable.value);
        Unit unit;
        try {
            callable.dao.database.beginTransaction();
            try {
                // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the
                // update back. The affected-row count it returns is discarded.
                statement.executeUpdateDelete();
                callable.dao.database.setTransactionSuccessful();
                unit = Unit.INSTANCE;
            } finally {
                callable.dao.database.endTransaction();
            }
        } finally {
            callable.dao.clearStatement.release(statement);
        }
        int current1 = state;
        int sum = (current1 ^ 0x5e) + ((current1 & 0x5e) << 1);
        // sum is state + 0x5e, and ~sum + (sum << 1) is sum - 1, so next is state + 93.
        int next = ~sum + (sum << 1);
        counter = next % 128;
        if (next % 2 == 0) {
            int trap = 16 / 0;
        }
        return unit;
    }

    @Override
    public final Object call() {
        return dispatch(new Object[]{this}, 658483546, -658483545, System.identityHashCode(this));
    }
}
