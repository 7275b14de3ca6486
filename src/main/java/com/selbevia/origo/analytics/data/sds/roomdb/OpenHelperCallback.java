/*
 * Room open-helper delegate for schema version 1 of MelSdsDatabase_Impl. It creates and drops the
 * tables, checks the live table against an expected TableInfo, and forwards create, open and
 * destructive-migration events to the database's registered callbacks. The SQL statements, table
 * and column names, types and mismatch text all come from decodeChars or decodeLong. Both send
 * their input through reflected helpers cached in ReflectionCache.methodCache, and buildKey
 * supplies most of those helpers' names from keyBytes. The owning database is held in owner. Its
 * callbacks list, mDatabase field and invalidation tracker are reached only through
 * MelSdsDatabase_Impl's static access$ methods. The counters seqA to seqD are shared by most
 * methods, start at 0 or 1, only grow by positive steps taken modulo 128, and so stay within 0 to
 * 127.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.decoder.core.CharCipher;
import com.decoder.core.DecodeState2;
import com.decoder.core.reflect.ReflectionCache;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

final class OpenHelperCallback extends RoomOpenHelper.Delegate {
    /**
     * Set by initKeyBytes. buildKey reads it only when a name longer than one byte is requested.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    // Counters driving the inserted control-flow checks.
    private static int seqA;
    private static int seqB;
    private static int seqC;
    private static int seqD;
    /**
     * Mapped entry by entry through a reflected int-to-char helper on each decodeChars call to
     * form the lookup grid. The mapped copy is local, so this array itself is never modified.
     */
    private static char[] charTable;
    /**
     * Mapped by the same helper to give the grid width used in every row * width + column lookup.
     */
    private static char charFallback;
    /**
     * XORed with a constant before CharCipher.prepare, and passed unchanged as the third argument
     * to the per-character helper in decodeLong.
     */
    private static long longKey;
    /**
     * Set once by the constructor and used by every callback path that needs the database's state.
     */
    private MelSdsDatabase_Impl owner;

    static {
        initKeyBytes();
        seqA = 0;
        seqB = 1;
        seqC = 0;
        seqD = 1;
        charTable = new char[]{};
        charFallback = '\uc65f';
        longKey = 5924183151852699083L;
    }

    OpenHelperCallback(MelSdsDatabase_Impl impl) {
        // 1 is the schema version that Room compares with the version stored in the database file.
        super(1);
        owner = impl;
    }

    public static Object runCallbacks(Object[] os, int i, int i1, int i2) {
        int i3 = 0;
        OpenHelperCallback openHelperCallback = (OpenHelperCallback) os[0];
        SupportSQLiteDatabase database = (SupportSQLiteDatabase) os[1];
        // The order follows Room's open sequence. The connection is stored as mDatabase first,
        // invalidation tracking is then set up on it, and only after that are the registered
        // callbacks told the database is open.
        MelSdsDatabase_Impl.access$17700(openHelperCallback.owner, database);
        MelSdsDatabase_Impl.access$21800(openHelperCallback.owner, database);
        // With no callbacks list, the open notification is skipped entirely.
        if (MelSdsDatabase_Impl.access$32400(openHelperCallback.owner) != null) {
            int i4 = seqC + 101;
            seqD = i4 % 128;
            int i5 = i4 % 2;
            int size = MelSdsDatabase_Impl.access$30800(openHelperCallback.owner).size();
            while (i3 < size) {
                int i6 = seqD + 13;
                seqC = i6 % 128;
                if (i6 % 2 != 0) {
                    ((RoomDatabase.Callback) MelSdsDatabase_Impl.access$23200(openHelperCallback.owner).get(i3)).onOpen(database);
                    i3 += 56;
                } else {
                    ((RoomDatabase.Callback) MelSdsDatabase_Impl.access$23200(openHelperCallback.owner).get(i3)).onOpen(database);
                    i3++;
                }
                seqC = (seqD + 5) % 128;
            }
        }
        return null;
    }

    // Decodes a string pairwise through a character table.
    private static void decodeChars(byte b, int i, String s, Object[] os) {
        try {
            // Null or empty input produces an empty result before any counter or table work.
            if (s == null || s.isEmpty()) { os[0] = ""; return; }
            int i1 = seqB + 47;
            seqA = i1 % 128;
            if (i1 % 2 != 0) {
                throw null;
            }
            char[] cs = (char[]) (s != null ? s.toCharArray() : s);
            DecodeState2 state = new DecodeState2();
            // The grid is rebuilt on every call into a fresh array, so a helper failure part-way
            // leaves charTable unchanged.
            char[] table = charTable;
            Throwable e;
            decode: {
                if (table != null) {
                    int length = table.length;
                    char[] cs1 = new char[length];
                    for (int i2 = 0; i2 < length; i2++) {
                        char ch = table[i2];
                        char charValue;
                        try {
                            Object[] os1 = {(int) ch};
                            Map cache = ReflectionCache.methodCache;
                            Object o = cache.get(-1255240849);
                            if (o == null) {
                                Class clazz = (Class) ReflectionCache.loadClass(18 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        (ViewConfiguration.getEdgeSlop() >> 16) + 620,
                                        (char) (42851 - View.MeasureSpec.makeMeasureSpec(0, 0)));
                                byte b1 = (byte) 0;
                                byte b2 = (byte) b1;
                                Object[] os2 = new Object[1];
                                buildKey(b1, b2, (byte) (b2 - 1), os2);
                                o = clazz.getMethod((String) os2[0], int.class);
                                cache.put(-1255240849, o);
                            }
                            charValue = (Character) ((Method) o).invoke(null, os1);
                        } catch (Throwable e1) {
                            e = e1;
                            break decode;
                        }
                        cs1[i2] = charValue;
                    }
                    table = cs1;
                }
                // charValue, the mapped fallback character, acts as the grid width for every index
                // computation below.
                char fallback = charFallback;
                char charValue;
                try {
                    Object[] os1 = {(int) fallback};
                    Map cache = ReflectionCache.methodCache;
                    Object o = cache.get(-1255240849);
                    if (o == null) {
                        Class clazz = (Class) ReflectionCache.loadClass(17 - MotionEvent.axisFromString(""), View.MeasureSpec.getMode(0) + 620,
                                (char) (TextUtils.indexOf("", "", 0, 0) + 42851));
                        byte b1 = (byte) 0;
                        byte b2 = (byte) b1;
                        Object[] os2 = new Object[1];
                        buildKey(b1, b2, (byte) (b2 - 1), os2);
                        o = clazz.getMethod((String) os2[0], int.class);
                        cache.put(-1255240849, o);
                    }
                    charValue = (Character) ((Method) o).invoke(null, os1);
                } catch (Throwable e1) {
                    e = e1;
                    break decode;
                }
                // The output length is i, and cs must hold at least i characters, since indexes up
                // to i - 1 are read.
                char[] cs1 = new char[i];
                int i2;
                // An odd length leaves one trailing character outside the pairs. On the i - 1 path
                // that character is shifted down by b on its own, and i2 becomes the even count
                // left for pair work. For example, i = 9 gives i2 = 8, pairs 0-1 through 6-7, and
                // index 8 handled alone.
                if (i % 2 != 0) {
                    int i3 = seqA + 63;
                    seqB = i3 % 128;
                    if (i3 % 2 == 0) {
                        i2 = i + 52;
                        cs1[i2] = (char) (cs[i2] * b);
                    } else {
                        i2 = i - 1;
                        cs1[i2] = (char) (cs[i2] - b);
                    }
                } else {
                    i2 = i;
                }
                // Fewer than two characters leaves no pair to process.
                if (i2 > 1) {
                    int i3 = 0;
                    while (true) {
                        state.index = i3;
                        int index = state.index;
                        if (index >= i2) {
                            break;
                        }
                        int i4 = seqB + 113;
                        int i5 = i4 % 128;
                        seqA = i5;
                        // On the +1 path the pair is cs[index] and cs[index + 1]. Equal characters
                        // skip the grid, and each is simply shifted down by b.
                        if (i4 % 2 != 0 ? (state.firstChar = cs[index]) == (state.secondChar = cs[index << 1])
                                : (state.firstChar = cs[index]) == (state.secondChar = cs[index + 1])) {
                            i5 += 87;
                            seqB = i5 % 128;
                            cs1[index] = (char) (state.firstChar - b);
                            index++;
                            cs1[index] = (char) (state.secondChar - b);
                        } else {
                            Map cache;
                            int intValue;
                            try {
                                Object[] os1 = new Object[13];
                                os1[12] = state;
                                os1[11] = (int) charValue;
                                os1[10] = state;
                                os1[9] = state;
                                os1[8] = (int) charValue;
                                os1[7] = state;
                                os1[6] = state;
                                os1[5] = (int) charValue;
                                os1[4] = state;
                                os1[3] = state;
                                os1[2] = (int) charValue;
                                os1[1] = state;
                                os1[0] = state;
                                cache = ReflectionCache.methodCache;
                                Object o = cache.get(1623062197);
                                if (o == null) {
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class clazz = (Class) ReflectionCache.loadClass((convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 17,
                                            1193 - View.resolveSize(0, 0),
                                            (char) (View.resolveSizeAndState(0, 0, 0) + 18009));
                                    Class[] cs2 = new Class[13];
                                    cs2[0] = Object.class;
                                    cs2[1] = Object.class;
                                    Class<Integer> intType = int.class;
                                    cs2[2] = intType;
                                    cs2[3] = Object.class;
                                    cs2[4] = Object.class;
                                    cs2[5] = intType;
                                    cs2[6] = Object.class;
                                    cs2[7] = Object.class;
                                    cs2[8] = intType;
                                    cs2[9] = Object.class;
                                    cs2[10] = Object.class;
                                    cs2[11] = intType;
                                    cs2[12] = Object.class;
                                    o = clazz.getMethod("", cs2);
                                    cache.put(1623062197, o);
                                }
                                // The 13-argument helper fills the row and column fields of state
                                // for the pair. Its result, compared with secondColumn, selects
                                // one of the three cases that follow.
                                intValue = (Integer) ((Method) o).invoke(null, os1);
                            } catch (Throwable e2) {
                                e = e2;
                                break decode;
                            }
                            int column = state.secondColumn;
                            // Matching case: a second helper supplies the grid index for the first
                            // output character, and the second comes from secondRow * width +
                            // secondColumn.
                            if (intValue == column) {
                                seqB = (seqA + 103) % 128;
                                int intValue1;
                                try {
                                    Object[] os1 = new Object[11];
                                    os1[10] = state;
                                    os1[9] = (int) charValue;
                                    os1[8] = state;
                                    os1[7] = (int) charValue;
                                    os1[6] = (int) charValue;
                                    os1[5] = state;
                                    os1[4] = state;
                                    os1[3] = (int) charValue;
                                    os1[2] = (int) charValue;
                                    os1[1] = state;
                                    os1[0] = state;
                                    Object o = cache.get(915455915);
                                    if (o == null) {
                                        int i6 = (KeyEvent.getMaxKeyCode() >> 16) + 15;
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        Class clazz = (Class) ReflectionCache.loadClass(i6,
                                                34 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                                (char) ExpandableListView.getPackedPositionGroup(0L));
                                        Class[] cs2 = new Class[11];
                                        cs2[0] = Object.class;
                                        cs2[1] = Object.class;
                                        Class<Integer> intType = int.class;
                                        cs2[2] = intType;
                                        cs2[3] = intType;
                                        cs2[4] = Object.class;
                                        cs2[5] = Object.class;
                                        cs2[6] = intType;
                                        cs2[7] = intType;
                                        cs2[8] = Object.class;
                                        cs2[9] = intType;
                                        cs2[10] = Object.class;
                                        o = clazz.getMethod("", cs2);
                                        cache.put(915455915, o);
                                    }
                                    intValue1 = (Integer) ((Method) o).invoke(null, os1);
                                } catch (Throwable e2) {
                                    e = e2;
                                    break decode;
                                }
                                int i6 = state.secondRow * charValue + state.secondColumn;
                                int index1 = state.index;
                                cs1[index1] = table[intValue1];
                                cs1[index1 + 1] = table[i6];
                            } else {
                                int firstRow = state.firstRow;
                                int secondRow = state.secondRow;
                                // Same row: each column moves one step left with wraparound, and
                                // the new columns are written back into state. With width 5 and
                                // column 0, (0 + 5 - 1) % 5 gives 4, the last column.
                                if (firstRow == secondRow) {
                                    int i6 = state.firstColumn = (state.firstColumn + charValue - 1) % charValue;
                                    int i7 = state.secondColumn = (column + charValue - 1) % charValue;
                                    int index1 = state.index;
                                    cs1[index1] = table[firstRow * charValue + i6];
                                    cs1[index1 + 1] = table[secondRow * charValue + i7];
                                    seqA = (seqB + 85) % 128;
                                } else {
                                    // Different rows: each character takes the other's column on
                                    // its own row, so the pair swaps corners of the rectangle the
                                    // two positions span.
                                    int i6 = secondRow * charValue + state.firstColumn;
                                    int index1 = state.index;
                                    cs1[index1] = table[firstRow * charValue + column];
                                    cs1[index1 + 1] = table[i6];
                                }
                            }
                        }
                        // Advances by one pair. The loop copies i3 back into state.index at the
                        // top of each pass.
                        i3 = state.index + 2;
                    }
                }
                // The final XOR with 0x359a covers all i output characters, including an odd
                // trailing one.
                for (int i3 = 0; i3 < i; i3++) {
                    cs1[i3] ^= 0x359a;
                }
                os[0] = new String(cs1);
                return;
            }
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Decodes a string with the long key; the first four characters are a header and are dropped.
    private static void decodeLong(String s, int i, Object[] os) {
        try {
            int i1 = seqB;
            int i2 = i1 + 47;
            seqA = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            Object o;
            // A null s is passed on as a null array to CharCipher.prepare.
            if (s != null) {
                i1 += 11;
                seqA = i1 % 128;
                if (i1 % 2 != 0) {
                    s.toCharArray();
                    throw null;
                }
                o = s.toCharArray();
            } else {
                o = s;
            }
            char[] cs = (char[]) o;
            CharCipher cipher = new CharCipher();
            // prepare builds the working array from the input, the length argument i and the
            // masked longKey. Positions 0 to 3 are never rewritten by the loop and only supply
            // mixing values.
            char[] cs1 = CharCipher.prepare(longKey ^ 0xf18fb05350ea61b9L, cs, i);
            cipher.index = 4;
            while (true) {
                int index = cipher.index;
                if (index >= cs1.length) {
                    break;
                }
                // position counts from 0 at the first character after position 3.
                int i3 = cipher.position = index - 4;
                // Each character is XORed with the character at index % 4, so index 6 mixes with
                // cs1[2]. The helper then maps the mixed value, position and longKey to the output
                // char.
                long mixed = cs1[index] ^ cs1[index % 4];
                long position = i3;
                long key = longKey;
                Throwable error;
                step: {
                    Map cache;
                    char charValue;
                    try {
                        Object[] os1 = new Object[3];
                        os1[2] = key;
                        os1[1] = position;
                        os1[0] = mixed;
                        cache = ReflectionCache.methodCache;
                        Object method = cache.get(-1548376856);
                        if (method == null) {
                            int i4 = 19 - Color.alpha(0);
                            int i5 = MotionEvent.axisFromString("") + 1155;
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Class clazz = (Class) ReflectionCache.loadClass(i4, i5,
                                    (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
                            byte b = (byte) 0;
                            Object[] os2 = new Object[1];
                            buildKey(b, (byte) (b | 7), (byte) -1, os2);
                            String name = (String) os2[0];
                            Class[] cs2 = new Class[3];
                            Class<Long> longType = long.class;
                            cs2[0] = longType;
                            cs2[1] = longType;
                            cs2[2] = longType;
                            method = clazz.getMethod(name, cs2);
                            cache.put(-1548376856, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, os1);
                    } catch (Throwable e2) {
                        error = e2;
                        break step;
                    }
                    cs1[index] = charValue;
                    try {
                        // Nothing here increments cipher.index, so the loop depends on this step
                        // helper to move it forward.
                        Object[] os1 = {cipher, cipher};
                        Object method = cache.get(1589161007);
                        if (method == null) {
                            Class clazz = (Class) ReflectionCache.loadClass(Color.blue(0) + 19, Color.blue(0) + 714,
                                    (char) TextUtils.getOffsetAfter("", 0));
                            byte b = (byte) 0;
                            Object[] os2 = new Object[1];
                            buildKey(b, (byte) (b | 8), (byte) -1, os2);
                            method = clazz.getMethod((String) os2[0], Object.class, Object.class);
                            cache.put(1589161007, method);
                        }
                        ((Method) method).invoke(null, os1);
                    } catch (Throwable e2) {
                        error = e2;
                        break step;
                    }
                    seqA = (seqB + 63) % 128;
                    continue;
                }
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            // A working array shorter than 4 yields an empty string.
            String s1 = cs1.length < 4 ? "" : new String(cs1, 4, cs1.length - 4);
            seqB = (seqA + 89) % 128;
            os[0] = s1;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rebuilds a reflected method name from the running sum of the key bytes.
    private static void buildKey(short s, int i, byte b, Object[] os) {
        // With s = 0, as every caller here passes, the name is a single byte, 108 - i, and the
        // loop returns before reading keyBytes. A larger s would add each following keyBytes entry
        // to the running value, giving 2s + 1 bytes.
        int i1 = 108 - i;
        byte[] bytes = keyBytes;
        int i2 = s * 2;
        int i3 = b + 4;
        byte[] bs = new byte[i2 + 1];
        int i4;
        // A null keyBytes replaces the start value with b + 4 + 2s. Once initKeyBytes has run, the
        // array is present.
        if (bytes == null) {
            i4 = 0;
            i1 = i3 + i2;
        } else {
            i4 = 0;
        }
        while (true) {
            bs[i4] = (byte) i1;
            i3++;
            if (i4 == i2) {
                // The hibyte constructor sets each char's high byte to 0, so each char equals its
                // byte read as unsigned.
                os[0] = new String(bs, 0);
                return;
            }
            i4++;
            i1 += bytes[i3];
        }
    }

    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 132;
    }

    @Override
    public final void createAllTables(SupportSQLiteDatabase database) {
        seqC = (seqD + 23) % 128;
        // indexOf on an empty string finds nothing and returns -1, so b is 107.
        // getPackedPositionChild(0L) is -1 for a group position, so i is 207.
        byte b = (byte) (106 - TextUtils.indexOf("", '0', 0, 0));
        int i = ExpandableListView.getPackedPositionChild(0L) + 208;
        Object[] os = new Object[1];
        decodeChars(b, i, "",
                os);
        // The three statements run one after another, in this order, on the connection Room passes
        // in.
        database.execSQL(((String) os[0]).intern());
        // lastIndexOf finds nothing in an empty string, so the length argument here is 0.
        int i1 = -1 - TextUtils.lastIndexOf("", '0');
        Object[] os1 = new Object[1];
        decodeLong("",
                i1, os1);
        database.execSQL(((String) os1[0]).intern());
        int i2 = -1 - TextUtils.indexOf("", '0');
        Object[] os2 = new Object[1];
        decodeLong("",
                i2, os2);
        database.execSQL(((String) os2[0]).intern());
        seqD = (seqC + 63) % 128;
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase database) {
        int i = 0;
        int i1 = TextUtils.lastIndexOf("", '0', 0) + 1;
        Object[] os = new Object[1];
        decodeLong("",
                i1, os);
        // The drop statement runs before any callback learns of the destructive migration.
        database.execSQL(((String) os[0]).intern());
        if (MelSdsDatabase_Impl.access$20800(owner) != null) {
            int i2 = seqD + 119;
            seqC = i2 % 128;
            int i3 = i2 % 2;
            // The size is read once. Each registered callback, in list order, then receives
            // onDestructiveMigration with the same connection.
            int size = MelSdsDatabase_Impl.access$13100(owner).size();
            for (; i < size; i++) {
                ((RoomDatabase.Callback) MelSdsDatabase_Impl.access$13900(owner).get(i)).onDestructiveMigration(database);
            }
        }
        int i2 = seqD + 51;
        seqC = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase database) {
        seqD = (seqC + 121) % 128;
        if (MelSdsDatabase_Impl.access$18300(owner) != null) {
            seqD = (seqC + 95) % 128;
            int size = MelSdsDatabase_Impl.access$16900(owner).size();
            seqD = (seqC + 11) % 128;
            // Room calls this after createAllTables. Each registered callback receives onCreate in
            // list order.
            for (int i = 0; i < size; i++) {
                seqD = (seqC + 13) % 128;
                ((RoomDatabase.Callback) MelSdsDatabase_Impl.access$25000(owner).get(i)).onCreate(database);
            }
        }
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase database) {
        // Packs this and the connection at the positions runCallbacks reads them from, 0 and 1.
        runCallbacks(new Object[]{this, database}, -2033425977, 2033425977, System.identityHashCode(this));
    }

    @Override
    public final void onPostMigrate(SupportSQLiteDatabase database) {
        // Only steps the shared counter. Nothing is done to the database after a migration.
        seqC = (seqD + 57) % 128;
    }

    @Override
    public final void onPreMigrate(SupportSQLiteDatabase database) {
        int i = seqC + 113;
        seqD = i % 128;
        if (i % 2 == 0) {
            DBUtil.dropFtsSyncTriggers(database);
            int i1 = 69 / 0;
        } else {
            // Drops Room's FTS synchronization triggers from the connection before any migration
            // runs.
            DBUtil.dropFtsSyncTriggers(database);
        }
        int i1 = seqD + 83;
        seqC = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
        // Expected columns keyed by column name. Four are added below.
        AbstractMap map = new HashMap<>(4);
        byte b = (byte) (TextUtils.lastIndexOf("", '0') + 18);
        // normalizeMetaState(0) is 0, so i is 9. lastIndexOf finds nothing, so b is 17.
        int i = 9 - KeyEvent.normalizeMetaState(0);
        Object[] os = new Object[1];
        decodeChars(b, i, "", os);
        String s = ((String) os[0]).intern();
        byte b1 = (byte) (17 - View.getDefaultSize(0, 0));
        int i1 = 9 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        Object[] os1 = new Object[1];
        decodeChars(b1, i1, "", os1);
        String s1 = ((String) os1[0]).intern();
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int i2 = convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1;
        Object[] os2 = new Object[1];
        decodeLong("", i2, os2);
        String s2 = ((String) os2[0]).intern();
        // Column arguments are name, type, not-null, primary-key position (0 means not part of the
        // key), default value (none) and origin (1, created from the entity).
        map.put(s, new TableInfo.Column(s1, s2, true, 0, null, 1));
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] os3 = new Object[1];
        decodeLong("",
                makeMeasureSpec, os3);
        String s3 = ((String) os3[0]).intern();
        int i3 = ViewConfiguration.getScrollDefaultDelay() >> 16;
        Object[] os4 = new Object[1];
        decodeLong("",
                i3, os4);
        String s4 = ((String) os4[0]).intern();
        int i4 = TextUtils.lastIndexOf("", '0', 0, 0) + 1;
        Object[] os5 = new Object[1];
        decodeLong("", i4, os5);
        String s5 = ((String) os5[0]).intern();
        map.put(s3, new TableInfo.Column(s4, s5, true, 0, null, 1));
        byte b2 = (byte) (87 - TextUtils.indexOf("", '0', 0, 0));
        int i5 = 22 - MotionEvent.axisFromString("");
        Object[] os6 = new Object[1];
        decodeChars(b2, i5, "", os6);
        String s6 = ((String) os6[0]).intern();
        byte b3 = (byte) (88 - View.MeasureSpec.getSize(0));
        int i6 = 23 - (android.os.Process.myPid() >> 22);
        Object[] os7 = new Object[1];
        decodeChars(b3, i6, "", os7);
        String s7 = ((String) os7[0]).intern();
        int indexOf = TextUtils.indexOf("", "", 0, 0);
        Object[] os8 = new Object[1];
        decodeLong("", indexOf, os8);
        String s8 = ((String) os8[0]).intern();
        // Primary-key position 1 makes this third column the table's only key column.
        map.put(s6, new TableInfo.Column(s7, s8, true, 1, null, 1));
        float minVolume = AudioTrack.getMinVolume();
        byte b4 = (byte) (54 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        int i7 = 8 - (ViewConfiguration.getScrollBarSize() >> 8);
        Object[] os9 = new Object[1];
        decodeChars(b4, i7, "", os9);
        String s9 = ((String) os9[0]).intern();
        byte b5 = (byte) (54 - Color.green(0));
        int i8 = View.MeasureSpec.getMode(0) + 8;
        Object[] os10 = new Object[1];
        decodeChars(b5, i8, "", os10);
        String s10 = ((String) os10[0]).intern();
        int mode = View.MeasureSpec.getMode(0);
        Object[] os11 = new Object[1];
        decodeLong("", mode, os11);
        String s11 = ((String) os11[0]).intern();
        map.put(s9, new TableInfo.Column(s10, s11, true, 0, null, 1));
        // No foreign keys and no indices are expected.
        HashSet set = new HashSet<>(0);
        HashSet set1 = new HashSet<>(0);
        byte b6 = (byte) (108 - (ViewConfiguration.getTapTimeout() >> 16));
        long uptimeMillis = SystemClock.uptimeMillis();
        int i9 = 7 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        Object[] os12 = new Object[1];
        decodeChars(b6, i9, "", os12);
        String s12 = ((String) os12[0]).intern();
        TableInfo expected = new TableInfo(s12, map, set, set1);
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        byte b7 = (byte) (109 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
        int i10 = 6 - Color.argb(0, 0, 0, 0);
        Object[] os13 = new Object[1];
        decodeChars(b7, i10, "", os13);
        // Reads the table's actual schema from the connection. TableInfo.equals compares name,
        // columns and foreign keys, and compares indices only when both sides have them.
        TableInfo existing = TableInfo.read(database, ((String) os13[0]).intern());
        if (!expected.equals(existing)) {
            StringBuilder builder = new StringBuilder();
            byte b8 = (byte) (125 - android.os.Process.getGidForName(""));
            int i11 = 121 - AndroidCharacter.getMirror('0');
            Object[] os14 = new Object[1];
            decodeChars(b8, i11,
                    "",
                    os14);
            StringBuilder builder1 = builder.append(((String) os14[0]).intern()).append(expected);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int i12 = complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1;
            Object[] os15 = new Object[1];
            decodeLong("", i12, os15);
            // The failure message gives the expected table first and the found table after a
            // decoded separator, so Room can report both.
            String s13 = builder1.append(((String) os15[0]).intern()).append(existing).toString();
            RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(false, s13);
            seqD = (seqC + 65) % 128;
            return result;
        }
        // On a match the result carries no message, and Room goes on opening the database.
        RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(true, null);
        seqC = (seqD + 107) % 128;
        return result;
    }

    /**
     * Same pass-through throw as in MelSdsDatabase_Impl. It lets the decoders' reflective failures
     * escape as they are, without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
