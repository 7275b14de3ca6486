/*
 * Returns one shared SLF4J Logger per name: getLogger packs itself and the name into an array and
 * passes it through dispatch to getOrCreate. getOrCreate builds an AnalyticsSyncHost the first
 * time a name is seen and returns the cached instance afterwards. Locking on the map means two
 * threads asking for the same new name still get one instance.
 */
package com.selbevia.origo.api.logger;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Logger factory that returns cached Logger instances.
 *
 */
public final class CachingLoggerFactory implements ILoggerFactory {

  /**
   * Entries are never removed, so the map grows by one entry per distinct name requested.
   */
  private final Map loggers = new HashMap();

  // Indirect entry point; only the argument array is used.
  public static Object dispatch(Object[] args, int tag, int check, int identity) {
    return getOrCreate(args);
  }

  private static Object getOrCreate(Object[] args) {
    CachingLoggerFactory factory = (CachingLoggerFactory) args[0];
    String name = (String) args[1];
    Logger logger;
    synchronized (factory.loggers) {
      // Create only on the first request for a name, so repeated calls return the identical
      // object.
      if (!factory.loggers.containsKey(name)) {
        factory.loggers.put(name, new AnalyticsSyncHost(name));
      }

      logger = (Logger) factory.loggers.get(name);
    }
    return logger;
  }

  @Override
  public final Logger getLogger(String name) {
    return (Logger) dispatch(new Object[]{this, name}, -909093221, 909093221, System.identityHashCode(this));
  }
}
