/*
 * Runs each SdsEntityDao call against the OrigoSdsEntity table through CoroutinesRoom.execute with
 * the caller's continuation, so the work is done in a Callable and the suspend result comes back
 * through Room. Reads pass a cancellation signal and run outside a transaction; writes pass true
 * to run in one. Fixed statements are built once in the constructor as shared statements that are
 * acquired, bound and released on each use. The list delete compiles its own statement because its
 * placeholder count changes. Rows are matched by the value column, alone or with recordId.
 */
package com.selbevia.origo.api.sds.internal;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room's DAO implementation for {@link SdsEntityDao}, in the generated form of app/sds/dao/SdsDaoImpl.
 * Table and columns carry Room's default names for {@link OrigoSdsEntity}; the row's key sits in
 * {@code value} and the encoded record in {@code label} (as SdsStore.storeEntity builds it).
 */
public final class OrigoSdsDao implements SdsEntityDao {
    /**
     * Package-private, unlike deleteKeyStatement, so the callable classes built with this DAO can
     * reach the database and statements.
     */
    final RoomDatabase database;
    final EntityInsertionAdapter<OrigoSdsEntity> insertAdapter;
    final SharedSQLiteStatement updateStatement;
    final SharedSQLiteStatement clearStatement;
    private final SharedSQLiteStatement deleteKeyStatement;

    public OrigoSdsDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<OrigoSdsEntity>(database) {
            @Override
            protected String createQuery() {
                // INSERT OR REPLACE replaces any row that clashes on a unique key instead of
                // failing; bind indexes 1 to 3 follow this column list.
                return "INSERT OR REPLACE INTO `OrigoSdsEntity` (`recordId`,`label`,`value`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, OrigoSdsEntity entity) {
                statement.bindLong(1, entity.getRecordId());
                statement.bindString(2, entity.getLabel());
                statement.bindString(3, entity.getValue());
            }
        };
        this.updateStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                // Parameter 1 is the value, 2 the recordId.
                return "DELETE FROM `OrigoSdsEntity` WHERE `value` = ? AND `recordId` = ?";
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                // The column order here is value, recordId, label, so bind index 1 is the value,
                // unlike the insert adapter, where index 1 is recordId.
                return "INSERT OR REPLACE INTO `OrigoSdsEntity` (`value`,`recordId`,`label`) VALUES (?,?,?)";
            }
        };
        this.deleteKeyStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                // Removes every row with the given value.
                return "DELETE FROM `OrigoSdsEntity` WHERE `value` = ?";
            }
        };
    }

    public static List emptyList() {
        // An immutable shared empty list.
        return Collections.emptyList();
    }

    @Override
    public Object findValue(String key, Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `label` FROM `OrigoSdsEntity` WHERE `value` = ?", 1);
        query.bindString(1, key);
        // The signal lets Room cancel the query when the caller's coroutine is cancelled.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new QueryFirstStringCallable(this, query), continuation);
    }

    @Override
    public Object updateEntry(long id, String key, String value, Continuation continuation) {
        // true runs the callable inside a transaction.
        return CoroutinesRoom.execute(database, true, new UpdateEntryCallable(this, key, id, value), continuation);
    }

    @Override
    public Object listValues(int type, String pattern, Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT `label` FROM `OrigoSdsEntity` WHERE `recordId` = ? AND `value` = ?", 2);
        query.bindLong(1, type);
        query.bindString(2, pattern);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new QueryStringListCallable(this, query), continuation);
    }

    @Override
    public Object deleteByKey(String key, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Object call() {
                // The shared statement must be released even when the transaction throws, hence
                // the outer finally.
                SupportSQLiteStatement statement = deleteKeyStatement.acquire();
                statement.bindString(1, key);
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        // Marking success before endTransaction commits the delete; if
                        // executeUpdateDelete throws, endTransaction rolls it back.
                        database.setTransactionSuccessful();
                        // Unit is the result of a suspend function that returns nothing.
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteKeyStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object insertList(List items, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Object call() {
                // The placeholder count follows the list: three items give IN (?,?,?), so the
                // statement is compiled on each call rather than shared.
                StringBuilder sql = StringUtil.newStringBuilder();
                sql.append("DELETE FROM `OrigoSdsEntity` WHERE `value` IN (");
                StringUtil.appendPlaceholders(sql, items.size());
                sql.append(")");
                SupportSQLiteStatement statement = database.compileStatement(sql.toString());
                int index = 1;
                for (Object item : items) {
                    // Indexes start at 1; each item must be a String or the cast throws.
                    statement.bindString(index++, (String) item);
                }
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertAll(OrigoSdsEntity[] items, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new InsertEntitiesCallable(this, items), continuation);
    }

    @Override
    public Object deleteByIdAndType(int type, String key, Continuation continuation) {
        // The callable takes key then type, the reverse of this method's order.
        return CoroutinesRoom.execute(database, true, new DeleteByKeyCallable(this, key, type), continuation);
    }
}
