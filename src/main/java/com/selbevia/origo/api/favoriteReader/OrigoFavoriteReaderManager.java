/*
 * Lazily created single instance holding favourite reader identifiers; callers get a copy of the
 * list, and the membership check works only on the list passed to it.
 */
package com.selbevia.origo.api.favoriteReader;

import java.util.ArrayList;
import java.util.List;

/** The identifiers of the user's favourite readers. */
public final class OrigoFavoriteReaderManager {
    private static OrigoFavoriteReaderManager instance;
    private final List<String> favoriteReaders = new ArrayList<>();

    private OrigoFavoriteReaderManager() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized OrigoFavoriteReaderManager getInstance() {
        if (instance == null) {
            instance = new OrigoFavoriteReaderManager();
        }
        return instance;
    }

    public List<String> getFavoriteReaders() {
        return new ArrayList<>(favoriteReaders);
    }

    /**
     * A null list gives false.
     */
    public boolean isFavoriteReader(List favorites, String identifier) {
        return favorites != null && favorites.contains(identifier);
    }
}
