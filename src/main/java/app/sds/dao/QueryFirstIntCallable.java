/*
 * Runs a Room query and returns the first column of the first row as an Integer. It returns null
 * when there is no row or when that value is NULL. call() goes through dispatch to
 * runQueryFirstInt, which re-enters dispatch with keys that reach qf. qf owns both the cursor and
 * the query: on the normal path, and before rethrowing any failure, it closes the cursor and
 * releases the query. The static flowState and flowSeed counters are shared across instances.
 */
package app.sds.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

final class QueryFirstIntCallable implements Callable {
    private static int flowState;
    private static int flowSeed = 1;
    private SdsDaoImpl outer;
    /**
     * Released at the end of qf on every path, success or failure.
     */
    private RoomSQLiteQuery query;

    QueryFirstIntCallable(SdsDaoImpl outer, RoomSQLiteQuery query) {
        this.outer = outer;
        this.query = query;
    }

    private static Object runQueryFirstInt(Object[] args) {
        Object[] forwarded = new Object[1];
        QueryFirstIntCallable callable = (QueryFirstIntCallable) (forwarded[0] = (QueryFirstIntCallable) args[0]);
        // With flowSeed at its initial 1, this stores 90.
        flowState = (flowSeed + 89) % 128;
        Integer integer = (Integer) dispatch(forwarded, 1901791923, -1901791923, System.identityHashCode(callable));
        int seed = flowSeed;
        int sum = (seed & 0xf) + (seed | 0xf);
        flowState = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return integer;
    }

    private static Object qf(Object[] args) {
        try {
            QueryFirstIntCallable callable = (QueryFirstIntCallable) args[0];
            int state = flowState;
            int sum = (state & 6) + (state | 6);
            // ~sum is -sum - 1, so next is sum - 1, that is state + 5. A flowState of 0 gives 5,
            // which is odd, so the second branch runs. Both branches issue the same query, so
            // parity does not change the result.
            int next = ~sum + (sum << 1);
            flowSeed = next % 128;
            int parity = next % 2;
            Integer integer = null;
            Cursor cursor;
            done: {
                empty: {
                    Throwable failure;
                    if (parity == 0) {
                        // false tells DBUtil not to copy the cursor into memory, and null means no
                        // cancellation signal.
                        cursor = DBUtil.query(callable.outer.database, callable.query, false, null);
                        try {
                            // When there are no rows, control breaks to the empty label, skipping
                            // the read and leaving integer null.
                            if (!cursor.moveToFirst()) {
                                break empty;
                            }
                        } catch (Throwable caught) {
                            failure = caught;
                            cursor.close();
                            callable.query.release();
                            throw failure;
                        }
                    } else {
                        cursor = DBUtil.query(callable.outer.database, callable.query, false, null);
                        try {
                            if (!cursor.moveToFirst()) {
                                break empty;
                            }
                        } catch (Throwable caught) {
                            failure = caught;
                            cursor.close();
                            callable.query.release();
                            throw failure;
                        }
                    }
                    read: {
                        nullValue: {
                            try {
                                // A NULL in column 0 breaks out before getInt runs, so the result
                                // is null rather than whatever getInt returns for NULL.
                                if (cursor.isNull(0)) {
                                    break nullValue;
                                }
                                integer = cursor.getInt(0);
                            } catch (Throwable caught) {
                                failure = caught;
                                cursor.close();
                                callable.query.release();
                                throw failure;
                            }
                            // -2 - ~x equals x - 1, so this stores flowState + 13.
                            flowSeed = (-2 - ~(flowState + 14)) % 128;
                            break read;
                        }
                        int seed = flowSeed;
                        flowState = ((seed & 0x16) + (seed | 0x16) - 1) % 128;
                    }
                    int stateAfter = flowState;
                    int flipped = stateAfter & ~0x65 | ~stateAfter & 0x65;
                    int carry = (stateAfter & 0x65) << 1;
                    flowSeed = ((flipped & carry) + (carry | flipped)) % 128;
                    break done;
                }
                flowSeed = (flowState + 87) % 128;
            }
            // Both the empty path and the read path meet here; the cursor is closed first and then
            // the query is released.
            cursor.close();
            callable.query.release();
            int stateAfter = flowState;
            int flipped = stateAfter & ~5 | ~stateAfter & 5;
            int carry = -(-((stateAfter & 5) << 1));
            flowSeed = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
            return integer;
        } catch (Throwable undeclared) {
            // rethrowUnchecked passes checked exceptions from the cursor out of qf unwrapped. Its
            // RuntimeException return type exists only so the call can follow throw.
            throw rethrowUnchecked(undeclared);
        }
    }

    // Arithmetic gate: any result other than 1 runs the worker directly.
    public static Object dispatch(Object[] args, int keyLow, int keyHigh, int identity) {
        int notLow = ~keyLow;
        int mixed = ~(notLow | identity) | ~(~keyHigh | notLow);
        // The expression reduces to keyLow + keyHigh. call() passes 1299622756 and -1299622755,
        // which sum to 1, so runQueryFirstInt runs; its own pair sums to 0, so qf runs.
        return keyLow * -495 + keyHigh * -495 + mixed * 992 + (~(keyLow | ~identity | keyHigh) | mixed) * -496
                + (keyHigh | identity) * 496 != 1 ? qf(args) : runQueryFirstInt(args);
    }

    @Override
    public final Object call() {
        return dispatch(new Object[]{this}, 1299622756, -1299622755, System.identityHashCode(this));
    }

    /**
     * At the call site T is inferred as RuntimeException, so any Throwable can be thrown without a
     * throws clause. The cast is unchecked, and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
