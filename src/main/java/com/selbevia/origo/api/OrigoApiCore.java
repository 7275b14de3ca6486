/*
 * Wraps one lazily created MobileKeysApi and fronts its setup, endpoint access and reader
 * connection, while sending usage events to two optional recorders. initialize stores the context
 * and app id, prepares secure preferences and logging, may forward a stored integer to ApiClient,
 * and initializes the Mobile Keys API from an OrigoApiConfiguration and BLE settings. It then
 * starts a session statistics recorder and, when a device id exists, a second app-event recorder
 * that personalize can also create later. The event methods forward to whichever recorder is
 * non-null and skip one that was never created. Logger names, log messages and a preference key
 * come from decodeString and decodeBlock, which call helper methods found by reflection and cached
 * under fixed integer keys.
 */
package com.selbevia.origo.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;
import com.shield.strings.CharCipher;
import com.shield.strings.DecodeState;
import com.shield.strings.reflect.ReflectionCache;
import com.selbevia.origo.OrigoMobileKeysImpl;
import com.selbevia.origo.analytics.error.MelEventTrackException;
import com.selbevia.origo.api.ble.BleSettings;
import com.selbevia.origo.api.dynamicGuard.GuardMonitor;
import com.selbevia.origo.api.logger.LogRouter;
import com.selbevia.origo.api.logger.LogConfigHolder;
import com.selbevia.origo.api.sds.internal.SdsPreferences;
import com.selbevia.origo.api.sds.internal.SecurePrefs;
import com.selbevia.origo.connectivity.OrigoCrypto;
import com.selbevia.origo.logger.OrigoLogger;
import com.selbevia.origo.statistics.MelEventRecorder;
import com.selbevia.origo.statistics.SessionStatistics;
import com.selbevia.origo.statistics.StatisticsAppEvent;
import com.selbevia.origo.statistics.StatisticsCustomEvent;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.StatisticsManager;
import com.selbevia.origo.statistics.StatisticsMelEvent;
import com.selbevia.origo.statistics.StatisticsRecorder;
import com.selbevia.origo.statistics.codec.StatisticsEndpointEvent;
import com.selbevia.origo.statistics.codec.StatisticsErrorEvent;
import com.selbevia.origo.statistics.codec.StatisticsIpKeyIssuedEvent;
import com.selbevia.origo.statistics.codec.StatisticsMobileKeysErrorEvent;
import com.selbevia.origo.statistics.codec.StatisticsSetupEvent;
import data.DataEvent;
import app.statistics.events.IpKeyRevokedEvent;
import app.statistics.events.KeyIssuedEvent;
import app.statistics.events.KeyIssuedMelEvent;
import app.statistics.events.KeyRevokedEvent;
import app.statistics.events.KeyRevokedMelEvent;
import app.statistics.events.KeyUpdatedEvent;
import app.statistics.events.KeyUpdatedMelEvent;
import app.network.ApiClient;
import preferences.PreferencesProvider;

