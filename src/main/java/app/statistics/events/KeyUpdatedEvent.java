/*
 * A statistics event that carries only the KEY_UPDATED type, handed to its base constructor.
 */
package app.statistics.events;

import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEventBase;

public final class KeyUpdatedEvent extends StatisticsEventBase {

    public KeyUpdatedEvent() {
        super(StatisticsEvent.EventType.KEY_UPDATED);
    }

}
