/*
 * Supplies the Room database behind the SDS DAO. It lazily creates one SdsDaoImpl, builds the
 * invalidation tracker and the SQLite open helper, and reports empty auto-migration data and the
 * DAO's required type converters to Room. The tracked table name and the two schema hash strings
 * come from decodeString, which sends each character through methods looked up by reflection and
 * cached in ReflectionCache.methodCache; decodeMethodName builds those methods' names from
 * nameBytes. OpenHelperCallback reaches this object's callbacks list, its mDatabase field and its
 * invalidation tracker only through the static access$ methods, and dispatch routes three of those
 * requests by a selector. Most methods also step the shared counters guardA and guardB, which
 * start at 0 and 1, only ever grow by positive amounts taken modulo 128, and so stay within 0 to
 * 127.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.decoder.core.DecodeState;
import com.decoder.core.reflect.ReflectionCache;

import app.sds.dao.MelSdsDao;
import app.sds.dao.SdsDaoImpl;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MelSdsDatabase_Impl extends MelSdsDatabase {
    private static int nameOffset = 0;
    /**
     * Set by initNameBytes from the static initializer and read by decodeMethodName.
     */
    private static byte[] nameBytes = null;
    // Counters driving the inserted control-flow checks.
    private static int stepA;
    private static int stepB;
    static int guardA;
    static int guardB;
    /**
     * Assigned only in the static block, so the divisor and XOR mask that decodeString derives
     * from it stay fixed for the life of the class.
     */
    private static long decodeKey;
    /**
     * Volatile so the unlocked read in getMelSdsDao sees a fully built SdsDaoImpl that another
     * thread published under the lock.
     */
    private volatile MelSdsDao dao;

    static {
        // nameBytes must be set before any decoding, because decodeMethodName picks a different
        // start value when the array is null.
        initNameBytes();
        stepA = 0;
        stepB = 1;
        guardA = 0;
        guardB = 1;
        decodeKey = -3419164814654869477L;
    }

    /**
     * Expects the instance at os[0] and the opened connection at os[1]. It stores the connection
     * as the inherited mDatabase and returns it, so access$17700 can hand the same object back to
     * its caller.
     */
    private static Object attachDatabase(Object[] os) {
        MelSdsDatabase_Impl database = (MelSdsDatabase_Impl) os[0];
        SupportSQLiteDatabase database1 = (SupportSQLiteDatabase) os[1];
        int i = guardA + 35;
        guardB = i % 128;
        int i1 = i % 2;
        database.mDatabase = database1;
        if (i1 == 0) {
            throw null;
        }
        return database1;
    }

    // The mixed arguments select the operation: 1 returns a new set, 2 the callbacks, anything else attaches the database.
    public static Object dispatch(Object[] os, int i, int i1, int i2) {
        int i3 = ~i;
        int i4 = ~i1;
        // The expression reduces to i + i1. Checking the eight bit combinations of i, i1 and i2
        // gives 0, 0, 1, 1, 1, 1, 2, 2, which is exactly the per-bit sum of i and i1, so i2 never
        // affects the choice. For example, access$25000 passes 2108905601 and -2108905599, which
        // gives 2.
        int i5 = i * -947 + i1 * 949 + (~(i4 | i2) | i3) * -948 + ~(~i2 | (i3 | i4)) * -948 + (i | i4) * 948;
        Object o;
        if (i5 != 1) {
            if (i5 != 2) {
                o = attachDatabase(os);
            } else {
                // Selector 2 returns the inherited mCallbacks reference itself, so the caller sees
                // the live list.
                MelSdsDatabase_Impl database = (MelSdsDatabase_Impl) os[0];
                int i6 = guardB = (guardA + 17) % 128;
                o = database.mCallbacks;
                guardA = (i6 + 85) % 128;
            }
        } else {
            MelSdsDatabase_Impl impl = (MelSdsDatabase_Impl) os[0];
            // Selector 1 ignores the instance and returns a new, empty HashSet on every call.
            o = new HashSet<>();
            guardA = (guardB + 119) % 128;
        }
        return o;
    }

    /**
     * Like the other List-returning accessors below, this hands OpenHelperCallback the inherited
     * mCallbacks field. That field is protected in RoomDatabase's package, so OpenHelperCallback
     * cannot read it directly. Only the counter arithmetic differs between these accessors.
     */
    static List access$13100(MelSdsDatabase_Impl impl) {
        int i = guardB = (guardA + 99) % 128;
        List callbacks = impl.mCallbacks;
        guardA = (i + 59) % 128;
        return callbacks;
    }

    static List access$13900(MelSdsDatabase_Impl impl) {
        int counter = guardA;
        guardB = (counter + 7) % 128;
        List callbacks = impl.mCallbacks;
        guardB = (counter + 95) % 128;
        return callbacks;
    }

    static List access$16900(MelSdsDatabase_Impl impl) {
        int i = guardA + 17;
        guardB = i % 128;
        int i1 = i % 2;
        List callbacks = impl.mCallbacks;
        if (i1 == 0) {
            throw null;
        }
        return callbacks;
    }

    /**
     * 1901183942 + -1901183942 = 0, so dispatch takes the attach path. It stores the connection in
     * mDatabase and returns it. The time argument lands in i2, which the selector ignores.
     */
    static SupportSQLiteDatabase access$17700(MelSdsDatabase_Impl impl, SupportSQLiteDatabase database) {
        return (SupportSQLiteDatabase) dispatch(new Object[]{impl, database}, 1901183942, -1901183942,
                (int) System.currentTimeMillis());
    }

    static List access$18300(MelSdsDatabase_Impl impl) {
        int i = guardA + 61;
        guardB = i % 128;
        int i1 = i % 2;
        List callbacks = impl.mCallbacks;
        if (i1 == 0) {
            int i2 = 72 / 0;
        }
        return callbacks;
    }

    static List access$20800(MelSdsDatabase_Impl impl) {
        int i = guardB = (guardA + 75) % 128;
        List callbacks = impl.mCallbacks;
        int i1 = i + 33;
        guardA = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
        return callbacks;
    }

    /**
     * Lets OpenHelperCallback start Room's invalidation tracking on the opened connection.
     * runCallbacks calls this only after access$17700 has stored mDatabase.
     */
    static void access$21800(MelSdsDatabase_Impl impl, SupportSQLiteDatabase database) {
        int i = guardA + 63;
        guardB = i % 128;
        int i1 = i % 2;
        impl.internalInitInvalidationTracker(database);
        if (i1 == 0) {
            throw null;
        }
    }

    static List access$23200(MelSdsDatabase_Impl impl) {
        int counter = guardB;
        int i = counter + 61;
        guardA = i % 128;
        int i1 = i % 2;
        List callbacks = impl.mCallbacks;
        if (i1 != 0) {
            int i2 = 8 / 0;
        }
        counter += 99;
        guardA = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return callbacks;
    }

    // Decodes an obfuscated string; the per-character steps run through reflectively loaded helpers.
    private static void decodeString(String s, int seed, Object[] os) {
        try {
            stepB = (stepA + 31) % 128;
            // A null s leaves cs null, and the cs.length read below then throws
            // NullPointerException, which the outer catch passes on through rethrow$.
            char[] cs = (char[]) (s != null ? s.toCharArray() : s);
            // state carries the seed as key plus the running index, and the reflected helpers read
            // and update it. Nothing in this method increments state.index, so both loops depend
            // on the step helper moving it forward.
            DecodeState state = new DecodeState();
            state.key = seed;
            int length = cs.length;
            // The first pass stores one long per input character. The second pass narrows each
            // long to a char and builds the result.
            long[] ls = new long[length];
            state.index = 0;
            stepA = (stepB + 93) % 128;
            Throwable e;
            while (true) {
                int index = state.index;
                if (index >= cs.length) {
                    char[] cs1 = new char[length];
                    state.index = 0;
                    while (true) {
                        int index1 = state.index;
                        if (index1 >= cs.length) {
                            os[0] = new String(cs1);
                            return;
                        }
                        stepB = (stepA + 93) % 128;
                        // Narrowing to char keeps only the low 16 bits of each stored long.
                        cs1[index1] = (char) (int) ls[index1];
                        try {
                            Object[] os1 = {state, state};
                            Map cache = ReflectionCache.methodCache;
                            // A helper is resolved only when the cache has no entry under its
                            // integer key. The class comes from ReflectionCache.loadClass with
                            // three computed arguments, and the method name comes from
                            // decodeMethodName. Later calls reuse the cached Method.
                            Object o = cache.get(-1111278416);
                            if (o == null) {
                                Class clazz = (Class) ReflectionCache.loadClass(19 - TextUtils.getCapsMode("", 0, 0),
                                        418 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        (char) (41032 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)));
                                byte b2 = (byte) 0;
                                byte b3 = (byte) b2;
                                Object[] os2 = new Object[1];
                                decodeMethodName(b2, b3, (byte) (b3 + 1), os2);
                                o = clazz.getMethod((String) os2[0], Object.class, Object.class);
                                cache.put(-1111278416, o);
                            }
                            ((Method) o).invoke(null, os1);
                        } catch (Throwable e1) {
                            e = e1;
                            break;
                        }
                    }
                    break;
                }
                // stepA is not written inside this loop, so the parity test gives the same result
                // for every character of one call. Which branch runs depends on the counter values
                // left by earlier calls.
                int i = stepA + 45;
                stepB = i % 128;
                if (i % 2 == 0) {
                    char ch = cs[index];
                    Map cache;
                    long longValue;
                    try {
                        Object[] os1 = new Object[3];
                        os1[2] = state;
                        os1[1] = state;
                        os1[0] = (int) ch;
                        cache = ReflectionCache.methodCache;
                        Object o = cache.get(157163298);
                        if (o == null) {
                            Class clazz = (Class) ReflectionCache.loadClass(20 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                    ImageFormat.getBitsPerPixel(0) + 957, (char) Color.argb(0, 0, 0, 0));
                            byte b2 = (byte) 0;
                            byte b3 = (byte) b2;
                            Object[] os2 = new Object[1];
                            decodeMethodName(b2, b3, (byte) b3, os2);
                            o = clazz.getMethod((String) os2[0], int.class, Object.class, Object.class);
                            cache.put(157163298, o);
                        }
                        // The three-argument helper turns the character and the shared state into
                        // a long, which is then combined with decodeKey.
                        longValue = (Long) ((Method) o).invoke(null, os1);
                    } catch (Throwable e1) {
                        e = e1;
                        break;
                    }
                    // Java's remainder takes the sign of decodeKey, and the divisor is the same
                    // for every character and every call.
                    ls[index] = longValue / (decodeKey % -1189364351369124093L);
                    try {
                        Object[] os1 = {state, state};
                        Object o = cache.get(-1111278416);
                        if (o == null) {
                            int i1 = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 19;
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class clazz = (Class) ReflectionCache.loadClass(i1,
                                    (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 417,
                                    (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 41031));
                            byte b2 = (byte) 0;
                            byte b3 = (byte) b2;
                            Object[] os2 = new Object[1];
                            decodeMethodName(b2, b3, (byte) (b3 + 1), os2);
                            o = clazz.getMethod((String) os2[0], Object.class, Object.class);
                            cache.put(-1111278416, o);
                        }
                        ((Method) o).invoke(null, os1);
                        continue;
                    } catch (Throwable e1) {
                        e = e1;
                    }
                } else {
                    char ch = cs[index];
                    Map cache;
                    long longValue;
                    try {
                        Object[] os1 = new Object[3];
                        os1[2] = state;
                        os1[1] = state;
                        os1[0] = (int) ch;
                        cache = ReflectionCache.methodCache;
                        Object o = cache.get(157163298);
                        if (o == null) {
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            int i1 = 21 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
                            int i2 = 956 - View.resolveSize(0, 0);
                            long elapsedRealtimeNanos1 = SystemClock.elapsedRealtimeNanos();
                            Class clazz = (Class) ReflectionCache.loadClass(i1, i2,
                                    (char) ((elapsedRealtimeNanos1 < 0L ? -1 : elapsedRealtimeNanos1 == 0L ? 0 : 1) - 1));
                            byte b2 = (byte) 0;
                            byte b3 = (byte) b2;
                            Object[] os2 = new Object[1];
                            decodeMethodName(b2, b3, (byte) b3, os2);
                            o = clazz.getMethod((String) os2[0], int.class, Object.class, Object.class);
                            cache.put(157163298, o);
                        }
                        longValue = (Long) ((Method) o).invoke(null, os1);
                    } catch (Throwable e1) {
                        e = e1;
                        break;
                    }
                    // The other branch XORs each value with a mask derived from decodeKey instead
                    // of dividing. The mask is the same for every character.
                    ls[index] = longValue ^ (decodeKey ^ 0xef7e876c88216703L);
                    try {
                        Object[] os1 = {state, state};
                        Object o = cache.get(-1111278416);
                        if (o == null) {
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            Class clazz = (Class) ReflectionCache.loadClass(20
                                    - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 419,
                                    (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 41032));
                            byte b2 = (byte) 0;
                            byte b3 = (byte) b2;
                            Object[] os2 = new Object[1];
                            decodeMethodName(b2, b3, (byte) (b3 + 1), os2);
                            o = clazz.getMethod((String) os2[0], Object.class, Object.class);
                            cache.put(-1111278416, o);
                        }
                        ((Method) o).invoke(null, os1);
                        continue;
                    } catch (Throwable e1) {
                        e = e1;
                    }
                }
                break;
            }
            // Reflection wraps a helper's exception in InvocationTargetException. The underlying
            // cause is rethrown when there is one, otherwise the caught throwable itself.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable undeclared$) {
            // rethrow$ never returns, so the throw keyword here only satisfies the compiler's flow
            // checks.
            throw rethrow$(undeclared$);
        }
    }

    static List access$25000(MelSdsDatabase_Impl impl) {
        return (List) dispatch(new Object[]{impl}, 2108905601, -2108905599, (int) System.currentTimeMillis());
    }

    static List access$30800(MelSdsDatabase_Impl impl) {
        int counter = guardB;
        int i = counter + 5;
        guardA = i % 128;
        int i1 = i % 2;
        List callbacks = impl.mCallbacks;
        if (i1 != 0) {
            int i2 = 90 / 0;
        }
        counter += 41;
        guardA = counter % 128;
        return callbacks;
    }

    /**
     * Installs an empty byte array rather than null, so decodeMethodName takes the else path and
     * keeps its i1-based start value.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameOffset = 121;
    }

    static List access$32400(MelSdsDatabase_Impl impl) {
        int i = guardB = (guardA + 31) % 128;
        List callbacks = impl.mCallbacks;
        int i1 = i + 73;
        guardA = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
        return callbacks;
    }

    // Rebuilds a reflected method name from the running sum of the name bytes.
    private static void decodeMethodName(int i, short s, int i1, Object[] os) {
        // With i = 0, as every caller here passes, the output is a single byte. It is written from
        // i1 + 106, and the loop returns before reading nameBytes. A larger i would subtract
        // successive nameBytes entries from the running value, one per extra byte.
        byte[] bytes = nameBytes;
        int i2 = i1 + 106;
        int i3 = 3 - s * 3;
        int i4 = i * 4 + 1;
        byte[] bs = new byte[i4];
        int i5;
        // A null nameBytes switches the start value to i4 - i3. Once initNameBytes has run, the
        // array is present.
        if (bytes == null) {
            i5 = 0;
            i2 = -i3 + i4;
        } else {
            i5 = 0;
        }
        while (true) {
            i3++;
            bs[i5] = (byte) i2;
            if (++i5 == i4) {
                // The hibyte constructor sets each char's high byte to 0, so each char equals its
                // byte read as an unsigned 0 to 255 value.
                os[0] = new String(bs, 0);
                return;
            }
            i2 = -bytes[i3] + i2;
        }
    }

    @Override
    public final MelSdsDao getMelSdsDao() {
        // Fast path without locking once dao is set.
        if (this.dao != null) {
            return this.dao;
        }
        MelSdsDao dao;
        synchronized (this) {
            // Checked again under the lock so that two racing first callers cannot each create an
            // SdsDaoImpl.
            if (this.dao == null) {
                this.dao = new SdsDaoImpl(this);
            }
            dao = this.dao;
        }
        return dao;
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        // In Room's constructor these are the shadow-table map and the view-to-tables map. Leaving
        // both empty means no shadow or view tables are tracked.
        HashMap map = new HashMap<>(0);
        HashMap map1 = new HashMap<>(0);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        // Thread CPU time is non-negative, so the comparison yields 1 and the seed is 37897.
        int i = 37898 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        String[] ss = new String[1];
        Object[] os = new Object[1];
        decodeString("", i, os);
        ss[0] = ((String) os[0]).intern();
        // The tracker watches exactly one table, the one whose name decodeString returned.
        InvalidationTracker tracker = new InvalidationTracker(this, map, map1, ss);
        int i1 = guardB + 51;
        guardA = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
        return tracker;
    }

    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate keeps this instance so its lifecycle methods can reach mCallbacks,
        // mDatabase and the invalidation tracker through the access$ methods.
        OpenHelperCallback openHelperCallback = new OpenHelperCallback(this);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        // complexToFraction(0, 0, 0) is 0.0, so the comparison yields 0 and the seed is 26627.
        int i = 26627 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        Object[] os = new Object[1];
        decodeString("",
                i, os);
        String s = ((String) os[0]).intern();
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        // convertQuartSecToDecDegrees(0) is 0.0, so the seed is 8009.
        int i1 = (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 8009;
        Object[] os1 = new Object[1];
        decodeString("",
                i1, os1);
        String s1 = ((String) os1[0]).intern();
        // RoomOpenHelper compares these two strings with the identity hash stored in the database
        // to detect a schema that no longer matches.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(config, openHelperCallback, s, s1);
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(roomOpenHelper).build();
        // The configured factory creates the helper. The database itself opens later, when Room
        // first asks the helper for a connection.
        SupportSQLiteOpenHelper helper = config.sqliteOpenHelperFactory.create(configuration);
        guardB = (guardA + 19) % 128;
        return helper;
    }

    @Override
    public final List getAutoMigrations(Map map) {
        guardA = (guardB + 101) % 128;
        // No auto-migrations are declared, and the map of specs passed in is not consulted.
        List list = Arrays.asList(new androidx.room.migration.Migration[0]);
        guardB = (guardA + 121) % 128;
        return list;
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        // 493854089 + -493854088 = 1, so each call returns a new, empty set.
        return (Set) dispatch(new Object[]{this}, 493854089, -493854088, System.identityHashCode(this));
    }

    @Override
    protected final Map getRequiredTypeConverters() {
        AbstractMap map = new HashMap<>();
        // Keyed by the DAO interface. The value is the list of converter classes Room expects to
        // be supplied for that DAO.
        map.put(MelSdsDao.class, SdsDaoImpl.emptyList());
        guardA = (guardB + 41) % 128;
        return map;
    }

    /**
     * T is inferred as RuntimeException at the call sites, so checked throwables pass through
     * unchanged without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
