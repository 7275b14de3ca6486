/*
 * Runs a prepared Room query and returns a list of the first column of every row as strings, in
 * cursor order. call() passes dispatch a pair summing to 0, which selects runDispatched. That
 * method forwards a pair summing to 1, so execute walks the cursor. Cursor and query are closed
 * and released on success and on failure, and throwables pass out unchanged through sneakyThrow.
 */
package com.selbevia.origo.api.sds.internal;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class QueryStringListCallable implements Callable {
    private static int state;
    private static int counter = 1;
    private OrigoSdsDao dao;
    private RoomSQLiteQuery query;

    QueryStringListCallable(OrigoSdsDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    // Chooses between the direct and the indirect path from arithmetic on the arguments.
    public static Object dispatch(Object[] args, int first, int second, int hash) {
        int notFirst = ~first;
        int notSecond = ~second;
        // Using ~x = -1 - x and ~a | b = ~a + (a & b), the expression reduces to first + second. A
        // sum of 1 runs execute and anything else runs runDispatched.
        return first * -700 + second * 702 + ~(notFirst | notSecond) * 701 + (notFirst | second) * -701 + notSecond * 701 != 1 ? runDispatched(args) : execute(args);
    }

    private static Object runDispatched(Object[] args) {
        QueryStringListCallable callable = (QueryStringListCallable) args[0];
        int bumped = counter + 106;
        // ~bumped + (bumped << 1) equals bumped - 1, so next is counter + 105. Both branches then
        // make the same dispatch call, whose pair 1647280441 and -1647280440 sums to 1 and reaches
        // execute.
        int next = ~bumped + (bumped << 1);
        state = next % 128;
        if (next % 2 != 0) {
            List list = (List) dispatch(new Object[]{callable}, 1647280441, -1647280440, System.identityHashCode(callable));
            throw null;
        }
        List list = (List) dispatch(new Object[]{callable}, 1647280441, -1647280440, System.identityHashCode(callable));
        int current = state;
        int masked = current & 0x29;
        int combined = current ^ 0x29 | masked;
        counter = ((masked ^ combined) + ((combined & masked) << 1)) % 128;
        return list;
    }

    private static Object execute(Object[] args) {
        try {
            QueryStringListCallable callable = (QueryStringListCallable) args[0];
            Cursor cursor = androidx.room.util.DBUtil.query(callable.dao.database, callable.query, false, null);
            List list;
            Throwable error;
            try {
                // A failing getCount is cleaned up here because the loop's shared cleanup is not
                // yet reachable.
                list = new ArrayList<>(cursor.getCount());
            } catch (Throwable thrown) {
                error = thrown;
                cursor.close();
                callable.query.release();
                throw error;
            }
            int current = counter;
            int toggled = current & ~0x6d | ~current & 0x6d;
            int carry = (current & 0x6d) << 1;
            state = (((toggled | carry) << 1) - (carry ^ toggled)) % 128;
            while (true) {
                boolean hasNext;
                try {
                    hasNext = cursor.moveToNext();
                } catch (Throwable thrown) {
                    error = thrown;
                    break;
                }
                // moveToNext returning false ends the walk with close, release and return. This
                // includes the first pass over an empty result.
                if (!hasNext) {
                    cursor.close();
                    callable.query.release();
                    state = (counter + 27) % 128;
                    return list;
                }
                int current1 = counter;
                int next = (current1 ^ 0x73) + ((current1 & 0x73) << 1);
                state = next % 128;
                int parity = next % 2;
                try {
                    // Both parity branches read column 0, so every row adds its first column
                    // regardless of state.
                    list.add(parity != 0 ? cursor.getString(0) : cursor.getString(0));
                } catch (Throwable thrown) {
                    error = thrown;
                    break;
                }
                int current2 = counter;
                state = (((current2 | 0x13) << 1) - (current2 ^ 0x13)) % 128;
            }
            // Reached only through break, after moveToNext or getString threw. The saved error is
            // rethrown once the cursor is closed and the query released.
            cursor.close();
            callable.query.release();
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object call() {
        return dispatch(new Object[]{this}, 358721053, -358721053, System.identityHashCode(this));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
