// Part of the plain stand-ins for the obfuscator's runtime: the error that every reflection cache stand-in
// gives for a hidden class, which it never looks up.
package obfuscatorruntime;

public final class HiddenClass {
    private HiddenClass() {
    }

    public static IllegalStateException missing(int index, int offset, char key) {
        return new IllegalStateException("obfuscator runtime stand-in: hidden class ("
                + index + ", " + offset + ", " + (int) key + ") is not available");
    }
}
