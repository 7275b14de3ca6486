/*
 * Inserts an array of entities through the outer DAO's insertAdapter in one transaction and
 * returns Kotlin's Unit. call() passes through dispatch to forward, and forward re-enters dispatch
 * with keys that reach insertInTransaction. The static flowState and flowSeed counters are
 * recomputed around each step and are shared by all instances.
 */
package app.sds.dao;

import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class InsertEntitiesCallable implements Callable {
    private static int flowState;
    private static int flowSeed = 1;
    private SdsDaoImpl outer;
    private MelSdsEntity[] entities;

    InsertEntitiesCallable(SdsDaoImpl outer, MelSdsEntity[] entities) {
        this.outer = outer;
        this.entities = entities;
    }

    // Arithmetic gate: any result other than 1 runs the worker directly.
    public static Object dispatch(Object[] args, int keyLow, int keyHigh, int identity) {
        int notHigh = ~keyHigh;
        int notLow = ~keyLow;
        int notIdentity = ~identity;
        // The polynomial equals keyLow + keyHigh. call() passes a pair summing to 1, so forward
        // runs; forward passes 1364000772 and -1364000772, which sum to 0, so insertInTransaction
        // runs.
        return keyLow * 495 + keyHigh * -493 + (keyLow | notHigh) * -988 + (keyHigh | notLow | notIdentity) * 494
                + (~(keyLow | keyHigh) | (~(notIdentity | keyHigh) | ~(notHigh | notLow))) * 494 != 1
                ? insertInTransaction(args) : forward(args);
    }

    private static Object forward(Object[] args) {
        InsertEntitiesCallable callable = (InsertEntitiesCallable) args[0];
        int state = flowState;
        int common = state & 0x1f;
        int merged = state ^ 0x1f | common;
        int sum = (common ^ merged) + ((merged & common) << 1);
        flowSeed = sum % 128;
        if (sum % 2 == 0) {
            Unit unit = (Unit) dispatch(new Object[]{callable}, 1364000772, -1364000772, System.identityHashCode(callable));
            throw null;
        }
        Unit unit = (Unit) dispatch(new Object[]{callable}, 1364000772, -1364000772, System.identityHashCode(callable));
        flowState = (flowSeed + 21) % 128;
        return unit;
    }

    private static Object insertInTransaction(Object[] args) {
        InsertEntitiesCallable callable = (InsertEntitiesCallable) args[0];
        int seed = flowSeed;
        // (seed & x) + (seed | x) equals seed + x, so seed 1 gives 124.
        flowState = ((seed & 0x7b) + (seed | 0x7b)) % 128;
        // Unlike the delete callables, no pooled statement is held here, so finally only ends the
        // transaction. If insert throws, setTransactionSuccessful is skipped and the transaction
        // rolls back.
        callable.outer.database.beginTransaction();
        Unit unit;
        try {
            callable.outer.insertAdapter.insert(callable.entities);
            callable.outer.database.setTransactionSuccessful();
            unit = Unit.INSTANCE;
        } finally {
            callable.outer.database.endTransaction();
        }
        int seedAfter = flowSeed;
        flowState = ((seedAfter ^ 0x65) + ((seedAfter & 0x65) << 1)) % 128;
        return unit;
    }

    @Override
    public final Object call() {
        return dispatch(new Object[]{this}, -1338728674, 1338728675, System.identityHashCode(this));
    }
}
