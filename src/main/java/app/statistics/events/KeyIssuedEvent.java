/*
 * Defines a KEY_ISSUED statistics event whose getParameters returns a one-entry map, built per
 * instance, from a decoded string key to the Integer 1. createPayload gets the key from
 * decodeString, which runs a 16-round loop over two-char blocks. Each half-round calls a static
 * method that is found through ReflectionCache and cached under a numeric key. decodeBytes builds
 * the names of those methods. The static initializer has to fill cipherBytes and the four cipher
 * key chars before any instance exists, because the payload field is decoded during construction.
 * The scrambleState counters are stepped along the way but only feed one another and the parity
 * test in getParameters.
 */
package app.statistics.events;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.protection.runtime.ByteCursor;
import com.protection.runtime.reflect.ReflectionCache;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEventBase;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public final class KeyIssuedEvent extends StatisticsEventBase {
   /**
    * Built during each construction, after class initialization has already set the cipher fields
    * that the decoding reads.
    */
   private final Map payload = createPayload();
   /**
    * scrambleStateA to D are stepped modulo 128 in many places; no decoded value depends on them.
    */
   private static int scrambleStateA;
   private static int paddingOffset;
   private static int scrambleStateB;
   /**
    * Subtraction table for decodeBytes; if it is null, decodeBytes negates its start value
    * instead.
    */
   private static byte[] cipherBytes;
   /**
    * cipherKeyTh and cipherKeyF feed the first half of each round, and cipherKeyO and cipherKeyT
    * feed the second half.
    */
   private static char cipherKeyO;
   private static char cipherKeyT;
   private static int scrambleStateC;
   private static char cipherKeyTh;
   private static char cipherKeyF;
   private static int scrambleStateD;

   public KeyIssuedEvent() {
      super(StatisticsEvent.EventType.KEY_ISSUED);
   }

   /**
    * Returns the instance's payload map unless C + 93 is even, in which case throw null raises a
    * NullPointerException. Trace: after class init D is 69, createPayload leaves C at 86, so state
    * is 179, which is odd; the payload is returned and D becomes 51.
    */
   @Override
   public final Map getParameters() {
      int state = scrambleStateC + 93;
      scrambleStateD = state % 128;
      if (state % 2 == 0) {
         throw null;
      }
      return payload;
   }

   /**
    * Wraps the decoded key in an immutable single-entry map to 1; intern makes equal keys share
    * one String.
    */
   private static Map createPayload() {
      scrambleStateC = (scrambleStateD + 19) % 128;
      float scrollFriction = ViewConfiguration.getScrollFriction();
      // Length is 8 plus the sign of the scroll friction, so a positive friction gives 9, which
      // keeps the first 9 of the 10 decoded chars.
      int length = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 8;
      Object[] result = new Object[1];
      // The literal has 10 chars, an even count, because decodeString consumes its input two chars
      // at a time.
      decodeString("\u922f\u21c4\ub0d3\ucc1c\u4c3e\ua903\ud79e\u21ea\ub0cc\u5731", length, result);
      Map map = Collections.singletonMap(((String) result[0]).intern(), 1);
      scrambleStateC = (scrambleStateD + 17) % 128;
      return map;
   }

   /**
    * decodeString reads all four keys in every round, so this must run before the first decode;
    * the static block calls it after initCipherBytes.
    */
   static void initCipherKeys() {
      cipherKeyO = '\u23db';
      cipherKeyT = '\u5b49';
      cipherKeyTh = '\u7709';
      cipherKeyF = '\u4109';
   }

   static {
      // Cipher bytes and keys are set here, and the counters are reset before the last step leaves
      // D at (0 + 69) % 128 = 69, the value createPayload starts from.
      initCipherBytes();
      scrambleStateA = 0;
      scrambleStateB = 1;
      scrambleStateC = 0;
      scrambleStateD = 1;
      initCipherKeys();
      ViewConfiguration.getFadingEdgeLength();
      scrambleStateD = (scrambleStateC + 69) % 128;
   }

   // Decodes the string in two-char blocks over 16 rounds; the round function is resolved reflectively and cached.
   private static void decodeString(String encoded, int length, Object[] result) {
      // The input must have even length, and length must not exceed it; a null input fails at
      // input.length and is rethrown. Each pass of the outer loop turns the block at
      // cursor.position into two output chars.
      try {
         char[] input = encoded != null ? encoded.toCharArray() : null;
         ByteCursor cursor = new ByteCursor();
         char[] output = new char[input.length];
         cursor.position = 0;
         char[] block = new char[2];
         outer: while (true) {
            int index = cursor.position;
            if (index >= input.length) {
               break;
            }
            int state = scrambleStateB = (scrambleStateA + 27) % 128;
            block[0] = input[index];
            index++;
            block[1] = input[index];
            scrambleStateA = (state + 69) % 128;
            // sum starts at 58224 and drops by 40503 after each of the 16 rounds, wrapping as an
            // int. Both halves of a round use the current sum.
            int sum = 58224;
            int round = 0;
            Throwable failure;
            while (true) {
               if (round < 16) {
                  char right = block[1];
                  char left = block[0];
                  // Java precedence groups this as (left + sum) XOR ((left << 4) + c), where the
                  // char cast keeps only the low 16 bits of the XOR.
                  int mixed = left + sum ^ (left << 4) + (char) (int) (cipherKeyTh ^ 0xc398e6130e425e9L);
                  int shifted = left >>> 5;
                  char key = cipherKeyF;
                  Map cache;
                  char roundResult;
                  try {
                     Object[] args = new Object[4];
                     args[3] = (int) key;
                     args[2] = shifted;
                     args[1] = mixed;
                     args[0] = (int) right;
                     // The round step is a static method that takes four ints and returns a
                     // Character. It is loaded once and stored in ReflectionCache.methodCache
                     // under 157686454, and every later round and block reuses it.
                     cache = ReflectionCache.methodCache;
                     Object method = cache.get(157686454);
                     if (method == null) {
                        int classIndex = 18 - TextUtils.lastIndexOf("", '0', 0, 0);
                        float minVolume = AudioTrack.getMinVolume();
                        Class owner = (Class) ReflectionCache.loadClass(classIndex,
                              (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 818,
                              (char) KeyEvent.getDeadChar(0, 0));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] name = new Object[1];
                        decodeBytes(zero, zeroCopy, (byte) zeroCopy, name);
                        String methodName = (String) name[0];
                        Class[] parameterTypes = new Class[4];
                        Class<Integer> intType = int.class;
                        parameterTypes[0] = intType;
                        parameterTypes[1] = intType;
                        parameterTypes[2] = intType;
                        parameterTypes[3] = intType;
                        method = owner.getMethod(methodName, parameterTypes);
                        cache.put(157686454, method);
                     }
                     // Method.invoke wraps anything the step throws in InvocationTargetException;
                     // the catch records it and leaves the round loop.
                     roundResult = (Character) ((Method) method).invoke(null, args);
                  } catch (Throwable t) {
                     failure = t;
                     break;
                  }
                  // The new right half feeds the second half of the round, which updates the left
                  // half using the other key pair and the same cached step.
                  block[1] = roundResult;
                  char otherLeft = block[0];
                  int otherMixed = roundResult + sum ^ (roundResult << 4) + (char) (int) (cipherKeyO ^ 0xc398e6130e425e9L);
                  int otherShifted = roundResult >>> 5;
                  char otherKey = cipherKeyT;
                  char otherResult;
                  try {
                     Object[] args = new Object[4];
                     args[3] = (int) otherKey;
                     args[2] = otherShifted;
                     args[1] = otherMixed;
                     args[0] = (int) otherLeft;
                     Object method = cache.get(157686454);
                     if (method == null) {
                        Class owner = (Class) ReflectionCache.loadClass(19 - (KeyEvent.getMaxKeyCode() >> 16),
                              818 - View.resolveSize(0, 0), (char) (-1 - TextUtils.indexOf("", '0', 0, 0)));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] name = new Object[1];
                        decodeBytes(zero, zeroCopy, (byte) zeroCopy, name);
                        String methodName = (String) name[0];
                        Class[] parameterTypes = new Class[4];
                        Class<Integer> intType = int.class;
                        parameterTypes[0] = intType;
                        parameterTypes[1] = intType;
                        parameterTypes[2] = intType;
                        parameterTypes[3] = intType;
                        method = owner.getMethod(methodName, parameterTypes);
                        cache.put(157686454, method);
                     }
                     otherResult = (Character) ((Method) method).invoke(null, args);
                  } catch (Throwable t) {
                     failure = t;
                     break;
                  }
                  block[0] = otherResult;
                  sum -= 40503;
                  round++;
                  continue;
               }
               // After 16 rounds, the block is written back to the two positions it was read from,
               // so the output keeps the input's layout.
               int position = cursor.position;
               output[position] = block[0];
               output[position + 1] = block[1];
               try {
                  // The outer loop ends only when cursor.position reaches input.length, so this
                  // (cursor, cursor) call, cached under -748603719, is what moves on to the next
                  // block.
                  Object[] args = {cursor, cursor};
                  Map cache = ReflectionCache.methodCache;
                  Object method = cache.get(-748603719);
                  if (method == null) {
                     int classIndex = 18 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                     int offset = 564 - View.getDefaultSize(0, 0);
                     long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                     Class owner = (Class) ReflectionCache.loadClass(classIndex, offset,
                           (char) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) - 1));
                     byte zero = (byte) 0;
                     byte one = (byte) (zero + 1);
                     Object[] name = new Object[1];
                     // A valueSeed of 1 here, against 0 for the round step, makes decodeBytes
                     // produce a different method name.
                     decodeBytes(zero, one, (byte) (one - 1), name);
                     method = owner.getMethod((String) name[0], Object.class, Object.class);
                     cache.put(-748603719, method);
                  }
                  ((Method) method).invoke(null, args);
                  continue outer;
               } catch (Throwable t) {
                  failure = t;
               }
               break;
            }
            // Reached only after a caught failure: the wrapped cause is thrown when present, so
            // callers see the step's own exception; otherwise the failure itself is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
               throw cause;
            }
            throw failure;
         }
         // Keeps the first length chars; a length above input.length would throw.
         result[0] = new String(output, 0, length);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Builds a String of 1 - 2 * lengthSeed bytes. The first byte is 117 + 4 * valueSeed, and each
    * later byte is the previous one minus the next cipherBytes entry, starting at index 4 - 2 *
    * offsetSeed. Every call here passes lengthSeed 0, so one byte is written and cipherBytes is
    * never indexed.
    */
   private static void decodeBytes(short offsetSeed, byte valueSeed, short lengthSeed, Object[] result) {
      int doubled = lengthSeed * 2;
      int position = 4 - offsetSeed * 2;
      int last = 0 - doubled;
      int value = 117 + valueSeed * 4;
      byte[] decoded = new byte[1 - doubled];
      byte[] key = cipherBytes;
      int index = 0;
      if(key == null) {
         value = -value + last;
         ++position;
      }

      while(true) {
         decoded[index] = (byte)value;
         int next = index + 1;
         if(index == last) {
            // With 0 as the high byte, each byte becomes one char in the range 0 to 255.
            result[0] = new String(decoded, 0);
            return;
         }

         value += -key[position];
         ++position;
         index = next;
      }
   }

   static void initCipherBytes() {
      cipherBytes = new byte[]{(byte)59, (byte)-111, (byte)25, (byte)-88};
      paddingOffset = 64;
   }

   /**
    * The cast to the inferred T lets a checked Throwable leave without a throws clause; the
    * RuntimeException return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
