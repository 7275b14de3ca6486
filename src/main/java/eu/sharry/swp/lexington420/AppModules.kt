package eu.sharry.swp.lexington420

import org.koin.core.module.Module

/** The Koin modules that the app starts with, one for each part of the program. */
val appModules: List<Module> =
    listOf(shellModule, screensModule, origoMiscModule, keysModule, sdkModule, analyticsModule, positioningModule, appLogicModule, sdkAppModule, widgetsModule, walletModule)
