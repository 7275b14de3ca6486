/*
 * Sends HTTP requests through one OkHttp client whose base URL and certificate pin come from a
 * table chosen by an environment index and the current environment name. A caller takes the shared
 * instance from getInstance and then passes it with an index to dispatch, which runs setUpClient
 * to fill baseUrl and httpClient; execute and enqueue both read those two fields, so they must run
 * after it. Each request is the endpoint path appended to baseUrl, plus the endpoint's body,
 * content type, headers and HTTP method. Static counters are updated along many paths, and the
 * debugFlag computed from them decides whether setUpClient builds a client and whether enqueue
 * sends anything. Text for log lines and for the key table is built at run time by helper routines
 * that read static tables and call methods found by reflection and kept in a shared cache.
 */
package app.network;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.selbevia.origo.logger.OrigoLogger;
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint;
import com.runtime.state.DecodeCursor;
import com.runtime.state.IndexHolder;
import com.runtime.state.PositionHolder;
import com.runtime.state.reflect.ReflectionCache;

import config.Environment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import okhttp3.Response;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Instances are normally reached through getInstance; each one holds its own client, base URL and
 * logger, while the counters, tables and debugFlag are static and shared by every instance and by
 * the callback created in enqueue.
 */
public final class ApiClient {

    /**
     * Created lazily by getInstance under the class lock; it stays null until the first call and
     * is only ever assigned while it is still null.
     */
    private static ApiClient instance;

    /**
     * Source characters for decodeString; each one is mapped through a reflected method into a
     * local copy, so decoding leaves this array's contents as initConstants set them.
     */
    private static char[] charTable;

    /**
     * Passed to a reflected int method inside decodeString; the int it returns is the amount
     * subtracted from every table character that the decoding loops look up.
     */
    private static int seed;

    /**
     * Selects the sourceString loop of decodeString, which only runs when useReverse is false,
     * because the useReverse loop either returns or fails before reaching it.
     */
    private static boolean useDecoder;

    /**
     * When true, decodeString builds its result from the byte form of its byteSource argument,
     * read back to front; initConstants sets it to true, so that loop is the one taken.
     */
    private static boolean useReverse;

    /**
     * Key bytes read by decodeText from index keyIndex * 4 + 4 upward; initByteTable sets it in
     * the static initializer, before any instance or decoding exists.
     */
    private static byte[] byteTable;

    private static int tableLength;

    /**
     * cursorA to cursorD are small counters: every assignment is either a constant 0 or 1 or a sum
     * taken modulo 128, so each stays in 0 to 127, and the parity of such sums picks branches in
     * decodeString, resolveKeyPair, advanceCursor, toggleDebug and the request methods.
     */
    private static int cursorA;

    private static int cursorB;

    private static int cursorC;

    private static int cursorD;

    /**
     * Starts false from the static initializer. setUpClient builds a client only while it is
     * false, enqueue sends only while it is true, and advanceCursor and toggleDebug recompute it
     * from the parity of cursorC plus a constant.
     */
    private static boolean debugFlag;

    /**
     * Set by setUpClient only when debugFlag is false; until then it is null, and execute or
     * enqueue would throw NullPointerException when they call newCall on it.
     */
    private OkHttpClient httpClient;

    /**
     * First element of the pair from resolveKeyPair; execute and enqueue append each endpoint's
     * path straight onto it with no separator added, so any slash has to be part of one of the two
     * strings.
     */
    private String baseUrl;

    /**
     * Named by a decoded prefix followed by this class's simple name; the enqueue callback reads
     * it through the captured client reference.
     */
    final Logger logger;

    static {
        // Table setup has to come before any decoding: decodeText reads byteTable and decodeString
        // reads charTable, and decodeString can be reached as soon as the constructor builds its
        // logger name.
        initByteTable();
        cursorA = 0;
        cursorB = 1;
        cursorC = 0;
        cursorD = 1;
        // initConstants also sets useReverse and useDecoder, which pick the loop decodeString
        // runs, and the seed it turns into its subtraction key.
        initConstants();
        debugFlag = false;
        // With cursorD just set to 1, this makes cursorC (1 + 75) % 128 = 76.
        cursorC = (cursorD + 75) % 128;
    }

    /**
     * Builds only the logger; baseUrl and httpClient remain null until setUpClient runs for this
     * instance through dispatch.
     */
    public ApiClient() {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder builder = new StringBuilder();
        // The table offset for decodeString comes from a platform constant narrowed to a byte and
        // subtracted from 126; the byte cast keeps only the low 8 bits of that constant, so only
        // they affect the offset.
        int offset = 126 - (byte) KeyEvent.getModifierMetaStateMask();
        Object[] prefix = new Object[1];
        // decodeString writes its text into prefix[0]; with sourceString and data both null, only
        // its byteSource path can produce that text.
        decodeString(null, offset, null, "", prefix);
        // Interning gives one shared String per distinct text; the logger name is the decoded
        // prefix followed by the simple class name, so every ApiClient instance asks the factory
        // for the same logger name.
        logger = loggerFactory.getLogger(builder.append(((String) prefix[0]).intern())
                .append(ApiClient.class.getSimpleName()).toString());
    }

    /**
     * Entry point for configuring a client: tag, mask and hash are ignored and params is passed on
     * unchanged. params[0] must be an ApiClient and params[1] a Number; a wrong type throws
     * ClassCastException and an array shorter than two throws ArrayIndexOutOfBoundsException
     * inside setUpClient. The return value is setUpClient's null.
     */
    public static Object dispatch(Object[] params, int tag, int mask, int hash) {
        return setUpClient(params);
    }

    /**
     * Fills baseUrl and httpClient when debugFlag is false, then calls advanceCursor, which
     * recomputes debugFlag for later calls. On the first call after class load debugFlag is still
     * false, so the client is built; cursorD is 1, so cursorC becomes 68 here, and if
     * resolveKeyPair leaves cursorC alone, advanceCursor sets debugFlag true because 68 + 123 =
     * 191 is odd, and a second call with no toggleDebug in between skips the build and keeps the
     * existing client.
     */
    private static Object setUpClient(Object[] params) {
        ApiClient client = (ApiClient) params[0];
        int environment = ((Number) params[1]).intValue();
        // Counter step taken before the flag test, so it happens whether or not a client gets
        // built.
        cursorC = (cursorD + 67) % 128;
        if (!ApiClient.debugFlag) {
            // resolveKeyPair runs once for each half of the pair; both calls see the same index
            // and environment name, so they pick the same pair, but any counter updates on the
            // chosen branch happen twice.
            client.baseUrl = (String) resolveKeyPair(environment).getFirst();
            String hostKey = (String) resolveKeyPair(environment).getSecond();
            // Keeps its initial literal when the URL cannot be parsed, and the certificate pinner
            // below is then built for that literal host pattern.
            String hostName = "";
            // Labelled so that a malformed URL can jump past the counter update at the end of the
            // block while still falling through to build the client.
            hostLookup: {
                try {
                    // java.net.URL parses baseUrl; a missing or unknown scheme throws
                    // MalformedURLException, handled below. The host extracted here is the pattern
                    // the certificate pin is attached to.
                    hostName = new URL(client.baseUrl).getHost();
                    Logger logger = client.logger;
                    int offset = 126 - TextUtils.lastIndexOf("", '0');
                    Object[] message = new Object[1];
                    decodeString(null, offset, null, "", message);
                    // SLF4J treats the decoded text as a format string with baseUrl as its single
                    // argument, and skips formatting when debug logging is off.
                    logger.debug(((String) message[0]).intern(), client.baseUrl);
                } catch (MalformedURLException malformedException) {
                    Logger logger = client.logger;
                    // Drawable.resolveOpacity returns its first argument when both arguments are
                    // equal, so this offset is 127 - 0 = 127.
                    int offset = 127 - Drawable.resolveOpacity(0, 0);
                    Object[] message = new Object[1];
                    decodeString(null, offset, null,
                            "",
                            message);
                    // Logs the parse failure's message and then leaves the labelled block; the
                    // client is still built below, with the host pattern left at its initial
                    // value.
                    logger.error(((String) message[0]).intern(), malformedException.getMessage());
                    break hostLookup;
                }
                // Runs only after the URL parsed and the debug line was written.
                cursorD = (cursorC + 11) % 128;
            }
            // newBuilder starts from the defaults of a fresh OkHttpClient; the logging interceptor
            // is added without a level being set, so what it logs follows the library's default
            // level.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder().addInterceptor(new HttpLoggingInterceptor());
            TimeUnit unit = TimeUnit.MILLISECONDS;
            // Timeouts are in milliseconds: 6 s to connect, 15 s between reads, 5 s between
            // writes. The pinner ties hostKey to hostName, so a TLS connection to a matching host
            // fails unless a certificate in its chain matches the pin; OkHttp's add throws
            // IllegalArgumentException for a pin lacking a sha256/ or sha1/ prefix, and that
            // exception leaves setUpClient.
            client.httpClient = builder.connectTimeout(6000L, unit).readTimeout(15000L, unit)
                    .writeTimeout(5000L, unit)
                    .certificatePinner(new CertificatePinner.Builder().add(hostName, hostKey).build()).build();
        }
        // Recomputes debugFlag for the next call, whether or not a client was just built.
        advanceCursor();
        // Further counter step; on the first-call path traced above cursorD is 29 here, so state
        // is 128 and cursorC becomes 0.
        int state = cursorD + 99;
        cursorC = state % 128;
        if (state % 2 != 0) {
            int trap = 68 / 0;
        }
        return null;
    }

