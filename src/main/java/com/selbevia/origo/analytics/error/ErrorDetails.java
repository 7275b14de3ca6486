/*
 * Holds an error code and description, fixed at construction, and returns each through a getter
 * that also advances two static counters, kept modulo 128, whose parity picks between branches.
 */
package com.selbevia.origo.analytics.error;

public final class ErrorDetails {
    // Counters that steer the opaque branches below.
    private static int branchState;
    private static int branchCounter = 1;
    private final String code;
    private final String description;

    public ErrorDetails(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * The counter expression reduces to counter + 0x2d, so a counter of 1 gives 46; code is
     * returned as passed to the constructor, null included.
     */
    public final String getCode() {
        int counter = branchCounter;
        int state = (((counter ^ 0x2d | counter & 0x2d) << 1) - (~counter & 0x2d | counter & ~0x2d)) % 128;
        branchState = state;
        String code = this.code;
        int next = ((state | 7) << 1) - (state ^ 7);
        branchCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return code;
    }

    /**
     * flipped is state ^ 0x5d and carry is twice state & 0x5d, so the new counter is state + 0x5d
     * modulo 128.
     */
    public final String getDescription() {
        int state = branchState;
        int flipped = state & ~0x5d | ~state & 0x5d;
        int carry = -(-((state & 0x5d) << 1));
        int counter = ((flipped & carry) + (carry | flipped)) % 128;
        branchCounter = counter;
        String description = this.description;
        int next = (counter ^ 7) + ((counter & 7) << 1);
        branchState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return description;
    }
}
