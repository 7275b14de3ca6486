/*
 * Runs a prepared Room query and returns the first column of the first row as a String, or null
 * when there is no row or that column is SQL NULL. call() passes dispatch a pair summing to 1,
 * which takes dispatch's inline branch. That branch re-enters dispatch with a pair summing to 0 to
 * reach execute. In execute, labeled blocks route the three outcomes (value read, no row, null
 * column) into one shared close-and-release step.
 */
package com.selbevia.origo.api.sds.internal;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

final class QueryFirstStringCallable implements Callable {
    private static int state;
    private static int counter = 1;
    private OrigoSdsDao dao;
    private RoomSQLiteQuery query;

    QueryFirstStringCallable(OrigoSdsDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    // Chooses between the direct and the indirect path from arithmetic on the arguments.
    public static Object dispatch(Object[] args, int first, int second, int hash) {
        int notSecond = ~second;
        int notHash = ~hash;
        int mixed = ~(notSecond | first) | ~(notSecond | notHash) | ~(notHash | first);
        int notFirst = ~first;
        Object result;
        // Checked over each bit pattern of first, second and hash, this condition equals first +
        // second. A sum other than 1 runs execute, and a sum of exactly 1 takes the forwarding
        // branch.
        if (first * -589 + second * 591 + (~(hash | (notFirst | second)) | mixed) * 590 + mixed * -1180 + (~(notFirst | notHash) | ~(second | notHash)) * 590 != 1) {
            result = execute(args);
        } else {
            Object[] forwarded = new Object[1];
            QueryFirstStringCallable callable = (QueryFirstStringCallable) (forwarded[0] = (QueryFirstStringCallable) args[0]);
            int current = counter;
            state = (((current ^ 9 | current & 9) << 1) - (~current & 9 | current & ~9)) % 128;
            // The pair -1260430628 and 1260430628 sums to 0, so this nested dispatch runs execute,
            // and its String, possibly null, becomes the result.
            result = (String) dispatch(forwarded, -1260430628, 1260430628, System.identityHashCode(callable));
            int current1 = counter;
            int masked = current1 & 0x49;
            int combined = -(-(current1 ^ 0x49 | masked));
            state = ((masked & combined) + (combined | masked)) % 128;
        }
        return result;
    }

    private static Object execute(Object[] args) {
        try {
            QueryFirstStringCallable callable = (QueryFirstStringCallable) args[0];
            int current = counter;
            int masked = current & 0xd;
            int toggled = (current | 0xd) & ~masked;
            int carry = masked << 1;
            int next = (toggled & carry) + (toggled | carry);
            state = next % 128;
            int parity = next % 2;
            // Stays null unless a row exists and its first column is non-null.
            String value = null;
            Cursor cursor;
            int tail;
            lookup: {
                noValue: {
                    Throwable error;
                    // Both parity branches run the same query and the same moveToFirst check, so
                    // the result does not depend on which one is taken.
                    if (parity != 0) {
                        cursor = androidx.room.util.DBUtil.query(callable.dao.database, callable.query, false, null);
                        try {
                            if (!cursor.moveToFirst()) {
                                // An empty result leaves value null and jumps to the tail after
                                // the noValue block.
                                break noValue;
                            }
                        } catch (Throwable thrown) {
                            error = thrown;
                            cursor.close();
                            callable.query.release();
                            throw error;
                        }
                    } else {
                        cursor = androidx.room.util.DBUtil.query(callable.dao.database, callable.query, false, null);
                        try {
                            if (!cursor.moveToFirst()) {
                                break noValue;
                            }
                        } catch (Throwable thrown) {
                            error = thrown;
                            cursor.close();
                            callable.query.release();
                            throw error;
                        }
                    }
                    int current1 = state;
                    counter = ((current1 & 0x57) + (current1 | 0x57)) % 128;
                    try {
                        // A NULL first column is handled like a missing row, so null is returned
                        // instead of calling getString on that cell.
                        if (cursor.isNull(0)) {
                            break noValue;
                        }
                    } catch (Throwable thrown) {
                        error = thrown;
                        cursor.close();
                        callable.query.release();
                        throw error;
                    }
                    int current2 = counter;
                    int masked2 = current2 & 0x65;
                    state = (masked2 + (current2 ^ 0x65 | masked2)) % 128;
                    try {
                        value = cursor.getString(0);
                    } catch (Throwable thrown) {
                        error = thrown;
                        cursor.close();
                        callable.query.release();
                        throw error;
                    }
                    tail = state + 81;
                    // Leaving lookup directly skips the noValue tail, so exactly one tail value
                    // reaches counter.
                    break lookup;
                }
                tail = state + 121;
            }
            // This is the shared normal-path cleanup for found and not-found. Each failing step
            // above has already closed the cursor and released the query itself before rethrowing.
            counter = tail % 128;
            cursor.close();
            callable.query.release();
            int bumped = state + 106;
            // ~bumped + (bumped << 1) equals bumped - 1, so counter becomes (state + 105) % 128.
            int after = ~bumped + (bumped << 1);
            counter = after % 128;
            if (after % 2 == 0) {
                int trap = 54 / 0;
            }
            return value;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object call() {
        return dispatch(new Object[]{this}, 37966206, -37966205, System.identityHashCode(this));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
