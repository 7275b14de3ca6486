/*
 * Listens for screen broadcasts and calls ScreenOffListener.onScreenOff when a received action
 * equals a name built at run time, and separately reports whether the screen is interactive
 * through PowerManager. register() builds an IntentFilter holding two actions and registers this
 * receiver on the stored Context. Every action and service name comes from decodeString, which
 * reverses a two-character substitution over a character grid and then XORs the result, calling
 * reflected helpers that are looked up once and cached in ReflectionCache. The static counter
 * pairs decodeCounter/decodeToggle and flowCounter/flowToggle are shared by all instances, are
 * rewritten modulo 128 on each call, and their parity picks between branches.
 */
package com.selbevia.origo.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.guard.strings.DecodeState2;
import com.guard.strings.reflect.ReflectionCache;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Each instance keeps one listener and one Context; a caller constructs it and then calls
 * register() before any broadcast can reach onReceive.
 */
public final class ScreenOffReceiver extends BroadcastReceiver {
   /**
    * Running counters for decodeString, always kept in 0..127; the parity of their sums selects
    * the XOR branch in the final pass.
    */
   private static int decodeCounter = 0;
   private static int decodeToggle = 1;
   private final Context context;
   private final ScreenOffReceiver.ScreenOffListener listener;
   /**
    * Counters for the non-decoding methods, also kept in 0..127; in register() the parity of
    * flowCounter picks the registration flag.
    */
   private static int flowCounter;
   /**
    * Per-step deltas for the running sum in decodeBytes; it is indexed from start + 5 onward, so
    * it must be long enough for every step requested.
    */
   private static byte[] byteTable = null;
   private static int tableConstant = 0;
   private static int flowToggle;
   /**
    * Grid of characters read row-major by decodeString. Each entry goes through the reflected
    * mapper into a local copy, so this field itself is never rewritten.
    */
   private static char[] alphabet;
   /**
    * Encoded grid width; decodeString maps it through the same reflected helper as the alphabet
    * before using the result as the column count.
    */
   private static char gridWidth;
   
   public ScreenOffReceiver(ScreenOffReceiver.ScreenOffListener listener, Context context) {
      this.listener = listener;
      this.context = context;
   }
   
   static {
      // initByteTable runs first so that byteTable exists before any decode; the assignments after
      // it set the counters back to their starting values.
      initByteTable();
      decodeCounter = 0;
      decodeToggle = 1;
      flowCounter = 0;
      flowToggle = 1;
      alphabet = new char[]{};
      gridWidth = '\uc65d';
   }

