/*
 * Stores and reads MelSdsEntity rows through Room. Every public operation wraps its database work
 * in a Callable and hands it to CoroutinesRoom.execute. The five write operations (insert,
 * deleteByKey, deleteById, deleteAll, deleteByIds) pass true so they run in a transaction, and the
 * two reads pass false plus a cancellation signal. SQL text and column names are not held as
 * literals but rebuilt at run time by per-class decodeString routines, which combine cipher keys
 * and tables with helper methods looked up by reflection and cached in the shared
 * MethodCache.methods map. The constructor builds the insertion adapter and the four shared
 * statements, and each class steps its own counters modulo 128, whose parity selects between
 * alternative code paths.
 */
package app.sds.dao;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.CancellationSignal;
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

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.guard.runtime.BlockCipher;
import com.guard.runtime.CharCipher;
import com.guard.runtime.CharCursor;
import com.guard.runtime.LongCursor;
import com.guard.runtime.PairCursor;
import com.guard.runtime.reflect.MethodCache;
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements MelSdsDao on top of one RoomDatabase. The database and statement fields are
 * package-private, so other classes in app.sds.dao can reach them, such as the callables that are
 * constructed with this instance.
 */
public final class SdsDaoImpl implements MelSdsDao {
   /**
    * Byte table walked by decodeName, where each byte after the first is derived from the next
    * entry. It starts as null until initKeyData replaces it, so the static block must call
    * initKeyData before any name is built.
    */
   private static byte[] keyData = null;
   /**
    * Set together with keyData by initKeyData.
    */
   private static int keySeed = 0;
   /**
    * decodeSeed and decodeState are stepped by decodeString. Each update has the form (other +
    * constant) % 128, so after the static block both stay within 0..127.
    */
   private static int decodeSeed;
   private static int decodeState;
   /**
    * branchSeed and branchState are stepped by the DAO methods in the same modulo-128 way. Some
    * methods test the parity of the intermediate sum to choose a path, so the values carry over
    * from call to call.
    */
   private static int branchSeed;
   private static int branchState;
   /**
    * Used twice by decodeString: XORed with a fixed mask to seed CharCipher.prepare, and passed
    * unchanged as the third argument of the per-character helper.
    */
   private static long cipherKey;
   /**
    * The database every operation here runs against. CoroutinesRoom.execute uses it to decide
    * which executor runs the callable, and whether a transaction is opened around it.
    */
   final RoomDatabase database;
   /**
    * Insertion adapter built in the constructor. Room asks it for the insert SQL through
    * createQuery and fills each row through bind.
    */
   final EntityInsertionAdapter insertAdapter;
   /**
    * Shared statement built in the constructor, whose SQL comes from its own createQuery.
    * SharedSQLiteStatement compiles that SQL once and hands the same compiled statement back while
    * no other caller holds it.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteByCode;
   /**
    * Three more shared statements built the same way, each with its own way of rebuilding its SQL
    * in createQuery.
    */
   final SharedSQLiteStatement updateStatement;
   final SharedSQLiteStatement deleteAllStatement;
   final SharedSQLiteStatement purgeStatement;

   static {
      // Runs first so keyData is set before anything can reach decodeName. The counters and
      // cipherKey are assigned afterwards and are not read by initKeyData.
      initKeyData();
      decodeSeed = 0;
      decodeState = 1;
      branchSeed = 0;
      branchState = 1;
      cipherKey = 5504391504817486560L;
   }

   /**
    * Does the delete-by-id work for deleteById. args must hold this DAO at index 0, a Number id at
    * index 1 and the Continuation at index 2, in that order, or the casts throw
    * ClassCastException. The delete runs in a transaction through DeleteByIdCallable, and whatever
    * CoroutinesRoom.execute returns is passed back unchanged.
    */
   public static Object runDeleteById(Object[] args, int tag, int check, int identity) {
      SdsDaoImpl dao = (SdsDaoImpl) args[0];
      // Reading through Number accepts the Long that autoboxing produces in deleteById, as well as
      // any other numeric box.
      long id = ((Number) args[1]).longValue();
      Continuation continuation = (Continuation) args[2];
      // true makes Room wrap the callable in a transaction. The returned Object is either the
      // finished result or the coroutine suspension marker, and it must reach the caller unchanged
      // either way.
      Object result = CoroutinesRoom.execute(dao.database, true, new DeleteByIdCallable(dao, id), continuation);
      branchState = (branchSeed + 11) % 128;
      return result;
   }

   /**
    * Reads through QueryFirstIntCallable with a query that takes no bind arguments. The query runs
    * outside a transaction, and the CancellationSignal lets Room abort the SQLite query if the
    * calling coroutine is cancelled.
    */
   @Override
   public final Object getAll(Continuation continuation) {
      TypedValue.complexToFraction(0, 0.0F, 0.0F);
      // For any scroll delay below 65536 the shift gives 0, so the length passed to decodeString
      // is 1 - 0 = 1.
      int length = 1 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
      Object[] out = new Object[1];
      decodeString("",
            length, out);
      // acquire takes the SQL and its number of bind arguments, here 0. The decoded text is
      // interned so its canonical instance is what Room keeps.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire(((String) out[0]).intern(), 0);
      CancellationSignal signal = DBUtil.createCancellationSignal();
      Object result = CoroutinesRoom.execute(database, false, signal, new QueryFirstIntCallable(this, query), continuation);
      int state = branchState + 105;
      branchSeed = state % 128;
      if (state % 2 != 0) {
         throw null;
      }
      return result;
   }

