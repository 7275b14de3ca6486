/*
 * Runs the outer DAO's updateStatement for one row id inside a transaction and returns Kotlin's
 * Unit. call() enters dispatch with a key pair that takes the re-entering branch. That branch
 * calls dispatch again with a second pair that reaches deleteById. The static flowState and
 * flowSeed counters are shared by all instances and updated on each step.
 */
package app.sds.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class DeleteByIdCallable implements Callable {
    private static int flowState;
    private static int flowSeed = 1;
    private SdsDaoImpl outer;
    private long id;

    DeleteByIdCallable(SdsDaoImpl outer, long id) {
        this.outer = outer;
        this.id = id;
    }

    private static Object deleteById(Object[] args) {
        DeleteByIdCallable callable = (DeleteByIdCallable) args[0];
        int state = flowState;
        int merged = state | 0x15;
        int shifted = merged << 1;
        int negated = -(~(state & 0x15) & merged);
        // negated is -(state ^ 0x15), so the sum is state + 0x15; a flowState of 0 stores 21.
        flowSeed = ((shifted & negated) + (negated | shifted)) % 128;
        SupportSQLiteStatement statement = callable.outer.updateStatement.acquire();
        // The id is bound to parameter index 1 before the transaction begins. In finally, the
        // statement goes back to the pool after endTransaction, whether the update succeeds or
        // throws.
        statement.bindLong(1, callable.id);
        callable.outer.database.beginTransaction();
        Unit unit;
        try {
            statement.executeUpdateDelete();
            callable.outer.database.setTransactionSuccessful();
            unit = Unit.INSTANCE;
        } finally {
            callable.outer.database.endTransaction();
            callable.outer.updateStatement.release(statement);
        }
        int seed = flowSeed;
        int doubled = (seed ^ 0x2d | seed & 0x2d) << 1;
        int inverted = -(~seed & 0x2d | seed & ~0x2d);
        int next = (doubled & inverted) + (inverted | doubled);
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return unit;
    }

    // Arithmetic gate: any result other than 1 re-enters with keys that lead to the worker.
    public static Object dispatch(Object[] args, int keyLow, int keyHigh, int identity) {
        int notLow = ~keyLow;
        int notHigh = ~keyHigh;
        int neither = ~(keyLow | identity);
        Object result;
        // The polynomial reduces to keyLow + keyHigh, and identity plays no part. call() passes a
        // pair summing to 0, so this branch runs and re-enters with -43096886 and 43096887. Those
        // sum to 1 and lead to deleteById.
        if (keyLow * 881 + keyHigh * 881 + (~(notHigh | identity) | (~(notLow | notHigh) | ~(notLow | identity))) * -880
                + (keyHigh | ~(notLow | ~identity) | neither) * -880 + neither * 880 != 1) {
            Object[] forwarded = new Object[1];
            // A fresh one-element array carries the same callable, so deleteById reads it from
            // args[0] just as a direct call would.
            DeleteByIdCallable callable = (DeleteByIdCallable) (forwarded[0] = (DeleteByIdCallable) args[0]);
            int seed = flowSeed;
            int common = seed & 0x73;
            flowState = (((seed ^ 0x73 | common) << 1) - ((seed | 0x73) & ~common)) % 128;
            result = (Unit) dispatch(forwarded, -43096886, 43096887, System.identityHashCode(callable));
            int seedAfter = flowSeed;
            int doubled = (seedAfter ^ 0x29 | seedAfter & 0x29) << 1;
            int inverted = -(~seedAfter & 0x29 | seedAfter & ~0x29);
            flowState = ((doubled & inverted) + (doubled | inverted)) % 128;
        } else {
            result = deleteById(args);
        }
        return result;
    }

    @Override
    public final Object call() {
        return dispatch(new Object[]{this}, -1959635812, 1959635812, System.identityHashCode(this));
    }
}
