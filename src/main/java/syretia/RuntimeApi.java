package syretia;

import card.api.AppletId;
import card.api.CardApplet;

/**
 * Applet install, lookup and reset operations over the simulated card registry.
 */
public interface RuntimeApi {
    CardApplet getAppletInstance(AppletId aid);
    AppletId findAid(byte[] src, byte length);
    AppletId installApplet(AppletId aid, Installer installer, byte[] buffer, byte length);
    BytesSource getInstallData(CommandApdu command);
    BytesSource getSelectData(AppletId aid);
    void setPhase(byte phase);
    void reset();
}
