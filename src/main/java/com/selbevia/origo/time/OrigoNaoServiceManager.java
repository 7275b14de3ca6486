/*
 * Final subclass that adds nothing to the imported NaoServiceManager base.
 */
package com.selbevia.origo.time;

import com.polestar.naosdk.managers.NaoServiceManager;

public final class OrigoNaoServiceManager extends NaoServiceManager {
}