import java.lang.reflect.Method;
import java.util.Map;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public final class OrigoApiCore {
    /**
     * Shared instance, created on the first getInstance call and returned by every later one.
     */
    private static OrigoApiCore instance;
    /**
     * Byte table read by decodeName; it is set in initKeys, which the static initializer runs
     * before any decode can happen.
     */
    private static byte[] keyBytes;
    private static int keyOffset;
    // Opaque flow counters used by the string decoders
    private static int decodeFlow;
    private static int decodeToggle;
    // Opaque flow counters used by the remaining members
    private static int flowState;
    private static int flowToggle;
    /**
     * Mask that decodeString XORs with a second constant and then with each helper result to get a
     * character value.
     */
    private static long charKey;
    /**
     * Key that decodeBlock masks with a constant for CharCipher.decode and also passes unmasked to
     * the per-character helper.
     */
    private static long blockKey;
    /**
     * Cached wrapper built by getOrigoMobileKeys; getOrigoImpl returns it without building it, so
     * it may be null.
     */
    private OrigoMobileKeysImpl origoImpl;
    /**
     * Session recorder created in initialize; the event methods test it for null, so events sent
     * before initialize are dropped.
     */
    private StatisticsRecorder statisticsSink;
    /**
     * App-event recorder set by startStatistics, reached from initialize when a device id exists
     * or from personalize when none exists yet.
     */
    private MelEventRecorder melRecorder;
    private SharedPreferences prefs;
    /**
     * Stored by initialize and passed to the recorders and the wrapper, so initialize must run
     * before those are built.
     */
    private Context context;
    private boolean ready;
    private long startTime;
    private long duration;
    private boolean enabled;
    private String name;
    private String label;
    private final Logger logger;
    /**
     * Starts as an empty string and is replaced in initialize before either recorder receives it.
     */
    private String appId;
    private MobileKeysApi mobileKeysApi;
    /**
     * Decoded once in the constructor and then given to the recorders and attached to the endpoint
     * info of the wrapper.
     */
    private final String sdkVersion;

    static {
        // Runs first so that keyBytes is in place before any constructor or method decodes text.
        initKeys();
        decodeFlow = 0;
        decodeToggle = 1;
        flowState = 0;
        flowToggle = 1;
        // Both masks are fixed here and combined with further constants at each use, so changing
        // one changes every decoded text.
        charKey = 4460875607967588805L;
        blockKey = -8794556674679739812L;
    }

    /**
     * Builds the logger name from a decoded prefix followed by the simple class name, then decodes
     * the SDK version once for this instance.
     */
    public OrigoApiCore(MobileKeysApi mobileKeysApi) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder builder = new StringBuilder();
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        // The seed is 43854 minus the sign of the zoom timeout, so a positive timeout gives 43853.
        int prefixSeed = 43854 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        Object[] prefixResult = new Object[1];
        decodeString("", prefixSeed, prefixResult);
        // The decoded prefix is interned and placed ahead of the class name, so every instance
        // gets the same logger name.
        this.logger = loggerFactory.getLogger(builder.append(((String) prefixResult[0]).intern())
                .append(OrigoApiCore.class.getSimpleName()).toString());
        this.appId = "";
        this.mobileKeysApi = mobileKeysApi;
        // MeasureSpec.getMode(0) returns 0, so the version seed is always 1.
        int versionSeed = 1 - View.MeasureSpec.getMode(0);
        Object[] versionResult = new Object[1];
        decodeBlock("", versionSeed, versionResult);
        this.sdkVersion = ((String) versionResult[0]).intern();
    }

    static void initKeys() {
        keyBytes = new byte[]{};
        keyOffset = 150;
    }

    // Decodes an obfuscated string character by character through reflectively resolved helpers.
    private static void decodeString(String source, int seed, Object[] result) {
        // Two passes run over the input: the first turns each character into a long via a
        // three-argument helper and unmasks it, the second narrows each long to a char and
        // advances through a two-argument helper.
        try {
            // A null source leaves chars null, so reading its length throws a
            // NullPointerException, which reaches the caller through sneakyThrow.
            char[] chars = (char[]) (source != null ? source.toCharArray() : source);
            DecodeState state = new DecodeState();
            state.seed = seed;
            // One long is held per input character, indexed by state.index, which the loops read
            // again on each pass rather than counting themselves.
            int length = chars.length;
            long[] decoded = new long[length];
            state.index = 0;
            Throwable failure;
            while (true) {
                int index = state.index;
                // Once the first pass has consumed the whole input, the index is reset to 0 and
                // the output pass starts.
                if (index >= chars.length) {
                    char[] output = new char[length];
                    state.index = 0;
                    decodeFlow = (decodeToggle + 25) % 128;
                    while (true) {
                        int outIndex = state.index;
                        if (outIndex >= chars.length) {
                            result[0] = new String(output);
                            return;
                        }
                        // The cast keeps only the low 16 bits of each decoded long.
                        output[outIndex] = (char) (int) decoded[outIndex];
                        try {
                            Object[] args = {state, state};
                            Map cache = ReflectionCache.cache;
                            // The Method is cached under a fixed integer key, so the class lookup
                            // and getMethod run only on the first use; the first pass uses the
                            // same key.
                            Object method = cache.get(-1111278416);
                            if (method == null) {
                                int classSeed = KeyEvent.keyCodeFromString("") + 19;
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class targetClass = (Class) ReflectionCache.resolve(classSeed,
                                        (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 417,
                                        (char) (41032 - (ViewConfiguration.getJumpTapTimeout() >> 16)));
                                byte zero = (byte) 0;
                                byte same = (byte) zero;
                                Object[] nameResult = new Object[1];
                                // With a length argument of 0, decodeName returns a one-character
                                // name without reading the key table.
                                decodeName(zero, same, (byte) same, nameResult);
                                method = targetClass.getMethod((String) nameResult[0], Object.class, Object.class);
                                cache.put(-1111278416, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // Any failure leaves the loop and is rethrown below instead of
                            // producing partial output.
                            failure = e;
                            break;
                        }
                    }
                    break;
                }
                decodeToggle = (decodeFlow + 95) % 128;
                char current = chars[index];
                Map cache;
                long longValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) current;
                    cache = ReflectionCache.cache;
                    Object method = cache.get(157163298);
                    if (method == null) {
                        int classSeed = 20 - (ViewConfiguration.getLongPressTimeout() >> 16);
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class targetClass = (Class) ReflectionCache.resolve(classSeed,
                                956 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                (char) (ImageFormat.getBitsPerPixel(0) + 1));
                        byte zero = (byte) 0;
                        byte one = (byte) (zero + 1);
                        Object[] nameResult = new Object[1];
                        decodeName(zero, one, (byte) (one - 1), nameResult);
                        // The helper takes the character code as an int plus the state twice and
                        // returns a boxed Long, which is unboxed below.
                        method = targetClass.getMethod((String) nameResult[0], int.class, Object.class, Object.class);
                        cache.put(157163298, method);
                    }
                    longValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                // Unmasking XORs the helper result with charKey combined with a constant, giving
                // the value that the second pass narrows to a char.
                decoded[index] = longValue ^ (charKey ^ 0xef7e876c88216703L);
                try {
                    Object[] args = {state, state};
                    Object method = cache.get(-1111278416);
                    if (method == null) {
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class targetClass = (Class) ReflectionCache.resolve(20
                                - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                418 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                (char) (41032 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)));
                        byte zero = (byte) 0;
                        byte same = (byte) zero;
                        Object[] nameResult = new Object[1];
                        decodeName(zero, same, (byte) same, nameResult);
                        method = targetClass.getMethod((String) nameResult[0], Object.class, Object.class);
                        cache.put(-1111278416, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Moves to the next input character only after the advancing helper succeeded.
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Reflection wraps a helper's own exception in an InvocationTargetException, so its
            // cause is rethrown in preference to the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // sneakyThrow always throws; the outer throw is only there so the method needs no
            // return path.
            throw sneakyThrow(undeclared);
        }
    }

    // Decodes an obfuscated string block; the first four characters are a key prefix.
    private static void decodeBlock(String source, int seed, Object[] result) {
        // CharCipher.decode produces a buffer whose first four characters serve as the key, and
        // each later character is rebuilt in place through a reflective helper.
        try {
            Object chars;
            if (source != null) {
                decodeFlow = (decodeToggle + 19) % 128;
                chars = source.toCharArray();
            } else {
                chars = source;
            }
            char[] input = (char[]) chars;
            CharCipher cipher = new CharCipher();
            // The seed and the masked blockKey together select the buffer contents, so each call
            // site's seed picks a different text.
            char[] buffer = CharCipher.decode(blockKey ^ 0xf18fb05350ea61b9L, input, seed);
            // Decoding starts after the four-character prefix.
            cipher.position = 4;
            decodeFlow = (decodeToggle + 85) % 128;
            while (true) {
                int position = cipher.position;
                if (position >= buffer.length) {
                    break;
                }
                decodeToggle = (decodeFlow + 117) % 128;
                // The offset counts from the first character after the prefix, so position 4 has
                // offset 0.
                int offset = cipher.offset = position - 4;
                // Each character is XORed with one of the first four, chosen by position modulo 4;
                // position 9 uses buffer[1].
                long mixed = buffer[position] ^ buffer[position % 4];
                long offsetValue = offset;
                long key = blockKey;
                Throwable failure;
                block: {
                    Map cache;
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = offsetValue;
                        args[0] = mixed;
                        cache = ReflectionCache.cache;
                        Object method = cache.get(-1548376856);
                        if (method == null) {
                            int classSeed = (android.os.Process.myTid() >> 22) + 19;
                            int indexSeed = 1154 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class targetClass = (Class) ReflectionCache.resolve(classSeed, indexSeed,
                                    (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1));
                            byte zero = (byte) 0;
                            Object[] nameResult = new Object[1];
                            decodeName(zero, (byte) (zero | 6), zero, nameResult);
                            String methodName = (String) nameResult[0];
                            Class[] parameterTypes = new Class[3];
                            Class<Long> longType = long.class;
                            parameterTypes[0] = longType;
                            parameterTypes[1] = longType;
                            parameterTypes[2] = longType;
                            // The helper takes three long arguments: the XOR result, the offset
                            // and the unmasked blockKey, and returns a boxed Character.
                            method = targetClass.getMethod(methodName, parameterTypes);
                            cache.put(-1548376856, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break block;
                    }
                    // The decoded character replaces the input in the same buffer slot.
                    buffer[position] = charValue;
                    try {
                        Object[] args = {cipher, cipher};
                        Object method = cache.get(1589161007);
                        if (method == null) {
                            Class targetClass = (Class) ReflectionCache.resolve(19 - Color.red(0),
                                    713 - ExpandableListView.getPackedPositionChild(0L),
                                    (char) TextUtils.indexOf("", "", 0));
                            byte zero = (byte) 0;
                            Object[] nameResult = new Object[1];
                            decodeName(zero, (byte) (zero | 7), zero, nameResult);
                            method = targetClass.getMethod((String) nameResult[0], Object.class, Object.class);
                            cache.put(1589161007, method);
                        }
                        ((Method) method).invoke(null, args);
                        // The loop reads cipher.position again each time, so it advances only
                        // through this two-argument helper.
                        continue;
                    } catch (Throwable e) {
                        failure = e;
                    }
                }
                // As in decodeString, the cause of a wrapped reflective failure is rethrown before
                // the wrapper itself.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // The prefix is dropped from the result, so a buffer of length 10 yields 6 characters
            // and one shorter than 4 yields an empty string.
            result[0] = buffer.length < 4 ? "" : new String(buffer, 4, buffer.length - 4);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Builds a short name from the key bytes, used for reflective method lookups.
    private static void decodeName(byte length, int base, byte offset, Object[] result) {
        // The output has length times 3 plus 1 bytes, so a length of 2 gives 7 bytes.
        int last = length * 3;
        // Reading starts at key index offset times 4 plus 4, so offset 0 reads keyBytes[4] first.
        int keyIndex = offset * 4 + 4;
        byte[] key = keyBytes;
        // The first byte is 107 minus base; each later byte subtracts the next key byte from the
        // running value.
        int value = 107 - base;
        byte[] bytes = new byte[last + 1];
        int index;
        if (key == null) {
            index = 0;
            keyIndex++;
            value += -last;
        } else {
            index = 0;
        }
        while (true) {
            // The byte is written before the end check, so a length of 0 still yields one byte and
            // never reads the key table.
            bytes[index] = (byte) value;
            if (index == last) {
                // The high-byte argument of 0 turns each byte into a char from 0 to 255.
                result[0] = new String(bytes, 0);
                return;
            }
            index++;
            int delta = -key[keyIndex];
            keyIndex++;
            value += delta;
        }
    }

    private static void initSds(Context context) {
        // Each holder is a single-slot array through which a dispatch call passes its argument or
        // result.
        Object[] configHolder = new Object[1];
        Object[] builderHolder = new Object[1];
        // Java evaluates arguments before the call, so builderHolder[0] holds the finished
        // LogConfig with debug enabled and default sizes and policy when dispatch reads it.
        configHolder[0] = (LogConfigHolder) LogConfigHolder.LogConfig.dispatch(builderHolder, 529304843, -529304843,
                System.identityHashCode(builderHolder[0] = new LogConfigHolder.LogConfig(context)
                        .withDefaultMode()
                        .enableDebug()
                        .withDefaultFileSize()
                        .withDefaultMaxSize()
                        .withDefaultPolicy()));
        // The config produced by the first dispatch is handed on through configHolder to
        // LogRouter.
        LogRouter.dispatch(configHolder, 1983986905, -1983986902, (int) System.currentTimeMillis());
        // Enabled state is restored and the cache cleared only after LogRouter has been
        // configured.
        LogRouter.restoreEnabled(context);
        LogRouter.clearCache(context);
        int next = flowState + 85;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    private static String buildOsInfo() {
        StringBuilder builder = new StringBuilder();
        // Touch slop values below 256 shift to 0, giving a seed of 62119.
        int seed = (ViewConfiguration.getTouchSlop() >> 8) + 62119;
        Object[] result = new Object[1];
        decodeString("", seed, result);
        // The result is a decoded prefix followed by the platform release string.
        String osInfo = builder.append(((String) result[0]).intern()).append(Build.VERSION.RELEASE).toString();
        flowToggle = (flowState + 57) % 128;
        return osInfo;
    }

    private void startStatistics(String deviceId) {
        try {
            if (false) {
                throw (MelEventTrackException) null;
            }
            (this.melRecorder = new StatisticsAppEvent(this.context, this.appId, getSdkVersion(), deviceId))
                    .startSession();
            // Color.argb(0, 0, 0, 0) is 0, so the seed for the debug message is 1.
            int seed = Color.argb(0, 0, 0, 0) + 1;
            Object[] result = new Object[1];
            decodeBlock("", seed, result);
            this.logger.debug(((String) result[0]).intern());
        } catch (MelEventTrackException e) {
            this.logger.error(e.getMessage());
            return;
        }
        flowToggle = (flowState + 41) % 128;
    }

    /**
     * Copies each setting of the given configuration into a new ApiConfiguration; the event
     * parameters come from the fixed CustomEventParameters.INSTANCE rather than from the input.
     */
    private static ApiConfiguration buildConfiguration(OrigoApiConfiguration origoApiConfig) {

        ApiConfiguration config =
                new ApiConfiguration.Builder()
                        .setApplicationId(origoApiConfig.getApplicationId())
                        .setApplicationDescription(origoApiConfig.getApplicationDescription())
                        .setEnvironment(origoApiConfig.getEnvironment())
                        .setEventParameters(CustomEventParameters.INSTANCE)
                        .setNfcParameters(origoApiConfig.getNfcParameters())
                        .setNetworkParameters(origoApiConfig.getNetworkConfiguration())
                        .setAnalyticsConfiguration(origoApiConfig.getAnalyticsConfiguration())
                        .setAppIdForNotification(origoApiConfig.getAppIdForNotification())
                        .build();
        int next = flowToggle + 47;
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return config;
    }

    /**
     * All four arguments are ignored; the result is the boxed Short 0 from nextShort.
     */
    public static Object obtainShort(Object[] args, int first, int second, int third) {
        flowToggle = (flowState + 1) % 128;
        Short value = nextShort();
        flowState = (flowToggle + 105) % 128;
        return value;
    }

    private static Short nextShort() {
        flowState = (flowToggle + 13) % 128;
        Short value = (short) 0;
        int next = flowState + 69;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            int crash = 10 / 0;
        }
        return value;
    }

    /**
     * Joins manufacturer, model, OS text and API version with '|' separators, replacing a null
     * version with a decoded default.
     */
    public static String buildDeviceInfo(String apiVersion) {
        int next = (flowState + 113) % 128;
        flowToggle = next;
        if (apiVersion == null) {
            next += 101;
            flowState = next % 128;
            // Fling velocities below 65536 shift to 0, giving a seed of 1.
            int seed = 1 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            Object[] result = new Object[1];
            decodeBlock("", seed, result);
            apiVersion = ((String) result[0]).intern();
            flowToggle = (flowState + 27) % 128;
        }

        // The OS text comes from buildOsInfo, so the third field also starts with its decoded
        // prefix.
        return new StringBuilder().append(Build.MANUFACTURER).append('|').append(Build.MODEL).append('|')
                .append(buildOsInfo()).append('|').append(apiVersion).toString();
    }

    public static OrigoApiCore getInstance() {
        // Double-checked creation under the class lock means concurrent first calls build only one
        // instance.
        if (instance == null) {
            synchronized (OrigoApiCore.class) {
                if (instance == null) {
                    instance = new OrigoApiCore(MobileKeysApi.getInstance());
                }
            }
        }
        return instance;
    }

    public final void flushPending() {
        int next = flowToggle + 11;
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        // Each recorder is checked on its own, so a key-issued event reaches whichever recorders
        // exist.
        StatisticsRecorder recorder = this.statisticsSink;
        if (recorder != null) {
            recorder.recordEvent(new KeyIssuedEvent());
            flowState = (flowToggle + 25) % 128;
        }

        MelEventRecorder melEvtRecord = this.getMelRecorder();
        if (melEvtRecord != null) {
            melEvtRecord.recordEvent(new KeyIssuedMelEvent());
            flowToggle = (flowState + 95) % 128;
        }

        flowToggle = (flowState + 51) % 128;
    }


    public final void personalize(OrigoMobileKeysImpl origoMKey, String udid) {
        // The shared instance is checked, so for the singleton an app-event recorder is started
        // here only when initialize did not start one.
        if (OrigoApiCore.getInstance().getMelRecorder() == null) {
            flowState = (flowToggle + 87) % 128;
            // The recorder gets a digest of the udid as its device id, while setUdid below gets
            // the raw udid.
            startStatistics(OrigoCrypto.digest(udid));
            MelEventRecorder recorder = this.melRecorder;
            if (recorder != null) {
                int next = flowState + 45;
                flowToggle = next % 128;
                if (next % 2 == 0) {
                    // Both a personalization count and a personalization-failed count are recorded
                    // whenever this recorder is created here.
                    recorder.countEvent(StatisticsMelEvent.EventType.PERSONALIZATION);
                    this.melRecorder.countEvent(StatisticsMelEvent.EventType.PERSONALIZATION_FAILED);
                    int crash = 83 / 0;
                } else {
                    recorder.countEvent(StatisticsMelEvent.EventType.PERSONALIZATION);
                    this.melRecorder.countEvent(StatisticsMelEvent.EventType.PERSONALIZATION_FAILED);
                }
            }
        }

        try {
            if (this.statisticsSink != null) {
                // If reading the endpoint id throws here, the exception also skips setting it on
                // the app-event recorder.
                this.statisticsSink.setEndpointId(origoMKey.getEndpointInfo().getEndpointId());
            }
            MelEventRecorder recorder = this.melRecorder;
            if (recorder != null) {
                recorder.setEndpointId(origoMKey.getEndpointInfo().getEndpointId());
            }
        } catch (OrigoMobileKeysException e) {
            int seed = View.MeasureSpec.getMode(0) + 1987;
            Object[] result = new Object[1];
            decodeString("", seed, result);
            this.logger.error(((String) result[0]).intern(), e.getMessage());
        }

        StatisticsRecorder sink = this.statisticsSink;
        if (sink != null) {
            sink.setUdid(udid);
            // The session recorder sends a setup event and the app-event recorder an endpoint
            // event, each after receiving the udid.
            this.statisticsSink.sendEvent(new StatisticsSetupEvent());
            flowToggle = (flowState + 69) % 128;
        }

        MelEventRecorder melEvtRecord = this.getMelRecorder();
        if (melEvtRecord != null) {
            melEvtRecord.setUdid(udid);
            melEvtRecord.sendEvent(new StatisticsEndpointEvent());
        }

        int next = flowState + 59;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * The same context and cause go to both recorders, wrapped in a different event type for each.
     */
    public final void reportError(String errorContext, MobileKeysException cause) {
        StatisticsRecorder statRecord = this.statisticsSink;

        if (statRecord != null) {
            statRecord.recordEvent(new StatisticsMobileKeysErrorEvent(errorContext, cause));
            flowState = (flowToggle + 79) % 128;
        }

        MelEventRecorder melEvtRecord = this.melRecorder;
        if (melEvtRecord != null) {
            melEvtRecord.recordEvent(new StatisticsErrorEvent(errorContext, cause));
            flowToggle = (flowState + 37) % 128;
        }
    }

    public final void setupContext(Context context) {
        int next = flowToggle + 79;
        flowState = next % 128;
        if (next % 2 != 0) {
            SecurePrefs.dispatch(new Object[]{context}, -1625093403, 1625093403,
                    (int) System.currentTimeMillis());
            initSds(context);
            SdsPreferences.initialize(context);
            throw null;
        }
        // Secure preferences are prepared first, then logging through initSds, then
        // SdsPreferences, all with the same context.
        SecurePrefs.dispatch(new Object[]{context}, -1625093403, 1625093403,
                (int) System.currentTimeMillis());

        initSds(context);

        SdsPreferences.initialize(context);

        int after = flowState + 77;
        flowToggle = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }


    public final void initialize(Context context, OrigoApiConfiguration configuration, BleSettings bleSettings,
            String appId) {
        // The context is stored before any other step because the recorders created later read
        // this field.
        this.context = context;
        this.setupContext(context);
        this.prefs = PreferencesProvider.getPreferences(context);
        // lastIndexOf on an empty string returns -1, so the negated seed is 1.
        int keySeed = -TextUtils.lastIndexOf("", '0', 0);
        Object[] keyResult = new Object[1];
        decodeBlock("", keySeed, keyResult);
        // A result of -1 means no value is stored under the decoded key.
        int storedValue = SecurePrefs.getInt(((String) keyResult[0]).intern(), -1);
        int debugSeed = 21871 - View.resolveSizeAndState(0, 0, 0);
        Object[] debugResult = new Object[1];
        decodeString("", debugSeed, debugResult);
        this.logger.debug(((String) debugResult[0]).intern(), Integer.valueOf(storedValue));
        // Only a stored value is forwarded to ApiClient, together with its shared instance.
        if (storedValue != -1) {
            int next = flowToggle + 75;
            flowState = next % 128;
            if (next % 2 != 0) {
                ApiClient.dispatch(new Object[]{ApiClient.getInstance(), storedValue}, -1874749727, 1874749727,
                        storedValue);
                int crash = 68 / 0;
            } else {
                ApiClient.dispatch(new Object[]{ApiClient.getInstance(), storedValue}, -1874749727, 1874749727,
                        storedValue);
            }
        }

        // The app id is set before the Mobile Keys API and the recorders are created, as both
        // recorders receive it.
        this.appId = appId;
        // The scan configuration comes from the BLE settings and the API configuration from
        // buildConfiguration.
        this.mobileKeysApi.initialize(context, buildConfiguration(configuration), bleSettings.toScanConfiguration());

        StatisticsManager.initialize(context);
        new StatisticsManager();

        // MTU negotiation is turned on after the API has been initialized, through its scan
        // configuration's reader parameters.
        this.mobileKeysApi.getReaderConnectionController().getScanConfiguration().getReaderConnectionParams()
                .setNegotiateMtu(true);

        int readySeed = 4729 - ExpandableListView.getPackedPositionGroup(0L);
        Object[] readyResult = new Object[1];
        decodeString("", readySeed, readyResult);
        this.logger.debug(((String) readyResult[0]).intern());

        Throwable failure;
        // A MobileKeysException from either try block leaves through the failed label to the error
        // log below; the normal path returns first.
        failed: {
            analytics: {
                try {
                    (this.statisticsSink = new SessionStatistics(context, appId, this.getSdkVersion(),
                            buildDeviceInfo(mobileKeysApi.getMobileKeys().getEndpointInfo().getMobileKeysAPIVersion()),
                            mobileKeysApi.getMobileKeys()
                                    .getEndpointInfo()
                                    .getMobileKeysAPIVersion())).startSession();
                    AnalyticsConfiguration analyticsConfig = this.mobileKeysApi.getAnalyticsConfiguration();
                    // When no analytics configuration exists, the disable step is skipped and the
                    // device id check still runs.
                    if (analyticsConfig == null) {
                        break analytics;
                    }
                    // The API's built-in analytics is turned off once the session recorder has
                    // started.
                    analyticsConfig.setEnabled(false);
                } catch (MobileKeysException e) {
                    failure = e;
                    break failed;
                }
                flowState = (flowToggle + 41) % 128;
            }
            try {
                if (false) {
                    throw (MobileKeysException) null;
                }
                // The app-event recorder starts only when a device id is known, using that id.
                if (StatisticsManager.getDeviceId(context) != null) {
                    this.startStatistics(StatisticsManager.getDeviceId(context));
                }
            } catch (MobileKeysException e) {
                failure = e;
                break failed;
            }
            int next = flowState + 69;
            flowToggle = next % 128;
            if (next % 2 == 0) {
                int crash = 43 / 0;
            }
            return;
        }
        // The sign of the elapsed CPU time, -1, 0 or 1, is the seed for the error message.
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int errorSeed = elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1;
        Object[] errorResult = new Object[1];
        decodeBlock("", errorSeed, errorResult);
        this.logger.error(((String) errorResult[0]).intern(), failure.getMessage());
    }


    /**
     * Counts the event type on the session recorder only; the app-event recorder never sees it.
     */
    public final void trackEvent(StatisticsEvent.EventType type) {
        int next = (flowState + 99) % 128;
        flowToggle = next;
        StatisticsRecorder recorder = this.statisticsSink;
        if (recorder != null) {
            next += 3;
            flowState = next % 128;
            recorder.countEvent(type);
            flowState = (flowToggle + 21) % 128;
        }

    }


    public final boolean isEnabled() {
        int next = flowState = (flowToggle + 21) % 128;
        boolean enabled = this.enabled;
        flowToggle = (next + 7) % 128;
        return enabled;
    }

    public final synchronized boolean isInitialized() {
        flowState = (flowToggle + 37) % 128;
        // Reports whether the wrapped Mobile Keys API has been initialized, under this object's
        // lock.
        boolean initialized = this.mobileKeysApi.isInitialized();
        flowState = (flowToggle + 115) % 128;
        return initialized;
    }


    public final boolean isReady() {
        int next = flowState + 3;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return this.ready;
    }

    public final void setEnabled(boolean enabled) {
        int toggle = flowToggle;
        int next = toggle + 85;
        flowState = next % 128;
        if (next % 2 != 0) {
            this.enabled = enabled;
            throw null;
        }
        this.enabled = enabled;
        toggle += 97;
        flowState = toggle % 128;
    }

    public final void setDuration(long duration) {
        int next = flowState + 101;
        int parity = next % 128;
        flowToggle = parity;
        if (next % 2 == 0) {
            this.duration = duration;
            throw null;
        }
        this.duration = duration;
        parity += 101;
        flowState = parity % 128;
    }

    public final void setStartTime(long startTime) {
        int state = flowState;
        this.startTime = startTime;
        int next = state + 125;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            int crash = 75 / 0;
        }
    }

    public final void setReady(boolean ready) {
        int next = flowToggle + 5;
        flowState = next % 128;
        if (next % 2 != 0) {
            this.ready = ready;
            throw null;
        }
        this.ready = ready;
    }

    public final String getAppId() {
        int next = flowState = (flowToggle + 67) % 128;
        String appId = this.appId;
        flowToggle = (next + 103) % 128;
        return appId;
    }

    public final String getLabel() {
        int state = flowState;
        int next = state + 87;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        String label = this.label;
        state += 59;
        flowToggle = state % 128;
        return label;
    }

    public final String getName() {
        int state = flowState;
        String name = this.name;
        int next = state + 109;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return name;
    }

    public final StatisticsRecorder getStatisticsSink() {
        int state = flowState;
        StatisticsRecorder recorder = this.statisticsSink;
        int next = state + 97;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return recorder;
    }

    public final MelEventRecorder getMelRecorder() {
        int next = flowToggle + 37;
        flowState = next % 128;
        MelEventRecorder recorder;
        if (next % 2 != 0) {
            recorder = this.melRecorder;
            int crash = 44 / 0;
        } else {
            recorder = this.melRecorder;
        }
        return recorder;
    }

    public final long getDuration() {
        int state = flowState;
        int next = state + 1;
        flowToggle = next % 128;
        long duration;
        if (next % 2 == 0) {
            duration = this.duration;
            int crash = 88 / 0;
        } else {
            duration = this.duration;
        }
        state += 69;
        flowToggle = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return duration;
    }

    public final long getStartTime() {
        int state = flowState;
        long startTime = this.startTime;
        flowToggle = (state + 103) % 128;
        return startTime;
    }

    /**
     * Builds the wrapper on the first call and caches it; each build attempt first stops a
     * GuardMonitor for the stored context.
     */
    public final OrigoMobileKeys getOrigoMobileKeys() {
        flowToggle = (flowState + 9) % 128;
        if (this.origoImpl == null) {
            new GuardMonitor(this.context).stopMonitoring();
            MobileKeys mobileKeys = this.mobileKeysApi.getMobileKeys();
            OrigoMobileKeysImpl impl;
            // A missing MobileKeys leaves origoImpl null, so the next call tries again.
            if (mobileKeys == null) {
                flowState = (flowToggle + 41) % 128;
                impl = null;
            } else {
                impl = new OrigoMobileKeysImpl(mobileKeys, this.context);
            }

            this.origoImpl = impl;

            if (impl != null) {
                try {
                    // The endpoint info is wrapped together with this instance's SDK version and
                    // attached to the wrapper.
                    EndpointInfo endpointInfo = impl.getMobileKeys().getEndpointInfo();
                    OrigoEndpointInfo info = new OrigoEndpointInfo(endpointInfo);
                    info.setSdkVersion(this.sdkVersion);
                    this.origoImpl.setOrigoEndpointInfo(info);
                } catch (MobileKeysException e) {
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    int seed = 6248 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                    Object[] result = new Object[1];
                    decodeString("", seed, result);
                    this.logger.error(((String) result[0]).intern(), e.getMessage());
                }
            }
        }
        return this.origoImpl;
    }


    public final MobileKeysApi getMobileKeysApi() {
        int next = flowState + 85;
        int parity = next % 128;
        flowToggle = parity;
        if (next % 2 == 0) {
            throw null;
        }
        MobileKeysApi api = this.mobileKeysApi;
        parity += 105;
        flowState = parity % 128;
        if (parity % 2 != 0) {
            int crash = 61 / 0;
        }
        return api;
    }

    public final synchronized SessionHelper getReaderConnection() {
        flowState = (flowToggle + 33) % 128;
        // Each call returns a new SessionHelper over the current controller, or null when there is
        // none.
        ReaderConnectionController controller = this.mobileKeysApi.getReaderConnectionController();
        if (controller == null) {
            flowState = (flowToggle + 5) % 128;
            return null;
        }
        return new SessionHelper(controller);
    }


    public final OrigoMobileKeys getOrigoImpl() {
        int state = flowState;
        OrigoMobileKeysImpl impl = this.origoImpl;
        int next = state + 107;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            int crash = 28 / 0;
        }
        return impl;
    }

    public final String getSdkVersion() {
        int next = flowToggle + 1;
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return this.sdkVersion;
    }

    /**
     * Starts a session on the recorder before sending each custom event carrying the message.
     */
    public final void logCustomEvent(String message) {
        int next = flowToggle + 41;
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        StatisticsRecorder recorder = this.statisticsSink;
        if (recorder != null) {
            recorder.startSession();
            this.statisticsSink.sendEvent(new StatisticsCustomEvent(message));
            flowState = (flowToggle + 89) % 128;
        }

    }


    public final void logData(String data) {
        int next = flowState + 85;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            StatisticsRecorder recorder = this.statisticsSink;
            int crash = 33 / 0;
            if (recorder == null) {
                return;
            }
        } else if (this.statisticsSink == null) {
            return;
        }
        // Wraps the text in a DataEvent and records it on the session recorder only.
        this.statisticsSink.recordEvent(new DataEvent(data));
        flowToggle = (flowState + 37) % 128;
    }


    public final void trackPending() {
        int next = flowState + 31;
        flowToggle = next % 128;
        record: {
            if (next % 2 == 0) {
                StatisticsRecorder recorder = this.statisticsSink;
                int crash = 61 / 0;
                if (recorder == null) {
                    break record;
                }
            } else if (this.statisticsSink == null) {
                break record;
            }
            /**
             * Records a key-updated event on the session recorder only.
             */
            this.statisticsSink.recordEvent(new KeyUpdatedEvent());
            flowState = (flowToggle + 111) % 128;
        }
        int after = flowState + 59;
        flowToggle = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }


    public final void logWithString(String context) {
        flowState = (flowToggle + 39) % 128;
        StatisticsRecorder recorder = this.statisticsSink;
        if (recorder != null) {
            // The identifier is set before the IP-key-issued event is sent, so the event goes out
            // after it.
            recorder.setIdentifier(context);
            this.statisticsSink.sendEvent(new StatisticsIpKeyIssuedEvent());
            flowState = (flowToggle + 105) % 128;
        }

    }

    public final void trackDefaultEvents() {
        int next = flowState + 61;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        // A key-revoked event goes to each recorder that exists, each with its own event type.
        StatisticsRecorder recorder = this.statisticsSink;
        if (recorder != null) {
            recorder.recordEvent(new KeyRevokedEvent());
        }

        MelEventRecorder melEvtRecord = getMelRecorder();
        if (melEvtRecord != null) {
            melEvtRecord.recordEvent(new KeyRevokedMelEvent());
            flowState = (flowToggle + 29) % 128;
        }

    }


    public final void trackDeviceEvents() {
        flowToggle = (flowState + 75) % 128;
        // The session recorder gets an IP-key-revoked event and the app-event recorder a
        // key-updated event.
        StatisticsRecorder recorder = this.statisticsSink;
        if (recorder != null) {
            recorder.recordEvent(new IpKeyRevokedEvent());
        }

        MelEventRecorder melEvtRecord = this.getMelRecorder();
        if (melEvtRecord != null) {
            melEvtRecord.recordEvent(new KeyUpdatedMelEvent());
            flowState = (flowToggle + 37) % 128;
        }

    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the throwable escapes as it is, checked or
        // not; the method never returns normally.
        throw (T) thrown;
    }
}
