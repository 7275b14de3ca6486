/*
 * Implements Room's open-helper delegate for a single-version schema. It creates, drops and
 * validates the table, and relays lifecycle events to the owning database's registered
 * RoomDatabase.Callback list. Every SQL statement, column name, type and table name is rebuilt at
 * run time by decryptText or decryptQueryText, and both write their result into out[0]. Their
 * reflective helpers are looked up once and then reused from ReflectionCache.methodCache. The
 * static counters sequenceA to sequenceD are shared by all methods, each update being another
 * counter plus a constant modulo 128, and their parity picks between branches.
 */
package com.selbevia.origo.api.sds.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.guard.runtime.DecodeCursor2;
import com.guard.runtime.DecodeState4;
import com.guard.runtime.reflect.ReflectionCache;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

final class Callback extends RoomOpenHelper.Delegate {
  /**
   * Difference table walked by decodeBytes, where each entry is subtracted from the running value
   * to give the next output byte. It is set by initStatics, which the static block runs before
   * anything else.
   */
  private static byte[] keyBytes = null;

  private static int keyBase = 0;

  /**
   * Shared counters starting at 0 and 1. Every update takes another non-negative counter plus a
   * constant modulo 128, so the values stay within 0 to 127.
   */
  private static int sequenceA;

  private static int sequenceB;

  private static int sequenceC;

  private static int sequenceD;

  /**
   * Passed with each shifted character as the second int argument of decryptText's reflective
   * mapping call.
   */
  private static int charKey;

  /**
   * Alphabet that decryptQueryText maps character by character before indexing into it; if it is
   * null, the mapping is skipped.
   */
  private static char[] keyChars;

  /**
   * Seed that decryptQueryText turns into its subtraction shift through a one-argument reflective
   * call.
   */
  private static int keyChar;

  /**
   * Together with decodeFromBytes, this selects decryptQueryText's input. The byte path runs
   * whenever decodeFromBytes is true, the char path only when decodeFromBytes is false and this
   * flag is true, and the int-code path otherwise. Both flags are set true only in the static
   * block, so the byte path is the one taken.
   */
  private static boolean decodeFromChars;

  private static boolean decodeFromBytes;

  /**
   * Database whose callback list, database field and invalidation tracker this delegate reads and
   * sets; it is fixed at construction.
   */
  private OrigoSdsDatabase_Impl owner;

  static {
    // Runs first so that keyBytes exists before any decode call can reach decodeBytes.
    initStatics();
    sequenceA = 0;
    sequenceB = 1;
    sequenceC = 0;
    sequenceD = 1;
    charKey = 933433411;
    keyChars = new char[]{};
    keyChar = 799273181;
    decodeFromChars = true;
    decodeFromBytes = true;
  }

  Callback(OrigoSdsDatabase_Impl origoSdsDatabase_Impl) {
    // Schema version handed to RoomOpenHelper.Delegate, which RoomOpenHelper compares with the
    // version stored in the database file.
    super(1);
    owner = origoSdsDatabase_Impl;
  }

  /**
   * Unpacks args as {Callback, SupportSQLiteDatabase} and calls onCreate on each callback
   * registered on the owner, in list order. A null list means there is nothing to notify, and the
   * method returns null once the loop ends.
   */
  private static Object notifyCreated(Object[] args) {
    Callback callback = (Callback) args[0];
    SupportSQLiteDatabase database = (SupportSQLiteDatabase) args[1];
    List list = OrigoSdsDatabase_Impl.getCallbackList(callback.owner);
    if (list != null) {
      sequenceC = (sequenceD + 1) % 128;
      Iterator iterator = list.iterator();
      sequenceC = (sequenceD + 9) % 128;
      while (iterator.hasNext()) {
        int counter = sequenceD + 51;
        sequenceC = counter % 128;
        if (counter % 2 != 0) {
          ((RoomDatabase.Callback) iterator.next()).onCreate(database);
          throw null;
        }
        ((RoomDatabase.Callback) iterator.next()).onCreate(database);
      }
    }
    return null;
  }

