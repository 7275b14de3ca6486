package cardapi.framework;

import syretia.CardFacade;

/** JCSystem.makeTransientByteArray of the card runtime: a byte array cleared on reset (1) or deselect (2). */
public final class ArrayFactory {
    private ArrayFactory() {
    }

    public static byte[] makeByteArray(short length, byte event) {
        return CardFacade.newTransientByteArray(length, event);
    }
}
