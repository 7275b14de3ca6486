/*
 * A Mel statistics event that carries only the KEY_UPDATED type, handed to StatisticsMelBase.
 */
package app.statistics.events;

import com.selbevia.origo.statistics.StatisticsMelBase;
import com.selbevia.origo.statistics.StatisticsMelEvent;

public final class KeyUpdatedMelEvent extends StatisticsMelBase {

    public KeyUpdatedMelEvent() {
        super(StatisticsMelEvent.EventType.KEY_UPDATED);
    }

}
