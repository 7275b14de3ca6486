/*
 * Runs a prepared Room query and collects one string per result row into a list sized from the
 * cursor's row count. Here dispatch runs execute when first + second is not 1. call() passes a
 * pair summing to 1, so it reaches runDispatched, whose dispatch calls pass a pair summing to 0
 * and land in execute. Each exit from execute closes the cursor and releases the query, and any
 * throwable is rethrown unchanged through sneakyThrow.
 */
package com.selbevia.origo.api.sds.internal;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class QueryAllCallable implements Callable {
    private static int state;
    private static int counter = 1;
    private OrigoSdsDao dao;
    private RoomSQLiteQuery query;

    QueryAllCallable(OrigoSdsDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * The identity-hash arithmetic below only picks between two branches that make the same
     * dispatch call with a pair summing to 0, so either branch obtains its list from execute.
     */
    private static Object runDispatched(Object[] args) {
        QueryAllCallable callable = (QueryAllCallable) args[0];
        int hash = System.identityHashCode(callable);
        int notHash = ~hash;
        int step1 = notHash & 0x102812c8;
        int step2 = (0x102812c8 | notHash) & ~step1;
        int step3 = step2 & step1 | step2 ^ step1;
        int step4 = -57188985 - ~-~-(-((step3 & 0x60c04000 | (0x9f3fbfff & step3 | ~step3 & 0x60c04000)) * 1444));
        int step5 = 0x133fbeec & notHash | 0xecc04113 & hash;
        int step6 = 0x133fbeec & hash;
        int step7 = step6 & step5 | step5 ^ step6;
        int step8 = (step7 | ~step7) & ~step7;
        int step9 = 0x60c04000 & step8;
        int step10 = (step8 | 0x60c04000) & ~step9;
        int step11 = (~(hash & 0x9c2813db | (notHash & 0x9c2813db | 0x63d7ec24 & hash))
                | (step10 & step9 | step10 ^ step9)) * -1444;
        int step12 = step4 & step11;
        int step13 = -(-(step11 | step4));
        int step14 = (step12 ^ step13) + ((step13 & step12) << 1);
        int lhs = -2 - ~((step14 & 0x90c6851f) + (0x90c6851f | step14));
        int secondHash = System.identityHashCode(callable);
        int notSecondHash = ~secondHash;
        int step15 = ~secondHash & (notSecondHash | secondHash);
        int step16 = ~step15 & 0x1650a56c | step15 & 0xe9af5a93;
        int step17 = step15 & 0x1650a56c;
        int step18 = ~(step17 & step16 | step16 ^ step17);
        int step19 = -(-((step18 & 0x80064201 | step18 ^ 0x80064201) * 98));
        int step20 = ~step19 & 0x9ed4c9a9 | 0x612b3656 & step19;
        int step21 = (step19 & 0x9ed4c9a9) << 1;
        int step22 = ~(0x84464721 & notSecondHash | 0x84464721 ^ notSecondHash);
        int step23 = step22 & 0x1650a56c | (~step22 & 0x1650a56c | step22 & 0xe9af5a93);
        int step24 = ~(0x7bb9b8de & secondHash | 0x7bb9b8de ^ secondHash);
        int step25 = (step20 & step21) + (step21 | step20) + (step23 & step24 | step23 ^ step24) * -49;
        int step26 = ~(secondHash & 0x1650a56c | 0x1650a56c ^ secondHash);
        int step27 = step26 & 0x4400520;
        int step28 = -(-(((step26 | 0x4400520) & ~step27 | step27) * 49));
        List list;
        if (lhs > ((step25 | step28) << 1) - (step28 ^ step25)) {
            list = (List) dispatch(new Object[]{callable}, -1301686533, 1301686533, System.identityHashCode(callable));
            int trap = 23 / 0;
        } else {
            list = (List) dispatch(new Object[]{callable}, -1301686533, 1301686533, System.identityHashCode(callable));
        }
        int current = state;
        // -~-(-x) is x + 1, so next is (state & 0x49) + (state | 0x49), which equals state + 73.
        int next = (current & 0x49) - ~-(-(current | 0x49)) - 1;
        counter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return list;
    }

    private static Object execute(Object[] args) {
        try {
            QueryAllCallable callable = (QueryAllCallable) args[0];
            // Passing false asks Room not to copy the cursor, and null supplies no cancellation
            // signal.
            Cursor cursor = androidx.room.util.DBUtil.query(callable.dao.database, callable.query, false, null);
            List list;
            Throwable error;
            try {
                // If getCount fails, the loop's shared cleanup is not yet reachable, so the cursor
                // is closed and the query released here before the error is rethrown.
                list = new ArrayList<>(cursor.getCount());
            } catch (Throwable thrown) {
                error = thrown;
                cursor.close();
                callable.query.release();
                throw error;
            }
            int current = counter;
            int masked = current & 0x3d;
            state = (masked + (current ^ 0x3d | masked)) % 128;
            // The loop ends in one of two ways. When moveToNext returns false, the code closes,
            // releases and returns the list. A throw from moveToNext or getString is saved and
            // breaks out to the cleanup below, which closes, releases and rethrows it.
            while (true) {
                boolean hasNext;
                try {
                    hasNext = cursor.moveToNext();
                } catch (Throwable thrown) {
                    error = thrown;
                    break;
                }
                if (hasNext) {
                    int current1 = state;
                    int next = -2 - ~(((current1 | 8) << 1) - (current1 ^ 8));
                    counter = next % 128;
                    int parity = next % 2;
                    try {
                        list.add(parity == 0 ? cursor.getString(1) : cursor.getString(0));
                    } catch (Throwable thrown) {
                        error = thrown;
                        break;
                    }
                    int current2 = state;
                    int toggled = current2 & ~7 | ~current2 & 7;
                    int carry = (current2 & 7) << 1;
                    counter = ((toggled ^ carry) + ((carry & toggled) << 1)) % 128;
                    continue;
                }
                // With no rows this runs on the first pass and returns an empty list.
                cursor.close();
                callable.query.release();
                int current3 = counter;
                int next = ((current3 | 0x5d) << 1) - (current3 ^ 0x5d);
                state = next % 128;
                if (next % 2 != 0) {
                    int trap = 68 / 0;
                }
                return list;
            }
            cursor.close();
            callable.query.release();
            throw error;
        } catch (Throwable thrown) {
            // The cleanup blocks rethrow a Throwable. Routing it through sneakyThrow keeps execute
            // and call() free of a throws clause without wrapping the error.
            throw sneakyThrow(thrown);
        }
    }

    // Chooses between the direct and the indirect path from arithmetic on the arguments.
    public static Object dispatch(Object[] args, int first, int second, int hash) {
        // Per bit the hash contributions cancel and the sum equals first + second. Any value but 1
        // runs execute, and 1 runs runDispatched.
        int notHash = ~hash;
        int notSecond = ~second;
        return first * 860 + second * -858 + (first | hash) * -859 + (~(hash | (~first | notSecond)) | ~(notHash | first)) * 859
                + (~(first | notSecond) | ~(notSecond | notHash)) * 859 != 1 ? execute(args) : runDispatched(args);
    }

    @Override
    public final Object call() {
        return dispatch(new Object[]{this}, 1053401527, -1053401526, System.identityHashCode(this));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...); the method
        // never returns normally.
        throw (T) thrown;
    }
}