    /**
     * Called from the static initializer; because useReverse is true, decodeString takes its
     * byteSource loop, and seed feeds the key method on every decode.
     */
    static void initConstants() {
        charTable = new char[]{};
        seed = 799273046;
        useDecoder = true;
        useReverse = true;
    }

    // Returns the (base URL, host key) pair for the given environment index.
    private static Pair resolveKeyPair(int keyIndex) {
        // Read once per call and compared with equals, so a null name throws NullPointerException
        // as soon as a case compares it; the default case never compares, so it still returns
        // keyPairA.
        String secret = Environment.getCurrentName();
        // 101 is tested outside the switch and has its own chain of four tests, returning
        // keyPairL, R, F or X.
        if (keyIndex != 101) {
            switch (keyIndex) {
                case 8:
                    if (secret.equals("")) {
                        int state = cursorC + 67;
                        cursorD = state % 128;
                        if (state % 2 == 0) {
                            Pair pair = EndpointKeys.keyPairG;
                            int trap = 44 / 0;
                            return pair;
                        }
                        return EndpointKeys.keyPairG;
                    }
                    if (secret.equals("")) {
                        return EndpointKeys.keyPairM;
                    }
                    // A name unequal to the third literal goes on to the fourth test and breaks to
                    // the final keyPairA when that fails too; a name equal to the third literal
                    // returns keyPairA directly.
                    if (!secret.equals("")) {
                        if (secret.equals("")) {
                            return EndpointKeys.keyPairS;
                        }
                        break;
                    }
                    return EndpointKeys.keyPairA;
                case 9:
                    if (secret.equals("")) {
                        int state = cursorC + 43;
                        cursorD = state % 128;
                        if (state % 2 == 0) {
                            Pair pair = EndpointKeys.keyPairA;
                            throw null;
                        }
                        return EndpointKeys.keyPairH;
                    }
                    if (secret.equals("")) {
                        return EndpointKeys.keyPairN;
                    }
                    if (secret.equals("")) {
                        return EndpointKeys.keyPairB;
                    }
                    if (secret.equals("")) {
                        Pair pair = EndpointKeys.keyPairT;
                        int state = cursorD + 107;
                        cursorC = state % 128;
                        if (state % 2 != 0) {
                            throw null;
                        }
                        return pair;
                    }
                    break;
                case 10:
                    if (secret.equals("")) {
                        return EndpointKeys.keyPairI;
                    }
                    if (secret.equals("")) {
                        return EndpointKeys.keyPairO;
                    }
                    if (secret.equals("")) {
                        return EndpointKeys.keyPairC;
                    }
                    if (secret.equals("")) {
                        return EndpointKeys.keyPairU;
                    }
                    break;
                case 11:
                    if (secret.equals("")) {
                        cursorD = (cursorC + 95) % 128;
                        return EndpointKeys.keyPairJ;
                    }
                    if (secret.equals("")) {
                        return EndpointKeys.keyPairP;
                    }
                    if (secret.equals("")) {
                        return EndpointKeys.keyPairD;
                    }
                    if (secret.equals("")) {
                        return EndpointKeys.keyPairV;
                    }
                    break;
                case 12:
                    if (secret.equals("")) {
                        int state = cursorD + 67;
                        cursorC = state % 128;
                        if (state % 2 != 0) {
                            Pair pair = EndpointKeys.keyPairA;
                            throw null;
                        }
                        return EndpointKeys.keyPairK;
                    }
                    if (secret.equals("")) {
                        return EndpointKeys.keyPairQ;
                    }
                    if (secret.equals("")) {
                        return EndpointKeys.keyPairE;
                    }
                    if (secret.equals("")) {
                        return EndpointKeys.keyPairW;
                    }
                    break;
                // Any index other than 8 to 12 and 101 lands here, so index 3, for example, gets
                // keyPairA without the name being compared.
                default:
                    return EndpointKeys.keyPairA;
            }
        } else {
            if (secret.equals("")) {
                return EndpointKeys.keyPairL;
            }
            if (secret.equals("")) {
                return EndpointKeys.keyPairR;
            }
            if (secret.equals("")) {
                return EndpointKeys.keyPairF;
            }
            if (secret.equals("")) {
                return EndpointKeys.keyPairX;
            }
        }
        // Reached when index 101 or a case that breaks finds no matching name.
        return EndpointKeys.keyPairA;
    }

    /**
     * Double-checked locking: the unlocked test skips the lock once an instance exists, and the
     * second test inside the lock stops two racing first callers from each creating one. The
     * instance returned still has no client; dispatch must run for it before execute or enqueue.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * debugFlag becomes true exactly when cursorC + 123 is odd, that is when cursorC is even.
     * cursorD is written twice and only the second value, (cursorC + 89) % 128, remains. Example:
     * cursorC 68 gives 191, so debugFlag is true, and cursorD ends as 157 % 128 = 29.
     */
    private static void advanceCursor() {
        int counter = ApiClient.cursorC;
        int state = counter + 123;
        cursorD = state % 128;
        debugFlag = state % 2 != 0;
        counter += 89;
        cursorD = counter % 128;
    }

    /**
     * Same shape as advanceCursor with other constants: debugFlag becomes true when cursorC + 11
     * is even, so when cursorC is odd, and cursorD ends as (cursorC + 45) % 128. Example: cursorC
     * 0 gives 11, so debugFlag becomes false and cursorD 45. It sets the flag rather than flipping
     * it, and cursorC is left unchanged, so two calls in a row give the same flag.
     */
    public static void toggleDebug() {
        int counter = ApiClient.cursorC;
        int state = counter + 11;
        cursorD = state % 128;
        debugFlag = state % 2 == 0;
        counter += 45;
        cursorD = counter % 128;
    }

    /**
     * Runs first in the static initializer, so decodeText has its table before anything can call
     * it.
     */
    static void initByteTable() {
        byteTable = new byte[]{};
        tableLength = 222;
    }

