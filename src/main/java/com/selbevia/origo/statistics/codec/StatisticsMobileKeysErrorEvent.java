package com.selbevia.origo.statistics.codec;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.statistics.StatisticsEventBase;

/** Statistics event: an error of the mobile-keys SDK, with where it happened and its error code. */
public final class StatisticsMobileKeysErrorEvent extends StatisticsEventBase {
    private final String errorContext;
    private final MobileKeysException exception;

    public StatisticsMobileKeysErrorEvent(String errorContext, MobileKeysException exception) {
        super(EventType.ERROR);
        this.errorContext = errorContext;
        this.exception = exception;
    }

    public String getErrorContext() {
        return errorContext;
    }

    public MobileKeysException getException() {
        return exception;
    }
}
