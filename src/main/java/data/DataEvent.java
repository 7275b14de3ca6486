package data;

import com.selbevia.origo.statistics.StatisticsEventBase;

/** Statistics event with data the app logs (ApiResponseHandler's responses). */
public final class DataEvent extends StatisticsEventBase {
    private final String data;

    public DataEvent(String data) {
        super(EventType.DATA);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
