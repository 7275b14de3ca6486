/*
 * Splits raw command APDU bytes into a stored header and body plus a separate Le. The getters then
 * read the stored bytes by fixed position.
 */
package syretia;

import java.util.Arrays;

public final class ParsedApdu implements CommandApdu {
    private byte[] bytes;
    private byte le = 0;

    public ParsedApdu(byte[] bytes) {
        if (bytes.length == 5) { //cla + ins + p1 + p2 + le
            this.bytes = Arrays.copyOf(bytes, bytes.length - 1);
            le = bytes[bytes.length - 1];
        }
        else if (bytes.length > 4) {
            //cla + ins + p1 + p2 + lc + data + le
            if (bytes.length > (bytes[4] & 0xFF) + 5) {
                this.bytes = Arrays.copyOf(bytes, bytes.length - 1);
                le = bytes[bytes.length - 1];
            }
            else { //cla + ins + p1 + p2 + lc + data
                this.bytes = Arrays.copyOf(bytes, bytes.length);
            }
        }
        else { // 4 or fewer bytes
            this.bytes = Arrays.copyOf(bytes, bytes.length);
        }
    }

    /**
     * Inputs shorter than four bytes make this getter or the P1 and P2 getters throw
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public final byte getCla() {
        return bytes[0];
    }

    @Override
    public final byte getIns() {
        return bytes[1];
    }

    @Override
    public final byte getP1() {
        return bytes[2];
    }

    @Override
    public final byte getP2() {
        return bytes[3];
    }

    @Override
    public final int getLc() {
        return (bytes.length > 4) ? (bytes[4] & 0xFF) : 0; //unsigned
    }

    @Override
    public final byte[] getData() {
        // Every stored byte after the Lc byte is returned as a fresh copy, whatever Lc says.
        return (bytes.length > 5) ? Arrays.copyOfRange(bytes, 5, bytes.length) : new byte[0];
    }

    @Override
    public final short getLe() {
        // The mask makes Le unsigned: 0xFF gives 255, and an absent Le gives 0.
        return (short) (le & 0xFF); //unsigned
    }
}