    // Decodes an obfuscated string through the shared character table.
    private static void decodeString(String sourceString, int offset, int[] data, String byteSource, Object[] result) {
        // Early exit for a byteSource equal to the literal: result[0] is set and no reflection or
        // table work runs.
        if ("".equals(byteSource)) { result[0] = ""; return; }
        try {
            // The charset is named by a String, so an unsupported name throws
            // UnsupportedEncodingException, which the outer catch passes on unchanged; a null
            // byteSource leaves stringBytes null.
            byte[] stringBytes = byteSource != null ? byteSource.getBytes("") : null;
            Object charSource;
            // sourceString is only needed by the useDecoder loop; when it is null, sourceChars is
            // null too.
            if (sourceString != null) {
                int state = cursorB + 33;
                cursorA = state % 128;
                if (state % 2 != 0) {
                    sourceString.toCharArray();
                    throw null;
                }
                charSource = sourceString.toCharArray();
            } else {
                charSource = sourceString;
            }
            char[] sourceChars = (char[]) charSource;
            // The cursor carries position and length for the first two loops; inside them only the
            // reflected advance call changes its position, so that call is what moves those loops
            // forward.
            DecodeCursor cursor = new DecodeCursor();
            char[] charTable = ApiClient.charTable;
            Throwable failure;
            decode: {
                // Remaps the table into a new array; a null table would skip remapping and go
                // straight to the key lookup. Both parity branches look up one method under one
                // cache key, so whichever runs first stores it and the other reuses it.
                if (charTable != null) {
                    int length = charTable.length;
                    char[] decoded = new char[length];
                    cursorA = (cursorB + 7) % 128;
                    int index = 0;
                    while (index < length) {
                        int state = cursorA + 19;
                        cursorB = state % 128;
                        if (state % 2 == 0) {
                            char value = charTable[index];
                            char mapped;
                            try {
                                Object[] args = {(int) value};
                                // Methods are kept in a shared map under fixed int keys; the class
                                // and method name are resolved only when the key is absent, and
                                // the map is shared with every other decoder in this file.
                                Map cache = ReflectionCache.methodCache;
                                Object method = cache.get(1698195682);
                                if (method == null) {
                                    // Shifting a platform value below 65536 right by 16 gives 0,
                                    // so for such a value this first argument is 26.
                                    int classLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 26;
                                    // AudioTrack.getMinVolume returns 0.0, so the sign term adds
                                    // nothing and the second argument is 347.
                                    float minVolume = AudioTrack.getMinVolume();
                                    Class decoderClass = (Class) ReflectionCache.loadClass(classLength,
                                            347 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                            (char) (TextUtils.lastIndexOf("", '0', 0) + 1));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    // decodeText writes the method name into name[0]; the name is
                                    // rebuilt only while the cache entry is missing.
                                    decodeText(first, second, (byte) (second + 5), name);
                                    // getMethod finds public methods only; a missing name throws
                                    // NoSuchMethodException, which the catch below records as the
                                    // failure.
                                    method = decoderClass.getMethod((String) name[0], int.class);
                                    cache.put(1698195682, method);
                                }
                                // Invoked with a null receiver, so the target must be static; the
                                // boxed Character is unboxed, so a null return throws
                                // NullPointerException, also caught below.
                                mapped = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            decoded[index] = mapped;
                        } else {
                            char value = charTable[index];
                            char mapped;
                            try {
                                Object[] args = {(int) value};
                                Map cache = ReflectionCache.methodCache;
                                Object method = cache.get(1698195682);
                                if (method == null) {
                                    int classLength = TextUtils.getCapsMode("", 0, 0) + 26;
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    Class decoderClass = (Class) ReflectionCache.loadClass(classLength,
                                            347 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                            (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeText(first, second, (byte) (second + 5), name);
                                    method = decoderClass.getMethod((String) name[0], int.class);
                                    cache.put(1698195682, method);
                                }
                                mapped = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            decoded[index] = mapped;
                            index++;
                        }
                    }
                    // Only the local reference is replaced; the static charTable keeps its
                    // original contents for the next call, which remaps it again.
                    charTable = decoded;
                }
                // The key is recomputed on every call; only the Method object is cached, not the
                // key value.
                int seedValue = ApiClient.seed;
                int keyValue;
                try {
                    Object[] args = {seedValue};
                    Map cache = ReflectionCache.methodCache;
                    Object method = cache.get(1874382661);
                    if (method == null) {
                        int classLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 20;
                        float maxVolume = AudioTrack.getMaxVolume();
                        Class decoderClass = (Class) ReflectionCache.loadClass(classLength,
                                (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 955,
                                (char) (ViewConfiguration.getPressedStateDuration() >> 16));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeText(first, second, (byte) (second + 2), name);
                        method = decoderClass.getMethod((String) name[0], int.class);
                        cache.put(1874382661, method);
                    }
                    keyValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                // Builds the text from stringBytes back to front. end is taken from the full
                // length and decremented before indexing, so end - position = length - 1 -
                // position: for three bytes, output positions 0, 1, 2 read bytes 2, 1, 0.
                if (ApiClient.useReverse) {
                    // Needs a non-null byteSource here; with null stringBytes this line throws
                    // NullPointerException, which the outer catch rethrows.
                    char[] output = new char[cursor.length = stringBytes.length];
                    cursor.position = 0;
                    while (true) {
                        int position = cursor.position;
                        int end = cursor.length;
                        if (position >= end) {
                            result[0] = new String(output);
                            return;
                        }
                        end--;
                        // Bytes are signed, so a byte of -5 with offset 127 reads table slot 122,
                        // while 0x7F with the same offset reads slot 254; the key is then
                        // subtracted from that char and the result narrowed back to char.
                        output[position] = (char) (charTable[stringBytes[end - position] + offset] - keyValue);
                        try {
                            // The advance method receives the cursor as both of its arguments.
                            Object[] args = {cursor, cursor};
                            Map cache = ReflectionCache.methodCache;
                            Object method = cache.get(-1722141746);
                            if (method == null) {
                                int classLength = (android.os.Process.myPid() >> 22) + 18;
                                int methodOffset = 456 - Drawable.resolveOpacity(0, 0);
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                Class decoderClass = (Class) ReflectionCache.loadClass(classLength, methodOffset,
                                        (char) ((currentThreadTimeMillis < -1L ? -1
                                        : currentThreadTimeMillis == -1L ? 0 : 1) + 13567));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeText(first, second, (byte) second, name);
                                method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(-1722141746, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                    }
                }
                // Reached only when useReverse is false. Both parity branches allocate the same
                // array, so parity here only moves the counter.
                if (useDecoder) {
                    int state = cursorB + 95;
                    cursorA = state % 128;
                    char[] output;
                    if (state % 2 != 0) {
                        output = new char[cursor.length = sourceChars.length];
                    } else {
                        output = new char[cursor.length = sourceChars.length];
                    }
                    cursor.position = 0;
                    while (true) {
                        int position = cursor.position;
                        int end = cursor.length;
                        if (position >= end) {
                            result[0] = new String(output);
                            return;
                        }
                        end--;
                        // Same back-to-front walk as the byteSource loop, but over sourceChars and
                        // with the offset subtracted rather than added.
                        output[position] = (char) (charTable[sourceChars[end - position] - offset] - keyValue);
                        try {
                            Object[] args = {cursor, cursor};
                            Map cache = ReflectionCache.methodCache;
                            Object method = cache.get(-1722141746);
                            if (method == null) {
                                int classLength = -16777198 - Color.rgb(0, 0, 0);
                                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class decoderClass = (Class) ReflectionCache.loadClass(classLength,
                                        456 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                        : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                        (char) (13567 - android.os.Process.getGidForName("")));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeText(first, second, (byte) second, name);
                                method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(-1722141746, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                    }
                }
                // Fallback when neither flag is set: data is walked back to front with an ordinary
                // index that cursor.position only mirrors; a null data array throws
                // NullPointerException here.
                int index = 0;
                char[] output = new char[cursor.length = data.length];
                while (true) {
                    cursor.position = index;
                    index = cursor.position;
                    int end = cursor.length;
                    if (index >= end) {
                        break;
                    }
                    end--;
                    // Example: with data of length 2, position 0 reads data[1] and position 1
                    // reads data[0].
                    output[index] = (char) (charTable[data[end - index] - offset] - keyValue);
                    index++;
                }
                result[0] = new String(output);
                return;
            }
            // A reflected call wraps its target's exception in InvocationTargetException, so the
            // cause is thrown in preference to the wrapper; rethrow lets checked exceptions leave
            // without being declared.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Builds a byte string of byteCount * 2 + 1 bytes: the first is 73 - shiftLeft and each later
     * one is the previous minus the next byte of byteTable, read from index keyIndex * 4 + 4
     * upward. For example, shiftLeft 3 makes the first byte 70, and a table byte of 2 at the start
     * index makes the second 68. Each value is cast to byte, so it wraps within -128 to 127.
     */
    private static void decodeText(short keyIndex, byte byteCount, short shiftLeft, Object[] result) {
        int totalBytes = byteCount * 2;
        byte[] keyData = ApiClient.byteTable;
        int decodedValue = 73 - shiftLeft;
        int currentKey = keyIndex * 4 + 4;
        byte[] decodedBytes = new byte[totalBytes + 1];
        int byteIndex;
        if (keyData == null) {
            int nextKey = currentKey;
            nextKey++;
            byteIndex = 0;
            decodedValue = -currentKey + decodedValue;
            currentKey = nextKey;
        } else {
            byteIndex = 0;
        }
        while (true) {
            decodedBytes[byteIndex] = (byte) decodedValue;
            int nextIndex = byteIndex + 1;
            // The end test runs after each write, so indices 0 to totalBytes are all filled,
            // matching the array length.
            if (byteIndex == totalBytes) {
                // The String(byte[], int) constructor puts the given high byte, 0 here, above the
                // low 8 bits of each byte, so a byte of -1 becomes char 255.
                result[0] = new String(decodedBytes, 0);
                return;
            }
            byte keyOffset = keyData[currentKey];
            currentKey++;
            byteIndex = nextIndex;
            decodedValue = -keyOffset + decodedValue;
        }
    }

    /**
     * Sends one request synchronously on the calling thread and returns the response, or null when
     * the call fails with IOException. A GET whose endpoint body is empty sends no body; every
     * other case sends the body string with the endpoint's content type.
     */
    public final Response execute(OrigoApiEndpoint endpoint) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(new StringBuilder().append(baseUrl).append(endpoint.getPath()).toString());
        RequestBody requestBody;
        // The HTTP method comes from a static helper on the endpoint type, called with fixed tag
        // numbers and the endpoint's identity hash; the same call is made again below when the
        // method is set.
        if ((OrigoApiEndpoint.HttpMethod) OrigoApiEndpoint.dispatchHttpMethod(new Object[]{endpoint}, 1471687859,
                -1471687859, System.identityHashCode(endpoint)) == OrigoApiEndpoint.HttpMethod.GET) {
            cursorD = (cursorC + 99) % 128;
            if (endpoint.getBody().isEmpty()) {
                requestBody = null;
            } else {
                // MediaType.parse returns null for text that is not a valid media type, and the
                // body is then created with no content type.
                requestBody = RequestBody.create(endpoint.getBody(), MediaType.parse(endpoint.getContentType()));
            }
        } else {
            requestBody = RequestBody.create(endpoint.getBody(), MediaType.parse(endpoint.getContentType()));
        }

        // Headers are optional: a null or empty list adds none. Each element must be a Pair of two
        // Strings, or the casts throw ClassCastException; addHeader appends, so repeated header
        // names are all sent.
        if (endpoint.getHeaders() != null) {
            cursorD = (cursorC + 3) % 128;
            if (!endpoint.getHeaders().isEmpty()) {
                cursorC = (cursorD + 93) % 128;
                for (Pair headerPair : (List<Pair>) endpoint.getHeaders()) {
                    requestBuilder.addHeader((String) headerPair.getFirst(), (String) headerPair.getSecond());
                    cursorD = (cursorC + 121) % 128;
                }
            }
        }

        // Request.Builder.method takes the enum constant's name as the method string and checks
        // the body against it, throwing IllegalArgumentException when a body is given for GET or
        // missing for methods such as POST and PUT that need one.
        requestBuilder.method(((OrigoApiEndpoint.HttpMethod) OrigoApiEndpoint.dispatchHttpMethod(
                new Object[]{endpoint}, 1471687859, -1471687859, System.identityHashCode(endpoint))).name(),
                requestBody);
        Request request = requestBuilder.build();
        try {
            // execute blocks until the response headers arrive or a timeout set in setUpClient
            // expires; the returned Response holds its connection until the caller closes its
            // body.
            return httpClient.newCall(request).execute();
        } catch (IOException e) {
            // Only the message is logged, at debug level, and the exception is swallowed; runtime
            // exceptions still propagate to the caller.
            logger.debug(e.getMessage());
            return null;
        }
    }

    // Two-argument form the callers use: runs the request and hands its code (-1 when it failed) and response on.
    public final void execute(OrigoApiEndpoint endpoint, Function2<Integer, Response, Unit> onResult) {
        // Runs on the calling thread, so it blocks exactly as the one-argument form does.
        Response response = execute(endpoint);
        // For a 404 reply onResult receives 404 and the response; for an IOException it receives
        // -1 and null.
        onResult.invoke(response != null ? response.code() : -1, response);
    }

    /**
     * Queues the request on OkHttp's dispatcher when debugFlag is true and reports through
     * responseCallback from a background thread; when debugFlag is false nothing is sent, an error
     * line is logged and responseCallback is not called. On the first-call path traced in
     * setUpClient, debugFlag is true once the client has been built, so requests are queued.
     */
    public final void enqueue(OrigoApiEndpoint endpoint, ResponseCallback responseCallback) {
        if (debugFlag) {
            Request.Builder requestBuilder = new Request.Builder()
                    .url(new StringBuilder().append(baseUrl).append(endpoint.getPath()).toString());

            // The body is left out only when three conditions hold together: the body is empty,
            // the content type equals the endpoint's default, and the method is GET; any other
            // combination gets a body built from the body string.
            RequestBody requestBody = endpoint.getBody().isEmpty()
                    && endpoint.getContentType().equals(endpoint.getDefaultContentType())
                    && OrigoApiEndpoint.dispatchHttpMethod(new Object[]{endpoint}, 1471687859, -1471687859,
                    System.identityHashCode(endpoint)) == OrigoApiEndpoint.HttpMethod.GET ? null
                    : RequestBody.create(endpoint.getBody(), MediaType.parse(endpoint.getContentType()));

            if (endpoint.getHeaders() != null) {
                int state = cursorC + 33;
                cursorD = state % 128;
                if (state % 2 == 0) {
                    endpoint.getHeaders().isEmpty();
                    throw null;
                }
                // Headers are copied in list order through an explicit iterator; addHeader
                // appends, so duplicate names all survive.
                if (!endpoint.getHeaders().isEmpty()) {
                    int nextState = cursorD + 97;
                    cursorC = nextState % 128;
                    Iterator iterator;
                    if (nextState % 2 != 0) {
                        iterator = endpoint.getHeaders().iterator();
                        int trap = 67 / 0;
                    } else {
                        iterator = endpoint.getHeaders().iterator();
                    }
                    while (iterator.hasNext()) {
                        Pair header = (Pair) iterator.next();
                        requestBuilder.addHeader((String) header.getFirst(), (String) header.getSecond());
                    }
                }
            }

            // Same method lookup and name conversion as in execute, so the same body rules of
            // Request.Builder.method apply.
            requestBuilder.method(
                    ((OrigoApiEndpoint.HttpMethod) OrigoApiEndpoint.dispatchHttpMethod(
                            new Object[]{endpoint},
                            1471687859,
                            -1471687859,
                            System.identityHashCode(endpoint)
                    )).name(),
                    requestBody
            );

            Request request = requestBuilder.build();
            // The callback reads the logger through this reference when it reports a failure.
            ApiClient client = this;
            // OkHttp runs the callback on one of its dispatcher threads, not the caller's, and
            // calls exactly one of onFailure or onResponse for each call.
            this.httpClient.newCall(request).enqueue(new Callback() {
                // Static state for the callback's own decoders, separate from the outer class's
                // tables and counters.
                private static byte[] tableBytes;
                private static int tableSeed;
                // callbackCursorA to callbackCursorD follow the same rule as the outer counters:
                // constant 0 or 1, or sums modulo 128 whose parity chooses branches.
                private static int callbackCursorA;
                private static int callbackCursorB;
                private static int callbackCursorC;
                private static int callbackCursorD;
                private static char[] tableChars;

                static {
                    // initTables fills tableBytes before tableChars is set and before any decoder
                    // in the callback can run.
                    initTables();
                    callbackCursorA = 0;
                    callbackCursorB = 1;
                    callbackCursorC = 0;
                    callbackCursorD = 1;
                    tableChars = new char[]{};
                }

                // Builds text from a four-int header in data: data[0] is the start offset into the
                // remapped table, data[1] the char count, data[2] a value subtracted from every
                // char, data[3] a rotation width. A non-empty data shorter than four entries
                // throws ArrayIndexOutOfBoundsException, rethrown unchanged. The steps run in a
                // fixed order: remap the table, copy the slice, optionally mix it with
                // sourceString's bytes, rotate, optionally reverse, then subtract.
                private static void decodeBlock(boolean reverse, String sourceString, int[] data, Object[] result) {
                    if (data.length == 0) { result[0] = ""; return; }
                    try {
                        // sourceString switches the mixing step on; a null sourceString skips it.
                        byte[] stringBytes = sourceString != null ? sourceString.getBytes("") : null;
                        PositionHolder holder = new PositionHolder();
                        int offset = data[0];
                        int count = data[1];
                        int shift = data[2];
                        int rotation = data[3];
                        char[] charTable = tableChars;
                        Throwable failure;
                        decode: {
                            // Same remap as in decodeString, under its own cache key, so both
                            // parity branches share one looked-up method.
                            if (charTable != null) {
                                int length = charTable.length;
                                char[] decoded = new char[length];
                                callbackCursorB = (callbackCursorA + 57) % 128;
                                int index = 0;
                                while (index < length) {
                                    int state = callbackCursorB + 1;
                                    callbackCursorA = state % 128;
                                    if (state % 2 != 0) {
                                        char value = charTable[index];
                                        char mapped;
                                        try {
                                            Object[] args = {(int) value};
                                            Map cache = ReflectionCache.methodCache;
                                            Object method = cache.get(1399314904);
                                            if (method == null) {
                                                Class decoderClass = (Class) ReflectionCache.loadClass(
                                                        View.MeasureSpec.makeMeasureSpec(0, 0) + 19,
                                                        713 - MotionEvent.axisFromString(""),
                                                        (char) (android.os.Process.getGidForName("") + 1));
                                                byte first = (byte) -1;
                                                byte second = (byte) (first + 1);
                                                Object[] name = new Object[1];
                                                decodeSymbols(first, second, (byte) (second + 1), name);
                                                method = decoderClass.getMethod((String) name[0], int.class);
                                                cache.put(1399314904, method);
                                            }
                                            mapped = (Character) ((Method) method).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break decode;
                                        }
                                        decoded[index] = mapped;
                                    } else {
                                        char value = charTable[index];
                                        char mapped;
                                        try {
                                            Object[] args = {(int) value};
                                            Map cache = ReflectionCache.methodCache;
                                            Object method = cache.get(1399314904);
                                            if (method == null) {
                                                Class decoderClass = (Class) ReflectionCache.loadClass(
                                                        TextUtils.indexOf("", '0') + 20,
                                                        (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 714,
                                                        (char) View.MeasureSpec.getSize(0));
                                                byte first = (byte) -1;
                                                byte second = (byte) (first + 1);
                                                Object[] name = new Object[1];
                                                decodeSymbols(first, second, (byte) (second + 1), name);
                                                method = decoderClass.getMethod((String) name[0], int.class);
                                                cache.put(1399314904, method);
                                            }
                                            mapped = (Character) ((Method) method).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break decode;
                                        }
                                        decoded[index] = mapped;
                                        index++;
                                    }
                                }
                                charTable = decoded;
                            }
                            // Copies count chars starting at offset; a range past the table's end
                            // makes System.arraycopy throw IndexOutOfBoundsException.
                            char[] decodedSlice = new char[count];
                            System.arraycopy(charTable, offset, decodedSlice, 0, count);
                            // Each char is combined with the previous output char, starting from
                            // char 0, through one of two reflected two-int methods: the one cached
                            // under -1861872058 when the matching byte is 1, the other for any
                            // other byte. stringBytes needs at least count bytes, and the position
                            // advances only through the reflected call on holder.
                            if (stringBytes != null) {
                                char[] mixed = new char[count];
                                holder.position = 0;
                                char carry = '\0';
                                while (true) {
                                    int position = holder.position;
                                    if (position >= count) {
                                        decodedSlice = mixed;
                                        break;
                                    }
                                    if (stringBytes[position] == 1) {
                                        char original = decodedSlice[position];
                                        char mapped;
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = (int) carry;
                                            args[0] = (int) original;
                                            Map cache = ReflectionCache.methodCache;
                                            Object method = cache.get(-1861872058);
                                            if (method == null) {
                                                int classLength = 18 - TextUtils.getOffsetBefore("", 0);
                                                int methodOffset = 456 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                                float pointLength = PointF.length(0.0F, 0.0F);
                                                Class decoderClass = (Class) ReflectionCache.loadClass(classLength,
                                                        methodOffset, (char) (13568
                                                        - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)));
                                                byte first = (byte) -1;
                                                byte second = (byte) (first + 1);
                                                Object[] name = new Object[1];
                                                decodeSymbols(first, second, (byte) second, name);
                                                String methodName = (String) name[0];
                                                Class[] parameterTypes = new Class[2];
                                                parameterTypes[1] = parameterTypes[0] = int.class;
                                                method = decoderClass.getMethod(methodName, parameterTypes);
                                                cache.put(-1861872058, method);
                                            }
                                            mapped = (Character) ((Method) method).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break decode;
                                        }
                                        mixed[position] = mapped;
                                    } else {
                                        char original = decodedSlice[position];
                                        char mapped;
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = (int) carry;
                                            args[0] = (int) original;
                                            Map cache = ReflectionCache.methodCache;
                                            Object method = cache.get(1914951352);
                                            if (method == null) {
                                                long packedPositionForChild = ExpandableListView
                                                        .getPackedPositionForChild(0, 0);
                                                Class decoderClass = (Class) ReflectionCache.loadClass(
                                                        (packedPositionForChild < 0L ? -1
                                                        : packedPositionForChild == 0L ? 0 : 1) + 21,
                                                        View.getDefaultSize(0, 0) + 798,
                                                        (char) KeyEvent.keyCodeFromString(""));
                                                byte first = (byte) -1;
                                                byte second = (byte) (first + 1);
                                                Object[] name = new Object[1];
                                                decodeSymbols(first, second, (byte) (second | 0x39), name);
                                                String methodName = (String) name[0];
                                                Class[] parameterTypes = new Class[2];
                                                parameterTypes[1] = parameterTypes[0] = int.class;
                                                method = decoderClass.getMethod(methodName, parameterTypes);
                                                cache.put(1914951352, method);
                                            }
                                            mapped = (Character) ((Method) method).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break decode;
                                        }
                                        mixed[position] = mapped;
                                    }
                                    // The char just written becomes the carry for the next
                                    // position, so each mixed char depends on every earlier one.
                                    carry = mixed[holder.position];
                                    try {
                                        Object[] args = {holder, holder};
                                        Map cache = ReflectionCache.methodCache;
                                        Object method = cache.get(1719554842);
                                        if (method == null) {
                                            Class decoderClass = (Class) ReflectionCache.loadClass(
                                                    View.combineMeasuredStates(0, 0) + 19,
                                                    (ViewConfiguration.getTouchSlop() >> 8) + 1154,
                                                    (char) Color.argb(0, 0, 0, 0));
                                            byte first = (byte) -1;
                                            byte second = (byte) (first + 1);
                                            Object[] name = new Object[1];
                                            decodeSymbols(first, second, (byte) (second + 2), name);
                                            method = decoderClass.getMethod((String) name[0], Object.class,
                                                    Object.class);
                                            cache.put(1719554842, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                }
                            }
                            int index;
                            // In the even-parity branch the first rotation chars move to the end:
                            // count 5, rotation 2 turns abcde into cdeab, since the head is copied
                            // to index count - rotation = 3 and the tail to index 0; a rotation
                            // above count makes split negative and arraycopy throws.
                            if (rotation > 0) {
                                int state = callbackCursorB + 3;
                                callbackCursorA = state % 128;
                                if (state % 2 != 0) {
                                    char[] progressive = new char[count];
                                    System.arraycopy(decodedSlice, 1, progressive, 1, count);
                                    System.arraycopy(progressive, 1, decodedSlice, count % rotation, rotation);
                                    System.arraycopy(progressive, rotation, decodedSlice, 1, count / rotation);
                                    index = 0;
                                } else {
                                    char[] progressive = new char[count];
                                    index = 0;
                                    System.arraycopy(decodedSlice, 0, progressive, 0, count);
                                    int split = count - rotation;
                                    System.arraycopy(progressive, 0, decodedSlice, split, rotation);
                                    System.arraycopy(progressive, rotation, decodedSlice, 0, split);
                                }
                            } else {
                                index = 0;
                            }
                            // Reversal runs after rotation: cdeab becomes baedc.
                            if (reverse) {
                                char[] reversed = new char[count];
                                while (true) {
                                    holder.position = index;
                                    index = holder.position;
                                    if (index >= count) {
                                        break;
                                    }
                                    reversed[index] = decodedSlice[count - index - 1];
                                    index++;
                                }
                                decodedSlice = reversed;
                            }
                            // Subtracts data[2], the same value as shift, from each char with char
                            // wraparound: c minus 1 is b, and char 0 minus 1 becomes 65535.
                            if (shift > 0) {
                                int position = 0;
                                while (true) {
                                    holder.position = position;
                                    position = holder.position;
                                    if (position >= count) {
                                        break;
                                    }
                                    decodedSlice[position] -= data[2];
                                    position++;
                                }
                            }
                            result[0] = new String(decodedSlice);
                            return;
                        }
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                }

                // Builds size * 3 + 1 bytes: the first is seedValue + 65 and each later one adds
                // the next byte of tableBytes to the previous, reading from index offset + 5
                // because base is incremented before the first read. For example, seedValue 10
                // gives 75, and a table byte of -1 at that index makes the next byte 74.
                private static void decodeSymbols(short offset, byte size, byte seedValue, Object[] result) {
                    int decodedValue = seedValue + 65;
                    int base = offset + 4;
                    byte[] keyArray = tableBytes;
                    int total = size * 3;
                    byte[] decoded = new byte[total + 1];
                    int index;
                    if (keyArray == null) {
                        index = 0;
                        decodedValue = base + total;
                    } else {
                        index = 0;
                    }
                    while (true) {
                        base++;
                        decoded[index] = (byte) decodedValue;
                        // The end test follows the write, so all total + 1 slots are filled before
                        // the string is built with high byte 0.
                        if (index == total) {
                            result[0] = new String(decoded, 0);
                            return;
                        }
                        index++;
                        decodedValue = keyArray[base] + decodedValue;
                    }
                }

                // Called first from the callback's static initializer; tableBytes is what
                // decodeSymbols reads.
                static void initTables() {
                    tableBytes = new byte[]{};
                    tableSeed = 73;
                }

                @Override
                public final void onFailure(Call call, IOException ioException) {
                    // The caller is notified before the log line is written, so a callback that
                    // throws skips the log.
                    responseCallback.onResult(-1, null, ioException.getMessage());
                    Logger log = client.logger;
                    StringBuilder message = new StringBuilder();
                    int[] layout = {};
                    Object[] prefix = new Object[1];
                    // decodeBlock with reverse set builds the log prefix; the exception message is
                    // appended after it.
                    decodeBlock(true, "", layout, prefix);
                    log.error(message.append(((String) prefix[0]).intern()).append(ioException.getMessage())
                            .toString());
                    callbackCursorD = (callbackCursorC + 85) % 128;
                }

                // Passes the status code, the response and its status message; the callback then
                // owns the response and must close it, or its connection stays held.
                @Override
                public final void onResponse(Call call, Response response) {
                    int state = callbackCursorC + 35;
                    callbackCursorD = state % 128;
                    if (state % 2 == 0) {
                        responseCallback.onResult(response.code(), response, response.message());
                        throw null;
                    }
                    responseCallback.onResult(response.code(), response, response.message());
                    int nextState = callbackCursorD + 13;
                    callbackCursorC = nextState % 128;
                    if (nextState % 2 != 0) {
                        throw null;
                    }
                }
            });
            return;
        }
        Logger logger = this.logger;
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int offset = 128 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        Object[] message = new Object[1];
        decodeString(null, offset, null,
                "",
                message);
        logger.error(((String) message[0]).intern());
    }

    /**
     * Generic throw helper: the unchecked cast to T is erased, so t is thrown as it is, checked or
     * not, while each caller's T is inferred as RuntimeException and nothing need be declared. It
     * never returns; the return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Receives each enqueue outcome: the HTTP status with the Response and its status message, or
     * -1 with a null Response and the IOException message when the call fails.
     */
    public interface ResponseCallback {
        void onResult(int httpCode, Response response, String message);
    }

    abstract static class EndpointKeys {
        /**
         * Table read by decodeName from start * 2 + 4 upward; initBytes sets it before any entry
         * is decoded.
         */
        private static byte[] keyBytes = null;
        private static int keyLength;
        /**
         * Characters read by decodeEntry at offset + index; when this array is empty, decodeEntry
         * sets its result without decoding anything.
         */
        private static char[] decodeChars;
        /**
         * Passed, together with each mapped character, its position and the seed, to the
         * four-argument reflected method in decodeEntry.
         */
        private static long decodeKey;
        /**
         * cursorE to cursorH follow the same modulo-128 rule as the outer counters.
         */
        private static int cursorE;
        private static int cursorF;
        private static int cursorG;
        private static int cursorH;
        /**
         * Each pair is final and assigned exactly once in the static block below; setUpClient uses
         * the first element as baseUrl and the second as the pin key.
         */
        static final Pair keyPairA;
        static final Pair keyPairB;
        static final Pair keyPairC;
        static final Pair keyPairD;
        static final Pair keyPairE;
        static final Pair keyPairF;
        static final Pair keyPairG;
        static final Pair keyPairH;
        static final Pair keyPairI;
        static final Pair keyPairJ;
        static final Pair keyPairK;
        static final Pair keyPairL;
        static final Pair keyPairM;
        static final Pair keyPairN;
        static final Pair keyPairO;
        static final Pair keyPairP;
        static final Pair keyPairQ;
        static final Pair keyPairR;
        static final Pair keyPairS;
        static final Pair keyPairT;
        static final Pair keyPairU;
        static final Pair keyPairV;
        static final Pair keyPairW;
        static final Pair keyPairX;

        static {
            // initBytes and initChars have to run before the first decodeEntry call, which reads
            // decodeChars and, through decodeName, keyBytes.
            initBytes();
            cursorE = 0;
            cursorF = 1;
            cursorG = 0;
            cursorH = 1;
            initChars();
            // Each entry's length, seed char and offset come from platform calls on fixed inputs;
            // for example Drawable.resolveOpacity(0, 0) returns 0, so key1 is char 0.
            int length1 = 51 - (ViewConfiguration.getTapTimeout() >> 16);
            char key1 = (char) Drawable.resolveOpacity(0, 0);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            // A positive zoom-controls timeout makes the sign term 1, so this offset is 255.
            int offset1 = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 254;
            Object[] out1 = new Object[1];
            decodeEntry(length1, key1, offset1, out1);
            String text1 = ((String) out1[0]).intern();
            int length2 = View.MeasureSpec.getSize(0) + 22;
            char key2 = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
            int offset2 = 306 - ExpandableListView.getPackedPositionGroup(0L);
            Object[] out2 = new Object[1];
            decodeEntry(length2, key2, offset2, out2);
            String text2 = ((String) out2[0]).intern();
            int length3 = 50 - ExpandableListView.getPackedPositionChild(0L);
            // Color.blue(0) takes the low 8 bits of 0, so key3 is char 2781.
            char key3 = (char) (Color.blue(0) + 2781);
            int offset3 = 51 - View.resolveSize(0, 0);
            Object[] out3 = new Object[1];
            decodeEntry(length3, key3, offset3, out3);
            String text3 = ((String) out3[0]).intern();
            int length4 = 51 - (ViewConfiguration.getLongPressTimeout() >> 16);
            char key4 = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 31959);
            int offset4 = 102 - TextUtils.indexOf("", "");
            Object[] out4 = new Object[1];
            decodeEntry(length4, key4, offset4, out4);
            String text4 = ((String) out4[0]).intern();
            android.os.Process.getElapsedCpuTime();
            Drawable.resolveOpacity(0, 0);
            ViewConfiguration.getMaximumDrawingCacheSize();
            SystemClock.elapsedRealtimeNanos();
            ViewConfiguration.getFadingEdgeLength();
            ViewConfiguration.getWindowTouchSlop();
            AudioTrack.getMinVolume();
            KeyEvent.getMaxKeyCode();
            ViewConfiguration.getEdgeSlop();
            TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Color.alpha(0);
            TextUtils.indexOf("", "", 0);
            View.MeasureSpec.getSize(0);
            ViewConfiguration.getTapTimeout();
            ViewConfiguration.getFadingEdgeLength();
            AudioTrack.getMinVolume();
            ViewConfiguration.getWindowTouchSlop();
            TextUtils.getTrimmedLength("");
            TextUtils.getTrimmedLength("");
            View.MeasureSpec.getSize(0);
            TextUtils.getTrimmedLength("");
            ViewConfiguration.getScrollBarSize();
            TextUtils.indexOf("", '0');
            TextUtils.indexOf("", "", 0, 0);
            android.os.Process.getThreadPriority(0);
            CdmaCellLocation.convertQuartSecToDecDegrees(0);
            Color.rgb(0, 0, 0);
            ViewConfiguration.getTapTimeout();
            android.os.Process.getGidForName("");
            View.getDefaultSize(0, 0);
            AudioTrack.getMinVolume();
            TypedValue.complexToFraction(0, 0.0F, 0.0F);
            View.MeasureSpec.getMode(0);
            TextUtils.getOffsetAfter("", 0);
            Drawable.resolveOpacity(0, 0);
            View.getDefaultSize(0, 0);
            TextUtils.getTrimmedLength("");
            Color.red(0);
            View.MeasureSpec.makeMeasureSpec(0, 0);
            TextUtils.lastIndexOf("", '0');
            ViewConfiguration.getTapTimeout();
            Drawable.resolveOpacity(0, 0);
            ViewConfiguration.getMinimumFlingVelocity();
            android.os.Process.getElapsedCpuTime();
            ViewConfiguration.getMaximumDrawingCacheSize();
            TextUtils.getOffsetBefore("", 0);
            ViewConfiguration.getLongPressTimeout();
            ViewConfiguration.getKeyRepeatTimeout();
            Gravity.getAbsoluteGravity(0, 0);
            TypedValue.complexToFraction(0, 0.0F, 0.0F);
            TypedValue.complexToFloat(0);
            Color.blue(0);
            android.os.Process.myPid();
            ViewConfiguration.getFadingEdgeLength();
            CdmaCellLocation.convertQuartSecToDecDegrees(0);
            Color.blue(0);
            ViewConfiguration.getMinimumFlingVelocity();
            ViewConfiguration.getZoomControlsTimeout();
            ExpandableListView.getPackedPositionGroup(0L);
            ViewConfiguration.getScrollDefaultDelay();
            TextUtils.getOffsetAfter("", 0);
            KeyEvent.keyCodeFromString("");
            ViewConfiguration.getWindowTouchSlop();
            AudioTrack.getMinVolume();
            ViewConfiguration.getEdgeSlop();
            TypedValue.complexToFloat(0);
            ExpandableListView.getPackedPositionType(0L);
            SystemClock.currentThreadTimeMillis();
            KeyEvent.getMaxKeyCode();
            int length5 = TextUtils.indexOf("", '0', 0) + 35;
            char key5 = (char) Color.alpha(0);
            int offset5 = 1083 - View.getDefaultSize(0, 0);
            Object[] out5 = new Object[1];
            decodeEntry(length5, key5, offset5, out5);
            String text5 = ((String) out5[0]).intern();
            // keyPairA pairs the fifth decoded string with the first; it is also what
            // resolveKeyPair returns for unlisted indices and unmatched names.
            keyPairA = new Pair(text5, text1);
            float complexToFloat2 = TypedValue.complexToFloat(0);
            int length6 = (complexToFloat2 > 0.0F ? 1 : complexToFloat2 == 0.0F ? 0 : -1) + 39;
            char key6 = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            int offset6 = TextUtils.getCapsMode("", 0, 0) + 1044;
            Object[] out6 = new Object[1];
            decodeEntry(length6, key6, offset6, out6);
            String text6 = ((String) out6[0]).intern();
            keyPairB = new Pair(text6, text1);
            long zoomControlsTimeout2 = ViewConfiguration.getZoomControlsTimeout();
            int length7 = (zoomControlsTimeout2 < 0L ? -1 : zoomControlsTimeout2 == 0L ? 0 : 1) + 40;
            char key7 = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
            int offset7 = 1003 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
            Object[] out7 = new Object[1];
            decodeEntry(length7, key7, offset7, out7);
            String text7 = ((String) out7[0]).intern();
            keyPairC = new Pair(text7, text1);
            int length8 = 36 - android.os.Process.getGidForName("");
            char key8 = (char) TextUtils.indexOf("", "");
            int offset8 = 966 - TextUtils.indexOf("", "", 0, 0);
            Object[] out8 = new Object[1];
            decodeEntry(length8, key8, offset8, out8);
            String text8 = ((String) out8[0]).intern();
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int length9 = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 52;
            long uptimeMillis = SystemClock.uptimeMillis();
            char key9 = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1);
            int offset9 = Color.argb(0, 0, 0, 0) + 204;
            Object[] out9 = new Object[1];
            decodeEntry(length9, key9, offset9, out9);
            String text9 = ((String) out9[0]).intern();
            // Unlike A, B and C, keyPairD takes a second element of its own.
            keyPairD = new Pair(text8, text9);
            int length10 = Color.argb(0, 0, 0, 0) + 37;
            char key10 = (char) KeyEvent.normalizeMetaState(0);
            int offset10 = TextUtils.indexOf("", '0') + 930;
            Object[] out10 = new Object[1];
            decodeEntry(length10, key10, offset10, out10);
            String text10 = ((String) out10[0]).intern();
            int length11 = TextUtils.indexOf("", "", 0, 0) + 51;
            char key11 = (char) TextUtils.indexOf("", "");
            int offset11 = 153 - View.MeasureSpec.getMode(0);
            Object[] out11 = new Object[1];
            decodeEntry(length11, key11, offset11, out11);
            String text11 = ((String) out11[0]).intern();
            keyPairE = new Pair(text10, text11);
            // keyPairF reuses the second and third decoded strings, as keyPairL and keyPairX do
            // below.
            keyPairF = new Pair(text2, text3);
            long uptimeMillis1 = SystemClock.uptimeMillis();
            int length12 = 38 - (uptimeMillis1 < 0L ? -1 : uptimeMillis1 == 0L ? 0 : 1);
            char key12 = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            int offset12 = 892 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
            Object[] out12 = new Object[1];
            decodeEntry(length12, key12, offset12, out12);
            String text12 = ((String) out12[0]).intern();
            keyPairG = new Pair(text12, text4);
            int length13 = 42 - Color.argb(0, 0, 0, 0);
            char key13 = (char) (41553 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
            long packedPositionForChild1 = ExpandableListView.getPackedPositionForChild(0, 0);
            int offset13 = 849 - (packedPositionForChild1 < 0L ? -1 : packedPositionForChild1 == 0L ? 0 : 1);
            Object[] out13 = new Object[1];
            decodeEntry(length13, key13, offset13, out13);
            String text13 = ((String) out13[0]).intern();
            keyPairH = new Pair(text13, text4);
            int length14 = 44 - (KeyEvent.getMaxKeyCode() >> 16);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            char key14 = (char) (27895 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
            int offset14 = 806 - Color.alpha(0);
            Object[] out14 = new Object[1];
            decodeEntry(length14, key14, offset14, out14);
            String text14 = ((String) out14[0]).intern();
            keyPairI = new Pair(text14, text4);
            int length15 = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 38;
            char key15 = (char) (Color.red(0) + 28128);
            float pointLength = PointF.length(0.0F, 0.0F);
            int offset15 = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 768;
            Object[] out15 = new Object[1];
            decodeEntry(length15, key15, offset15, out15);
            String text15 = ((String) out15[0]).intern();
            keyPairJ = new Pair(text15, text3);
            int length16 = 40 - (ViewConfiguration.getTapTimeout() >> 16);
            char key16 = (char) (TextUtils.indexOf("", '0') + 1);
            int offset16 = 728 - (android.os.Process.myTid() >> 22);
            Object[] out16 = new Object[1];
            decodeEntry(length16, key16, offset16, out16);
            String text16 = ((String) out16[0]).intern();
            keyPairK = new Pair(text16, text3);
            keyPairL = new Pair(text2, text3);
            int length17 = 39 - MotionEvent.axisFromString("");
            long elapsedRealtimeNanos1 = SystemClock.elapsedRealtimeNanos();
            char key17 = (char) ((elapsedRealtimeNanos1 < 0L ? -1 : elapsedRealtimeNanos1 == 0L ? 0 : 1) + 56548);
            int offset17 = Drawable.resolveOpacity(0, 0) + 688;
            Object[] out17 = new Object[1];
            decodeEntry(length17, key17, offset17, out17);
            String text17 = ((String) out17[0]).intern();
            // keyPairM to keyPairQ, keyPairR and keyPairT to keyPairW take a literal as their
            // second element instead of a decoded string.
            keyPairM = new Pair(text17, "");
            int length18 = 44 - MotionEvent.axisFromString("");
            char key18 = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
            int offset18 = View.MeasureSpec.getSize(0) + 643;
            Object[] out18 = new Object[1];
            decodeEntry(length18, key18, offset18, out18);
            String text18 = ((String) out18[0]).intern();
            keyPairN = new Pair(text18, "");
            int length19 = ExpandableListView.getPackedPositionGroup(0L) + 47;
            long zoomControlsTimeout3 = ViewConfiguration.getZoomControlsTimeout();
            char key19 = (char) (1 - (zoomControlsTimeout3 < 0L ? -1 : zoomControlsTimeout3 == 0L ? 0 : 1));
            long elapsedCpuTime2 = android.os.Process.getElapsedCpuTime();
            int offset19 = (elapsedCpuTime2 < 0L ? -1 : elapsedCpuTime2 == 0L ? 0 : 1) + 595;
            Object[] out19 = new Object[1];
            decodeEntry(length19, key19, offset19, out19);
            String text19 = ((String) out19[0]).intern();
            keyPairO = new Pair(text19, "");
            int length20 = 41 - TextUtils.indexOf("", "", 0, 0);
            char key20 = (char) Color.argb(0, 0, 0, 0);
            float complexToFloat3 = TypedValue.complexToFloat(0);
            int offset20 = (complexToFloat3 > 0.0F ? 1 : complexToFloat3 == 0.0F ? 0 : -1) + 555;
            Object[] out20 = new Object[1];
            decodeEntry(length20, key20, offset20, out20);
            String text20 = ((String) out20[0]).intern();
            keyPairP = new Pair(text20, "");
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int length21 = 44 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
            char key21 = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 23553);
            int offset21 = 512 - KeyEvent.keyCodeFromString("");
            Object[] out21 = new Object[1];
            decodeEntry(length21, key21, offset21, out21);
            String text21 = ((String) out21[0]).intern();
            keyPairQ = new Pair(text21, "");
            keyPairR = new Pair(text2, "");
            int length22 = 32 - ExpandableListView.getPackedPositionChild(0L);
            char key22 = (char) (32636 - ExpandableListView.getPackedPositionGroup(0L));
            int offset22 = 479 - Color.green(0);
            Object[] out22 = new Object[1];
            decodeEntry(length22, key22, offset22, out22);
            String text22 = ((String) out22[0]).intern();
            int length23 = TextUtils.lastIndexOf("", '0', 0) + 52;
            char key23 = (char) (38329 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
            int offset23 = ViewConfiguration.getScrollBarSize() >> 8;
            Object[] out23 = new Object[1];
            decodeEntry(length23, key23, offset23, out23);
            String text23 = ((String) out23[0]).intern();
            keyPairS = new Pair(text22, text23);
            int length24 = MotionEvent.axisFromString("") + 39;
            char key24 = (char) (36261 - (ViewConfiguration.getEdgeSlop() >> 16));
            int offset24 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 441;
            Object[] out24 = new Object[1];
            decodeEntry(length24, key24, offset24, out24);
            String text24 = ((String) out24[0]).intern();
            keyPairT = new Pair(text24, "");
            int length25 = 41 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            char key25 = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            double convertQuartSecToDecDegrees2 = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            int offset25 = (convertQuartSecToDecDegrees2 > 0.0 ? 1 : convertQuartSecToDecDegrees2 == 0.0 ? 0 : -1)
                    + 400;
            Object[] out25 = new Object[1];
            decodeEntry(length25, key25, offset25, out25);
            String text25 = ((String) out25[0]).intern();
            keyPairU = new Pair(text25, "");
            int length26 = TextUtils.lastIndexOf("", '0') + 36;
            char key26 = (char) View.resolveSizeAndState(0, 0, 0);
            int offset26 = Color.green(0) + 365;
            Object[] out26 = new Object[1];
            decodeEntry(length26, key26, offset26, out26);
            String text26 = ((String) out26[0]).intern();
            keyPairV = new Pair(text26, "");
            int length27 = 37 - (ViewConfiguration.getJumpTapTimeout() >> 16);
            char key27 = (char) (51017 - TextUtils.indexOf("", "", 0));
            int offset27 = 328 - View.combineMeasuredStates(0, 0);
            Object[] out27 = new Object[1];
            decodeEntry(length27, key27, offset27, out27);
            String text27 = ((String) out27[0]).intern();
            keyPairW = new Pair(text27, "");
            keyPairX = new Pair(text2, text3);
            int state = cursorG + 97;
            cursorH = state % 128;
            if (state % 2 == 0) {
                throw null;
            }
        }

        /**
         * Writes a string of size chars to result[0]. A first pass fills data[index] for each
         * index: the char at decodeChars[offset + index] goes through a reflected int-to-Long
         * method, and that value, the current position, decodeKey and seed go through a
         * four-argument reflected method whose long result is stored. A second pass narrows each
         * long to a char. Both passes read their index from holder.position, which only the
         * reflected advance call changes, so that call drives both loops.
         */
        private static void decodeEntry(int size, char seed, int offset, Object[] result) {
            // An empty decodeChars short-circuits before any reflection, with result[0] set
            // directly.
            if (decodeChars.length == 0) { result[0] = ""; return; }
            try {
                IndexHolder holder = new IndexHolder();
                long[] data = new long[size];
                holder.position = 0;
                Throwable failure;
                while (true) {
                    int index = holder.position;
                    if (index >= size) {
                        char[] output = new char[size];
                        holder.position = 0;
                        while (true) {
                            int position = holder.position;
                            if (position >= size) {
                                result[0] = new String(output);
                                return;
                            }
                            int state = cursorF + 1;
                            cursorE = state % 128;
                            if (state % 2 != 0) {
                                output[position] = (char) (int) data[position];
                                try {
                                    Object[] args = {holder, holder};
                                    Map cache = ReflectionCache.methodCache;
                                    Object method = cache.get(-1371552154);
                                    if (method == null) {
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        Class decoderClass = (Class) ReflectionCache.loadClass(27
                                                - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                                (ViewConfiguration.getJumpTapTimeout() >> 16) + 347,
                                                (char) (TextUtils.lastIndexOf("", '0') + 1));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first + 1);
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) (second - 1), name);
                                        method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                        cache.put(-1371552154, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                int trap = 62 / 0;
                                continue;
                            }
                            // Narrowing keeps the low 16 bits of the long: 65601 becomes char 65.
                            output[position] = (char) (int) data[position];
                            try {
                                Object[] args = {holder, holder};
                                Map cache = ReflectionCache.methodCache;
                                Object method = cache.get(-1371552154);
                                if (method == null) {
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    Class decoderClass = (Class) ReflectionCache.loadClass(26
                                            - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                            347 - TextUtils.indexOf("", "", 0, 0),
                                            (char) (TextUtils.lastIndexOf("", '0') + 1));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 1), name);
                                    method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                    cache.put(-1371552154, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                        }
                        break;
                    }
                    // The parity of cursorE + 29 picks the branch for each position of the first
                    // pass.
                    int state = cursorE + 29;
                    cursorF = state % 128;
                    if (state % 2 == 0) {
                        char entry = decodeChars[offset % index];
                        Map cache;
                        Long mapped;
                        try {
                            Object[] args = {(int) entry};
                            cache = ReflectionCache.methodCache;
                            Object method = cache.get(-447580021);
                            if (method == null) {
                                Class decoderClass = (Class) ReflectionCache.loadClass(
                                        18 - TextUtils.indexOf("", '0', 0),
                                        581 - ExpandableListView.getPackedPositionChild(0L),
                                        (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 5193));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = decoderClass.getMethod((String) name[0], int.class);
                                cache.put(-447580021, method);
                            }
                            mapped = (Long) ((Method) method).invoke(null, args);
                            mapped.longValue();
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        long position = holder.position;
                        long key = decodeKey;
                        long value;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) seed;
                            args[2] = key;
                            args[1] = position;
                            args[0] = mapped;
                            Object method = cache.get(-1958425585);
                            if (method == null) {
                                Class decoderClass = (Class) ReflectionCache.loadClass(15 - Color.red(0),
                                        (android.os.Process.getThreadPriority(0) + 20 >> 6) + 33,
                                        (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                Class[] parameterTypes = new Class[4];
                                Class<Long> longType = long.class;
                                parameterTypes[0] = longType;
                                parameterTypes[1] = longType;
                                parameterTypes[2] = longType;
                                parameterTypes[3] = int.class;
                                method = decoderClass.getMethod("", parameterTypes);
                                cache.put(-1958425585, method);
                            }
                            value = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        data[index] = value;
                        try {
                            Object[] args = {holder, holder};
                            Object method = cache.get(-1371552154);
                            if (method == null) {
                                Class decoderClass = (Class) ReflectionCache.loadClass(
                                        TextUtils.indexOf("", '0', 0) + 27,
                                        (ViewConfiguration.getTouchSlop() >> 8) + 347,
                                        (char) TextUtils.indexOf("", "", 0));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 1), name);
                                method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(-1371552154, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    } else {
                        // offset + index has to fall inside decodeChars; otherwise
                        // ArrayIndexOutOfBoundsException is thrown and rethrown unchanged.
                        char entry = decodeChars[offset + index];
                        Map cache;
                        Long mapped;
                        try {
                            Object[] args = {(int) entry};
                            cache = ReflectionCache.methodCache;
                            Object method = cache.get(-447580021);
                            if (method == null) {
                                int classLength = View.MeasureSpec.getMode(0) + 19;
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class decoderClass = (Class) ReflectionCache.loadClass(classLength,
                                        582 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                        (char) (5193 - Gravity.getAbsoluteGravity(0, 0)));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = decoderClass.getMethod((String) name[0], int.class);
                                cache.put(-447580021, method);
                            }
                            mapped = (Long) ((Method) method).invoke(null, args);
                            mapped.longValue();
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        // The holder's position is widened to long and passed with decodeKey and
                        // the seed, cast to int, as the four arguments.
                        long position = holder.position;
                        long key = decodeKey;
                        long value;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) seed;
                            args[2] = key;
                            args[1] = position;
                            args[0] = mapped;
                            Object method = cache.get(-1958425585);
                            if (method == null) {
                                Class decoderClass = (Class) ReflectionCache.loadClass(View.MeasureSpec.getMode(0) + 15,
                                        33 - View.MeasureSpec.makeMeasureSpec(0, 0), (char) Color.red(0));
                                Class[] parameterTypes = new Class[4];
                                Class<Long> longType = long.class;
                                parameterTypes[0] = longType;
                                parameterTypes[1] = longType;
                                parameterTypes[2] = longType;
                                parameterTypes[3] = int.class;
                                method = decoderClass.getMethod("", parameterTypes);
                                cache.put(-1958425585, method);
                            }
                            value = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        data[index] = value;
                        try {
                            Object[] args = {holder, holder};
                            Object method = cache.get(-1371552154);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                float pointLength = PointF.length(0.0F, 0.0F);
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class decoderClass = (Class) ReflectionCache.loadClass(27
                                        - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                        347 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                        (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
                                        + 1));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 1), name);
                                method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(-1371552154, method);
                            }
                            ((Method) method).invoke(null, args);
                            // continue goes back to read holder.position again; a failed advance
                            // falls through to the break below and then to the rethrow.
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    break;
                }
                // Unwrapped the same way as in decodeString before being rethrown.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Builds size * 2 + 1 bytes: the first is step * 6 + 97 and each later byte is the
         * previous minus the next table byte, reading keyBytes from start * 2 + 4 upward. For
         * example, step 2 makes the first byte 109, and a table byte of 4 at the start index makes
         * the second 105.
         */
        private static void decodeName(short start, short step, byte size, Object[] result) {
            int length = size * 2 + 1;
            int value = step * 6 + 97;
            int position = start * 2 + 4;
            byte[] table = keyBytes;
            byte[] decoded = new byte[length];
            done: {
                int next;
                int delta;
                int index;
                if (table == null) {
                    next = position;
                    delta = length;
                    index = 0;
                } else {
                    int first = 0;
                    index = first + 1;
                    decoded[first] = (byte) value;
                    // A one-byte result stops here without reading the table.
                    if (index == length) {
                        break done;
                    }
                    delta = table[position];
                    next = position;
                    position = value;
                }
                while (true) {
                    next++;
                    int current = index;
                    position += -delta;
                    index = current + 1;
                    decoded[current] = (byte) position;
                    if (index == length) {
                        break;
                    }
                    delta = table[next];
                }
            }
            // Same construction with high byte 0 as in decodeText: each char is the unsigned value
            // of its byte.
            result[0] = new String(decoded, 0);
        }

        /**
         * Called from the static block before any decodeEntry; the catch only passes failures on
         * through rethrow.
         */
        static void initChars() {
            try {
                decodeChars = new char[0];
                decodeKey = 1512916911266334699L;
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Fills keyBytes, the table decodeName reads.
         */
        static void initBytes() {
            keyBytes = new byte[]{};
            keyLength = 84;
        }

        /**
         * Same generic throw helper as the outer class's rethrow, used by this nested class's own
         * decoders.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
