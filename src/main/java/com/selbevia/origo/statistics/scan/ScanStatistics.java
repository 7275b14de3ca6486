/*
 * Computes timing statistics over a BLE reader's scan history and pulls strings out of reader and
 * authentication data, all reached through one static dispatch method that picks a routine from
 * the sum of two integer keys. Routines call each other back through dispatch: one pass over the
 * timestamps yields a mean and a maximum interval, and the deviation routine first fetches that
 * mean through a second dispatch. Two static counters, branchState and branchStep, are read and
 * rewritten by nearly every routine, and their parity at several points selects which branch runs,
 * so a call's path depends on the calls made before it. A separate entry point invokes a
 * long-returning method resolved by reflection and caches the Method object.
 */
package com.selbevia.origo.statistics.scan;

import android.os.SystemClock;
import android.view.Gravity;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.Oid;
import com.shared.reflect.support.ReflectionCache;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class ScanStatistics {

    /**
     * Byte table read by decodeString as it builds a string, indexed from a start offset upward;
     * null until initStatics assigns it.
     */
    private static byte[] decodeTable = null;

    /**
     * Assigned alongside decodeTable by initStatics.
     */
    private static int seed = 0;

    // Branch state used by the arithmetic guards in every method.
    private static int branchState;

    /**
     * Companion counter to branchState; routines usually derive one counter from the other plus a
     * constant, reduced modulo 128, and Java's % keeps the sign of its dividend, so a negative
     * intermediate leaves a negative counter.
     */
    private static int branchStep;

    static {
        // Runs before the counters are set, so decodeTable is filled before any static method can
        // run; the counters then start at 0 and 1.
        initStatics();
        branchState = 0;
        branchStep = 1;
    }

    /**
     * Returns the string held in a reader's optional scan response data, or "" when that data is
     * null or has no matching entry; dispatch reaches it when the keys sum to 4, including through
     * case 3.
     */
    private static Object getOptionalScanResponseStringOrEmpty(Object[] args) {
        Reader reader = (Reader) args[0];
        int step = branchStep + 63;
        branchState = step % 128;
        if (step % 2 != 0) {
            reader.getOptionalScanResponseData();
            throw null;
        }
        // The data is read again after the parity check; the reader is asked twice for the same
        // bytes.
        byte[] optionalScanResponseData = reader.getOptionalScanResponseData();
        // No scan response data at all yields "" rather than null.
        if (optionalScanResponseData == null) {
            int mix1 = branchStep + 48;
            int mix2 = ~mix1 + (mix1 << 1);
            int mix3 = mix2 % 128;
            branchState = mix3;
            if (mix2 % 2 != 0) {
                throw null;
            }
            int mix4 = mix3 & 0x3b;
            int mix5 = mix4 + (mix3 ^ 0x3b | mix4);
            branchStep = mix5 % 128;
            if (mix5 % 2 == 0) {
                throw null;
            }
            return "";
        }

        // wrap shares the array without copying and starts at position 0, so the first byte read
        // is the first header.
        ByteBuffer buffer = ByteBuffer.wrap(optionalScanResponseData);
        int state = branchState;
        branchStep = ((state & 0x28) + (state | 0x28) - 1) % 128;

        // Each pass consumes exactly one header byte; when a header does not match, its following
        // bytes are not skipped and are read as headers themselves on later passes.
        while (buffer.hasRemaining()) {
            branchState = (branchStep + 101) % 128;
            byte header = buffer.get();
            // An entry whose high nibble is 2 holds the string; the low nibble is its length.
            if ((byte) ((header & ~0xf) >>> 4) == 2) {
                // The slice starts just after the header and shares content with the outer buffer.
                // The limit is the smaller of the low nibble and the bytes left, so header 0x25
                // gives length 5, but with only 3 bytes left the string is 3 bytes. A header with
                // its top bit set sign-extends before the shift: 0xA5 becomes (byte) 0x0FFFFFFA =
                // -6, never 2.
                ByteBuffer dataBuffer = buffer.slice();
                int length = Math.min(dataBuffer.limit(), (byte) (header & 0xf));
                ((Buffer) dataBuffer).limit(length);

                // The outer buffer's position just after the header is mixed with the length and
                // the current clock to compute the position set on the outer buffer below.
                int position = buffer.position();
                int clock = (int) System.currentTimeMillis();
                int notLength = ~length;
                int notPosition = ~position;
                int mix4 = notLength ^ notPosition;
                int mix5 = notLength & notPosition;
                int mix6 = mix4 & mix5 | mix4 ^ mix5;
                int mix7 = ~(mix6 & clock | mix6 ^ clock);
                int mix8 = length & notPosition | position & notLength | length & position;
                int mix9 = mix8 & clock;
                int mix10 = (mix8 | clock) & ~mix9;
                int mix11 = ~(mix10 & mix9 | mix10 ^ mix9);
                int mix12 = -2 - ~(length * 70 - ~(position * -68)) - ~((mix7 & mix11 | (~mix11 & mix7 | ~mix7 & mix11)) * 69) - 1;
                int mix13 = notLength & position;
                int mix14 = (notLength | position) & ~mix13;
                int mix15 = mix14 & mix13 | mix14 ^ mix13;
                int mix16 = (mix15 | ~mix15) & ~mix15;
                int mix17 = ~length;
                int mix18 = ~(mix17 & clock | mix17 ^ clock);
                int mix19 = mix16 ^ mix18;
                int mix20 = mix16 & mix18;
                int mix21 = mix20 & mix19 | mix19 ^ mix20;
                int mix22 = ~clock & position | clock & notPosition;
                int mix23 = clock & position;
                int mix24 = mix23 & mix22 | mix22 ^ mix23;
                int mix25 = (mix24 | ~mix24) & ~mix24;
                int mix26 = mix21 & mix25;
                int mix27 = (mix25 | mix21) & ~mix26;
                int mix28 = (mix27 & mix26 | mix27 ^ mix26) * -69;
                int mix29 = (position | notPosition) & ~position;
                int mix30 = mix29 ^ length;
                int mix31 = length & mix29;
                ((Buffer) buffer).position((mix12 ^ mix28) + ((mix28 & mix12) << 1) - ~(~(mix31 & mix30 | mix30 ^ mix31) * 69) - 1);

                // After the limit above, the slice's remaining count equals the clipped length, so
                // exactly that many bytes are copied.
                byte[] stringBytes = new byte[dataBuffer.remaining()];
                dataBuffer.get(stringBytes);
                // The bytes are decoded with the platform default charset.
                String result = new String(stringBytes);
                int current = branchState;
                int mix32 = (current & 0x25) + (current | 0x25);
                branchStep = mix32 % 128;
                if (mix32 % 2 == 0) {
                    throw null;
                }
                return result;
            }
            // A non-matching header only advances the counters; the loop then reads the next byte
            // as a new header.
            int current = branchState;
            int mix1 = current ^ 0x33;
            int mix2 = -(-((current & 0x33) << 1));
            branchStep = (((mix1 | mix2) << 1) - (mix2 ^ mix1)) % 128;
        }
        // The buffer ran out without a header whose high nibble is 2, so the result is "".
        int current = branchState;
        int mix1 = current & 0x53;
        int mix2 = (current ^ 0x53 | mix1) << 1;
        int mix3 = -((current | 0x53) & ~mix1);
        int mix4 = (mix2 ^ mix3) + ((mix3 & mix2) << 1);
        branchStep = mix4 % 128;
        if (mix4 % 2 == 0) {
            throw null;
        }
        return "";
    }

    /**
     * Returns the largest absolute gap between consecutive scan timestamps: keys -1102273227 and
     * 1102273232 sum to 5, reaching computeIntervalStats, whose entry value is the maximum. For
     * timestamps 1000, 1300, 1500 the result is 300.
     */
    private static Object getMaxInterval(Object[] args) {
        Object[] statsArgs = new Object[1];
        Reader reader = (Reader) args[0];
        int step = branchState + 79;
        branchStep = step % 128;
        int parity = step % 2;
        // The scan history is passed on as the Collection that computeIntervalStats iterates; its
        // elements are cast to Long there.
        statsArgs[0] = reader.scanHistory();
        long now = System.currentTimeMillis();
        if (parity == 0) {
            ((Long) ((Map.Entry) dispatch(statsArgs, -1102273227, 1102273232, (int) now)).getValue()).longValue();
            throw null;
        }
        return ((Long) ((Map.Entry) dispatch(statsArgs, -1102273227, 1102273232, (int) now)).getValue()).longValue();
    }

    /**
     * args layout depends on the routine: case 1, 3, 6 and 8 take a Reader; case 2 takes a
     * timestamp Collection and a mean; case 5 takes a Collection; case 7 and the default take an
     * AuthenticationInfo. Case 1 returns the maximum interval, 2 and 6 a deviation, 3 and 4 the
     * scan response string, 5 a (mean, max) entry, 7 the OID hex, 8 the mean. The salt value takes
     * no part in choosing the case.
     */
    public static Object dispatch(Object[] args, int keyLow, int keyHigh, int salt) {
        int notKeyLow = ~keyLow;
        Object result;
        // The selector reduces to keyLow + keyHigh.
        switch (keyLow * -623 + keyHigh * -623 + notKeyLow * -624 + (notKeyLow | keyHigh) * 624 + (keyLow | keyHigh) * 624) {
            // Callers pass key pairs such as (-1102273227, 1102273232), whose sum 5 selects
            // computeIntervalStats.
            case 1:
                result = getMaxInterval(args);
                break;
            case 2:
                {
                    // Case 2 measures how far each interval strays from a supplied mean interval;
                    // args[1] may be any Number and is read as a long.
                    Collection timestamps = (Collection) args[0];
                    long meanInterval = ((Number) args[1]).longValue();
                    int state = branchState;
                    int mix4 = state & ~0x39 | ~state & 0x39;
                    int mix5 = (state & 0x39) << 1;
                    int mix6 = (mix4 ^ mix5) + ((mix5 & mix4) << 1);
                    branchStep = mix6 % 128;
                    // The minimum count is 5 or 2 depending on the counter's parity; below it the
                    // deviation is 0.
                    if (mix6 % 2 == 0 ? timestamps.size() < 5 : timestamps.size() < 2) {
                        int current = branchState;
                        int mix7 = current & ~0x4b | ~current & 0x4b;
                        int mix8 = (current & 0x4b) << 1;
                        branchStep = ((mix7 & mix8) + (mix8 | mix7)) % 128;
                        result = 0L;
                        break;
                    }
                    Iterator iterator = timestamps.iterator();
                    int current = branchState;
                    int mix7 = (current ^ 0x20) + ((current & 0x20) << 1);
                    branchStep = (~mix7 + (mix7 << 1)) % 128;
                    long squareSum = 0L;
                    long previous = 0L;
                    while (iterator.hasNext()) {
                        int loopState = branchState;
                        int mix8 = loopState & 0x77;
                        int mix9 = -(-(loopState ^ 0x77 | mix8));
                        branchStep = ((mix8 ^ mix9) + ((mix9 & mix8) << 1)) % 128;
                        Number timestamp = (Long) iterator.next();
                        // The first timestamp only seeds previous; a timestamp equal to 0 also
                        // leaves previous at 0, so the element after it is treated as a fresh
                        // start and no interval ending at it is counted.
                        if (previous == 0L) {
                            branchState = (branchStep + 67) % 128;
                            previous = timestamp.longValue();
                            int innerState = branchState;
                            int mix10 = innerState ^ 0x25;
                            branchStep = (((innerState & 0x25 | mix10) << 1) - mix10) % 128;
                            continue;
                        }
                        // Squares each interval's distance from the mean. With timestamps 1000,
                        // 1300, 1500 and mean 250, the sum is (300 - 250)^2 + (200 - 250)^2 =
                        // 5000. Math.pow works in double, so very large distances lose precision
                        // before the cast to long.
                        squareSum += (long) Math.pow(timestamp.longValue() - previous - meanInterval, 2.0);
                        previous = timestamp.longValue();
                        branchStep = (branchState + 67) % 128;
                    }
                    double squareTotal = squareSum;
                    int size = timestamps.size();
                    int clock = (int) System.currentTimeMillis();
                    int mix9 = size * 591;
                    int mix10 = (0x24d & mix9) + (mix9 | 0x24d);
                    int mix11 = ~size;
                    int mix12 = ~clock;
                    int mix13 = ~mix12 & mix11 | ~mix11 & mix12;
                    int mix14 = mix11 & mix12;
                    int mix15 = ~(mix13 & mix14 | mix13 ^ mix14);
                    int mix16 = ~size;
                    int mix17 = (mix11 | size) & mix16;
                    int mix18 = ~mix17;
                    int mix19 = ~(mix17 & mix18 | mix18 ^ mix17);
                    int mix20 = mix19 & mix15 | mix15 ^ mix19;
                    int mix21 = ~clock;
                    int mix22 = ~mix21;
                    int mix23 = mix22 & mix21 | mix22 ^ mix21;
                    int mix24 = (mix23 | ~mix23) & ~mix23;
                    int mix25 = mix20 & mix24;
                    int mix26 = (mix20 | mix24) & ~mix25;
                    int mix27 = mix26 & mix25 | mix26 ^ mix25;
                    int mix28 = size & clock;
                    int mix29 = ~mix28 & (size | clock);
                    int mix30 = mix28 & mix29 | mix29 ^ mix28;
                    int mix31 = (mix30 | ~mix30) & ~mix30;
                    int mix32 = ~mix31 & mix27 | ~mix27 & mix31;
                    int mix33 = mix27 & mix31;
                    int mix34 = (mix33 & mix32 | mix32 ^ mix33) * 590;
                    int mix35 = mix10 & mix34;
                    int mix36 = ((mix34 | mix10) & ~mix35) + (mix35 << 1);
                    int mix37 = ~(mix16 ^ mix21 | mix16 & mix21);
                    int mix38 = ~(~mix16 | mix16);
                    int mix39 = mix38 & mix37 | mix37 ^ mix38;
                    int mix40 = ~mix21;
                    int mix41 = ~(mix40 & mix21 | mix40 ^ mix21);
                    int mix42 = mix39 & mix41;
                    int mix43 = (mix39 | mix41) & ~mix42;
                    int mix44 = (mix43 & mix42 | mix43 ^ mix42) * -1180;
                    int mix45 = mix36 & mix44;
                    int mix46 = (mix36 ^ mix44 | mix45) << 1;
                    int mix47 = -((mix36 | mix44) & ~mix45);
                    int mix48 = (mix46 ^ mix47) + ((mix47 & mix46) << 1);
                    int mix49 = (clock | mix21) & mix12;
                    int mix50 = (mix49 | ~mix49) & ~mix49;
                    int mix51 = mix21 & size;
                    int mix52 = (size | mix21) & ~mix51 | mix51;
                    int mix53 = (mix52 | ~mix52) & ~mix52;
                    int mix54 = -~-(-((mix53 & mix50 | mix50 ^ mix53) * 590));
                    // Takes the square root of the squared sum over a divisor computed from the
                    // timestamp count and the clock; the cast to long truncates toward zero.
                    long deviation = (long) Math.sqrt(squareTotal / ((mix48 ^ mix54) + ((mix54 & mix48) << 1) - 1));
                    int endState = branchState;
                    int mix55 = endState & 0x6b;
                    int mix56 = -(-(endState ^ 0x6b | mix55));
                    branchStep = (((mix55 | mix56) << 1) - (mix56 ^ mix55)) % 128;
                    result = deviation;
                    break;
                }
            case 3:
                {
                    // Case 3 forwards the Reader to case 4 (-1091666426 + 1091666430 = 4), so it
                    // returns the same string as getOptionalScanResponseStringOrEmpty.
                    Object[] readerArgs = {(Reader) args[0]};
                    branchStep = (branchState + 117) % 128;
                    result = (String) dispatch(readerArgs, -1091666426, 1091666430, (int) System.currentTimeMillis());
                    int state = branchState;
                    branchStep = ((state & 0x37) + (state | 0x37)) % 128;
                    break;
                }
            case 4:
                result = getOptionalScanResponseStringOrEmpty(args);
                break;
            case 5:
                result = computeIntervalStats(args);
                break;
            case 6:
                result = computeMeanInterval(args);
                break;
            case 7:
                result = getLastAuthenticatedOidHex(args);
                break;
            case 8:
                {
                    // Case 8 returns the mean interval, the key of the (mean, max) entry from case
                    // 5. For timestamps 1000, 1300, 1500 it is 250.
                    Object[] statsArgs = new Object[1];
                    Reader reader = (Reader) args[0];
                    int state = branchState;
                    branchStep = (((state | 0x48) << 1) - (state ^ 0x48) - 1) % 128;
                    statsArgs[0] = reader.scanHistory();
                    long meanInterval = ((Long) ((Map.Entry) dispatch(statsArgs, -1102273227, 1102273232,
                            (int) System.currentTimeMillis())).getKey()).longValue();
                    int step = branchStep;
                    branchState = (-2 - ~((step & 0x78) + (step | 0x78))) % 128;
                    result = meanInterval;
                    break;
                }
            default:
                // Any key sum other than 1 to 8 lands here, so an unknown pair is treated as an
                // OID lookup.
                result = lookupLastAuthenticatedOidHex(args);
                break;
        }
        return result;
    }

    /**
     * Makes one pass over timestamps, returning an immutable entry whose key is the mean signed
     * interval and whose value is the largest absolute interval; fewer than two timestamps give
     * (0, 0).
     */
    private static Object computeIntervalStats(Object[] args) {
        Collection timestamps = (Collection) args[0];
        branchState = (-2 - ~(branchStep + 94)) % 128;
        if (timestamps.size() < 2) {
            AbstractMap.SimpleImmutableEntry entry = new AbstractMap.SimpleImmutableEntry<>(Long.valueOf(0L),
                    Long.valueOf(0L));
            int state = branchState;
            int mix = state & 0x75;
            branchStep = (mix - ~-(-(state ^ 0x75 | mix)) - 1) % 128;
            return entry;
        }

        Iterator iterator = timestamps.iterator();
        int state = branchState;
        branchStep = ((state ^ 0x70) + ((state & 0x70) << 1) - 1) % 128;

        long sum = 0L;
        long maxInterval = 0L;
        long previous = 0L;

        while (iterator.hasNext()) {
            int step = branchStep;
            branchState = (((step ^ 0x7b | step & 0x7b) << 1) - (~step & 0x7b | step & ~0x7b)) % 128;
            Number timestamp = (Long) iterator.next();
            if (previous == 0L) {
                int current = branchState;
                int mix = (current ^ 0x11) + ((current & 0x11) << 1);
                branchStep = mix % 128;
                if (mix % 2 == 0) {
                    timestamp.longValue();
                    throw null;
                }
                previous = timestamp.longValue();
                branchState = (branchStep + 43) % 128;
                continue;
            }

            // Signed deltas feed the sum and absolute deltas feed the maximum, so an out-of-order
            // timestamp lowers the sum but can still set the maximum. For increasing timestamps
            // starting above 0 the sum telescopes to last minus first: 1000, 1300, 1500 give 500.
            long delta = timestamp.longValue() - previous;
            long absDelta = Math.abs(delta);

            // The comparison is strict and the maximum starts at 0, so equal timestamps throughout
            // leave it at 0.
            if (absDelta > maxInterval) {
                int current = branchState;
                int mix = (current & 0x58) + (current | 0x58) - 1;
                branchStep = mix % 128;
                if (mix % 2 == 0) {
                    throw null;
                }
                maxInterval = absDelta;
            }

            sum += delta;
            previous = timestamp.longValue();
            int current = branchStep;
            int mix = current & 0x2b;
            int mix1 = -(-(current ^ 0x2b | mix));
            branchState = ((mix & mix1) + (mix1 | mix)) % 128;
        }

        int size = timestamps.size();
        int notSize = ~size;
        int doubled = (size | notSize) << 1;
        int negated = -notSize;
        // Divides by size - 1, the number of intervals.
        long mean = sum / ((doubled & negated) + (doubled | negated));
        // Continuing the example, 500 / 2 = 250 with maximum 300 gives the entry (250, 300);
        // integer division truncates, so a sum of 501 also gives 250.
        AbstractMap.SimpleImmutableEntry entry = new AbstractMap.SimpleImmutableEntry<>(Long.valueOf(mean),
                Long.valueOf(maxInterval));
        branchState = (branchStep + 15) % 128;
        return entry;
    }

    /**
     * Returns the deviation of scan intervals rather than a mean: it fetches the mean through case
     * 8 (-333634837 + 333634845 = 8), then passes the scan history and that mean to case 2
     * (-800732019 + 800732021 = 2). The mean and the collection come from separate scanHistory
     * calls.
     */
    private static Object computeMeanInterval(Object[] args) {
        Reader reader = (Reader) args[0];
        int step = branchStep;
        int mix = (step & 0x19) + (step | 0x19);
        branchState = mix % 128;
        if (mix % 2 != 0) {
            ((Long) dispatch(new Object[]{reader.scanHistory(),
                    ((Long) dispatch(new Object[]{reader}, -333634837, 333634845, (int) System.currentTimeMillis()))
                    .longValue()}, -800732019, 800732021, (int) System.currentTimeMillis())).longValue();
            throw null;
        }
        long deviation = ((Long) dispatch(new Object[]{reader.scanHistory(),
                ((Long) dispatch(new Object[]{reader}, -333634837, 333634845, (int) System.currentTimeMillis())).longValue()},
                -800732019, 800732021, (int) System.currentTimeMillis())).longValue();
        int current = branchStep;
        int mix1 = current | 0x37;
        int mix2 = mix1 << 1;
        int mix3 = -(~(current & 0x37) & mix1);
        branchState = ((mix2 ^ mix3) + ((mix3 & mix2) << 1)) % 128;
        return deviation;
    }

    /**
     * Wraps args[0] as an AuthenticationInfo and forwards it to case 7 (762994237 + -762994230 =
     * 7); a comparison of clock-derived values picks which of two identical forwarding calls runs.
     */
    private static Object lookupLastAuthenticatedOidHex(Object[] args) {
        Object[] infoArgs = {(AuthenticationInfo) args[0]};
        int clock = (int) System.currentTimeMillis();
        int notClock = ~clock;
        int mix2 = 480982715 - ~-(-((0x10227935 & notClock | notClock ^ 0x10227935) * 1324));
        int mix3 = 0x9222fdff & clock;
        int mix4 = (0x9222fdff | clock) & ~mix3;
        int mix5 = mix4 & mix3 | mix4 ^ mix3;
        int mix6 = (mix5 | ~mix5) & ~mix5;
        int mix7 = clock & 0x183a7935 | (notClock & 0x183a7935 | 0xe7c586ca & clock);
        int mix8 = (mix7 | ~mix7) & ~mix7;
        int mix9 = -(-((mix8 & mix6 | mix6 ^ mix8) * -1324));
        int mix10 = ((mix2 ^ mix9 | mix2 & mix9) << 1) - ~-(mix9 & ~mix2 | ~mix9 & mix2) - 1;
        int mix11 = (mix10 ^ 0x1b67625c | mix10 & 0x1b67625c) << 1;
        int mix12 = -(0x1b67625c & ~mix10 | 0xe4989da3 & mix10);
        int clock2 = (int) System.currentTimeMillis();
        int notClock2 = ~clock2;
        int mix15 = 0x465bbb4c & notClock2 | clock2 & 0xb9a444b3;
        int mix16 = clock2 & 0x465bbb4c;
        int mix17 = mix16 & mix15 | mix15 ^ mix16;
        int mix18 = ((mix17 | ~mix17) & ~mix17) * 216;
        int mix19 = (0xa0a7c3fe & mix18) + (mix18 | 0xa0a7c3fe);
        int mix20 = -(-((0x76ffbffd | notClock2) * -216));
        int mix21 = ~(notClock2 & 0xb9a444b3 | ~notClock2 & 0x465bbb4c | notClock2 & 0x465bbb4c);
        int mix22 = 0x8b537842 & mix21;
        int mix23 = (mix21 | 0x8b537842) & ~mix22;
        if (((mix11 | mix12) << 1) - (mix12 ^ mix11)
                > ((mix19 | mix20) << 1) - ~-(mix20 & ~mix19 | ~mix20 & mix19) - 1 - ~-~((mix23 & mix22 | mix23 ^ mix22) * 216) - 2) {
            String oidHex = (String) dispatch(infoArgs, 762994237, -762994230, (int) System.currentTimeMillis());
            throw null;
        }
        String oidHex = (String) dispatch(infoArgs, 762994237, -762994230, (int) System.currentTimeMillis());
        int step = branchStep;
        int mix24 = step & 0x2b;
        int mix25 = ((step ^ 0x2b | mix24) << 1) - ((step | 0x2b) & ~mix24);
        branchState = mix25 % 128;
        if (mix25 % 2 != 0) {
            throw null;
        }
        return oidHex;
    }

    /**
     * Builds lengthPad * 4 + 1 bytes into a String stored in output[0]: the first byte comes from
     * param, and each later byte is the previous value minus the table entry at an index that
     * starts at 3 - 2 * indexPad and advances by one per byte, so the index must stay within the
     * table. new String(bytes, 0) maps each byte to a char whose high byte is 0.
     */
    private static void decodeString(short param, byte lengthPad, byte indexPad, Object[] output) {
        byte[] table = decodeTable;
        int last = lengthPad * 4;
        int index = 3 - indexPad * 2;
        int value = param * 2 + 106;
        byte[] decoded = new byte[last + 1];
        int position;
        if (table == null) {
            value = -value + index;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            // Each byte is stored before the end check, so the position equal to last is still
            // filled.
            decoded[position] = (byte) value;
            index++;
            if (position == last) {
                output[0] = new String(decoded, 0);
                return;
            }
            position++;
            value = -table[index] + value;
        }
    }

    /**
     * Returns the last authenticated OID's data as hex, or "" when no OID has been authenticated.
     */
    private static Object getLastAuthenticatedOidHex(Object[] args) {
        AuthenticationInfo authenticationInfo = (AuthenticationInfo) args[0];
        branchStep = (branchState + 75) % 128;
        Oid oid = authenticationInfo.lastAuthenticatedOid();
        if (oid != null) {
            branchStep = (branchState + 3) % 128;
            String hexData = oid.dataAsHex();
            int state = branchState;
            int mix = (state & ~0x47 | ~state & 0x47) - ~-(-((state & 0x47) << 1)) - 1;
            branchStep = mix % 128;
            if (mix % 2 == 0) {
                int crash = 37 / 0;
            }
            return hexData;
        }
        int state = branchState;
        branchStep = ((state ^ 0x37) + ((state & 0x37) << 1)) % 128;
        return "";
    }

    /**
     * Reassigns both statics each time it is called; the static initializer calls it before the
     * counters are set.
     */
    static void initStatics() {
        decodeTable = new byte[]{5, -17, 94, 26};
        seed = 129;
    }

    /**
     * Packs (methodId, arg1, arg2) into one array and calls a static method that takes (int,
     * Object, Object) and returns a Long. The first call loads the target class through
     * ReflectionCache, builds the method name with decodeString and stores the Method in the
     * shared method cache; later calls reuse it.
     */
    public static long reflectLongCall(int methodId, Object arg1, Object arg2) {
        try {
            try {
                Object[] args = new Object[3];
                args[2] = arg2;
                args[1] = arg1;
                args[0] = methodId;

                Map methodCache = ReflectionCache.methodCache;
                // The cache map is ReflectionCache's shared static map, and this key identifies
                // the Method resolved below.
                Object invoker = methodCache.get(157163298);

                if (invoker == null) {
                    long threadTime = SystemClock.currentThreadTimeMillis();
                    Class target = (Class) ReflectionCache.loadClass(21
                            - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                            android.os.Process.getGidForName("") + 957, (char) Gravity.getAbsoluteGravity(0, 0));
                    byte zero = (byte) 0;
                    byte decodeKey = (byte) zero;
                    Object[] decodedString = new Object[1];
                    decodeString(zero, decodeKey, (byte) decodeKey, decodedString);
                    // getMethod finds only public methods, including inherited ones, whose
                    // parameters are exactly int, Object, Object.
                    invoker = target.getMethod((String) decodedString[0], int.class, Object.class, Object.class);
                    methodCache.put(157163298, invoker);
                }

                // A null target means a static call; the Long result is unboxed to long on return.
                return (Long) ((Method) invoker).invoke(null, args);
            } catch (Throwable thrown) {
                // Method.invoke wraps anything the target throws in an InvocationTargetException,
                // so taking the cause hands callers the original exception; a throwable without a
                // cause is rethrown as it is.
                Throwable real = thrown.getCause();
                if (real != null) {
                    throw real;
                }
                throw thrown;
            }
        } catch (Throwable undeclared) {
            // rethrow never returns normally; the throw only satisfies the compiler's need for a
            // value or an exit.
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime and checked
        // exceptions escape without being declared.
        throw (T) thrown;
    }
}
