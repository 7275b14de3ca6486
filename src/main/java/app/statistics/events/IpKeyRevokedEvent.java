/*
 * A statistics event that carries only the IP_KEY_REVOKED type, handed to its base constructor.
 */
package app.statistics.events;

import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEventBase;

public final class IpKeyRevokedEvent extends StatisticsEventBase {

    public IpKeyRevokedEvent() {
        super(StatisticsEvent.EventType.IP_KEY_REVOKED);
    }

}
