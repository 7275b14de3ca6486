package card.framework;

import syretia.CardFacade;

/** JCSystem.makeTransientByteArray of the card runtime: a byte array cleared on reset (1) or deselect (2). */
public final class RandomUtils {
    private RandomUtils() {
    }

    public static byte[] allocate(short length, byte event) {
        return CardFacade.newTransientByteArray(length, event);
    }
}
