/*
 * Wraps a stopScanning call on the ReaderConnectionController given at construction as a Runnable,
 * so whatever runs the task decides when scanning actually stops.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;

final class ScanStopTask implements Runnable {
   private final ReaderConnectionController readerConnectionController;
   
   public ScanStopTask(ReaderConnectionController readerConnectionController) {
      this.readerConnectionController = readerConnectionController;
   }
   
   @Override
   public final void run() {
      this.readerConnectionController.stopScanning();
   }
}
