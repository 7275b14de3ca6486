/*
 * Runtime operations for finding and installing applets by AID, supplying install and select data,
 * setting phase and resetting.
 */
package syretia;

import javacard.framework.AID;
import card.api.CardApplet;

public interface RuntimeApi {
    CardApplet getAppletInstance(AID aid);
    AID findAid(byte[] src, byte length);
    AID installApplet(AID aid, Installer installer, byte[] buffer, byte length);
    BytesSource getInstallData(CommandApdu command);
    BytesSource getSelectData(AID aid);
    void setPhase(byte phase);
    void reset();
}
