/*
 * Pairs a ForegroundTracker with a key string so the two can be scheduled as a Runnable; run
 * passes both to the static ForegroundTracker.handleBoundTask. Separately, invokeIntMethod looks
 * up a static one-argument method by reflection and caches it in ReflectionCache.cache. It calls
 * that method with the given object and returns the result as an int. The method name comes from
 * decode reading DATA, and failures are unwrapped to their cause and rethrown unchecked.
 */
package com.selbevia.origo.connectivity;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.guard.core.reflect.ReflectionCache;

import java.lang.reflect.Method;
import java.util.Map;

public final class BoundTask implements Runnable {
    private static final int SEED;
    private static final byte[] DATA = {};
    private final String key;
    private final ForegroundTracker tracker;

    /**
     * Both values are stored as given, with no null checks, and handed unchanged to
     * handleBoundTask.
     */
    public BoundTask(ForegroundTracker foregroundTracker, String str) {
        this.tracker = foregroundTracker;
        this.key = str;
    }

    @Override
    public final void run() {
        ForegroundTracker.handleBoundTask(tracker, key);
    }

    static {
        SEED = 173;
    }

    // Builds a name from DATA; the factors select the length, start index and first value.
    private static void decode(short valueFactor, short indexFactor, byte lengthFactor, Object[] objArr) {
        // A lengthFactor of 0 gives a one-byte name, so DATA is never read.
        int length = 1 - lengthFactor * 4;
        // Unlike ReflectiveCalls.decodeName, the read here happens before the increment, so the
        // first byte taken is DATA[index].
        int index = indexFactor * 2 + 4;
        byte[] data = DATA;
        // The first output byte is 113 + 4 * valueFactor; each later byte subtracts the next DATA
        // entry.
        int value = valueFactor * 4 + 113;
        byte[] out = new byte[length];
        int pos;
        if (data == null) {
            value = index + -value;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                // A high byte of 0 maps each byte to the char with its unsigned value.
                objArr[0] = new String(out, 0);
                return;
            }
            value += -data[index];
            index++;
            pos = next;
        }
    }

    /**
     * Calls the cached static method reflectively with obj as its only argument and returns its
     * int result.
     */
    public static int invokeIntMethod(Object obj) {
        try {
            try {
                Object[] objArr = {obj};
                Map cache = ReflectionCache.cache;
                // The Method is resolved once under this key and reused by every later call.
                Object method = cache.get(1080707032);
                if (method == null) {
                    int classIndex = TextUtils.getTrimmedLength("") + 20;
                    long uptimeMillis = SystemClock.uptimeMillis();
                    Class cls = (Class) ReflectionCache.findClass(classIndex,
                            1097 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                            (char) (30428 - (ViewConfiguration.getLongPressTimeout() >> 16)));
                    byte b = (byte) 0;
                    byte b2 = (byte) b;
                    Object[] nameHolder = new Object[1];
                    decode(b, b2, (byte) b2, nameHolder);
                    // getMethod finds only public methods; invoke is given a null receiver, so the
                    // target has to be static.
                    method = cls.getMethod((String) nameHolder[0], Object.class);
                    cache.put(1080707032, method);
                }
                // Unboxing a null result throws NullPointerException, and a non-Integer result
                // throws ClassCastException; both go through the catch.
                return (Integer) ((Method) method).invoke(null, objArr);
            } catch (Throwable th) {
                // Unwraps InvocationTargetException so callers see the exception the target method
                // threw.
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so any throwable, checked or not, propagates unchanged.
        throw (T) thrown;
    }
}