   // Decodes an obfuscated string with a digraph substitution over the alphabet table,
   // followed by an XOR pass.
   private static void decodeString(byte shift, int length, String encoded, Object[] result) {
      // Null or empty input returns an empty string at once, without advancing the counters or
      // touching reflection.
      if (encoded == null || encoded.isEmpty()) { result[0] = ""; return; }
      try {
         int counter = decodeCounter = (decodeToggle + 13) % 128;
         Object source;
         if (encoded != null) {
            int next = counter + 7;
            decodeToggle = next % 128;
            if (next % 2 == 0) {
               source = encoded.toCharArray();
               int unused = 34 / 0;
            } else {
               source = encoded.toCharArray();
            }
         } else {
            source = encoded;
         }
         char[] input = (char[]) source;
         // Scratch state shared with the reflected helpers: the current pair index, both
         // characters, and the rows and columns that the branches below read back after each call.
         DecodeState2 state = new DecodeState2();
         char[] alphabet = ScreenOffReceiver.alphabet;
         Throwable failure;
         decode: {
            // Each alphabet character is mapped by a reflected static method taking an int and
            // returning a Character; any failure leaves the labelled block and is rethrown below.
            if (alphabet != null) {
               int alphabetLength = alphabet.length;
               char[] mapped = new char[alphabetLength];
               for (int index = 0; index < alphabetLength; index++) {
                  decodeToggle = (decodeCounter + 99) % 128;
                  char original = alphabet[index];
                  char charValue;
                  try {
                     Object[] args = {(int) original};
                     Map cache = ReflectionCache.methodCache;
                     // This key is also used for the grid-width lookup, so whichever lookup runs
                     // first caches the Method for both, and later calls skip loadClass and
                     // getMethod.
                     Object method = cache.get(-1255240849);
                     if (method == null) {
                        Class mapperClass = (Class) ReflectionCache.loadClass(TextUtils.getOffsetAfter("", 0) + 18,
                              620 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                              (char) ((KeyEvent.getMaxKeyCode() >> 16) + 42851));
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        decodeBytes(first, second, (byte) second, name);
                        method = mapperClass.getMethod((String) name[0], int.class);
                        cache.put(-1255240849, method);
                     }
                     charValue = (Character) ((Method) method).invoke(null, args);
                  } catch (Throwable thrown) {
                     failure = thrown;
                     break decode;
                  }
                  mapped[index] = charValue;
               }
               alphabet = mapped;
            }
            // Column count of the grid. The row-major positions below use it as the row stride,
            // and the same-row branch uses it as the wrap modulus.
            char encodedWidth = ScreenOffReceiver.gridWidth;
            char columns;
            try {
               Object[] args = {(int) encodedWidth};
               Map cache = ReflectionCache.methodCache;
               Object method = cache.get(-1255240849);
               if (method == null) {
                  long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                  Class mapperClass = (Class) ReflectionCache.loadClass(19
                        - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                        (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 620,
                        (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 42852));
                  byte first = (byte) -1;
                  byte second = (byte) (first + 1);
                  Object[] name = new Object[1];
                  decodeBytes(first, second, (byte) second, name);
                  method = mapperClass.getMethod((String) name[0], int.class);
                  cache.put(-1255240849, method);
               }
               columns = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable thrown) {
               failure = thrown;
               break decode;
            }
            // The output is sized by length rather than by the input, so input must hold at least
            // length characters or the indexing below throws ArrayIndexOutOfBoundsException.
            char[] output = new char[length];
            int pairedLength;
            // An odd length leaves one unpaired trailing character, which is only shifted back:
            // for length 5, pairs cover indexes 0..3 and output[4] = input[4] - shift.
            if (length % 2 != 0) {
               pairedLength = length - 1;
               output[pairedLength] = (char) (input[pairedLength] - shift);
            } else {
               pairedLength = length;
            }
            if (pairedLength > 1) {
               int next = decodeCounter + 13;
               decodeToggle = next % 128;
               int parity = next % 2;
               state.index = 0;
               while (true) {
                  int index = state.index;
                  if (index >= pairedLength) {
                     break;
                  }
                  char first = input[index];
                  state.firstChar = first;
                  char second = input[index + 1];
                  state.secondChar = second;
                  // A pair of identical characters is not looked up in the grid; each character
                  // just has shift subtracted.
                  if (first == second) {
                     output[index] = (char) (first - shift);
                     index++;
                     output[index] = (char) (second - shift);
                  } else {
                     Map cache;
                     int firstColumn;
                     // The reflected locator returns the first character's column and is handed
                     // the shared state, from which secondColumn, firstRow and secondRow are read
                     // afterwards.
                     try {
                        Object[] args = new Object[13];
                        args[12] = state;
                        args[11] = (int) columns;
                        args[10] = state;
                        args[9] = state;
                        args[8] = (int) columns;
                        args[7] = state;
                        args[6] = state;
                        args[5] = (int) columns;
                        args[4] = state;
                        args[3] = state;
                        args[2] = (int) columns;
                        args[1] = state;
                        args[0] = state;
                        cache = ReflectionCache.methodCache;
                        Object method = cache.get(1623062197);
                        if (method == null) {
                           int classIndex = 17 - Color.alpha(0);
                           int classOffset = MotionEvent.axisFromString("") + 1194;
                           float minVolume = AudioTrack.getMinVolume();
                           Class locatorClass = (Class) ReflectionCache.loadClass(classIndex, classOffset,
                                 (char) (18009 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)));
                           Class[] parameterTypes = new Class[13];
                           parameterTypes[0] = Object.class;
                           parameterTypes[1] = Object.class;
                           Class<Integer> intType = int.class;
                           parameterTypes[2] = intType;
                           parameterTypes[3] = Object.class;
                           parameterTypes[4] = Object.class;
                           parameterTypes[5] = intType;
                           parameterTypes[6] = Object.class;
                           parameterTypes[7] = Object.class;
                           parameterTypes[8] = intType;
                           parameterTypes[9] = Object.class;
                           parameterTypes[10] = Object.class;
                           parameterTypes[11] = intType;
                           parameterTypes[12] = Object.class;
                           method = locatorClass.getMethod("", parameterTypes);
                           cache.put(1623062197, method);
                        }
                        firstColumn = (Integer) ((Method) method).invoke(null, args);
                     } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                     }
                     int secondColumn = state.secondColumn;
                     // Same column: the first position comes from a second reflected helper, and
                     // the second is computed directly in row-major order from the row and column
                     // held in state.
                     if (firstColumn == secondColumn) {
                        int firstPosition;
                        try {
                           Object[] args = new Object[11];
                           args[10] = state;
                           args[9] = (int) columns;
                           args[8] = state;
                           args[7] = (int) columns;
                           args[6] = (int) columns;
                           args[5] = state;
                           args[4] = state;
                           args[3] = (int) columns;
                           args[2] = (int) columns;
                           args[1] = state;
                           args[0] = state;
                           Object method = cache.get(915455915);
                           if (method == null) {
                              Class shifterClass = (Class) ReflectionCache.loadClass(View.resolveSize(0, 0) + 15,
                                    (ViewConfiguration.getScrollDefaultDelay() >> 16) + 33,
                                    (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)));
                              Class[] parameterTypes = new Class[11];
                              parameterTypes[0] = Object.class;
                              parameterTypes[1] = Object.class;
                              Class<Integer> intType = int.class;
                              parameterTypes[2] = intType;
                              parameterTypes[3] = intType;
                              parameterTypes[4] = Object.class;
                              parameterTypes[5] = Object.class;
                              parameterTypes[6] = intType;
                              parameterTypes[7] = intType;
                              parameterTypes[8] = Object.class;
                              parameterTypes[9] = intType;
                              parameterTypes[10] = Object.class;
                              method = shifterClass.getMethod("", parameterTypes);
                              cache.put(915455915, method);
                           }
                           firstPosition = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                           failure = thrown;
                           break decode;
                        }
                        // Row-major index: with 5 columns, row 2 and column 3 give 2 * 5 + 3 = 13.
                        int secondPosition = state.secondRow * columns + state.secondColumn;
                        int target = state.index;
                        output[target] = alphabet[firstPosition];
                        output[target + 1] = alphabet[secondPosition];
                     } else {
                        int firstRow = state.firstRow;
                        int secondRow = state.secondRow;
                        // Same row: each column moves one step left with wraparound. With 5
                        // columns, column 0 becomes (0 + 5 - 1) % 5 = 4, and column 3 becomes 2.
                        if (firstRow == secondRow) {
                           int shiftedFirstColumn = state.firstColumn = (state.firstColumn + columns - 1) % columns;
                           int shiftedSecondColumn = state.secondColumn = (secondColumn + columns - 1) % columns;
                           int target = state.index;
                           output[target] = alphabet[firstRow * columns + shiftedFirstColumn];
                           output[target + 1] = alphabet[secondRow * columns + shiftedSecondColumn];
                        } else {
                           // Different row and column: each character takes the other's column in
                           // its own row. With 5 columns, (row 1, col 3) and (row 2, col 0) become
                           // alphabet[5] and alphabet[13].
                           int secondPosition = secondRow * columns + state.firstColumn;
                           int target = state.index;
                           output[target] = alphabet[firstRow * columns + secondColumn];
                           output[target + 1] = alphabet[secondPosition];
                           decodeCounter = (decodeToggle + 125) % 128;
                        }
                     }
                  }
                  // Every branch fills two output slots, so the index always advances by two.
                  // pairedLength is even, which keeps index + 1 inside the paired range.
                  state.index += 2;
               }
            }
            // decodeCounter does not change inside this loop, so one branch applies to the whole
            // pass. Either every character is XORed with 0x359a, or only indexes 0, 23, 46 and so
            // on are XORed with 0x748e.
            int offset = 0;
            while (offset < length) {
               int next = decodeCounter + 13;
               decodeToggle = next % 128;
               if (next % 2 == 0) {
                  output[offset] ^= 0x748e;
                  offset += 23;
                  continue;
               }
               output[offset] ^= 0x359a;
               offset++;
            }
            result[0] = new String(output);
            return;
         }
         // Reflective calls wrap the helper's exception, so its cause is rethrown when one exists;
         // otherwise the lookup or invoke failure itself is rethrown.
         Throwable cause = failure.getCause();
         if (cause != null) {
            throw cause;
         }
         throw failure;
      } catch (Throwable error) {
         // Rethrows the Throwable unchanged, including checked types, without declaring it on this
         // method.
         throw sneakyThrow(error);
      }
   }

   // Builds a string from the byte table using running sums.
   private static void decodeBytes(byte start, byte step, int count, Object[] result) {
      // Builds the bytes as a running sum. The first byte is the starting value, and each later
      // byte adds table[cursor] to the previous one, with cursor starting at start + 5.
      int tripled = count * 3;
      int cursor = start + 4;
      byte[] table = ScreenOffReceiver.byteTable;
      int value = 108 - step * 2;
      // The array length is 1 - 3 * count, so count must be 0 or negative. A count of 0 yields a
      // single byte, and a positive count makes the size negative and throws.
      byte[] bytes = new byte[1 - tripled];
      int last = 0 - tripled;
      int index;
      if (table == null) {
         index = 0;
         value = cursor + last;
      } else {
         index = 0;
      }
      while (true) {
         cursor++;
         bytes[index] = (byte) value;
         if (index == last) {
            // The hibyte constructor sets each char's high byte to 0 and its low byte to the
            // stored byte, so every char falls in 0..255.
            result[0] = new String(bytes, 0);
            return;
         }
         index++;
         value = table[cursor] + value;
      }
   }

   /**
    * Called from the static initializer; it fills the table that decodeBytes reads.
    */
   static void initByteTable() {
      byteTable = new byte[]{};
      tableConstant = 191;
   }
   
   /**
    * On API 33 and later, the flag-taking overload of registerReceiver is used, where 2 is
    * RECEIVER_EXPORTED and 4 is RECEIVER_NOT_EXPORTED. Older releases have only the two-argument
    * form.
    */
   public final void register() {
      if (Build.VERSION.SDK_INT >= 33) {
         // The flag follows the counter's parity: with flowToggle at its starting value 1, (1 +
         // 31) % 128 = 32 is even, so flag 2 is passed.
         flowCounter = (flowToggle + 31) % 128;
         if (flowCounter % 2 != 0) {
            this.context.registerReceiver(this, createIntentFilter(), 4);
         } else {
            this.context.registerReceiver(this, createIntentFilter(), 2);
         }
      } else {
         this.context.registerReceiver(this, createIntentFilter());
         flowToggle = (flowCounter + 59) % 128;
         if (flowToggle % 2 == 0) {
            throw null;
         }
      }
   }
   
   /**
    * Asks PowerManager whether the device is in an interactive state, getting the service name
    * from decodeString.
    */
   public final boolean isScreenInteractive() {
      flowToggle = (flowCounter + 61) % 128;
      byte shift = (byte) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 88);
      float scrollFriction = ViewConfiguration.getScrollFriction();
      int length = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 4;
      Object[] decoded = new Object[1];
      decodeString(shift, length, "", decoded);
      Object service = this.context.getSystemService(((String) decoded[0]).intern());
      // The service is cast to PowerManager, so a name that selects any other service type throws
      // ClassCastException here.
      boolean interactive = ((PowerManager) service).isInteractive();
      flowToggle = (flowCounter + 75) % 128;
      if (flowToggle % 2 == 0) {
         int unused = 0 / 0;
      }
      return interactive;
   }
   
   /**
    * Runs for each action in the filter but notifies the listener only when the action matches the
    * string decoded here. Other actions return without a callback.
    */
   @Override
   public final void onReceive(Context context, Intent intent) {
      // action.equals below needs a non-null action, so an Intent without one throws
      // NullPointerException.
      String action = intent.getAction();
      byte shift = (byte) (47 - MotionEvent.axisFromString(""));
      int length = ExpandableListView.getPackedPositionType(0L) + 32;
      Object[] decoded = new Object[1];
      decodeString(shift, length, "", decoded);
      if (action.equals(((String) decoded[0]).intern())) {
         flowToggle = (flowCounter + 89) % 128;
         this.listener.onScreenOff();
      }
      
      flowToggle = (flowCounter + 35) % 128;
      if (flowToggle % 2 == 0) {
         throw null;
      }
   }
   
   /**
    * Builds a new filter on every call, adding two decoded actions in a fixed order; only
    * register() calls it.
    */
   private static IntentFilter createIntentFilter() {
      IntentFilter filter = new IntentFilter();
      byte shift = (byte) (KeyEvent.getDeadChar(0, 0) + 86);
      int length = 31 - (android.os.Process.myTid() >> 22);
      Object[] decoded = new Object[1];
      decodeString(shift, length, "", decoded);
      filter.addAction(((String) decoded[0]).intern());
      float complexToFloat = TypedValue.complexToFloat(0);
      byte secondShift = (byte) ((complexToFloat > 0.0F ? 1 : (complexToFloat == 0.0F ? 0 : -1)) + 48);
      int secondLength = (ViewConfiguration.getLongPressTimeout() >> 16) + 32;
      Object[] secondDecoded = new Object[1];
      decodeString(secondShift, secondLength, "", secondDecoded);
      filter.addAction(((String) secondDecoded[0]).intern());
      flowToggle = (flowCounter + 17) % 128;
      return filter;
   }

   /**
    * The generic T is erased, so the cast never checks the type and a checked Throwable leaves
    * undeclared. The RuntimeException return type lets callers write throw sneakyThrow(e) so the
    * compiler sees the path end.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
   
   /**
    * Callback that onReceive invokes on the broadcast thread when the matching action arrives.
    */
   public interface ScreenOffListener {
      void onScreenOff();
   }
}
