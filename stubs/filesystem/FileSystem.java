// Stand-in for the card's file-system applet interface (the proprietary applet is outside code the first commit lacks).
package filesystem;

import javacard.framework.Shareable;

public interface FileSystem extends Shareable {
    void clear();

    void initialize(byte[] config);

    byte[][] getKeys();
}
