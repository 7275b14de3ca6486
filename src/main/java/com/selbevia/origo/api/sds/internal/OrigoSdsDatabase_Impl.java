/*
 * Room database implementation that wires up the open helper, the invalidation tracker, the lazily
 * built DAO and table clearing. createOpenHelper hands Callback and two decoded hash strings to
 * RoomOpenHelper. Callback then reaches back through the static package-level helpers here to set
 * mDatabase, start the invalidation tracker and read mCallbacks. dispatch2 serves two callers and
 * picks its branch from the sum of its first two arguments. Strings are rebuilt at run time by
 * decryptString, and the static counters are advanced modulo 128 across the methods.
 */
package com.selbevia.origo.api.sds.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.guard.runtime.DecodeState2;
import com.guard.runtime.reflect.ReflectionCache;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OrigoSdsDatabase_Impl extends OrigoSdsDatabase {
  /**
   * Difference table that decodeBytes walks to build reflective method names.
   */
  private static byte[] keyBytes = null;

  private static int keyBase = 0;

  private static int sequenceA;

  private static int sequenceB;

  /**
   * Package-private counters whose parity selects branches in many methods here.
   */
  static int sequenceC;

  static int sequenceD;

  /**
   * Alphabet for decryptString's pair lookups, mapped char by char before use.
   */
  private static char[] keyChars;

  /**
   * Seed char that a reflective call turns into gridSize.
   */
  private static char keyChar;

  /**
   * DAO created lazily. The field is volatile so that a DAO assigned under the lock in getDao is
   * seen fully built by threads that read it without the lock.
   */
  private volatile SdsEntityDao dao;

  static {
    initStatics();
    sequenceA = 0;
    sequenceB = 1;
    sequenceC = 0;
    sequenceD = 1;
    keyChars = new char[]{};
    keyChar = '\uc65f';
  }

  /**
   * Sets mDatabase on the given instance and returns that same database.
   */
  static SupportSQLiteDatabase assignDatabase(OrigoSdsDatabase_Impl impl, SupportSQLiteDatabase database) {
    sequenceC = (sequenceD + 109) % 128;
    impl.mDatabase = database;
    sequenceD = (sequenceC + 1) % 128;
    return database;
  }

  /**
   * Returns impl.mCallbacks, which may be null; Callback.notifyCreated treats null as having no
   * callbacks.
   */
  static List getCallbackList(OrigoSdsDatabase_Impl impl) {
    int i = sequenceD + 101;
    int i1 = i % 128;
    sequenceC = i1;
    int parity = i % 2;
    List callbacks = impl.mCallbacks;
    if (parity != 0) {
      throw null;
    }
    i1 += 29;
    sequenceD = i1 % 128;
    return callbacks;
  }

  private static Object readCallbacks(Object[] args) {
    // Reads mCallbacks from the database in args[0]; dispatch2 reaches this when its selector sum
    // equals 1.
    OrigoSdsDatabase_Impl database = (OrigoSdsDatabase_Impl) args[0];
    int i = sequenceC + 49;
    int i1 = i % 128;
    sequenceD = i1;
    int parity = i % 2;
    List callbacks = database.mCallbacks;
    if (parity == 0) {
      int unused = 58 / 0;
    }
    i1 += 103;
    sequenceC = i1 % 128;
    if (i1 % 2 != 0) {
      throw null;
    }
    return callbacks;
  }

  // Builds the invalidation tracker, or reads the callback list when the arguments select that path.
  public static Object dispatch2(Object[] args, int first, int second, int salt) {
    // Whatever salt is, the selector expression reduces to first + second, because the weighted
    // bitwise terms sum to 950*(first+second) and the plain terms subtract 949*(first+second).
    // fetchCallbacks passes -1185280208 and 1185280209, which sum to 1, so it gets readCallbacks.
    // createInvalidationTracker passes 1744708628 and -1744708628, which sum to 0, so it gets a
    // new tracker.
    int inverted = ~salt;
    Object result;
    if (first * -949 + second * -949 + (~(~second | inverted) | ~(~first | salt)) * 1900
        + (~(inverted | first) | ~(second | salt)) * -950
        + (~(first | salt) | ~(second | inverted)) * 950 != 1) {
      OrigoSdsDatabase_Impl impl = (OrigoSdsDatabase_Impl) args[0];
      // The shadow-table and view-table maps are empty, so the tracker watches exactly the one
      // decoded table name.
      HashMap shadowTables = new HashMap<>(0);
      HashMap viewTables = new HashMap<>(0);
      float maxVolume = AudioTrack.getMaxVolume();
      byte delta = (byte) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 82);
      int length = Gravity.getAbsoluteGravity(0, 0) + 11;
      String[] tableNames = new String[1];
      Object[] out = new Object[1];
      decryptString(delta, length, "", out);
      tableNames[0] = ((String) out[0]).intern();
      result = new InvalidationTracker(impl, shadowTables, viewTables, tableNames);
      sequenceD = (sequenceC + 9) % 128;
    } else {
      result = readCallbacks(args);
    }
    return result;
  }

  static List getDaoList(OrigoSdsDatabase_Impl impl) {
    // Returns mCallbacks, the same list getCallbackList reads; Callback.onOpen iterates over it.
    int counter = sequenceD;
    sequenceC = (counter + 17) % 128;
    List callbacks = impl.mCallbacks;
    sequenceC = (counter + 123) % 128;
    return callbacks;
  }

  static void initInvalidationTracker(OrigoSdsDatabase_Impl impl, SupportSQLiteDatabase database) {
    int i = sequenceD + 33;
    sequenceC = i % 128;
    int parity = i % 2;
    // Hands the opened database to RoomDatabase.internalInitInvalidationTracker, letting
    // Callback.onOpen start change tracking.
    impl.internalInitInvalidationTracker(database);
    if (parity != 0) {
      int unused = 49 / 0;
    }
  }

  static List fetchCallbacks(OrigoSdsDatabase_Impl impl) {
    // The argument pair sums to 1, so dispatch2 returns the callback list; the time-based salt
    // does not affect the choice.
    return (List) dispatch2(new Object[]{impl}, -1185280208, 1185280209, (int) System.currentTimeMillis());
  }

  // Decodes an obfuscated string with a keyed digraph substitution followed by an XOR mask.
  private static void decryptString(byte delta, int length, String text, Object[] out) {
    // Produces exactly length chars. An odd final char only loses delta, pairs are then decoded
    // left to right with state holding their rows and columns, and finally every char is XORed
    // with a fixed 16-bit mask. Each reflective helper is fetched once per cache key and then
    // reused.
    try {
      Object chars;
      if (text != null) {
        chars = text.toCharArray();
        sequenceA = (sequenceB + 87) % 128;
      } else {
        chars = text;
      }
      char[] source = (char[]) chars;
      DecodeState2 state = new DecodeState2();
      char[] alphabet = keyChars;
      Throwable error;
      decode: {
        if (alphabet != null) {
          int size = alphabet.length;
          char[] mapped = new char[size];
          for (int index = 0; index < size; index++) {
            char c = alphabet[index];
            char mappedChar;
            try {
              Object[] args = {(int) c};
              Map cache = ReflectionCache.methodCache;
              Object method = cache.get(-1255240849);
              if (method == null) {
                Class type = (Class) ReflectionCache.loadClass(18 - TextUtils.indexOf("", "", 0, 0),
                    (byte) KeyEvent.getModifierMetaStateMask() + 621, (char) (42851 - Color.red(0)));
                byte zero = (byte) 0;
                byte zeroCopy = (byte) zero;
                Object[] name = new Object[1];
                decodeBytes(zero, zeroCopy, (byte) zeroCopy, name);
                method = type.getMethod((String) name[0], int.class);
                cache.put(-1255240849, method);
              }
              mappedChar = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable t) {
              error = t;
              break decode;
            }
            mapped[index] = mappedChar;
          }
          alphabet = mapped;
        }
        // Uses the same one-int method as the alphabet mapping (same cache key) to turn keyChar
        // into the grid width for row*gridSize+column indexing.
        char seed = keyChar;
        char gridSize;
        try {
          Object[] args = {(int) seed};
          Map cache = ReflectionCache.methodCache;
          Object method = cache.get(-1255240849);
          if (method == null) {
            int classId = 18 - (ViewConfiguration.getScrollBarSize() >> 8);
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            Class type = (Class) ReflectionCache.loadClass(classId,
                621 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                (char) (ImageFormat.getBitsPerPixel(0) + 42852));
            byte zero = (byte) 0;
            byte zeroCopy = (byte) zero;
            Object[] name = new Object[1];
            decodeBytes(zero, zeroCopy, (byte) zeroCopy, name);
            method = type.getMethod((String) name[0], int.class);
            cache.put(-1255240849, method);
          }
          gridSize = (Character) ((Method) method).invoke(null, args);
        } catch (Throwable t) {
          error = t;
          break decode;
        }
        char[] result = new char[length];
        int pairEnd;
        // An odd length keeps the last char out of the pair loop: with length 7, the pairs cover 0
        // to 5 and index 6 becomes source[6] minus delta.
        if (length % 2 != 0) {
          pairEnd = length - 1;
          result[pairEnd] = (char) (source[pairEnd] - delta);
        } else {
          pairEnd = length;
        }
        if (pairEnd > 1) {
          sequenceA = (sequenceB + 33) % 128;
          int next = 0;
          while (true) {
            state.index = next;
            int position = state.index;
            if (position >= pairEnd) {
              break;
            }
            int counter = sequenceA + 67;
            sequenceB = counter % 128;
            // The parity of sequenceA + 67 chooses which char is compared with source[position];
            // when the two are equal, both are only shifted down by delta.
            if (counter % 2 == 0 ? (state.charA = source[position]) == (state.charB = source[position >> 1])
                : (state.charA = source[position]) == (state.charB = source[position + 1])) {
              result[position] = (char) (state.charA - delta);
              position++;
              result[position] = (char) (state.charB - delta);
            } else {
              Map cache;
              int rowAndColumn;
              try {
                Object[] args = new Object[13];
                args[12] = state;
                args[11] = (int) gridSize;
                args[10] = state;
                args[9] = state;
                args[8] = (int) gridSize;
                args[7] = state;
                args[6] = state;
                args[5] = (int) gridSize;
                args[4] = state;
                args[3] = state;
                args[2] = (int) gridSize;
                args[1] = state;
                args[0] = state;
                cache = ReflectionCache.methodCache;
                Object method = cache.get(1623062197);
                if (method == null) {
                  Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getFadingEdgeLength() >> 16)
                      + 17, 1193 - (android.os.Process.myPid() >> 22),
                      (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 18009));
                  Class[] parameterTypes = new Class[13];
                  parameterTypes[0] = Object.class;
                  parameterTypes[1] = Object.class;
                  parameterTypes[2] = int.class;
                  parameterTypes[3] = Object.class;
                  parameterTypes[4] = Object.class;
                  parameterTypes[5] = int.class;
                  parameterTypes[6] = Object.class;
                  parameterTypes[7] = Object.class;
                  parameterTypes[8] = int.class;
                  parameterTypes[9] = Object.class;
                  parameterTypes[10] = Object.class;
                  parameterTypes[11] = int.class;
                  parameterTypes[12] = Object.class;
                  method = type.getMethod("", parameterTypes);
                  cache.put(1623062197, method);
                }
                rowAndColumn = (Integer) ((Method) method).invoke(null, args);
              } catch (Throwable t) {
                error = t;
                break decode;
              }
              int columnA = state.columnA;
              // If the first reflective result equals state.columnA, a second call gives the first
              // output index, and the second index is rowB*gridSize+columnA. For example, gridSize
              // 5, rowB 2 and columnA 3 give alphabet[13].
              if (rowAndColumn == columnA) {
                int firstIndex;
                try {
                  Object[] args = new Object[11];
                  args[10] = state;
                  args[9] = (int) gridSize;
                  args[8] = state;
                  args[7] = (int) gridSize;
                  args[6] = (int) gridSize;
                  args[5] = state;
                  args[4] = state;
                  args[3] = (int) gridSize;
                  args[2] = (int) gridSize;
                  args[1] = state;
                  args[0] = state;
                  Object method = cache.get(915455915);
                  if (method == null) {
                    int classId = (ViewConfiguration.getTouchSlop() >> 8) + 15;
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    Class type = (Class) ReflectionCache.loadClass(classId,
                        34 - (currentThreadTimeMillis < -1L ? -1
                        : currentThreadTimeMillis == -1L ? 0 : 1),
                        (char) View.getDefaultSize(0, 0));
                    Class[] parameterTypes = new Class[11];
                    parameterTypes[0] = Object.class;
                    parameterTypes[1] = Object.class;
                    parameterTypes[2] = int.class;
                    parameterTypes[3] = int.class;
                    parameterTypes[4] = Object.class;
                    parameterTypes[5] = Object.class;
                    parameterTypes[6] = int.class;
                    parameterTypes[7] = int.class;
                    parameterTypes[8] = Object.class;
                    parameterTypes[9] = int.class;
                    parameterTypes[10] = Object.class;
                    method = type.getMethod("", parameterTypes);
                    cache.put(915455915, method);
                  }
                  firstIndex = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                  error = t;
                  break decode;
                }
                int secondIndex = state.rowB * gridSize + state.columnA;
                int target = state.index;
                result[target] = alphabet[firstIndex];
                result[target + 1] = alphabet[secondIndex];
              } else {
                int rowA = state.rowA;
                int rowB = state.rowB;
                // Pairs in the same row step each column back by one with wraparound: (column +
                // gridSize - 1) % gridSize turns column 0 into 4 for a width of 5. The shifted
                // columns are stored back into state.
                if (rowA == rowB) {
                  sequenceA = (sequenceB + 123) % 128;
                  int shiftedB = state.columnB = (state.columnB + gridSize - 1) % gridSize;
                  int shiftedA = state.columnA = (columnA + gridSize - 1) % gridSize;
                  int target = state.index;
                  result[target] = alphabet[rowA * gridSize + shiftedB];
                  result[target + 1] = alphabet[rowB * gridSize + shiftedA];
                } else {
                  // Otherwise each char is read at its own row and column, as the reflective call
                  // left them in state.
                  int secondIndex = rowB * gridSize + state.columnB;
                  int target = state.index;
                  result[target] = alphabet[rowA * gridSize + columnA];
                  result[target + 1] = alphabet[secondIndex];
                }
              }
            }
            // Advances by two so that each iteration handles one pair; state.index is reset from
            // next at the top of the loop.
            next = state.index + 2;
          }
        }
        // Runs after the pair pass, so the mask also covers the chars shifted by delta.
        for (int index = 0; index < length; index++) {
          result[index] ^= 0x359a;
        }
        out[0] = new String(result);
        return;
      }
      Throwable cause = error.getCause();
      if (cause != null) {
        throw cause;
      }
      throw error;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static void decodeBytes(int i, int i1, short s, Object[] out) {
    // Writes 1 - i*4 bytes. It starts from s*3 + 108 and subtracts keyBytes entries read from
    // position i1*2 + 4 onward, so with i equal to 0 only one byte is produced. A null table
    // instead folds the start position into that first value.
    byte[] bytes = keyBytes;
    int width = i * 4;
    int position = i1 * 2 + 4;
    int value = s * 3 + 108;
    byte[] result = new byte[1 - width];
    int last = 0 - width;
    decode: {
      int step;
      int written;
      if (bytes == null) {
        step = position;
        written = 0;
      } else {
        int index = 0;
        result[index] = (byte) value;
        written = index + 1;
        if (index == last) {
          break decode;
        }
        step = bytes[position];
      }
      while (true) {
        position++;
        value += -step;
        int index = written;
        result[index] = (byte) value;
        written = index + 1;
        if (index == last) {
          break;
        }
        step = bytes[position];
      }
    }
    out[0] = new String(result, 0);
  }

  static void initStatics() {
    keyBytes = new byte[]{};
    keyBase = 182;
  }

  @Override
  public final SdsEntityDao getDao() {
    // Double-checked locking: the unlocked read skips synchronisation once the DAO exists, and the
    // re-check under the lock keeps two racing threads from each creating one.
    if (this.dao != null) {
      return this.dao;
    }
    SdsEntityDao origoSdsDao;
    synchronized (this) {
      if (this.dao == null) {
        this.dao = new OrigoSdsDao(this);
      }
      origoSdsDao = this.dao;
    }
    return origoSdsDao;
  }

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    // The argument pair sums to 0, so dispatch2 builds the tracker.
    return (InvalidationTracker) dispatch2(new Object[]{this}, 1744708628, -1744708628, System.identityHashCode(this));
  }

  @Override
  protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configurationSource) {
    // The delegate gets this database so it can later set mDatabase and read mCallbacks.
    com.selbevia.origo.api.sds.internal.Callback callback = new com.selbevia.origo.api.sds.internal.Callback(this);
    byte b = (byte) (KeyEvent.normalizeMetaState(0) + 1);
    int length = View.getDefaultSize(0, 0) + 32;
    Object[] objArr = new Object[1];
    decryptString(b, length, "", objArr);
    String intern = ((String) objArr[0]).intern();
    byte b2 = (byte) (View.MeasureSpec.getSize(0) + 121);
    int length2 = 32 - Gravity.getAbsoluteGravity(0, 0);
    Object[] objArr2 = new Object[1];
    decryptString(b2, length2, "", objArr2);
    String intern2 = ((String) objArr2[0]).intern();
    // The two decoded strings are passed as RoomOpenHelper's identity-hash and legacy-hash
    // arguments.
    RoomOpenHelper openHelper = new RoomOpenHelper(configurationSource, callback, intern, intern2);
    SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(configurationSource.context)
        .name(configurationSource.name).callback(openHelper).build();
    // The configured factory builds the real helper. RoomOpenHelper is its callback, so create,
    // open and migrate events reach Callback through it.
    SupportSQLiteOpenHelper helper = configurationSource.sqliteOpenHelperFactory.create(configuration);
    int counter = sequenceC + 69;
    sequenceD = counter % 128;
    if (counter % 2 == 0) {
      throw null;
    }
    return helper;
  }

  @Override
  public final void clearAllTables() {
    // Fails on the main thread before anything is written.
    assertNotMainThread();
    SupportSQLiteDatabase database = getOpenHelper().getWritableDatabase();
    try {
      beginTransaction();
      database.execSQL("DELETE FROM `OrigoSdsEntity`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
      // Once the transaction has ended, a full WAL checkpoint is forced. VACUUM runs only outside
      // a transaction, because SQLite rejects VACUUM inside one.
      database.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!database.inTransaction()) {
        database.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final List getAutoMigrations(Map map) {
    // No auto-migrations: an empty list is returned for any map.
    ArrayList list = new ArrayList<>();
    int counter = sequenceD + 75;
    sequenceC = counter % 128;
    if (counter % 2 != 0) {
      throw null;
    }
    return list;
  }

  @Override
  public final Set getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are required, so this is an empty set.
    HashSet set = new HashSet<>();
    int counter = sequenceD + 73;
    sequenceC = counter % 128;
    if (counter % 2 != 0) {
      throw null;
    }
    return set;
  }

  @Override
  protected final Map getRequiredTypeConverters() {
    AbstractMap hashMap = new HashMap<>();
    // Maps SdsEntityDao to the list returned by the DAO class's emptyList().
    hashMap.put(SdsEntityDao.class, OrigoSdsDao.emptyList());
    sequenceD = (sequenceC + 99) % 128;
    return hashMap;
  }

  /**
   * Same unchecked rethrow as in Callback, used by decryptString.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
