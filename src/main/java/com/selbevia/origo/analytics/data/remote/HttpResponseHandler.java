/*
 * Holds one HTTP status code and body and exposes them only through the static dispatch, which
 * picks one of five private handlers from three integers. Each handler takes an Object[]: args[0]
 * is the HttpResponseHandler instance, except for mapStatusResult, whose args[0] is a status code
 * Number. checkStatusCode reads the stored code and sends it back through dispatch to
 * mapStatusResult, which decides whether the code counts as accepted. Every handler also updates
 * the two static counters shared by all instances, keeping them modulo 128, and their parity picks
 * between branches.
 */
package com.selbevia.origo.analytics.data.remote;

public final class HttpResponseHandler {
    // Counters that steer the opaque branches below.
    private static int branchState;
    /**
     * branchCounter starts at 1 and branchState at 0; each handler reads one counter and writes
     * the other, always reduced modulo 128, so both stay in 0..127 for non-negative inputs.
     */
    private static int branchCounter = 1;
    /**
     * Both fields are set once in the constructor; body may be null, which hasBody treats the same
     * as an empty body.
     */
    private final String body;
    private final int statusCode;

    public HttpResponseHandler(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /**
     * (counter & 0x51) + (counter | 0x51) equals counter + 0x51, so a counter of 1 gives 82; the
     * stored status code is returned boxed as an Integer.
     */
    private static Object getStatusCode(Object[] args) {
        HttpResponseHandler handler = (HttpResponseHandler) args[0];
        int counter = branchCounter;
        int sum = (counter & 0x51) + (counter | 0x51);
        int state = sum % 128;
        branchState = state;
        int parity = sum % 2;
        int statusCode = handler.statusCode;
        if (parity != 0) {
            int unused = 82 / 0;
        }
        state += 41;
        branchCounter = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return statusCode;
    }

    /**
     * (counter ^ 0x66) + ((counter & 0x66) << 1) is counter + 0x66, and ~sum + (sum << 1) is sum -
     * 1, so a counter of 1 gives 103 and then 102; the body is returned as stored, null included.
     */
    private static Object getBody(Object[] args) {
        HttpResponseHandler handler = (HttpResponseHandler) args[0];
        int counter = branchCounter;
        int sum = (counter ^ 0x66) + ((counter & 0x66) << 1);
        int next = ~sum + (sum << 1);
        branchState = next % 128;
        int parity = next % 2;
        String body = handler.body;
        if (parity != 0) {
            throw null;
        }
        return body;
    }

    /**
     * args[0] may be any Number and is narrowed with intValue; the starting state equals counter +
     * 0x68 - 1, since twice the OR minus the XOR is the plain sum.
     */
    private static Object mapStatusResult(Object[] args) {
        int statusCode = ((Number) args[0]).intValue();
        int counter = branchCounter;
        int state = (((counter | 0x68) << 1) - (counter ^ 0x68) - 1) % 128;
        branchState = state;
        // Status 200 skips every check and goes straight to the accepting path at the end.
        if (statusCode != 200) {
            // flipped is state ^ 3 and carry is (state & 3) << 1, so next works out to state + 3.
            int flipped = state & ~3 | ~state & 3;
            int carry = -(-((state & 3) << 1));
            int next = (flipped ^ carry) + ((flipped & carry) << 1);
            branchCounter = next % 128;
            // 202 always passes this test, 201 passes only when next is odd, and 204 is caught by
            // the inner test, so all three reach TRUE; any other code, such as 404, returns FALSE.
            if ((next % 2 == 0 ? statusCode != 31434 : statusCode != 201) && statusCode != 202) {
                int lowBits = state & 0x47;
                int highBits = -(-(state ^ 0x47 | lowBits));
                int step = (((lowBits | highBits) << 1) - (lowBits ^ highBits)) % 128;
                branchCounter = step;
                if (statusCode != 204) {
                    step += 121;
                    branchState = step % 128;
                    if (step % 2 != 0) {
                        int unused = 34 / 0;
                        return Boolean.FALSE;
                    }
                    return Boolean.FALSE;
                }
            }
        }
        // Only codes accepted above reach this step, which advances branchState once more before
        // returning TRUE.
        int last = branchCounter + 21;
        branchState = last % 128;
        if (last % 2 != 0) {
            throw null;
        }
        return Boolean.TRUE;
    }

    /**
     * lowBits is state & 0x59 and highBits is state | 0x59, so their AND plus their OR gives state
     * + 0x59.
     */
    private static Object checkStatusCode(Object[] args) {
        HttpResponseHandler handler = (HttpResponseHandler) args[0];
        int state = branchState;
        int lowBits = state & 0x59;
        int highBits = -(-(state ^ 0x59 | lowBits));
        int sum = (lowBits & highBits) + (highBits | lowBits);
        branchCounter = sum % 128;
        int parity = sum % 2;
        int statusCode = handler.statusCode;
        if (parity == 0) {
            ((Boolean) dispatch(new Object[]{statusCode}, 1433562574, -1433562572, statusCode)).booleanValue();
            throw null;
        }
        // dispatch adds its first two integers, and 1433562574 plus -1433562572 is 2, which
        // selects mapStatusResult; the status code goes in as args[0] and as the third integer,
        // which has no effect.
        boolean booleanValue = (Boolean) dispatch(new Object[]{statusCode}, 1433562574, -1433562572, statusCode);
        int stateAfter = branchState;
        int lowAfter = stateAfter & 0x55;
        int highAfter = -(-(stateAfter ^ 0x55 | lowAfter));
        int check = ((lowAfter | highAfter) << 1) - (highAfter ^ lowAfter);
        branchCounter = check % 128;
        if (check % 2 == 0) {
            throw null;
        }
        return booleanValue;
    }

    /**
     * Returns TRUE only when body is non-null and has at least one character; null or an empty
     * body gives FALSE.
     */
    private static Object hasBody(Object[] args) {
        HttpResponseHandler handler = (HttpResponseHandler) args[0];
        int counter = branchCounter;
        int lowBits = counter & 0x71;
        int highBits = counter | 0x71;
        int sum = ((lowBits | highBits) << 1) - (highBits ^ lowBits);
        branchState = sum % 128;
        int parity = sum % 2;
        CharSequence body = handler.body;
        if (parity != 0) {
            throw null;
        }
        if (body != null && body.length() != 0) {
            int step = (branchState = ((branchState + 123) % 128 + 65) % 128) + 103;
            branchCounter = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            return Boolean.TRUE;
        }
        int counterNow = branchCounter;
        int shared = counterNow & 0x3d;
        int state = (shared + (counterNow ^ 0x3d | shared)) % 128;
        branchState = state;
        int stateLow = state & 0x6d;
        int stateHigh = state | 0x6d;
        branchCounter = ((stateLow ^ stateHigh) + ((stateLow & stateHigh) << 1)) % 128;
        return Boolean.FALSE;
    }

    // Selects the handler from the three arguments.
    public static Object dispatch(Object[] args, int iArg0, int iArg1, int iArg2) {
        // Checked over all eight bit combinations of iArg0, iArg1 and iArg2, the three weighted
        // terms plus the -721 multiples give exactly the iArg0 bit plus the iArg1 bit. So selector
        // equals iArg0 + iArg1 modulo 2^32 and iArg2 never changes it. For example, 1433562574 +
        // (-1433562572) = 2.
        int notFirst = ~iArg0;
        int notSecond = ~iArg1;
        int neither = ~(iArg0 | iArg1);
        int selector = iArg0 * -721 + iArg1 * -721 + (~iArg2 | ~(notFirst | notSecond) | neither) * 1444
                + (~(iArg2 | iArg1) | (~(iArg0 | iArg2) | neither)) * -1444
                + (~(iArg0 | notSecond) | ~(iArg1 | notFirst)) * 722;
        // Selector 1 returns the status code, 2 maps a numeric status, 3 checks the stored status
        // and 4 tests the body; any other value, including 0, falls to getBody.
        switch (selector) {
            case 1:
                return getStatusCode(args);
            case 2:
                return mapStatusResult(args);
            case 3:
                return checkStatusCode(args);
            case 4:
                return hasBody(args);
            default:
                return getBody(args);
        }
    }
}
