package com.selbevia.origo.time

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.selbevia.origo.analytics.reflect.ClassCache
import com.selbevia.origo.analytics.support.ComponentRegistry

/**
 * The service helpers that the positioning code reaches by reflection under hidden names: whether a service
 * of the app runs (OrigoLocationSession2.stop, id 8879002) and switching the service component on or off
 * (TrackingService's stop, id -2015590023). [register] puts them in the runtime caches under those ids.
 */
object ServiceComponents {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, service: Class<*>): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getRunningServices(Int.MAX_VALUE).any { it.service.className == service.name }

    @JvmStatic
    fun setComponentEnabled(context: Context, component: Class<*>, enabled: Boolean) {
        context.packageManager.setComponentEnabledSetting(
            ComponentName(context, component),
            if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP,
        )
    }

    @JvmStatic
    fun register() {
        val type = ServiceComponents::class.java
        ClassCache.methods[8879002] = type.getMethod("isServiceRunning", Context::class.java, Class::class.java)
        ComponentRegistry.methodCache[-2015590023] = type.getMethod(
            "setComponentEnabled", Context::class.java, Class::class.java, Boolean::class.javaPrimitiveType,
        )
    }
}