   /**
    * Builds the insertion adapter and four shared statements against the given database. Each
    * anonymous class has its own statics, set once when that class is first loaded. Room fetches
    * each class's SQL through createQuery when it first needs the compiled statement, not during
    * construction.
    */
   public SdsDaoImpl(RoomDatabase database) {
      // Assigned before the adapter and statements below, which are all constructed with the same
      // database.
      this.database = database;
      // Room calls createQuery to compile the INSERT statement, then bind for each entity. The
      // bind indexes 1 to 4 must match the placeholders of that SQL.
      insertAdapter = new EntityInsertionAdapter(database) {
         private static byte[] keyData = null;
         private static int keySeed = 0;
         private static int decodeSeed;
         private static int decodeState;
         private static int branchSeed;
         private static int branchState;
         // Source characters for decodeString. Every entry is passed through a reflected
         // one-argument helper before the requested slice is copied out.
         private static char[] charTable;

         static {
            initKeyData();
            // Static initialisers run once per class, so these counters are shared by every DAO
            // instance in the process.
            decodeSeed = 0;
            decodeState = 1;
            branchSeed = 0;
            branchState = 1;
            charTable = new char[]{};
         }

         // Fills the INSERT placeholders from one entity. Non-null id, type and payload go through
         // bindString at indexes 1, 2 and 4, and the timestamp through bindLong at 3. A null
         // String getter leads to a bindNull call instead.
         private static void bindEntity(SupportSQLiteStatement statement, MelSdsEntity entity) {
            if (entity.getId() == null) {
               int state = branchSeed + 109;
               branchState = state % 128;
               if (state % 2 == 0) {
                  statement.bindNull(0);
               } else {
                  statement.bindNull(1);
               }
            } else {
               statement.bindString(1, entity.getId());
            }
            if (entity.getType() == null) {
               int state = branchSeed + 9;
               branchState = state % 128;
               if (state % 2 == 0) {
                  statement.bindNull(4);
               } else {
                  statement.bindNull(2);
               }
            } else {
               statement.bindString(2, entity.getType());
            }
            // The timestamp is a primitive long, so it has no null branch and is bound on every
            // call.
            statement.bindLong(3, entity.getTimestamp());
            if (entity.getPayload() == null) {
               statement.bindNull(4);
               int state = branchSeed + 23;
               branchState = state % 128;
               if (state % 2 == 0) {
                  throw null;
               }
               return;
            }
            statement.bindString(4, entity.getPayload());
         }

         // Decodes an obfuscated string from the character table.
         private static void decodeString(boolean reverse, String mask, int[] params, Object[] out) {
            // params must hold offset, length, shift and rotation, in that order; an empty array
            // returns the empty string before anything else is read. The stages run in a fixed
            // order: map the table, copy the slice [offset, offset + length), chain each char
            // through a helper chosen by the mask, rotate, optionally reverse, then subtract
            // shift.
            if (params.length == 0) { out[0] = ""; return; }
            try {
               decodeState = (decodeSeed + 29) % 128;
               // A null mask skips the chaining stage. Otherwise one flag byte is read per output
               // char, so the mask bytes must number at least length.
               byte[] flags = (byte[]) (mask != null ? mask.getBytes("") : mask);
               CharCursor cursor = new CharCursor();
               int offset = params[0];
               int length = params[1];
               int shift = params[2];
               int rotation = params[3];
               char[] table = charTable;
               Throwable failure;
               decode: {
                  // When charTable is present, every entry is passed through the helper, not just
                  // the requested slice. The result replaces table only locally, so charTable
                  // keeps its contents for later calls.
                  if (table != null) {
                     int tableLength = table.length;
                     char[] decoded = new char[tableLength];
                     int index = 0;
                     while (index < tableLength) {
                        decodeState = (decodeSeed + 67) % 128;
                        char value = table[index];
                        char charValue;
                        try {
                           Object[] args = {(int) value};
                           // MethodCache.methods is shared across classes and keyed by int. A
                           // Method is looked up on first use and reused afterwards, so every site
                           // using the same key must expect the same parameter types.
                           Map methods = MethodCache.methods;
                           Object method = methods.get(1399314904);
                           if (method == null) {
                              // The class comes from MethodCache.loadClass with three computed
                              // values, and the method name from decodeName. getMethod throws if
                              // no public method matches, and that error goes through the failure
                              // path below.
                              Class type = (Class) MethodCache.loadClass(TextUtils.lastIndexOf("", '0', 0) + 20,
                                    714 - KeyEvent.keyCodeFromString(""),
                                    (char) (ViewConfiguration.getLongPressTimeout() >> 16));
                              byte base = (byte) 1;
                              byte size = (byte) (base - 1);
                              Object[] name = new Object[1];
                              decodeName(base, size, (byte) size, name);
                              method = type.getMethod((String) name[0], int.class);
                              methods.put(1399314904, method);
                           }
                           // The null receiver means the helper must be static. Its boxed
                           // Character result is unboxed into the new table.
                           charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                           failure = e;
                           break decode;
                        }
                        decoded[index] = charValue;
                        index++;
                        decodeState = (decodeSeed + 115) % 128;
                     }
                     table = decoded;
                  }
                  char[] chars = new char[length];
                  // Throws IndexOutOfBoundsException unless offset and length fit inside the
                  // table.
                  System.arraycopy(table, offset, chars, 0, length);
                  if (flags != null) {
                     char[] mixed = new char[length];
                     cursor.index = 0;
                     decodeSeed = (decodeState + 107) % 128;
                     // previous starts at '\0' and afterwards holds the last char produced, so
                     // each output char depends on the one before it. Processing positions in
                     // another order would change every char after the first.
                     char previous = '\0';
                     while (true) {
                        int position = cursor.index;
                        if (position >= length) {
                           chars = mixed;
                           break;
                        }
                        // A flag byte of exactly 1 selects the first two-int helper, and any other
                        // byte value selects the second.
                        if (flags[position] == 1) {
                           decodeState = (decodeSeed + 95) % 128;
                           char current = chars[position];
                           char charValue;
                           try {
                              Object[] args = new Object[2];
                              args[1] = (int) previous;
                              args[0] = (int) current;
                              Map methods = MethodCache.methods;
                              Object method = methods.get(-1861872058);
                              if (method == null) {
                                 long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                 Class type = (Class) MethodCache.loadClass((zoomControlsTimeout < 0L ? -1
                                       : zoomControlsTimeout == 0L ? 0 : 1) + 17,
                                       (android.os.Process.myTid() >> 22) + 456,
                                       (char) (TextUtils.getTrimmedLength("") + 13568));
                                 byte base = (byte) 0;
                                 byte size = (byte) base;
                                 Object[] name = new Object[1];
                                 decodeName(base, size, (byte) size, name);
                                 String methodName = (String) name[0];
                                 Class[] types = new Class[2];
                                 types[1] = types[0] = int.class;
                                 method = type.getMethod(methodName, types);
                                 methods.put(-1861872058, method);
                              }
                              charValue = (Character) ((Method) method).invoke(null, args);
                           } catch (Throwable e) {
                              failure = e;
                              break decode;
                           }
                           mixed[position] = charValue;
                        } else {
                           char current = chars[position];
                           char charValue;
                           try {
                              Object[] args = new Object[2];
                              args[1] = (int) previous;
                              args[0] = (int) current;
                              Map methods = MethodCache.methods;
                              Object method = methods.get(1914951352);
                              if (method == null) {
                                 Class type = (Class) MethodCache.loadClass(20 - TextUtils.indexOf("", ""),
                                       798 - (android.os.Process.myPid() >> 22),
                                       (char) KeyEvent.keyCodeFromString(""));
                                 byte base = (byte) 0;
                                 Object[] name = new Object[1];
                                 decodeName((byte) 57, base, (byte) base, name);
                                 String methodName = (String) name[0];
                                 Class[] types = new Class[2];
                                 types[1] = types[0] = int.class;
                                 method = type.getMethod(methodName, types);
                                 methods.put(1914951352, method);
                              }
                              charValue = (Character) ((Method) method).invoke(null, args);
                           } catch (Throwable e) {
                              failure = e;
                              break decode;
                           }
                           mixed[position] = charValue;
                        }
                        // Read back from mixed at the cursor's current index before the advance
                        // below, so it is the char just produced.
                        previous = mixed[cursor.index];
                        // The loop only ends when cursor.index reaches length, so this reflected
                        // call, given the same cursor twice, is what must move the cursor forward.
                        try {
                           Object[] args = {cursor, cursor};
                           Map methods = MethodCache.methods;
                           Object method = methods.get(1719554842);
                           if (method == null) {
                              Class type = (Class) MethodCache.loadClass(19 - TextUtils.indexOf("", "", 0, 0),
                                    1154 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    (char) (ViewConfiguration.getJumpTapTimeout() >> 16));
                              byte base = (byte) 2;
                              byte size = (byte) (base - 2);
                              Object[] name = new Object[1];
                              decodeName(base, size, (byte) size, name);
                              method = type.getMethod((String) name[0], Object.class, Object.class);
                              methods.put(1719554842, method);
                           }
                           ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                           failure = e;
                           break decode;
                        }
                     }
                  }
                  int index;
                  // Rotates left by rotation places. With length 5, rotation 2 and the chars
                  // abcde, the first two chars move to the end, giving cdeab. rotation must not
                  // exceed length, or split turns negative and arraycopy throws.
                  if (rotation > 0) {
                     char[] copy = new char[length];
                     index = 0;
                     System.arraycopy(chars, 0, copy, 0, length);
                     int split = length - rotation;
                     System.arraycopy(copy, 0, chars, split, rotation);
                     System.arraycopy(copy, rotation, chars, 0, split);
                  } else {
                     index = 0;
                  }
                  // Reverses through a separate array. On the path taken when decodeState + 45 is
                  // even, slot i receives chars[length - i - 1], so abc becomes cba.
                  if (reverse) {
                     char[] reversed = new char[length];
                     while (true) {
                        cursor.index = index;
                        index = cursor.index;
                        if (index >= length) {
                           break;
                        }
                        int state = decodeState + 45;
                        decodeSeed = state % 128;
                        if (state % 2 != 0) {
                           reversed[index] = chars[length % index];
                           index--;
                           continue;
                        }
                        reversed[index] = chars[length - index - 1];
                        index++;
                     }
                     chars = reversed;
                  }
                  // Lowers each char by params[2], so with shift 3 the char d becomes a. A shift
                  // of 0 or below skips this stage.
                  if (shift > 0) {
                     int position = 0;
                     while (true) {
                        cursor.index = position;
                        position = cursor.index;
                        if (position >= length) {
                           break;
                        }
                        chars[position] -= params[2];
                        position++;
                     }
                  }
                  out[0] = new String(chars);
                  return;
               }
               // Reflective calls wrap the helper's own exception in an InvocationTargetException,
               // so the cause is thrown when present to report the original error.
               Throwable cause = failure.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw failure;
            } catch (Throwable undeclared$) {
               // rethrow$ lets any Throwable, checked or not, leave a method that declares none.
               throw SdsDaoImpl.rethrow$(undeclared$);
            }
         }

         // Builds a short name one byte at a time. The first byte is base + 65, and each later
         // byte subtracts the next keyData entry, read from index 4 - size * 4 onward. The byte
         // count is 1 - step * 4, so step 0 gives exactly one byte and never reads keyData, and a
         // positive step would make the array size negative. new String(bytes, 0) turns each byte
         // into a char with that low byte and a zero high byte.
         private static void decodeName(byte base, short size, short step, Object[] out) {
            int value = base + 65;
            int index = 4 - size * 4;
            byte[] data = keyData;
            int scaled = step * 4;
            byte[] bytes = new byte[1 - scaled];
            int last = 0 - scaled;
            int position;
            if (data == null) {
               value = -value + last;
               index++;
               position = 0;
            } else {
               position = 0;
            }
            while (true) {
               bytes[position] = (byte) value;
               int next = position + 1;
               if (position == last) {
                  out[0] = new String(bytes, 0);
                  return;
               }
               value = -data[index] + value;
               index++;
               position = next;
            }
         }

         // Gives keyData its table and keySeed its value. It is called from the static block
         // before decodeName can run.
         static void initKeyData() {
            keyData = new byte[]{};
            keySeed = 156;
         }

         // The parity of branchState + 111 only decides whether decodeString reverses the chars.
         // The interned result is returned as the insert SQL.
         @Override
         public final String createQuery() {
            int state = branchState + 111;
            branchSeed = state % 128;
            Object decoded;
            if (state % 2 != 0) {
               int[] params = {};
               Object[] out = new Object[1];
               decodeString(false, "",
                     params, out);
               decoded = out[0];
            } else {
               int[] params = {};
               Object[] out = new Object[1];
               decodeString(true, "",
                     params, out);
               decoded = out[0];
            }
            String query = ((String) decoded).intern();
            int next = branchState + 31;
            branchSeed = next % 128;
            if (next % 2 != 0) {
               int fault = 0 / 0;
            }
            return query;
         }

         @Override
         public final void bind(SupportSQLiteStatement statement, Object entity) {
            branchSeed = (branchState + 91) % 128;
            bindEntity(statement, (MelSdsEntity) entity);
            branchSeed = (branchState + 7) % 128;
         }
      };
      // Shared statement whose SQL text comes from a pair-wise decoder driven by four 16-bit key
      // parts.
      __preparedStmtOfDeleteByCode = new SharedSQLiteStatement(database) {
         private static byte[] keyData = null;
         private static int keySeed = 0;
         private static int decodeSeed;
         private static int decodeState;
         private static int branchSeed;
         private static int branchState;
         // Key parts used by the round mixing. Parts three and four shape the update of the second
         // char of each pair, and parts one and two the update of the first.
         private static char keyPartOne;
         private static char keyPartTwo;
         private static char keyPartThree;
         private static char keyPartFour;

         static {
            initKeyData();
            decodeSeed = 0;
            decodeState = 1;
            branchSeed = 0;
            branchState = 1;
            keyPartOne = '\u9eba';
            keyPartTwo = '\uf587';
            keyPartThree = '\ucc49';
            keyPartFour = '\ucddb';
         }

         // Decodes an obfuscated string pair by pair.
         private static void decodeString(String data, int length, Object[] out) {
            // data must be non-null with an even number of chars, since each step reads two. An
            // odd count throws ArrayIndexOutOfBoundsException on the second read.
            int state = decodeSeed + 33;
            decodeState = state % 128;
            Object source;
            if (state % 2 == 0) {
               int fault = 74 / 0;
               if (data == null) {
                  source = data;
               } else {
                  source = data.toCharArray();
               }
            } else if (data == null) {
               source = data;
            } else {
               source = data.toCharArray();
            }
            char[] chars = (char[]) source;
            PairCursor cursor = new PairCursor();
            char[] result = new char[chars.length];
            cursor.index = 0;
            char[] pair = new char[2];
            // Each pair gets 16 rounds. In each round the second char is recomputed from the
            // first, then the first from the new second, both through the same reflected four-int
            // helper.
            blocks: while (true) {
               int position = cursor.index;
               if (position >= chars.length) {
                  break;
               }
               pair[0] = chars[position];
               position++;
               pair[1] = chars[position];
               // sum starts at 58224 and drops by 40503 per round. So round 0 uses 58224, round 1
               // uses 17721, and round 15 uses 58224 - 15 * 40503 = -549321.
               int sum = 58224;
               int round = 0;
               Throwable failure;
               while (true) {
                  if (round < 16) {
                     decodeSeed = (decodeState + 21) % 128;
                     char right = pair[1];
                     char left = pair[0];
                     // Operator precedence groups this as (left + sum) XOR ((left << 4) + k),
                     // where k is the low 16 bits of keyPartThree XOR a fixed long. The helper
                     // receives the old second char, this value, left >>> 5 and keyPartFour.
                     int mixed = left + sum ^ (left << 4) + (char) (int) (keyPartThree ^ 0xc398e6130e425e9L);
                     int shifted = left >>> 5;
                     char key = keyPartFour;
                     Map methods;
                     char charValue;
                     try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = shifted;
                        args[1] = mixed;
                        args[0] = (int) right;
                        methods = MethodCache.methods;
                        Object method = methods.get(157686454);
                        if (method == null) {
                           int classIndex = View.MeasureSpec.getMode(0) + 19;
                           double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                           Class type = (Class) MethodCache.loadClass(classIndex,
                                 (degrees > 0.0 ? 1
                                 : degrees == 0.0 ? 0 : -1) + 818,
                                 (char) (ViewConfiguration.getJumpTapTimeout() >> 16));
                           byte base = (byte) 0;
                           byte size = (byte) base;
                           Object[] name = new Object[1];
                           decodeName(base, size, (byte) (size + 1), name);
                           String methodName = (String) name[0];
                           Class[] types = new Class[4];
                           Class<Integer> intType = int.class;
                           types[0] = intType;
                           types[1] = intType;
                           types[2] = intType;
                           types[3] = intType;
                           method = type.getMethod(methodName, types);
                           methods.put(157686454, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                     } catch (Throwable e) {
                        failure = e;
                        break;
                     }
                     pair[1] = charValue;
                     char leftValue = pair[0];
                     // The first char is updated from the freshly computed second char, so the two
                     // halves must be processed in this order.
                     int mixedLeft = charValue + sum ^ (charValue << 4) + (char) (int) (keyPartOne ^ 0xc398e6130e425e9L);
                     int shiftedLeft = charValue >>> 5;
                     char leftKey = keyPartTwo;
                     char leftResult;
                     try {
                        Object[] args = new Object[4];
                        args[3] = (int) leftKey;
                        args[2] = shiftedLeft;
                        args[1] = mixedLeft;
                        args[0] = (int) leftValue;
                        Object method = methods.get(157686454);
                        if (method == null) {
                           int classIndex = TextUtils.getCapsMode("", 0, 0) + 19;
                           int classOffset = 818 - KeyEvent.keyCodeFromString("");
                           float scrollFriction = ViewConfiguration.getScrollFriction();
                           Class type = (Class) MethodCache.loadClass(classIndex, classOffset,
                                 (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1));
                           byte base = (byte) 0;
                           byte size = (byte) base;
                           Object[] name = new Object[1];
                           decodeName(base, size, (byte) (size + 1), name);
                           String methodName = (String) name[0];
                           Class[] types = new Class[4];
                           Class<Integer> intType = int.class;
                           types[0] = intType;
                           types[1] = intType;
                           types[2] = intType;
                           types[3] = intType;
                           method = type.getMethod(methodName, types);
                           methods.put(157686454, method);
                        }
                        leftResult = (Character) ((Method) method).invoke(null, args);
                     } catch (Throwable e) {
                        failure = e;
                        break;
                     }
                     pair[0] = leftResult;
                     sum -= 40503;
                     round++;
                     continue;
                  }
                  // Both chars of the finished pair are written back at the pair's start index.
                  // The reflected call then has to move cursor.index past the pair, since nothing
                  // else advances the outer loop.
                  int current = cursor.index;
                  result[current] = pair[0];
                  result[current + 1] = pair[1];
                  try {
                     Object[] args = {cursor, cursor};
                     Map methods = MethodCache.methods;
                     Object method = methods.get(-748603719);
                     if (method == null) {
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Class type = (Class) MethodCache.loadClass((globalActionKeyTimeout < 0L ? -1
                              : globalActionKeyTimeout == 0L ? 0 : 1) + 17,
                              564 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                              (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                        byte base = (byte) 0;
                        byte size = (byte) base;
                        Object[] name = new Object[1];
                        decodeName(base, size, (byte) size, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        methods.put(-748603719, method);
                     }
                     ((Method) method).invoke(null, args);
                     continue blocks;
                  } catch (Throwable e) {
                     failure = e;
                  }
                  break;
               }
               // Reached only after a reflected lookup or call failed. The wrapped cause is
               // preferred so the helper's own exception is the one reported.
               Throwable cause = failure.getCause();
               if (cause != null) {
                  throw SdsDaoImpl.rethrow$(cause);
               }
               throw SdsDaoImpl.rethrow$(failure);
            }
            // length trims the output, so it must not exceed the number of input chars.
            out[0] = new String(result, 0, length);
         }

         // Same byte-by-byte scheme as the adapter's decodeName, with different parameters. The
         // byte count is 1 - size * 3, the first value is 121 - step * 4, and the read index
         // starts at 3 - base * 4 and is incremented before each byte is stored. With size 0 only
         // one byte is produced and keyData is not read.
         private static void decodeName(byte base, int size, short step, Object[] out) {
            int scaled = size * 3;
            int value = 121 - step * 4;
            int index = 3 - base * 4;
            byte[] data = keyData;
            byte[] bytes = new byte[1 - scaled];
            int last = 0 - scaled;
            int position;
            if (data == null) {
               value = -value + last;
               position = 0;
            } else {
               position = 0;
            }
            while (true) {
               index++;
               bytes[position] = (byte) value;
               if (position == last) {
                  out[0] = new String(bytes, 0);
                  return;
               }
               position++;
               value = -data[index] + value;
            }
         }

         static void initKeyData() {
            keyData = new byte[]{};
            keySeed = 132;
         }

         // Derives the length as 75 minus the sign of the packed child position for group 0, child
         // 0. It then interns and returns the decoded SQL.
         @Override
         public final String createQuery() {
            branchState = (branchSeed + 85) % 128;
            SystemClock.currentThreadTimeMillis();
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            int length = 75 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
            Object[] out = new Object[1];
            decodeString("",
                  length, out);
            String query = ((String) out[0]).intern();
            branchState = (branchSeed + 51) % 128;
            return query;
         }
      };
      // Shared statement whose SQL is rebuilt with CharCipher: a four-char header followed by
      // payload chars decoded one by one.
      this.updateStatement = new SharedSQLiteStatement(database) {
         private static byte[] keyData = null;
         private static int keySeed;
         private static int decodeSeed;
         private static int decodeState;
         private static int branchSeed;
         private static int branchState;
         private static long cipherKey;

         static {
            keySeed = 0;
            initKeyData();
            decodeSeed = 0;
            decodeState = 1;
            branchSeed = 0;
            branchState = 1;
            cipherKey = 2930036876266261911L;
         }

         // Runs CharCipher.prepare on the chars, then rewrites every position from 4 onward. The
         // char there is XORed with header char position % 4 and passed, with its offset past the
         // header and cipherKey, to a reflected three-long helper whose char result replaces it.
         // Header slots 0 to 3 are never written, so the XOR always uses unchanged header chars.
         // The header is dropped from the output, and fewer than four chars yields the empty
         // string.
         private static void decodeString(String data, int length, Object[] out) {
            decodeState = (decodeSeed + 19) % 128;
            char[] chars = (char[]) (data != null ? data.toCharArray() : data);
            CharCipher cipher = new CharCipher();
            char[] decoded = CharCipher.prepare(cipherKey ^ 0xf18fb05350ea61b9L, chars, length);
            cipher.position = 4;
            while (true) {
               int position = cipher.position;
               if (position >= decoded.length) {
                  break;
               }
               int offset = cipher.offset = position - 4;
               // For example, position 9 has offset 5 and is XORed with header char 1.
               long value = decoded[position] ^ decoded[position % 4];
               long index = offset;
               long key = cipherKey;
               Throwable failure;
               step: {
                  Map methods;
                  char charValue;
                  try {
                     Object[] args = new Object[3];
                     args[2] = key;
                     args[1] = index;
                     args[0] = value;
                     methods = MethodCache.methods;
                     Object method = methods.get(-1548376856);
                     if (method == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class type = (Class) MethodCache.loadClass(20
                              - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                              (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 1153,
                              (char) (48 - AndroidCharacter.getMirror('0')));
                        // keySeed is 189 after initKeyData, and 189 & 3 = 1, so base is 1 and size
                        // is -1 here.
                        byte base = (byte) (keySeed & 3);
                        byte size = (byte) -base;
                        Object[] name = new Object[1];
                        decodeName(base, size, (byte) (size + 1), name);
                        String methodName = (String) name[0];
                        Class[] types = new Class[3];
                        Class<Long> longType = long.class;
                        types[0] = longType;
                        types[1] = longType;
                        types[2] = longType;
                        method = type.getMethod(methodName, types);
                        methods.put(-1548376856, method);
                     }
                     charValue = (Character) ((Method) method).invoke(null, args);
                  } catch (Throwable e) {
                     failure = e;
                     break step;
                  }
                  decoded[position] = charValue;
                  // The advance call receives the cipher twice and must move cipher.position
                  // forward, because that is the only way the loop ends.
                  try {
                     Object[] args = {cipher, cipher};
                     Object method = methods.get(1589161007);
                     if (method == null) {
                        Class type = (Class) MethodCache.loadClass(19 - View.MeasureSpec.getMode(0),
                              (KeyEvent.getMaxKeyCode() >> 16) + 714,
                              (char) (-1 - ImageFormat.getBitsPerPixel(0)));
                        byte base = (byte) 0;
                        byte size = (byte) (base - 1);
                        Object[] name = new Object[1];
                        decodeName(base, size, (byte) (size + 1), name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        methods.put(1589161007, method);
                     }
                     ((Method) method).invoke(null, args);
                     continue;
                  } catch (Throwable e) {
                     failure = e;
                  }
               }
               Throwable cause = failure.getCause();
               if (cause != null) {
                  throw SdsDaoImpl.rethrow$(cause);
               }
               throw SdsDaoImpl.rethrow$(failure);
            }
            String result = decoded.length < 4 ? "" : new String(decoded, 4, decoded.length - 4);
            decodeState = (decodeSeed + 27) % 128;
            out[0] = result;
         }

         // The byte count is 1 - step * 2, the read index starts at size + 4, and the first value
         // is base + 100. Each later byte subtracts the next keyData entry, so step 0 gives a
         // single byte.
         private static void decodeName(byte base, byte size, int step, Object[] out) {
            int index = size + 4;
            int scaled = step * 2;
            int value = base + 100;
            byte[] data = keyData;
            byte[] bytes = new byte[1 - scaled];
            int last = 0 - scaled;
            int position;
            if (data == null) {
               value += -index;
               position = 0;
            } else {
               position = 0;
            }
            while (true) {
               bytes[position] = (byte) value;
               if (position == last) {
                  out[0] = new String(bytes, 0);
                  return;
               }
               index++;
               position++;
               value += -data[index];
            }
         }

         static void initKeyData() {
            keyData = new byte[]{};
            keySeed = 189;
         }

         // The two paths differ only in how far getJumpTapTimeout is shifted, 4 or 16 bits, to
         // form the length given to decodeString.
         @Override
         public final String createQuery() {
            int state = branchSeed + 117;
            branchState = state % 128;
            Object decoded;
            if (state % 2 == 0) {
               TextUtils.getOffsetBefore("", 0);
               int length = ViewConfiguration.getJumpTapTimeout() >> 4;
               Object[] out = new Object[1];
               decodeString("",
                     length, out);
               decoded = out[0];
            } else {
               TextUtils.getOffsetBefore("", 0);
               int length = ViewConfiguration.getJumpTapTimeout() >> 16;
               Object[] out = new Object[1];
               decodeString("",
                     length, out);
               decoded = out[0];
            }
            return ((String) decoded).intern();
         }
      };
      // Shared statement using the same header-plus-payload CharCipher scheme as updateStatement,
      // with its own cipherKey.
      deleteAllStatement = new SharedSQLiteStatement(database) {
         private static byte[] keyData = null;
         private static int keySeed = 0;
         private static int decodeSeed;
         private static int decodeState;
         private static int branchSeed;
         private static int branchState;
         private static long cipherKey;

         static {
            initKeyData();
            decodeSeed = 0;
            decodeState = 1;
            branchSeed = 0;
            branchState = 1;
            cipherKey = -1324584197548449763L;
         }

         // Mirrors the update statement's decoder. The four header chars stay intact, every later
         // char is XORed with header char position % 4 and replaced by the reflected three-long
         // helper's result, and the header is stripped from the returned String.
         private static void decodeString(String data, int length, Object[] out) {
            char[] chars = (char[]) (data != null ? data.toCharArray() : data);
            CharCipher cipher = new CharCipher();
            char[] decoded = CharCipher.prepare(cipherKey ^ 0xf18fb05350ea61b9L, chars, length);
            cipher.position = 4;
            decodeSeed = (decodeState + 93) % 128;
            while (true) {
               int position = cipher.position;
               if (position >= decoded.length) {
                  break;
               }
               decodeSeed = (decodeState + 17) % 128;
               int offset = cipher.offset = position - 4;
               long value = decoded[position] ^ decoded[position % 4];
               long index = offset;
               long key = cipherKey;
               Throwable failure;
               step: {
                  Map methods;
                  char charValue;
                  try {
                     Object[] args = new Object[3];
                     args[2] = key;
                     args[1] = index;
                     args[0] = value;
                     methods = MethodCache.methods;
                     Object method = methods.get(-1548376856);
                     if (method == null) {
                        Class type = (Class) MethodCache.loadClass((ViewConfiguration.getPressedStateDuration() >> 16)
                              + 19, (ViewConfiguration.getJumpTapTimeout() >> 16) + 1154,
                              (char) View.MeasureSpec.getSize(0));
                        // This passes decodeName(0, 1, -1). Since that method's byte count is base
                        // * 3 + 1, the name here is one byte.
                        byte base = (byte) 0;
                        byte size = (byte) (base + 1);
                        Object[] name = new Object[1];
                        decodeName(base, size, (byte) -size, name);
                        String methodName = (String) name[0];
                        Class[] types = new Class[3];
                        Class<Long> longType = long.class;
                        types[0] = longType;
                        types[1] = longType;
                        types[2] = longType;
                        method = type.getMethod(methodName, types);
                        methods.put(-1548376856, method);
                     }
                     charValue = (Character) ((Method) method).invoke(null, args);
                  } catch (Throwable e) {
                     failure = e;
                     break step;
                  }
                  decoded[position] = charValue;
                  try {
                     Object[] args = {cipher, cipher};
                     Object method = methods.get(1589161007);
                     if (method == null) {
                        int classIndex = Color.alpha(0) + 19;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class type = (Class) MethodCache.loadClass(classIndex,
                              (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 713,
                              (char) View.combineMeasuredStates(0, 0));
                        byte base = (byte) 0;
                        byte size = (byte) base;
                        Object[] name = new Object[1];
                        decodeName(base, size, (byte) (size - 1), name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        methods.put(1589161007, method);
                     }
                     ((Method) method).invoke(null, args);
                     continue;
                  } catch (Throwable e) {
                     failure = e;
                  }
               }
               Throwable cause = failure.getCause();
               if (cause != null) {
                  throw SdsDaoImpl.rethrow$(cause);
               }
               throw SdsDaoImpl.rethrow$(failure);
            }
            out[0] = decoded.length < 4 ? "" : new String(decoded, 4, decoded.length - 4);
         }

         // Builds base * 3 + 1 bytes. The first value is size + 100, and each later byte adds the
         // keyData entry following index step + 4. A null keyData instead adds that starting index
         // to the first value.
         private static void decodeName(byte base, short size, short step, Object[] out) {
            byte[] data = keyData;
            int value = size + 100;
            int index = step + 4;
            int count = base * 3 + 1;
            byte[] bytes = new byte[count];
            int position;
            if (data == null) {
               value += index;
               position = 0;
            } else {
               position = 0;
            }
            while (true) {
               int next = position + 1;
               bytes[position] = (byte) value;
               if (next == count) {
                  out[0] = new String(bytes, 0);
                  return;
               }
               index++;
               value += data[index];
               position = next;
            }
         }

         static void initKeyData() {
            keyData = new byte[]{};
            keySeed = 225;
         }

         // The parity of branchState + 105 picks how the length comes from getMaxKeyCode: minus 89
         // on one path, shifted right by 16 on the other.
         @Override
         public final String createQuery() {
            int state = branchState + 105;
            branchSeed = state % 128;
            Object decoded;
            if (state % 2 != 0) {
               AudioTrack.getMinVolume();
               int length = KeyEvent.getMaxKeyCode() - 89;
               Object[] out = new Object[1];
               decodeString("",
                     length, out);
               decoded = out[0];
            } else {
               AudioTrack.getMinVolume();
               int length = KeyEvent.getMaxKeyCode() >> 16;
               Object[] out = new Object[1];
               decodeString("",
                     length, out);
               decoded = out[0];
            }
            return ((String) decoded).intern();
         }
      };
      // Shared statement whose SQL is rebuilt by a block decoder that works on pairs of ints with
      // eighteen round keys.
      purgeStatement = new SharedSQLiteStatement(database) {
         private static byte[] keyData = null;
         private static int keySeed = 0;
         private static int decodeSeed;
         private static int decodeState;
         private static int branchSeed;
         private static int branchState;
         // Round keys for decodeString. Entries 0 to 15 are used one per round and entries 16 and
         // 17 in the final step, so any block needs a table of at least 18 entries.
         private static int[] keyTable;

         static {
            initKeyData();
            decodeSeed = 0;
            decodeState = 1;
            branchSeed = 0;
            branchState = 1;
            keyTable = new int[]{};
         }

         // Decodes an obfuscated string block by block.
         private static void decodeString(int[] data, int length, Object[] out) {
            // Each data int holds two 16-bit chars and each block takes two ints, so the output
            // array is twice as long as data. keyTable is passed through a reflected one-int
            // helper and copied into roundKeys. The round keys are reversed before and after each
            // block, so the rounds use the keys in reverse order and the array ends each block as
            // it began.
            BlockCipher cipher = new BlockCipher();
            char[] block = new char[4];
            char[] result = new char[data.length * 2];
            int[] keys = keyTable;
            Throwable failure;
            decode: {
               if (keys != null) {
                  int keyCount = keys.length;
                  int[] decodedKeys = new int[keyCount];
                  int index = 0;
                  while (index < keyCount) {
                     int state = decodeSeed + 17;
                     decodeState = state % 128;
                     if (state % 2 == 0) {
                        int key = keys[index];
                        int intValue;
                        try {
                           Object[] args = {key};
                           Map methods = MethodCache.methods;
                           Object method = methods.get(-1660148936);
                           if (method == null) {
                              int classIndex = 20 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                              float complexToFloat = TypedValue.complexToFloat(0);
                              Class type = (Class) MethodCache.loadClass(classIndex,
                                    (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 837,
                                    (char) (16537 - AndroidCharacter.getMirror('0')));
                              byte base = (byte) 0;
                              // These key-mapping lookups pass keyData[1] as the name step, so
                              // they need keyData to hold at least two entries.
                              byte step = (byte) keyData[1];
                              Object[] name = new Object[1];
                              decodeName(base, (byte) base, step, name);
                              method = type.getMethod((String) name[0], int.class);
                              methods.put(-1660148936, method);
                           }
                           intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                           failure = e;
                           break decode;
                        }
                        decodedKeys[index] = intValue;
                        index >>>= 1;
                     } else {
                        int key = keys[index];
                        int intValue;
                        try {
                           Object[] args = {key};
                           Map methods = MethodCache.methods;
                           Object method = methods.get(-1660148936);
                           if (method == null) {
                              Class type = (Class) MethodCache.loadClass(TextUtils.indexOf("", '0') + 21,
                                    837 - View.MeasureSpec.getSize(0),
                                    (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 16489));
                              byte base = (byte) 0;
                              byte step = (byte) keyData[1];
                              Object[] name = new Object[1];
                              decodeName(base, (byte) base, step, name);
                              method = type.getMethod((String) name[0], int.class);
                              methods.put(-1660148936, method);
                           }
                           intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                           failure = e;
                           break decode;
                        }
                        decodedKeys[index] = intValue;
                        index++;
                     }
                  }
                  keys = decodedKeys;
               }
               // keyCount is taken from the mapped keys, so roundKeys has the same length as
               // keyTable.
               int keyCount = keys.length;
               int[] roundKeys = new int[keyCount];
               // keyTable is mapped a second time into source, and the round keys come from this
               // second mapping.
               int[] source = keyTable;
               if (source != null) {
                  decodeSeed = (decodeState + 63) % 128;
                  int sourceCount = source.length;
                  int[] decodedSource = new int[sourceCount];
                  int index = 0;
                  while (index < sourceCount) {
                     int state = decodeState + 37;
                     decodeSeed = state % 128;
                     if (state % 2 != 0) {
                        int key = source[index];
                        int intValue;
                        try {
                           Object[] args = {key};
                           Map methods = MethodCache.methods;
                           Object method = methods.get(-1660148936);
                           if (method == null) {
                              Class type = (Class) MethodCache.loadClass(Color.argb(0, 0, 0, 0) + 20,
                                    ExpandableListView.getPackedPositionChild(0L) + 838,
                                    (char) (16489 - TextUtils.indexOf("", "", 0, 0)));
                              byte base = (byte) 0;
                              byte step = (byte) keyData[1];
                              Object[] name = new Object[1];
                              decodeName(base, (byte) base, step, name);
                              method = type.getMethod((String) name[0], int.class);
                              methods.put(-1660148936, method);
                           }
                           intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                           failure = e;
                           break decode;
                        }
                        decodedSource[index] = intValue;
                        index--;
                     } else {
                        int key = source[index];
                        int intValue;
                        try {
                           Object[] args = {key};
                           Map methods = MethodCache.methods;
                           Object method = methods.get(-1660148936);
                           if (method == null) {
                              Class type = (Class) MethodCache.loadClass(19 - TextUtils.lastIndexOf("", '0'),
                                    (byte) KeyEvent.getModifierMetaStateMask() + 838,
                                    (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 16489));
                              byte base = (byte) 0;
                              byte step = (byte) keyData[1];
                              Object[] name = new Object[1];
                              decodeName(base, (byte) base, step, name);
                              method = type.getMethod((String) name[0], int.class);
                              methods.put(-1660148936, method);
                           }
                           intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                           failure = e;
                           break decode;
                        }
                        decodedSource[index] = intValue;
                        index++;
                     }
                  }
                  source = decodedSource;
               }
               // The mapped source has keyTable's length, so this copy fills roundKeys exactly.
               System.arraycopy(source, 0, roundKeys, 0, keyCount);
               cipher.index = 0;
               blocks: while (true) {
                  int position = cipher.index;
                  // Once every block is done the chars are cut to length. An empty data array
                  // yields an empty result array, and so the empty string.
                  if (position >= data.length) {
                     out[0] = result.length == 0 ? "" : new String(result, 0, length);
                     return;
                  }
                  int first = data[position];
                  // Splitting an int into high and low halves and adding them back gives the same
                  // int. So left equals data[position] and right equals data[position + 1], and
                  // data.length must be even.
                  char high = block[0] = (char) (first >> 16);
                  char low = block[1] = (char) first;
                  char nextHigh = block[2] = (char) (data[position + 1] >> 16);
                  position++;
                  char nextLow = block[3] = (char) data[position];
                  cipher.left = (high << 16) + low;
                  cipher.right = (nextHigh << 16) + nextLow;
                  BlockCipher.reverse(roundKeys);
                  // Each round XORs left with its round key, runs BlockCipher.round on it, and
                  // lets the reflected helper combine that with the cipher state. The halves then
                  // swap, and the helper's value becomes the new right.
                  for (int round = 0; round < 16; round++) {
                     int mixed = BlockCipher.round(cipher.left ^= roundKeys[round]);
                     int intValue;
                     try {
                        Object[] args = new Object[4];
                        args[3] = cipher;
                        args[2] = cipher;
                        args[1] = mixed;
                        args[0] = cipher;
                        Map methods = MethodCache.methods;
                        Object method = methods.get(861490889);
                        if (method == null) {
                           Class type = (Class) MethodCache.loadClass(18
                                 - ExpandableListView.getPackedPositionGroup(0L),
                                 528 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                 (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 16183));
                           byte base = (byte) 0;
                           byte size = (byte) base;
                           Object[] name = new Object[1];
                           decodeName(base, size, (byte) size, name);
                           method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                 Object.class);
                           methods.put(861490889, method);
                        }
                        intValue = (Integer) ((Method) method).invoke(null, args);
                     } catch (Throwable e) {
                        failure = e;
                        break blocks;
                     }
                     cipher.left = cipher.right;
                     cipher.right = intValue;
                  }
                  int left = cipher.left;
                  int right = cipher.right;
                  // After the rounds the halves are crossed back. The new right is the old left
                  // XOR key 16 and the new left is the old right XOR key 17, which also undoes the
                  // last round's swap.
                  int newRight = left ^ roundKeys[16];
                  cipher.right = newRight;
                  int newLeft = right ^ roundKeys[17];
                  cipher.left = newLeft;
                  // The halves are split into four chars written from twice the block's first data
                  // index. Block 0 fills chars 0 to 3, and the block starting at data index 2
                  // fills chars 4 to 7.
                  block[0] = (char) (newLeft >>> 16);
                  block[1] = (char) newLeft;
                  block[2] = (char) (newRight >>> 16);
                  block[3] = (char) newRight;
                  BlockCipher.reverse(roundKeys);
                  int blockIndex = cipher.index;
                  result[blockIndex * 2] = block[0];
                  result[blockIndex * 2 + 1] = block[1];
                  result[blockIndex * 2 + 2] = block[2];
                  result[blockIndex * 2 + 3] = block[3];
                  // The advance call must move cipher.index on by two for the blocks to line up
                  // with the slots written above.
                  try {
                     Object[] args = {cipher, cipher};
                     Map methods = MethodCache.methods;
                     Object method = methods.get(-1440020416);
                     if (method == null) {
                        int classIndex = Color.argb(0, 0, 0, 0) + 20;
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Class type = (Class) MethodCache.loadClass(classIndex,
                              (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 1095,
                              (char) (View.MeasureSpec.getMode(0) + 30428));
                        byte base = (byte) 0;
                        byte size = (byte) base;
                        Object[] name = new Object[1];
                        decodeName(base, size, (byte) (size + 3), name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        methods.put(-1440020416, method);
                     }
                     ((Method) method).invoke(null, args);
                  } catch (Throwable e) {
                     failure = e;
                     break;
                  }
                  decodeState = (decodeSeed + 35) % 128;
               }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
               throw SdsDaoImpl.rethrow$(cause);
            }
            throw SdsDaoImpl.rethrow$(failure);
         }

         // Builds size * 2 + 1 bytes. The first is step + 102, and each later byte adds the next
         // keyData entry starting at index 4 - base * 4. Size 0 yields one byte without reading
         // keyData.
         private static void decodeName(int base, int size, int step, Object[] out) {
            byte[] data = keyData;
            int value = step + 102;
            int count = size * 2 + 1;
            int index = 4 - base * 4;
            byte[] bytes = new byte[count];
            int position;
            if (data == null) {
               value = count + value;
               index++;
               position = 0;
            } else {
               position = 0;
            }
            while (true) {
               int next = position + 1;
               bytes[position] = (byte) value;
               if (next == count) {
                  out[0] = new String(bytes, 0);
                  return;
               }
               value += data[index];
               index++;
               position = next;
            }
         }

         static void initKeyData() {
            keyData = new byte[]{};
            keySeed = 35;
         }

         // Both paths pass the same data array. They differ only in the length expression built
         // from ImageFormat.getBitsPerPixel.
         @Override
         public final String createQuery() {
            int state = branchSeed + 65;
            branchState = state % 128;
            Object decoded;
            if (state % 2 == 0) {
               AudioTrack.getMaxVolume();
               int[] data = {};
               int length = 42 / ImageFormat.getBitsPerPixel(1);
               Object[] out = new Object[1];
               decodeString(data, length, out);
               decoded = out[0];
            } else {
               AudioTrack.getMaxVolume();
               int[] data = {};
               int length = 17 - ImageFormat.getBitsPerPixel(0);
               Object[] out = new Object[1];
               decodeString(data, length, out);
               decoded = out[0];
            }
            return ((String) decoded).intern();
         }
      };
   }

   /**
    * Returns the immutable empty list from Collections, so callers must not add to it. The counter
    * steps do not change the value returned.
    */
   public static List emptyList() {
      int state = branchSeed + 29;
      branchState = state % 128;
      List list;
      if (state % 2 == 0) {
         list = Collections.emptyList();
         int fault = 80 / 0;
      } else {
         list = Collections.emptyList();
      }
      branchSeed = (branchState + 25) % 128;
      return list;
   }

   // Decodes an obfuscated SQL string.
   private static void decodeString(String data, int length, Object[] out) {
      // Same header-plus-payload CharCipher scheme as the shared statements, keyed by this class's
      // cipherKey. Chars from index 4 are XORed with header char position % 4 and replaced through
      // the reflected three-long helper, then the header is dropped. The outer try rethrows any
      // Throwable unchecked, so callers need no throws clause.
      try {
         Object source;
         if (data != null) {
            decodeState = (decodeSeed + 43) % 128;
            source = data.toCharArray();
         } else {
            source = data;
         }
         char[] chars = (char[]) source;
         CharCipher cipher = new CharCipher();
         char[] decoded = CharCipher.prepare(cipherKey ^ 0xf18fb05350ea61b9L, chars, length);
         cipher.position = 4;
         while (true) {
            int position = cipher.position;
            if (position >= decoded.length) {
               break;
            }
            // offset counts payload chars from 0, so position 4 has offset 0. It is stored in the
            // cipher and also given to the helper.
            int offset = cipher.offset = position - 4;
            long value = decoded[position] ^ decoded[position % 4];
            long index = offset;
            long key = cipherKey;
            Throwable failure;
            step: {
               Map methods;
               char charValue;
               try {
                  Object[] args = new Object[3];
                  args[2] = key;
                  args[1] = index;
                  args[0] = value;
                  methods = MethodCache.methods;
                  Object method = methods.get(-1548376856);
                  if (method == null) {
                     Class type = (Class) MethodCache.loadClass(19 - KeyEvent.getDeadChar(0, 0),
                           TextUtils.indexOf("", "") + 1154, (char) View.resolveSize(0, 0));
                     byte base = (byte) 0;
                     byte size = (byte) base;
                     Object[] name = new Object[1];
                     decodeName(base, size, (byte) size, name);
                     String methodName = (String) name[0];
                     Class[] types = new Class[3];
                     Class<Long> longType = long.class;
                     types[0] = longType;
                     types[1] = longType;
                     types[2] = longType;
                     method = type.getMethod(methodName, types);
                     methods.put(-1548376856, method);
                  }
                  charValue = (Character) ((Method) method).invoke(null, args);
               } catch (Throwable e) {
                  failure = e;
                  break step;
               }
               // The decoded char replaces the encoded one in place, and later positions still XOR
               // only with the untouched header slots.
               decoded[position] = charValue;
               try {
                  Object[] args = {cipher, cipher};
                  Object method = methods.get(1589161007);
                  if (method == null) {
                     float minVolume = AudioTrack.getMinVolume();
                     int classIndex = 19 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                     int classOffset = 714 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                     long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                     Class type = (Class) MethodCache.loadClass(classIndex, classOffset,
                           (char) ((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)
                           + 1));
                     byte base = (byte) 0;
                     byte size = (byte) base;
                     Object[] name = new Object[1];
                     decodeName(base, size, (byte) (size + 1), name);
                     method = type.getMethod((String) name[0], Object.class, Object.class);
                     methods.put(1589161007, method);
                  }
                  ((Method) method).invoke(null, args);
               } catch (Throwable e) {
                  failure = e;
                  break step;
               }
               decodeSeed = (decodeState + 27) % 128;
               continue;
            }
            // The cause is thrown in preference to the reflective wrapper, so the helper's own
            // error is what escapes.
            Throwable cause = failure.getCause();
            if (cause != null) {
               throw cause;
            }
            throw failure;
         }
         out[0] = decoded.length < 4 ? "" : new String(decoded, 4, decoded.length - 4);
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   static void initKeyData() {
      keyData = new byte[]{};
      keySeed = 171;
   }

   /**
    * Produces 1 - base * 4 bytes. The first value is 101 - step, and each later byte adds the next
    * keyData entry read from index size * 2 + 4. A null keyData sets the first value to the start
    * index plus last and moves the read index on by one. Both callers here pass base 0, so one
    * byte is built.
    */
   private static void decodeName(int base, byte size, short step, Object[] out) {
      int scaled = base * 4;
      int index = size * 2 + 4;
      byte[] data = keyData;
      int value = 101 - step;
      byte[] bytes = new byte[1 - scaled];
      int last = 0 - scaled;
      int position;
      if (data == null) {
         int start = index;
         position = 0;
         index++;
         value = start + last;
      } else {
         position = 0;
      }
      while (true) {
         bytes[position] = (byte) value;
         if (position == last) {
            out[0] = new String(bytes, 0);
            return;
         }
         position++;
         byte delta = data[index];
         index++;
         value += delta;
      }
   }

   @Override
   public final Object deleteByKey(String key, Continuation continuation) {
      // The result may be the suspension marker, and it is returned unchanged for the coroutine
      // machinery.
      Object result = CoroutinesRoom.execute(database, true, new DeleteByKeyCallable(this, key), continuation);
      branchSeed = (branchState + 5) % 128;
      return result;
   }

   @Override
   public final Object deleteById(long id, Continuation continuation) {
      return runDeleteById(new Object[]{this, id, continuation}, 1116674602, -1116674602,
            System.identityHashCode(this));
   }

   @Override
   public final Object getEntities(int count, Continuation continuation) {
      ViewConfiguration.getTapTimeout();
      int length = -TextUtils.indexOf("", '0', 0);
      Object[] out = new Object[1];
      decodeString("",
            length, out);
      // acquire reserves one bind slot, which bindLong fills at index 1, since SQLite bind indexes
      // start at 1.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire(((String) out[0]).intern(), 1);
      query.bindLong(1, count);
      CancellationSignal signal = DBUtil.createCancellationSignal();
      // Captured so the anonymous Callable can reach the database field.
      SdsDaoImpl dao = this;
      Object result = CoroutinesRoom.execute(this.database, false, signal, new Callable() {
         private static byte[] keyData = null;
         private static int keySeed;
         private static int decodeSeed;
         private static int decodeState;
         private static int branchSeed;
         private static int branchState;
         // Encoded source for the column-name decoder, read at charTable[offset + position].
         private static char[] charTable;
         private static long cipherKey;

         static {
            keySeed = 0;
            initKeyData();
            decodeSeed = 0;
            decodeState = 1;
            branchSeed = 0;
            branchState = 1;
            charTable = new char[]{};
            cipherKey = 6014502546775787179L;
         }

         // Runs the query, resolves the four columns by name, and builds one MelSdsEntity per row
         // in cursor order. The cursor is closed and the query released on every exit, whether it
         // succeeds or fails. Because release hands the RoomSQLiteQuery back to Room's pool, the
         // Callable must not run a second time.
         private List queryEntities() {
            try {
               // false asks DBUtil not to copy the cursor into memory, and the null passes no
               // cancellation signal to this inner call.
               Cursor cursor = DBUtil.query(dao.database, query, false, null);
               int idIndex;
               int typeIndex;
               int timestampIndex;
               int payloadIndex;
               List list;
               Throwable failure;
               try {
                  int idLength = 8 - TextUtils.indexOf("", '0', 0, 0);
                  char idKey = (char) (49714 - TextUtils.getCapsMode("", 0, 0));
                  int idOffset = -16777216 - Color.rgb(0, 0, 0);
                  Object[] idName = new Object[1];
                  // Each column name is decoded from its own length, key and offset into
                  // charTable. getColumnIndexOrThrow then throws IllegalArgumentException if the
                  // result set lacks that column.
                  decodeString(idLength, idKey, idOffset, idName);
                  idIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) idName[0]).intern());
                  int typeLength = ImageFormat.getBitsPerPixel(0) + 17;
                  char typeKey = (char) (14342 - TextUtils.indexOf("", "", 0));
                  int typeOffset = 9 - KeyEvent.getDeadChar(0, 0);
                  Object[] typeName = new Object[1];
                  decodeString(typeLength, typeKey, typeOffset, typeName);
                  typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) typeName[0]).intern());
                  int timestampLength = View.MeasureSpec.getMode(0) + 23;
                  char timestampKey = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 36944);
                  int timestampOffset = 25 - KeyEvent.normalizeMetaState(0);
                  Object[] timestampName = new Object[1];
                  decodeString(timestampLength, timestampKey, timestampOffset, timestampName);
                  timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) timestampName[0]).intern());
                  int payloadLength = 7 - MotionEvent.axisFromString("");
                  char payloadKey = (char) (65138 - TextUtils.getTrimmedLength(""));
                  float scrollFriction = ViewConfiguration.getScrollFriction();
                  int payloadOffset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 47;
                  Object[] payloadName = new Object[1];
                  decodeString(payloadLength, payloadKey, payloadOffset, payloadName);
                  payloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) payloadName[0]).intern());
                  // Sized from the row count so the list does not have to grow while it fills.
                  list = new ArrayList<>(cursor.getCount());
               } catch (Throwable e) {
                  failure = e;
                  // Setup failed before the loop, so the cursor and query are released here before
                  // the error propagates.
                  cursor.close();
                  query.release();
                  throw failure;
               }
               while (true) {
                  boolean hasNext;
                  try {
                     hasNext = cursor.moveToNext();
                  } catch (Throwable e) {
                     failure = e;
                     break;
                  }
                  if (!hasNext) {
                     cursor.close();
                     query.release();
                     return list;
                  }
                  branchSeed = (branchState + 47) % 128;
                  String id;
                  read: {
                     try {
                        // Nullable text columns are checked with isNull first, so SQL NULL becomes
                        // a Java null explicitly.
                        if (!cursor.isNull(idIndex)) {
                           id = cursor.getString(idIndex);
                           break read;
                        }
                     } catch (Throwable e) {
                        failure = e;
                        break;
                     }
                     branchState = (branchSeed + 11) % 128;
                     id = null;
                  }
                  try {
                     String type = !cursor.isNull(typeIndex) ? cursor.getString(typeIndex) : null;
                     // The timestamp is read as a primitive long, with no null check.
                     long timestamp = cursor.getLong(timestampIndex);
                     String payload = cursor.isNull(payloadIndex) ? null : cursor.getString(payloadIndex);
                     // Constructor arguments go in the order id, type, timestamp, payload,
                     // matching the order the columns were resolved.
                     list.add(new MelSdsEntity(id, type, timestamp, payload));
                  } catch (Throwable e) {
                     failure = e;
                     break;
                  }
                  branchState = (branchSeed + 49) % 128;
               }
               // The loop was left through a failed cursor read, so resources are released before
               // the original error is rethrown.
               cursor.close();
               query.release();
               throw failure;
            } catch (Throwable undeclared$) {
               throw rethrow$(undeclared$);
            }
         }

         // Decodes an obfuscated column name.
         private static void decodeString(int length, char key, int offset, Object[] out) {
            // Works in two passes. The first fills values[i] by mapping charTable[offset + i]
            // through a one-int helper to a Long, then combining it with the position, cipherKey
            // and key in a four-argument helper. The second pass narrows each long to a char. An
            // empty charTable returns the empty string before anything is allocated, and offset +
            // length must stay within charTable.
            if (charTable.length == 0) { out[0] = ""; return; }
            LongCursor cursor = new LongCursor();
            long[] values = new long[length];
            cursor.index = 0;
            Throwable failure;
            while (true) {
               int position = cursor.index;
               if (position >= length) {
                  char[] chars = new char[length];
                  cursor.index = 0;
                  while (true) {
                     int current = cursor.index;
                     if (current >= length) {
                        out[0] = new String(chars);
                        return;
                     }
                     int state = decodeState + 85;
                     decodeSeed = state % 128;
                     if (state % 2 != 0) {
                        // The cast keeps only the low 16 bits of each long.
                        chars[current] = (char) (int) values[current];
                        try {
                           Object[] args = {cursor, cursor};
                           Map methods = MethodCache.methods;
                           Object method = methods.get(-1371552154);
                           if (method == null) {
                              int classIndex = TextUtils.indexOf("", "", 0, 0) + 26;
                              int classOffset = (android.os.Process.myPid() >> 22) + 347;
                              float pointLength = PointF.length(0.0F, 0.0F);
                              Class type = (Class) MethodCache.loadClass(classIndex, classOffset,
                                    (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                              byte base = (byte) (keySeed - 2);
                              byte size = (byte) base;
                              Object[] name = new Object[1];
                              decodeName(base, size, (byte) (size + 1), name);
                              method = type.getMethod((String) name[0], Object.class, Object.class);
                              methods.put(-1371552154, method);
                           }
                           ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                           failure = e;
                           break;
                        }
                        throw null;
                     }
                     chars[current] = (char) (int) values[current];
                     try {
                        Object[] args = {cursor, cursor};
                        Map methods = MethodCache.methods;
                        Object method = methods.get(-1371552154);
                        if (method == null) {
                           int classIndex = 26 - Color.alpha(0);
                           int classOffset = android.os.Process.getGidForName("") + 348;
                           long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                           Class type = (Class) MethodCache.loadClass(classIndex, classOffset,
                                 (char) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)
                                 - 1));
                           byte base = (byte) (keySeed - 2);
                           byte size = (byte) base;
                           Object[] name = new Object[1];
                           decodeName(base, size, (byte) (size + 1), name);
                           method = type.getMethod((String) name[0], Object.class, Object.class);
                           methods.put(-1371552154, method);
                        }
                        ((Method) method).invoke(null, args);
                     } catch (Throwable e) {
                        failure = e;
                        break;
                     }
                  }
                  break;
               }
               decodeSeed = (decodeState + 47) % 128;
               // offset shifts the window into the table, which is how the four column names share
               // one charTable.
               char encoded = charTable[offset + position];
               Map methods;
               Long mixed;
               try {
                  Object[] args = {(int) encoded};
                  methods = MethodCache.methods;
                  Object method = methods.get(-447580021);
                  if (method == null) {
                     Class type = (Class) MethodCache.loadClass(19 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                           Drawable.resolveOpacity(0, 0) + 582,
                           (char) (5193 - TextUtils.indexOf("", "", 0, 0)));
                     byte base = (byte) (keySeed - 2);
                     byte size = (byte) base;
                     Object[] name = new Object[1];
                     decodeName(base, size, (byte) size, name);
                     method = type.getMethod((String) name[0], int.class);
                     methods.put(-447580021, method);
                  }
                  // The first helper turns the encoded char into a Long, which becomes the first
                  // argument of the combining helper below.
                  mixed = (Long) ((Method) method).invoke(null, args);
                  mixed.longValue();
               } catch (Throwable e) {
                  failure = e;
                  break;
               }
               // The cursor index here equals position, so each value is combined with its own
               // position, cipherKey and the caller's key.
               long index = cursor.index;
               long cipher = cipherKey;
               long longValue;
               try {
                  Object[] args = new Object[4];
                  args[3] = (int) key;
                  args[2] = cipher;
                  args[1] = index;
                  args[0] = mixed;
                  Object method = methods.get(-1958425585);
                  if (method == null) {
                     Class type = (Class) MethodCache.loadClass((ViewConfiguration.getScrollDefaultDelay() >> 16) + 15,
                           33 - TextUtils.getOffsetBefore("", 0),
                           (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                     Class[] types = new Class[4];
                     Class<Long> longType = long.class;
                     types[0] = longType;
                     types[1] = longType;
                     types[2] = longType;
                     types[3] = int.class;
                     method = type.getMethod("", types);
                     methods.put(-1958425585, method);
                  }
                  longValue = (Long) ((Method) method).invoke(null, args);
               } catch (Throwable e) {
                  failure = e;
                  break;
               }
               values[position] = longValue;
               try {
                  Object[] args = {cursor, cursor};
                  Object method = methods.get(-1371552154);
                  if (method == null) {
                     long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                     Class type = (Class) MethodCache.loadClass(27
                           - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                           View.combineMeasuredStates(0, 0) + 347, (char) Color.argb(0, 0, 0, 0));
                     byte base = (byte) (keySeed - 2);
                     byte size = (byte) base;
                     Object[] name = new Object[1];
                     decodeName(base, size, (byte) (size + 1), name);
                     method = type.getMethod((String) name[0], Object.class, Object.class);
                     methods.put(-1371552154, method);
                  }
                  ((Method) method).invoke(null, args);
                  continue;
               } catch (Throwable e) {
                  failure = e;
               }
               break;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
               throw SdsDaoImpl.rethrow$(cause);
            }
            throw SdsDaoImpl.rethrow$(failure);
         }

         // Builds base * 3 + 1 bytes. The first value is step * 6 + 97, and later bytes add
         // keyData entries from index size * 4 + 4. Callers pass base keySeed - 2, which is 0 once
         // initKeyData has stored 2, so a single byte is built.
         private static void decodeName(int base, byte size, short step, Object[] out) {
            int index = size * 4 + 4;
            int value = step * 6 + 97;
            byte[] data = keyData;
            int last = base * 3;
            byte[] bytes = new byte[last + 1];
            int position;
            if (data == null) {
               position = 0;
               value = index++ + value;
            } else {
               position = 0;
            }
            while (true) {
               bytes[position] = (byte) value;
               if (position == last) {
                  out[0] = new String(bytes, 0);
                  return;
               }
               position++;
               byte delta = data[index];
               index++;
               value += delta;
            }
         }

         static void initKeyData() {
            keyData = new byte[]{};
            keySeed = 2;
         }

         // Room invokes this to get the list built by queryEntities; that list becomes the suspend
         // function's result.
         @Override
         public final Object call() {
            branchSeed = (branchState + 113) % 128;
            List list = queryEntities();
            int state = branchSeed + 121;
            branchState = state % 128;
            if (state % 2 == 0) {
               throw null;
            }
            return list;
         }

         // Generic rethrow helper for this Callable. The unchecked cast to T lets checked
         // exceptions leave queryEntities without a throws clause.
         private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
         }
      }, continuation);
      // Only steps the shared counter; the returned value is untouched.
      branchState = (branchSeed + 19) % 128;
      return result;
   }

