/*
 * Holds one process-wide slf4j ILoggerFactory: the first getLoggerFactory call creates a
 * CachingLoggerFactory and every later call returns that same instance. The private constructor
 * leaves the class with static members only.
 */
package com.selbevia.origo.logger;

import com.selbevia.origo.api.logger.CachingLoggerFactory;

import org.slf4j.ILoggerFactory;

public class OrigoLogger {
    private static ILoggerFactory loggerFactory = null;
    private static int stateSlot = 0;
    private static int stateCounter = 1;

    private OrigoLogger() {
    }

    public static ILoggerFactory getLoggerFactory() {
        int counter = stateCounter;
        int doubled = (counter ^ 33 | counter & 33) << 1;
        int negated = -(~counter & 33 | counter & ~33);
        stateSlot = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
        if (loggerFactory == null) {
            loggerFactory = new CachingLoggerFactory();
            stateSlot = (((stateCounter
                    & ~9
                    | ~stateCounter
                    & 9)
                    - ~-(-((stateCounter
                    & 9)
                    << 1))
                    - 1))
                    % 128;
        }
        // stateSlot is recomputed from stateCounter on every call and kept below 128 by % 128;
        // stateCounter is only read in this class and keeps its initial value 1.
        stateSlot = (stateCounter
                + 7)
                % 128;
        int modCheck = stateCounter
                + 7;
        // With stateCounter at 1, modCheck is 1 + 7 = 8, which is even, so this branch is skipped.
        if (modCheck % 2 != 0) {
            int trap = 62 / 0;
        }
        return loggerFactory;
    }
}
