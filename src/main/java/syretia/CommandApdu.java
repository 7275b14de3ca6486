/*
 * Read access to a command APDU's header bytes, Lc, data and Le.
 */
package syretia;

public interface CommandApdu {
    byte getCla();
    byte getIns();
    byte getP1();
    byte getP2();
    int getLc();
    byte[] getData();
    short getLe();
}