   @Override
   public final Object deleteAll(Continuation continuation) {
      // Clears rows through DeleteAllCallable inside a transaction; the returned Object may be the
      // suspension marker.
      Object result = CoroutinesRoom.execute(database, true, new DeleteAllCallable(this), continuation);
      branchState = (branchSeed + 57) % 128;
      return result;
   }

   @Override
   public final Object deleteByIds(List ids, Continuation continuation) {
      SdsDaoImpl dao = this;
      Object result = CoroutinesRoom.execute(this.database, true, new Callable() {
         private static byte[] keyData = null;
         private static int keySeed = 0;
         private static int decodeSeed;
         private static int decodeState;
         private static int branchSeed;
         private static int branchState;
         private static long cipherKey;

         static {
            initKeyData();
            decodeSeed = 0;
            decodeState = 1;
            branchSeed = 0;
            branchState = 1;
            cipherKey = -6391847347622383117L;
         }

         // Assembles the prefix, one placeholder per id and the suffix into the SQL, then binds
         // each id in list order starting at index 1. The delete then runs inside an explicit
         // transaction. If executeUpdateDelete throws, setTransactionSuccessful is skipped, so
         // endTransaction in the finally block rolls the change back.
         private Unit deleteIds() {
            StringBuilder builder = StringUtil.newStringBuilder();
            float pointLength = PointF.length(0.0F, 0.0F);
            int prefixLength = pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1;
            int argIndex = 1;
            Object[] prefix = new Object[1];
            decodeString("",
                  prefixLength, prefix);
            builder.append(((String) prefix[0]).intern());
            // appendPlaceholders writes ids.size() question marks separated by commas. Three ids
            // give ?,?,? bound at indexes 1, 2 and 3, and an empty list adds nothing.
            StringUtil.appendPlaceholders(builder, ids.size());
            int suffixLength = ViewConfiguration.getMinimumFlingVelocity() >> 16;
            Object[] suffix = new Object[1];
            decodeString("", suffixLength, suffix);
            String sql = builder.append(((String) suffix[0]).intern()).toString();
            SupportSQLiteStatement statement = dao.database.compileStatement(sql);
            Iterator iterator = ids.iterator();
            branchSeed = (branchState + 33) % 128;
            while (iterator.hasNext()) {
               // Elements are cast to String, so a list holding other types fails with
               // ClassCastException. Null elements are bound as SQL NULL.
               String id = (String) iterator.next();
               if (id == null) {
                  statement.bindNull(argIndex);
               } else {
                  statement.bindString(argIndex, id);
                  branchState = (branchSeed + 59) % 128;
               }
               argIndex++;
            }
            // The statement is compiled and bound before the transaction starts; only its
            // execution happens inside it.
            dao.database.beginTransaction();
            try {
               statement.executeUpdateDelete();
               dao.database.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               dao.database.endTransaction();
            }
         }

         // Same header-plus-payload CharCipher decoder as the DAO's own, keyed by this Callable's
         // cipherKey and stripping the four header chars from the output.
         private static void decodeString(String data, int length, Object[] out) {
            Object source;
            if (data != null) {
               source = data.toCharArray();
               decodeState = (decodeSeed + 97) % 128;
            } else {
               source = data;
            }
            char[] chars = (char[]) source;
            CharCipher cipher = new CharCipher();
            char[] decoded = CharCipher.prepare(cipherKey ^ 0xf18fb05350ea61b9L, chars, length);
            cipher.position = 4;
            decodeState = (decodeSeed + 105) % 128;
            while (true) {
               int position = cipher.position;
               if (position >= decoded.length) {
                  break;
               }
               decodeSeed = (decodeState + 103) % 128;
               int offset = cipher.offset = position - 4;
               long value = decoded[position] ^ decoded[position % 4];
               long index = offset;
               long key = cipherKey;
               Throwable failure;
               step: {
                  Map methods;
                  char charValue;
                  try {
                     Object[] args = new Object[3];
                     args[2] = key;
                     args[1] = index;
                     args[0] = value;
                     methods = MethodCache.methods;
                     Object method = methods.get(-1548376856);
                     if (method == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class type = (Class) MethodCache.loadClass((elapsedCpuTime < 0L ? -1
                              : elapsedCpuTime == 0L ? 0 : 1) + 18, Color.argb(0, 0, 0, 0) + 1154,
                              (char) (ExpandableListView.getPackedPositionChild(0L) + 1));
                        // base -1 and size 0 reach decodeName, whose read index then starts at
                        // base + 4 = 3 and whose byte count is size * 4 + 1 = 1.
                        byte base = (byte) -1;
                        byte size = (byte) (base + 1);
                        Object[] name = new Object[1];
                        decodeName(base, size, (byte) size, name);
                        String methodName = (String) name[0];
                        Class[] types = new Class[3];
                        Class<Long> longType = long.class;
                        types[0] = longType;
                        types[1] = longType;
                        types[2] = longType;
                        method = type.getMethod(methodName, types);
                        methods.put(-1548376856, method);
                     }
                     charValue = (Character) ((Method) method).invoke(null, args);
                  } catch (Throwable e) {
                     failure = e;
                     break step;
                  }
                  decoded[position] = charValue;
                  try {
                     Object[] args = {cipher, cipher};
                     Object method = methods.get(1589161007);
                     if (method == null) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        int classIndex = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 18;
                        int classOffset = ExpandableListView.getPackedPositionType(0L) + 714;
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class type = (Class) MethodCache.loadClass(classIndex, classOffset,
                              (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1));
                        byte base = (byte) -1;
                        byte size = (byte) (base + 1);
                        Object[] name = new Object[1];
                        decodeName(base, size, (byte) (size + 1), name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        methods.put(1589161007, method);
                     }
                     ((Method) method).invoke(null, args);
                     continue;
                  } catch (Throwable e) {
                     failure = e;
                  }
               }
               Throwable cause = failure.getCause();
               if (cause != null) {
                  throw SdsDaoImpl.rethrow$(cause);
               }
               throw SdsDaoImpl.rethrow$(failure);
            }
            out[0] = decoded.length < 4 ? "" : new String(decoded, 4, decoded.length - 4);
         }

         // Builds size * 4 + 1 bytes. The first value is 101 - step, and each later byte subtracts
         // the keyData entry after index base + 4, since the index moves before each byte is
         // stored. A null keyData lowers the first value by the last position instead.
         private static void decodeName(int base, byte size, byte step, Object[] out) {
            int last = size * 4;
            int value = 101 - step;
            byte[] data = keyData;
            int index = base + 4;
            byte[] bytes = new byte[last + 1];
            int position;
            if (data == null) {
               position = 0;
               value += -last;
            } else {
               position = 0;
            }
            while (true) {
               index++;
               bytes[position] = (byte) value;
               if (position == last) {
                  out[0] = new String(bytes, 0);
                  return;
               }
               position++;
               value += -data[index];
            }
         }

         static void initKeyData() {
            keyData = new byte[]{};
            keySeed = 126;
         }

         @Override
         public final Object call() {
            branchState = (branchSeed + 73) % 128;
            Unit unit = deleteIds();
            int state = branchState + 19;
            branchSeed = state % 128;
            if (state % 2 != 0) {
               throw null;
            }
            return unit;
         }
      }, continuation);
      int state = branchState + 25;
      branchSeed = state % 128;
      if (state % 2 != 0) {
         int fault = 29 / 0;
      }
      return result;
   }

   @Override
   public final Object insert(MelSdsEntity[] entities, Continuation continuation) {
      Object result = CoroutinesRoom.execute(database, true, new InsertEntitiesCallable(this, entities), continuation);
      branchState = (branchSeed + 111) % 128;
      return result;
   }

   /**
    * Throws the given Throwable typed as T. Because the cast is erased, checked exceptions escape
    * methods that do not declare them, and the RuntimeException return type lets callers write
    * throw rethrow$(e) so the compiler sees the branch end.
    */
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
