/*
 * Declares a statistics event that passes the IP_KEY_EXPIRED type to StatisticsEventBase and adds
 * nothing more.
 */
package app.statistics.events;

import com.selbevia.origo.statistics.StatisticsEvent;

import com.selbevia.origo.statistics.StatisticsEventBase;

public final class IpKeyExpiredEvent extends StatisticsEventBase {
   public IpKeyExpiredEvent() {
      super(StatisticsEvent.EventType.IP_KEY_EXPIRED);
   }
}