  /**
   * Entry point used by onCreate. The three int arguments are ignored and args is passed straight
   * to notifyCreated.
   */
  public static Object dispatchOnCreate(Object[] args, int i, int i1, int i2) {
    return notifyCreated(args);
  }

  // Decodes an obfuscated string by shifting, mapping, rotating and optionally reversing its characters.
  private static void decryptText(int length, int rotation, boolean reverse, int offset, String text, Object[] out) {
    // Works in passes over a char array of exactly length chars. First, each source char plus
    // offset is replaced by a reflective two-int mapping. Then the array is rotated left by
    // rotation, and it is reversed if reverse is set. If a reflective call fails, the loop ends
    // and the error is rethrown after the loop.
    try {
      Object chars;
      if (text != null) {
        sequenceA = (sequenceB + 117) % 128;
        chars = text.toCharArray();
      } else {
        chars = text;
      }
      char[] source = (char[]) chars;
      // Nothing here increments state.index. Each loop relies on the reflective call on (state,
      // state) to advance it, so a loop ends only once that call has moved the index to length.
      DecodeState4 state = new DecodeState4();
      char[] result = new char[length];
      state.index = 0;
      Throwable error;
      decode:
      while (true) {
        int index = state.index;
        if (index >= length) {
          // Left rotation: with length 5 and rotation 2, "abcde" becomes "cdeab", because
          // copy[0..2) moves to the tail and copy[2..5) to the head. A rotation of zero or less
          // skips this step.
          if (rotation > 0) {
            sequenceB = (sequenceA + 85) % 128;
            state.rotation = rotation;
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            int shift = state.rotation;
            System.arraycopy(copy, 0, result, length - shift, shift);
            int shiftAgain = state.rotation;
            System.arraycopy(copy, shiftAgain, result, 0, length - shiftAgain);
          }
          if (reverse) {
            // Reverses into a fresh array, so "cdeab" becomes "baedc". Reading from result while
            // writing to reversed keeps chars from being overwritten before they are read.
            char[] reversed = new char[length];
            state.index = 0;
            sequenceB = (sequenceA + 107) % 128;
            while (true) {
              int position = state.index;
              if (position >= length) {
                result = reversed;
                break;
              }
              reversed[position] = result[length - position - 1];
              try {
                Object[] args = {state, state};
                Map cache = ReflectionCache.methodCache;
                // The method is looked up once under this key and stored in the shared cache.
                // Later calls reuse it, as does the forward loop below, which reads the same key.
                Object method = cache.get(990057081);
                if (method == null) {
                  int classId = 19 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                  long uptimeMillis = SystemClock.uptimeMillis();
                  float complexToFloat = TypedValue.complexToFloat(0);
                  Class type = (Class) ReflectionCache.loadClass(classId,
                      (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 1115,
                      (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                  byte zero = (byte) 0;
                  Object[] name = new Object[1];
                  decodeBytes(zero, (byte) (zero | 0x33), zero, name);
                  method = type.getMethod((String) name[0], Object.class, Object.class);
                  cache.put(990057081, method);
                }
                ((Method) method).invoke(null, args);
              } catch (Throwable t) {
                // The throwable is kept and the outer label is left, so it is unwrapped after the
                // loop instead of being thrown from inside it.
                error = t;
                break decode;
              }
            }
          }
          out[0] = new String(result);
          return;
        }
        // Writes offset plus the source char, and keeps the raw char in state.current for the
        // reflective advance step.
        char c = result[index] = (char) (offset + (state.current = source[index]));
        int key = charKey;
        Map cache;
        char mappedChar;
        try {
          Object[] args = new Object[2];
          args[1] = key;
          args[0] = (int) c;
          cache = ReflectionCache.methodCache;
          Object method = cache.get(1683789280);
          if (method == null) {
            Class type = (Class) ReflectionCache.loadClass(18 - Color.argb(0, 0, 0, 0),
                620 - View.MeasureSpec.makeMeasureSpec(0, 0),
                (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 42851));
            byte zero = (byte) 0;
            Object[] name = new Object[1];
            decodeBytes(zero, (byte) (zero | 0x32), zero, name);
            String methodName = (String) name[0];
            Class[] parameterTypes = new Class[2];
            parameterTypes[1] = parameterTypes[0] = int.class;
            method = type.getMethod(methodName, parameterTypes);
            cache.put(1683789280, method);
          }
          // The reflective result of (shifted char, charKey) comes back as a boxed Character and
          // replaces the shifted value written above.
          mappedChar = (Character) ((Method) method).invoke(null, args);
        } catch (Throwable t) {
          error = t;
          break;
        }
        result[index] = mappedChar;
        try {
          Object[] args = {state, state};
          Object method = cache.get(990057081);
          if (method == null) {
            Class type = (Class) ReflectionCache.loadClass(19 - Color.blue(0), 1115 - TextUtils.lastIndexOf("", '0'),
                (char) View.resolveSize(0, 0));
            byte zero = (byte) 0;
            Object[] name = new Object[1];
            decodeBytes(zero, (byte) (zero | 0x33), zero, name);
            method = type.getMethod((String) name[0], Object.class, Object.class);
            cache.put(990057081, method);
          }
          ((Method) method).invoke(null, args);
          // On success the loop continues with the next index; reaching the break below means the
          // advance call failed.
          continue;
        } catch (Throwable t) {
          error = t;
        }
        break;
      }
      // Method.invoke wraps a failure inside the target in an exception whose cause is the real
      // error, so that cause is thrown whenever there is one.
      Throwable cause = error.getCause();
      if (cause != null) {
        throw cause;
      }
      throw error;
    } catch (Throwable undeclared) {
      // Lets checked throwables leave this method without a throws clause.
      throw rethrow(undeclared);
    }
  }

  /**
   * Sets keyBytes and keyBase; the static block calls it before setting the other fields.
   */
  static void initStatics() {
    keyBytes = new byte[]{};
    keyBase = 48;
  }

  // Decodes an obfuscated string from characters, code points or bytes through the mapped key alphabet.
  private static void decryptQueryText(String text, int offset, int[] codes, String encoded, Object[] out) {
    // Builds the alphabet by mapping each keyChars entry through a one-int reflective call, and
    // derives a shift from keyChar. It then writes one char per input element by indexing the
    // alphabet and subtracting the shift, reading the source from its last element backwards. The
    // text goes to out[0].
    try {
      byte[] bytes = (byte[]) (encoded != null ? encoded.getBytes("") : encoded);
      char[] chars = (char[]) (text != null ? text.toCharArray() : text);
      DecodeCursor2 cursor = new DecodeCursor2();
      char[] alphabet = keyChars;
      Throwable error;
      decode: {
        if (alphabet != null) {
          int counter = sequenceA + 71;
          int next = counter % 128;
          sequenceB = next;
          int size;
          char[] mapped;
          if (counter % 2 == 0) {
            size = alphabet.length;
            mapped = new char[size];
          } else {
            size = alphabet.length;
            mapped = new char[size];
          }
          next += 33;
          sequenceA = next % 128;
          for (int index = 0; index < size; index++) {
            char c = alphabet[index];
            char mappedChar;
            try {
              Object[] args = {(int) c};
              Map cache = ReflectionCache.methodCache;
              Object method = cache.get(1698195682);
              if (method == null) {
                Class type = (Class) ReflectionCache.loadClass(25 - TextUtils.lastIndexOf("", '0'),
                    346 - ExpandableListView.getPackedPositionChild(0L),
                    (char) (android.os.Process.myTid() >> 22));
                byte zero = (byte) 0;
                byte zeroCopy = (byte) zero;
                Object[] name = new Object[1];
                decodeBytes(zero, zeroCopy, (byte) zeroCopy, name);
                method = type.getMethod((String) name[0], int.class);
                cache.put(1698195682, method);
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
        // The shift is computed once per call and applied to every output char.
        int seed = keyChar;
        int shift;
        try {
          Object[] args = {seed};
          Map cache = ReflectionCache.methodCache;
          Object method = cache.get(1874382661);
          if (method == null) {
            float scrollFriction = ViewConfiguration.getScrollFriction();
            float minVolume = AudioTrack.getMinVolume();
            Class type = (Class) ReflectionCache.loadClass((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)
                + 19, 956 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                (char) (KeyEvent.getMaxKeyCode() >> 16));
            byte zero = (byte) 0;
            byte three = (byte) (zero + 3);
            Object[] name = new Object[1];
            decodeBytes(zero, three, (byte) (three - 3), name);
            method = type.getMethod((String) name[0], int.class);
            cache.put(1874382661, method);
          }
          shift = (Integer) ((Method) method).invoke(null, args);
        } catch (Throwable t) {
          error = t;
          break decode;
        }
        // With decodeFromBytes false, the char path runs if decodeFromChars is true, and the
        // int-code path otherwise.
        if (!decodeFromBytes) {
          if (decodeFromChars) {
            char[] result = new char[cursor.length = chars.length];
            cursor.index = 0;
            while (true) {
              int index = cursor.index;
              int last = cursor.length;
              if (index >= last) {
                out[0] = new String(result);
                return;
              }
              last--;
              // Reads chars in reverse: with length 3, index 0 uses chars[2] and index 2 uses
              // chars[0]. That char minus offset picks the alphabet slot, and the shift is
              // subtracted from the slot's value.
              result[index] = (char) (alphabet[chars[last - index] - offset] - shift);
              try {
                Object[] args = {cursor, cursor};
                Map cache = ReflectionCache.methodCache;
                Object method = cache.get(-1722141746);
                if (method == null) {
                  Class type = (Class) ReflectionCache.loadClass(android.os.Process.getGidForName("") + 19,
                      (ViewConfiguration.getEdgeSlop() >> 16) + 456,
                      (char) (Color.green(0) + 13568));
                  byte zero = (byte) 0;
                  byte five = (byte) (zero + 5);
                  Object[] name = new Object[1];
                  decodeBytes(zero, five, (byte) (five - 5), name);
                  method = type.getMethod((String) name[0], Object.class, Object.class);
                  cache.put(-1722141746, method);
                }
                ((Method) method).invoke(null, args);
              } catch (Throwable t) {
                error = t;
                break decode;
              }
            }
          }
          // Performs the same reverse lookup over the int codes, but unlike the other loops, this
          // one advances cursor.index itself.
          char[] result = new char[cursor.length = codes.length];
          cursor.index = 0;
          while (true) {
            int index = cursor.index;
            int last = cursor.length;
            if (index >= last) {
              break;
            }
            last--;
            result[index] = (char) (alphabet[codes[last - index] - offset] - shift);
            index++;
            cursor.index = index;
            sequenceA = (sequenceB + 41) % 128;
          }
          out[0] = new String(result);
          return;
        }
        int counter = sequenceA + 9;
        sequenceB = counter % 128;
        char[] result;
        if (counter % 2 == 0) {
          result = new char[cursor.length = bytes.length];
        } else {
          result = new char[cursor.length = bytes.length];
        }
        cursor.index = 0;
        while (true) {
          int index = cursor.index;
          int last = cursor.length;
          if (index >= last) {
            out[0] = new String(result);
            return;
          }
          // The parity of sequenceB + 27 chooses between two per-element formulas. The even case
          // reads bytes in reverse and adds offset before the alphabet lookup.
          int parity = sequenceB + 27;
          sequenceA = parity % 128;
          if (parity % 2 != 0) {
            result[index] = (char) (alphabet[bytes[last * index] + offset] >>> shift);
            try {
              Object[] args = {cursor, cursor};
              Map cache = ReflectionCache.methodCache;
              Object method = cache.get(-1722141746);
              if (method == null) {
                Class type = (Class) ReflectionCache.loadClass(18 - View.getDefaultSize(0, 0),
                    ExpandableListView.getPackedPositionType(0L) + 456,
                    (char) (13567 - TextUtils.lastIndexOf("", '0', 0, 0)));
                byte zero = (byte) 0;
                byte five = (byte) (zero + 5);
                Object[] name = new Object[1];
                decodeBytes(zero, five, (byte) (five - 5), name);
                method = type.getMethod((String) name[0], Object.class, Object.class);
                cache.put(-1722141746, method);
              }
              ((Method) method).invoke(null, args);
            } catch (Throwable t) {
              error = t;
              break;
            }
          } else {
            last--;
            // Example: with 4 bytes, index 1 reads bytes[2], and that byte plus offset is the
            // alphabet slot.
            result[index] = (char) (alphabet[bytes[last - index] + offset] - shift);
            try {
              Object[] args = {cursor, cursor};
              Map cache = ReflectionCache.methodCache;
              Object method = cache.get(-1722141746);
              if (method == null) {
                Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getEdgeSlop() >> 16) + 18,
                    456 - (ViewConfiguration.getTouchSlop() >> 8),
                    (char) (13567 - TextUtils.indexOf("", '0')));
                byte zero = (byte) 0;
                byte five = (byte) (zero + 5);
                Object[] name = new Object[1];
                decodeBytes(zero, five, (byte) (five - 5), name);
                method = type.getMethod((String) name[0], Object.class, Object.class);
                cache.put(-1722141746, method);
              }
              ((Method) method).invoke(null, args);
            } catch (Throwable t) {
              error = t;
              break;
            }
          }
        }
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

  private static void decodeBytes(short s, short s1, int i, Object[] out) {
    // Produces i*2+1 bytes. The first is s1 + 68, and each following byte subtracts
    // keyBytes[position], with position starting at 3 - s*4 and advancing by one per byte. When
    // keyBytes is null, -position is instead folded into the first value.
    int position = 3 - s * 4;
    int value = s1 + 68;
    byte[] bytes = keyBytes;
    int last = i * 2;
    byte[] result = new byte[last + 1];
    int index;
    if (bytes == null) {
      index = 0;
      value = -position + value;
    } else {
      index = 0;
    }
    while (true) {
      position++;
      result[index] = (byte) value;
      int nextIndex = index + 1;
      if (index == last) {
        // String(byte[], int) uses each byte as the low byte of a char, with 0 as the high byte.
        out[0] = new String(result, 0);
        return;
      }
      byte step = bytes[position];
      index = nextIndex;
      value = -step + value;
    }
  }

  @Override
  public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
    // Decodes three statements and runs them through execSQL in a fixed order, interning each one.
    // The length, rotation and offset handed to decryptText are computed from platform calls on
    // constant inputs.
    sequenceC = (sequenceD + 97) % 128;
    int i = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 145;
    int i1 = 61 - ImageFormat.getBitsPerPixel(0);
    int i2 = 204 - (KeyEvent.getMaxKeyCode() >> 16);
    Object[] objArr = new Object[1];
    decryptText(i, i1, true, i2, "", objArr);
    supportSQLiteDatabase.execSQL(((String) objArr[0]).intern());
    int i3 = 88 - View.MeasureSpec.getMode(0);
    int i4 = 48 - TextUtils.indexOf("", "", 0);
    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
    int i5 = 207 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
    objArr = new Object[1];
    decryptText(i3, i4, true, i5, "", objArr);
    supportSQLiteDatabase.execSQL(((String) objArr[0]).intern());
    int i6 = TextUtils.getOffsetBefore("", 0) + 127;
    objArr = new Object[1];
    decryptQueryText(null, i6, null, "", objArr);
    supportSQLiteDatabase.execSQL(((String) objArr[0]).intern());
    int counter = sequenceD + 11;
    sequenceC = counter % 128;
    if (counter % 2 != 0) {
      throw null;
    }
  }

  @Override
  public final void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
    // Runs one decoded statement, then calls onDestructiveMigration on every callback registered
    // on the owner, so callbacks are told only after the drop has executed.
    sequenceD = (sequenceC + 59) % 128;
    int i = 34 - (ViewConfiguration.getScrollBarSize() >> 8);
    int indexOf = TextUtils.indexOf("", '0') + 7;
    int resolveSizeAndState = 207 - View.resolveSizeAndState(0, 0, 0);
    Object[] objArr = new Object[1];
    decryptText(i, indexOf, true, resolveSizeAndState, "", objArr);
    supportSQLiteDatabase.execSQL(((String) objArr[0]).intern());
    List list = OrigoSdsDatabase_Impl.fetchCallbacks(owner);
    if (list != null) {
      int counter = sequenceD + 21;
      sequenceC = counter % 128;
      if (counter % 2 != 0) {
        list.iterator();
        throw null;
      }
      Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
        sequenceD = (sequenceC + 105) % 128;
        ((RoomDatabase.Callback) iterator.next()).onDestructiveMigration(supportSQLiteDatabase);
        sequenceD = (sequenceC + 9) % 128;
      }
    }
  }

  @Override
  public final void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
    // dispatchOnCreate ignores the three trailing ints; only the array carrying this delegate and
    // the database matters.
    dispatchOnCreate(new Object[]{this, supportSQLiteDatabase}, 1611786850, -1611786850, System.identityHashCode(this));
  }

  @Override
  public final void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
    // Order matters here: the owner's database field is set and its invalidation tracker is
    // initialised with this connection before any registered callback's onOpen runs. This way
    // callbacks see an owner already bound to the opened database.
    sequenceC = (sequenceD + 39) % 128;
    OrigoSdsDatabase_Impl.assignDatabase(owner, supportSQLiteDatabase);
    OrigoSdsDatabase_Impl.initInvalidationTracker(owner, supportSQLiteDatabase);
    List list = OrigoSdsDatabase_Impl.getDaoList(owner);
    if (list != null) {
      Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
        int counter = sequenceD + 123;
        sequenceC = counter % 128;
        if (counter % 2 != 0) {
          ((RoomDatabase.Callback) iterator.next()).onOpen(supportSQLiteDatabase);
          throw null;
        }
        ((RoomDatabase.Callback) iterator.next()).onOpen(supportSQLiteDatabase);
      }
    }
  }

  @Override
  public final void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
    // Only advances the shared counter; no post-migration work is done.
    sequenceD = (sequenceC + 61) % 128;
  }

  @Override
  public final void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
    sequenceC = (sequenceD + 45) % 128;
    // Room utility that drops full-text-search sync triggers before migrations run.
    DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
    sequenceD = (sequenceC + 57) % 128;
  }

