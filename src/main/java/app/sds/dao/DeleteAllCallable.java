/*
 * Runs the outer DAO's purgeStatement once inside a database transaction and returns Kotlin's
 * Unit, so the delete can be submitted as a Callable. call() goes through dispatch to forward, and
 * forward re-enters dispatch with a second key pair that reaches deleteAll. The static flowState
 * and flowSeed counters are shared by every instance and are rewritten before and after the
 * delete.
 */
package app.sds.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class DeleteAllCallable implements Callable {
    private static int flowState;
    private static int flowSeed = 1;
    private SdsDaoImpl outer;

    DeleteAllCallable(SdsDaoImpl outer) {
        this.outer = outer;
    }

    private static Object deleteAll(Object[] args) {
        DeleteAllCallable callable = (DeleteAllCallable) args[0];
        int seed = flowSeed;
        int common = seed & 0x7d;
        int merged = seed | 0x7d;
        // The shifted-or minus xor form equals seed + 0x7d, so the initial seed 1 gives 126.
        flowState = (((common | merged) << 1) - (merged ^ common)) % 128;
        SupportSQLiteStatement statement = callable.outer.purgeStatement.acquire();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it returns to the pool even if the delete throws. In that case
        // setTransactionSuccessful is skipped and the transaction is rolled back.
        callable.outer.database.beginTransaction();
        Unit unit;
        try {
            statement.executeUpdateDelete();
            callable.outer.database.setTransactionSuccessful();
            unit = Unit.INSTANCE;
        } finally {
            callable.outer.database.endTransaction();
            callable.outer.purgeStatement.release(statement);
        }
        int seedAfter = flowSeed;
        int overlap = seedAfter & 0x4f;
        int next = ((seedAfter | 0x4f) & ~overlap) - ~-(-(overlap << 1)) - 1;
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return unit;
    }

    private static Object forward(Object[] args) {
        Object[] forwarded = new Object[1];
        DeleteAllCallable callable = (DeleteAllCallable) (forwarded[0] = (DeleteAllCallable) args[0]);
        int seed = flowSeed;
        flowState = ((seed ^ 0x65) + ((seed & 0x65) << 1)) % 128;
        Unit unit = (Unit) dispatch(forwarded, 1114464198, -1114464198, System.identityHashCode(callable));
        int state = flowState;
        int sum = (state & 0x59) + (state | 0x59);
        flowSeed = sum % 128;
        if (sum % 2 == 0) {
            int trap = 30 / 0;
        }
        return unit;
    }

    // Arithmetic gate: any result other than 1 runs the worker directly.
    public static Object dispatch(Object[] args, int keyLow, int keyHigh, int identity) {
        int notLow = ~keyLow;
        int highOnly = ~(notLow | keyHigh);
        int notHigh = ~keyHigh;
        int notIdentity = ~identity;
        // Checked bit by bit, the polynomial equals keyLow + keyHigh, and identity cancels out.
        // call() passes 1272913203 and -1272913202, which sum to 1, so forward runs; forward's
        // pair sums to 0, so deleteAll runs.
        return keyLow * 615 + keyHigh * -613 + (identity | highOnly | ~(notHigh | keyLow)) * 614
                + (highOnly | ~(notLow | notIdentity) | ~(notIdentity | keyHigh)) * -1228
                + (~(keyLow | notIdentity | keyHigh) | ~(notLow | notHigh | notIdentity)) * 614 != 1
                ? deleteAll(args) : forward(args);
    }

    @Override
    public final Object call() {
        return dispatch(new Object[]{this}, 1272913203, -1272913202, System.identityHashCode(this));
    }
}
