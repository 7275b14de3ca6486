/*
 * Defines the KEY_ISSUED event for the StatisticsMelBase family and, at construction, builds a
 * one-entry map from a decoded string to the Integer 1. createPayload picks a length, key and
 * offset by the parity of a counter and hands them to decodeChars. decodeChars turns each
 * encodedChars entry into a long through two reflectively loaded helpers, using seedKey, the char
 * key and the running position, then narrows the longs to chars. decodeBytes produces most of the
 * helper method names. The static initializer has to fill cipherBytes, encodedChars and seedKey
 * first, because the payload is decoded during construction.
 */
package app.statistics.events;

import android.graphics.Color;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.protection.runtime.IndexHolder;
import com.protection.runtime.reflect.ReflectionCache;
import com.selbevia.origo.statistics.StatisticsMelBase;
import com.selbevia.origo.statistics.StatisticsMelEvent;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public final class KeyIssuedMelEvent extends StatisticsMelBase {
   /**
    * Decoded again for every new instance.
    */
   private final Map payload = createPayload();
   /**
    * Passed unchanged as the third argument of helper c for every char.
    */
   private static long seedKey;
   private static byte[] cipherBytes;
   /**
    * Nine encoded chars; offset plus length passed to decodeChars must stay within them.
    */
   private static char[] encodedChars;
   private static int scrambleStateC;
   private static int paddingOffset;
   private static int scrambleStateB;
   private static int scrambleStateD;
   private static int scrambleStateA;

   public KeyIssuedMelEvent() {
      super(StatisticsMelEvent.EventType.KEY_ISSUED);
   }

   /**
    * C is written only in the static block, so after class init it is 106. state is then 191,
    * which is odd, and the second branch runs with length 9 - Color.blue(0) = 9. Its offset is 0
    * because indexOf returns -1 when there is no match, so the decode covers all of encodedChars.
    */
   private static Map createPayload() {
      int state = scrambleStateC + 85;
      scrambleStateD = state % 128;
      Object decoded;
      if (state % 2 == 0) {
         int length = 14 >>> Color.blue(0);
         char key = (char) (0 % android.os.Process.getGidForName(""));
         int offset = 0 / TextUtils.indexOf("", '\u0015', 0);
         Object[] result = new Object[1];
         decodeChars(length, key, offset, result);
         decoded = result[0];
      } else {
         int length = 9 - Color.blue(0);
         char key = (char) (android.os.Process.getGidForName("") + 1);
         int offset = TextUtils.indexOf("", '0', 0) + 1;
         Object[] result = new Object[1];
         decodeChars(length, key, offset, result);
         decoded = result[0];
      }
      // intern lets equal keys share one String.
      return Collections.singletonMap(((String) decoded).intern(), 1);
   }

   /**
    * Both the data and the seed must be set before the first instance is built.
    */
   static void initEncodedChars() {
      encodedChars = new char[]{'\u496b', '\u1e1f', '\ue7ed', '\u4f0e', '\u142b', '\ufd8d', '\u4549', '\u2a38', '\uf384'};
      seedKey = -4951587302790914438L;
   }

   static {
      // Cipher bytes first, then counters, then encoded data; the last step sets C to (1 + 105) %
      // 128 = 106, the value that createPayload's branch test reads.
      initCipherBytes();
      scrambleStateA = 0;
      scrambleStateB = 1;
      scrambleStateC = 0;
      scrambleStateD = 1;
      initEncodedChars();
      TextUtils.indexOf("", "", 0, 0);
      TextUtils.getCapsMode("", 0, 0);
      ViewConfiguration.getTouchSlop();
      scrambleStateC = (scrambleStateD + 105) % 128;
   }

   /**
    * Produces 1 - 3 * lengthSeed bytes. The first is 97 + 6 * valueSeed, and each later byte is
    * the previous one minus cipherBytes at the next position, counted from 3 - 4 * offsetSeed.
    * Every call passes lengthSeed 0, so one byte is written and the table is not read; a valueSeed
    * of 1 versus 0 yields two different names.
    */
   private static void decodeBytes(byte valueSeed, byte lengthSeed, short offsetSeed, Object[] result) {
      int value = 97 + valueSeed * 6;
      int position = 3 - offsetSeed * 4;
      int last = 0 - lengthSeed * 3;
      byte[] key = cipherBytes;
      byte[] decoded = new byte[1 - lengthSeed * 3];
      if(key == null) {
         value = -value + last;
      }

      int index = 0;

      while(true) {
         decoded[index] = (byte)value;
         if(index == last) {
            result[0] = new String(decoded, 0);
            return;
         }

         ++position;
         int current = key[position];
         ++index;
         value = -current + value;
      }
   }

   // Decodes the chars via reflectively resolved, cached helpers keyed by the seed and the running position.
   private static void decodeChars(int length, char key, int offset, Object[] result) {
      // A length of 0 gives an empty string after two empty passes. Both passes advance
      // cursor.position only through the (cursor, cursor) helper cached under -1371552154, and
      // each ends when the cursor reaches length.
      try {
         IndexHolder cursor = new IndexHolder();
         // Holds one mixed long per output char until the second pass narrows them.
         long[] values = new long[length];
         cursor.position = 0;
         Throwable failure;
         while (true) {
            int index = cursor.position;
            if (index >= length) {
               // In the second pass, cursor is reset to 0 and each long keeps only its low 16 bits
               // when cast to char.
               char[] chars = new char[length];
               cursor.position = 0;
               while (true) {
                  int position = cursor.position;
                  if (position >= length) {
                     result[0] = new String(chars);
                     return;
                  }
                  scrambleStateA = (scrambleStateB + 87) % 128;
                  chars[position] = (char) (int) values[position];
                  try {
                     Object[] args = {cursor, cursor};
                     Map cache = ReflectionCache.methodCache;
                     Object method = cache.get(-1371552154);
                     if (method == null) {
                        int classIndex = 25 - MotionEvent.axisFromString("");
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class owner = (Class) ReflectionCache.loadClass(classIndex,
                              (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 346,
                              (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                        byte one = (byte) 1;
                        byte zero = (byte) (one - 1);
                        Object[] name = new Object[1];
                        decodeBytes(one, zero, (byte) zero, name);
                        method = owner.getMethod((String) name[0], Object.class, Object.class);
                        cache.put(-1371552154, method);
                     }
                     ((Method) method).invoke(null, args);
                  } catch (Throwable t) {
                     failure = t;
                     break;
                  }
               }
               break;
            }
            scrambleStateB = (scrambleStateA + 49) % 128;
            // Each encoded char is first passed as an int to a helper that returns a Long, cached
            // under -447580021.
            char encoded = encodedChars[offset + index];
            Map cache;
            Long value;
            try {
               Object[] args = {(int) encoded};
               cache = ReflectionCache.methodCache;
               Object method = cache.get(-447580021);
               if (method == null) {
                  int classIndex = (ViewConfiguration.getWindowTouchSlop() >> 8) + 19;
                  float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                  long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                  Class owner = (Class) ReflectionCache.loadClass(classIndex,
                        (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 582,
                        (char) (5194 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)));
                  byte zero = (byte) 0;
                  byte zeroCopy = (byte) zero;
                  Object[] name = new Object[1];
                  decodeBytes(zero, zeroCopy, (byte) zeroCopy, name);
                  method = owner.getMethod((String) name[0], int.class);
                  cache.put(-447580021, method);
               }
               value = (Long) ((Method) method).invoke(null, args);
               value.longValue();
            } catch (Throwable t) {
               failure = t;
               break;
            }
            // The position is widened to long and boxed together with seedKey, so after unboxing
            // the four arguments match c(long, long, long, int).
            long cursorPosition = cursor.position;
            long seed = seedKey;
            long mixed;
            try {
               Object[] args = new Object[4];
               args[3] = (int) key;
               args[2] = seed;
               args[1] = cursorPosition;
               args[0] = value;
               Object method = cache.get(-1958425585);
               if (method == null) {
                  int classIndex = 15 - KeyEvent.keyCodeFromString("");
                  long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                  Class owner = (Class) ReflectionCache.loadClass(classIndex,
                        34 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                        (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                  Class[] parameterTypes = new Class[4];
                  Class<Long> longType = long.class;
                  parameterTypes[0] = longType;
                  parameterTypes[1] = longType;
                  parameterTypes[2] = longType;
                  parameterTypes[3] = int.class;
                  // Unlike the other helpers, this method name is a literal and is not produced by
                  // decodeBytes.
                  method = owner.getMethod("c", parameterTypes);
                  cache.put(-1958425585, method);
               }
               mixed = (Long) ((Method) method).invoke(null, args);
            } catch (Throwable t) {
               failure = t;
               break;
            }
            // Stored at the current index; the cursor call below then moves on to the next index.
            values[index] = mixed;
            try {
               Object[] args = {cursor, cursor};
               Object method = cache.get(-1371552154);
               if (method == null) {
                  int classIndex = AndroidCharacter.getMirror('0') - 22;
                  float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                  long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                  Class owner = (Class) ReflectionCache.loadClass(classIndex,
                        347 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                        (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
                  byte one = (byte) 1;
                  byte zero = (byte) (one - 1);
                  Object[] name = new Object[1];
                  decodeBytes(one, zero, (byte) zero, name);
                  method = owner.getMethod((String) name[0], Object.class, Object.class);
                  cache.put(-1371552154, method);
               }
               ((Method) method).invoke(null, args);
               continue;
            } catch (Throwable t) {
               failure = t;
            }
            break;
         }
         // Any caught failure from either pass ends up here; the wrapped cause from Method.invoke
         // is rethrown when present, otherwise the failure itself.
         Throwable cause = failure.getCause();
         if (cause != null) {
            throw cause;
         }
         throw failure;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   static void initCipherBytes() {
      cipherBytes = new byte[]{(byte)37, (byte)19, (byte)-66, (byte)56};
      paddingOffset = 40;
   }

   /**
    * As in KeyIssuedEvent, the cast to T lets checked exceptions escape without a throws clause.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