  @Override
  public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
    // Builds the expected TableInfo from three non-null columns keyed by decoded names, reads the
    // live table with TableInfo.read, and compares the two with equals. On a mismatch it returns
    // an invalid result whose message joins a decoded prefix, the expected info, a decoded
    // separator and the found info. On a match it returns valid with no message.
    AbstractMap hashMap = new HashMap<>(3);
    int i = 7 - (byte) KeyEvent.getModifierMetaStateMask();
    int i1 = 3 - (byte) KeyEvent.getModifierMetaStateMask();
    int i2 = 227 - View.combineMeasuredStates(0, 0);
    Object[] objArr = new Object[1];
    decryptText(i, i1, true, i2, "", objArr);
    String firstKey = ((String) objArr[0]).intern();
    int i3 = (android.os.Process.myTid() >> 22) + 8;
    int i4 = Gravity.getAbsoluteGravity(0, 0) + 4;
    int i5 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 227;
    objArr = new Object[1];
    decryptText(i3, i4, true, i5, "", objArr);
    String firstName = ((String) objArr[0]).intern();
    int i6 = (ViewConfiguration.getLongPressTimeout() >> 16) + 7;
    int i7 = 7 - Drawable.resolveOpacity(0, 0);
    float scrollFriction = ViewConfiguration.getScrollFriction();
    int i8 = 202 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
    objArr = new Object[1];
    decryptText(i6, i7, true, i8, "", objArr);
    String firstType = ((String) objArr[0]).intern();
    // The Column arguments are name, type, notNull true, primary-key position 1, no default value,
    // and a last argument of 1 shared by all three columns. This is the only column in the primary
    // key.
    hashMap.put(firstKey, new TableInfo.Column(firstName, firstType, true, 1, null, 1));
    int i9 = 7 - TextUtils.indexOf("", "", 0);
    int i10 = (ViewConfiguration.getJumpTapTimeout() >> 16) + 7;
    int i11 = 227 - Color.green(0);
    objArr = new Object[1];
    decryptText(i9, i10, true, i11, "", objArr);
    String secondKey = ((String) objArr[0]).intern();
    int i12 = 6 - TextUtils.lastIndexOf("", '0', 0);
    int i13 = 7 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
    int i14 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 227;
    objArr = new Object[1];
    decryptText(i12, i13, true, i14, "", objArr);
    String secondName = ((String) objArr[0]).intern();
    int i15 = 127 - Color.alpha(0);
    objArr = new Object[1];
    decryptQueryText(null, i15, null, "", objArr);
    String secondType = ((String) objArr[0]).intern();
    // Position 0 marks a column outside the primary key, and the third column below uses it too.
    hashMap.put(secondKey, new TableInfo.Column(secondName, secondType, true, 0, null, 1));
    int i16 = 6 - MotionEvent.axisFromString("");
    int i17 = 2 - KeyEvent.normalizeMetaState(0);
    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
    int i18 = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 231;
    objArr = new Object[1];
    decryptText(i16, i17, true, i18, "", objArr);
    String thirdKey = ((String) objArr[0]).intern();
    float scrollFriction1 = ViewConfiguration.getScrollFriction();
    int i19 = (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1) + 6;
    float complexToFloat = TypedValue.complexToFloat(0);
    int i20 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2;
    int i21 = Gravity.getAbsoluteGravity(0, 0) + 232;
    objArr = new Object[1];
    decryptText(i19, i20, true, i21, "", objArr);
    String thirdName = ((String) objArr[0]).intern();
    int i22 = Drawable.resolveOpacity(0, 0) + 127;
    objArr = new Object[1];
    decryptQueryText(null, i22, null, "", objArr);
    String thirdType = ((String) objArr[0]).intern();
    hashMap.put(thirdKey, new TableInfo.Column(thirdName, thirdType, true, 0, null, 1));
    // No foreign keys and no indices are expected, so the comparison covers only the columns and
    // the table name.
    HashSet hashSet = new HashSet<>(0);
    HashSet hashSet2 = new HashSet<>(0);
    int i23 = (ViewConfiguration.getJumpTapTimeout() >> 16) + 127;
    objArr = new Object[1];
    decryptQueryText(null, i23, null, "", objArr);
    String tableName = ((String) objArr[0]).intern();
    TableInfo tableInfo = new TableInfo(tableName, hashMap, hashSet, hashSet2);
    int i24 = (ViewConfiguration.getJumpTapTimeout() >> 16) + 127;
    objArr = new Object[1];
    decryptQueryText(null, i24, null, "", objArr);
    // The live table name is decoded separately, with the same arguments as tableName above.
    TableInfo existing = TableInfo.read(supportSQLiteDatabase, ((String) objArr[0]).intern());
    if (!tableInfo.equals(existing)) {
      StringBuilder builder = new StringBuilder();
      int i25 = View.getDefaultSize(0, 0) + 127;
      objArr = new Object[1];
      decryptQueryText(null, i25, null, "", objArr);
      StringBuilder append = builder.append(((String) objArr[0]).intern()).append(tableInfo);
      float length = PointF.length(0.0F, 0.0F);
      int i26 = 9 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
      int i27 = TextUtils.indexOf("", '0') + 9;
      int i28 = 193 - TextUtils.indexOf("", '0', 0, 0);
      objArr = new Object[1];
      decryptText(i26, i27, true, i28, "", objArr);
      String message = append.append(((String) objArr[0]).intern()).append(existing).toString();
      RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(false, message);
      int counter = sequenceD + 69;
      sequenceC = counter % 128;
      if (counter % 2 != 0) {
        int unused = 68 / 0;
      }
      return result;
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  /**
   * The unchecked cast to T makes the compiler treat thrown as unchecked, so any throwable can
   * leave without a throws clause. The RuntimeException return type lets callers write throw
   * rethrow(t), so the compiler sees that path end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
