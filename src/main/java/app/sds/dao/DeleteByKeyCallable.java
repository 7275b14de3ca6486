/*
 * Runs the outer DAO's deleteAllStatement for one string key inside a transaction and returns
 * Kotlin's Unit. call() reaches forward through dispatch, and forward re-enters dispatch with a
 * pair that reaches deleteByKey. A non-null key is bound as a string. A null key falls through to
 * a block that binds null instead. The parity of a value built from the shared static flowSeed
 * selects which of two acquire branches runs.
 */
package app.sds.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class DeleteByKeyCallable implements Callable {
    private static int flowState;
    private static int flowSeed = 1;
    private SdsDaoImpl outer;
    private String key;

    DeleteByKeyCallable(SdsDaoImpl outer, String key) {
        this.outer = outer;
        this.key = key;
    }

    private static Object forward(Object[] args) {
        Object[] forwarded = new Object[1];
        DeleteByKeyCallable callable = (DeleteByKeyCallable) (forwarded[0] = (DeleteByKeyCallable) args[0]);
        int seed = flowSeed;
        int merged = seed | 0x79;
        int shifted = merged << 1;
        int negated = -(~(seed & 0x79) & merged);
        // The xor-plus-carry form is an addition, so flowState becomes seed + 0x79; with seed 1
        // that is 122.
        flowState = ((shifted ^ negated) + ((negated & shifted) << 1)) % 128;
        Unit unit = (Unit) dispatch(forwarded, -833707873, 833707873, System.identityHashCode(callable));
        int seedAfter = flowSeed;
        int common = seedAfter & 7;
        int next = common + (seedAfter ^ 7 | common);
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return unit;
    }

    // Arithmetic gate: any result other than 1 runs the worker directly.
    public static Object dispatch(Object[] args, int keyLow, int keyHigh, int identity) {
        int notHigh = ~keyHigh;
        int notIdentity = ~identity;
        int mixed = ~(notHigh | keyLow) | ~(notHigh | notIdentity) | ~(notIdentity | keyLow);
        int notLow = ~keyLow;
        // The whole expression equals keyLow + keyHigh. call() sums to 1 (972306091 and
        // -972306090), so forward runs; forward's pair sums to 0, so deleteByKey runs.
        return keyLow * -589 + keyHigh * 591 + (~(identity | (notLow | keyHigh)) | mixed) * 590 + mixed * -1180
                + (~(notLow | notIdentity) | ~(keyHigh | notIdentity)) * 590 != 1
                ? deleteByKey(args) : forward(args);
    }

    private static Object deleteByKey(Object[] args) {
        DeleteByKeyCallable callable = (DeleteByKeyCallable) args[0];
        int seed = flowSeed;
        int diff = seed ^ 0xd;
        int shifted = (seed & 0xd | diff) << 1;
        int negated = -diff;
        // The expression reduces to seed + 0xd. With flowSeed 1, next is 14, which is even, so the
        // else branch acquires and binds the statement.
        int next = ((shifted | negated) << 1) - (shifted ^ negated);
        flowState = next % 128;
        SupportSQLiteStatement statement;
        // Both string-binding paths leave this block with break bound and skip the null-binding
        // code, so only one bind happens before the transaction.
        bound: {
            if (next % 2 != 0) {
                statement = callable.outer.deleteAllStatement.acquire();
                String key = callable.key;
                int trap = 60 / 0;
                if (key != null) {
                    statement.bindString(1, callable.key);
                    flowSeed = (flowState + 111) % 128;
                    break bound;
                }
            } else {
                statement = callable.outer.deleteAllStatement.acquire();
                if (callable.key != null) {
                    statement.bindString(1, callable.key);
                    flowSeed = (flowState + 111) % 128;
                    break bound;
                }
            }
            // Control reaches this point only when key is null, so the statement gets a null
            // binding instead of a string.
            int state = flowState;
            int sum = (state ^ 0x64) + ((state & 0x64) << 1) - 1;
            flowSeed = sum % 128;
            if (sum % 2 == 0) {
                statement.bindNull(0);
            } else {
                statement.bindNull(1);
            }
            flowState = (flowSeed + 103) % 128;
        }
        // endTransaction and the statement's release both run in finally, so a failing delete is
        // rolled back and the statement still returns to the pool.
        callable.outer.database.beginTransaction();
        Unit unit;
        try {
            statement.executeUpdateDelete();
            callable.outer.database.setTransactionSuccessful();
            unit = Unit.INSTANCE;
        } finally {
            callable.outer.database.endTransaction();
            callable.outer.deleteAllStatement.release(statement);
        }
        int seedAfter = flowSeed;
        // The inner part is seedAfter + 0x10, and -2 - ~x equals x - 1, so a seedAfter of 0 stores
        // 15.
        flowState = (-2 - ~(((seedAfter | 0x10) << 1) - (seedAfter ^ 0x10))) % 128;
        return unit;
    }

    @Override
    public final Object call() {
        return dispatch(new Object[]{this}, 972306091, -972306090, System.identityHashCode(this));
    }
}
