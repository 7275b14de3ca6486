/*
 * Returns a Short from OrigoApiCore.obtainShort as the EventParameters custom event value, passing
 * fixed integer keys and the low 32 bits of the current time.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.EventParameters;

final class CustomEventParameters implements EventParameters {
   public static final CustomEventParameters INSTANCE = new CustomEventParameters();

   public CustomEventParameters() {}
   
   @Override
   public final Short customEventValue() {
      return (Short) OrigoApiCore.obtainShort(new Object[0], -1035595785, 1035595785, (int) System.currentTimeMillis());
   }
}
