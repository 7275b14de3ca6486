package card.api;

import syretia.CardFacade;

/** The runtime's JCSystem hooks: start-up, and clearing transient memory on a reset (1) or deselect (2) event. */
public final class RandomUtils {
    private RandomUtils() {
    }

    public static void init() {
        CardFacade.doNothing();
    }

    public static void reset(byte event) {
        CardFacade.clearTransientMemory(event);
    }
}
