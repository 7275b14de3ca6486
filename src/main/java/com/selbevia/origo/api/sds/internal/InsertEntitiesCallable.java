/*
 * Inserts an array of entities through the DAO's insert adapter inside one transaction and returns
 * Unit. call() gives dispatch a pair summing to 0, which selects runDispatched. That method
 * forwards a pair summing to 1, so execute performs the insert, and the static state and counter
 * fields are rewritten modulo 128 on the way.
 */
package com.selbevia.origo.api.sds.internal;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class InsertEntitiesCallable implements Callable {
    private static int state;
    private static int counter = 1;
    private OrigoSdsDao dao;
    private OrigoSdsEntity[] entities;

    InsertEntitiesCallable(OrigoSdsDao dao, OrigoSdsEntity[] entities) {
        this.dao = dao;
        this.entities = entities;
    }

    private static Object execute(Object[] args) {
        InsertEntitiesCallable callable = (InsertEntitiesCallable) args[0];
        int current = state;
        int shifted = (current ^ 0x41 | current & 0x41) << 1;
        int negated = -(~current & 0x41 | current & ~0x41);
        counter = ((shifted ^ negated) + ((negated & shifted) << 1)) % 128;
        // beginTransaction sits outside the try, so endTransaction runs only for a transaction
        // that began. If insert throws, setTransactionSuccessful is skipped and ending the
        // transaction rolls back every row of the array together.
        callable.dao.database.beginTransaction();
        Unit unit;
        try {
            callable.dao.insertAdapter.insert(callable.entities);
            callable.dao.database.setTransactionSuccessful();
            unit = Unit.INSTANCE;
        } finally {
            callable.dao.database.endTransaction();
        }
        state = (counter + 33) % 128;
        return unit;
    }

    // Chooses between the direct and the indirect path from arithmetic on the arguments.
    public static Object dispatch(Object[] args, int first, int second, int hash) {
        // Since a | ~b equals ~b + (a & b), the terms collapse to first + second. A sum of 1 runs
        // execute and anything else runs runDispatched.
        int notSecond = ~second;
        return first * 1649 + second * 825 + (first | notSecond) * -824 + (second | first) * -1648 + (~first | notSecond) * 824 != 1 ? runDispatched(args) : execute(args);
    }

    private static Object runDispatched(Object[] args) {
        Object[] forwarded = new Object[1];
        InsertEntitiesCallable callable = (InsertEntitiesCallable) (forwarded[0] = (InsertEntitiesCallable) args[0]);
        int current = counter;
        state = (((current | 0x4e) << 1) - (current ^ 0x4e) - 1) % 128;
        // -513086261 and 513086262 sum to 1, so this call lands in execute and returns its Unit.
        Unit unit = (Unit) dispatch(forwarded, -513086261, 513086262, System.identityHashCode(callable));
        int current1 = counter;
        int masked = current1 & 0x51;
        int next = ((current1 ^ 0x51 | masked) << 1) - ((current1 | 0x51) & ~masked);
        state = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return unit;
    }

    @Override
    public final Object call() {
        return dispatch(new Object[]{this}, -20423382, 20423382, System.identityHashCode(this));
    }
}
