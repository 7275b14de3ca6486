/*
 * Connects an indoor positioning engine to an OrigoLocationSession store, which receives errors,
 * site and geofence events, and position reports. The engine calls back through the listener
 * methods. Status callbacks become OrigoLocationErrorCodes passed to store.reportError. Site
 * entries and exits, and fixes that pass a mode-dependent filter, become Location2 records handed
 * to store.sendLocation. Geofence IDs the device is inside are kept in fixSites and copied into
 * each fix. lastFix and lastFixTime hold what the filters compare against. start runs synchronize
 * before starting both handles, and stop halts them, notifies the store and may stop
 * OrigoIpService. Log texts and preference keys are built at run time by decode helpers that write
 * into a one-slot out array. Some callbacks pass through the static dispatch, whose integer pair
 * selects the handler.
 */
package com.selbevia.origo.ip.internal

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.location.Location
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoding.text.ShiftCursor
import com.decoding.text.XorCursor
import com.decoding.text.reflect.ReflectionCache
import com.selbevia.origo.analytics.reflect.ClassCache
import com.selbevia.origo.api.sds.internal.SdsPreferences
import com.selbevia.origo.time.OrigoIpService
import com.selbevia.origo.time.OrigoLocationErrorCodes
import com.selbevia.origo.time.OrigoLocationHandle
import com.selbevia.origo.time.OrigoNaoServiceManager
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.crypto.Location2
import com.polestar.naosdk.api.external.NAOERRORCODE
import com.polestar.naosdk.api.external.NAOGeofenceListener
import com.polestar.naosdk.api.external.NAOGeofencingHandle
import com.polestar.naosdk.api.external.NAOLocationHandle
import com.polestar.naosdk.api.external.NAOLocationListener
import com.polestar.naosdk.api.external.NAOSensorsListener
import com.polestar.naosdk.api.external.NAOSyncListener
import com.polestar.naosdk.api.external.NaoAlert
import com.polestar.naosdk.api.external.TNAOFIXSTATUS
import org.slf4j.Logger
import java.lang.reflect.Method

/**
 * One instance acts both as the OrigoLocationHandle that callers drive and as the location, sensor
 * and geofence listener for both engine handles, because the constructor passes `this` for both
 * listener slots. The store is the single sink for everything the session learns and the source of
 * site IDs, site name, reporting mode, timestamps and report interval.
 */
class OrigoLocationSession2(
    private val context: Context,
    private val store: OrigoLocationSession,
) : OrigoLocationHandle, NAOLocationListener, NAOSensorsListener, NAOGeofenceListener {

    /**
     * The logger name is produced during construction by xorDecode, so a failure inside the
     * decoder surfaces as a failure to construct the session.
     */
    private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(
        run {
            // Every decode call in this class uses the same pattern: a fresh one-element array is
            // passed as the out parameter, the decoder stores its String in slot 0, and the caller
            // casts and interns it. Reading the slot before the call returns would give null.
            val nameOut = arrayOfNulls<Any>(1)
            xorDecode(
                (TextUtils.indexOf("", '0') + 1).toChar(),
                1818531206 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                "",
                "",
                "",
                nameOut,
            )
            (nameOut[0] as String).intern()
        },
    )

    /**
     * The tag is resolved once, from a decoded preference key plus a second argument passed to
     * SdsPreferences.dispatch. It is declared before both handles, so it is already set when their
     * initializers read it. A null result makes the `tag!!` in those initializers throw
     * NullPointerException, which aborts construction.
     */
    private val tag: String? = run {
        val keyOut = arrayOfNulls<Any>(1)
        shiftDecode(
            AudioTrack.getMinVolume().compareTo(0.0f) + 16,
            KeyEvent.getModifierMetaStateMask().toByte() + 11,
            false,
            117 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
            "",
            keyOut,
        )
        // The Int arguments steer SdsPreferences.dispatch. The result is cast with `as String?`,
        // so a null passes through, but any non-String value throws ClassCastException here.
        SdsPreferences.dispatch(
            arrayOf<Any?>((keyOut[0] as String).intern(), ""),
            1252913911,
            -1252913911,
            System.currentTimeMillis().toInt(),
        ) as String?
    }

    /**
     * Holds the IDs of geofences entered and not yet exited. The LinkedHashSet ignores a repeated
     * enter for the same ID and keeps first-entry order, and currentGeofenceIds copies that order
     * into every fix. Removing an ID that was never added does nothing.
     */
    private var fixSites: MutableSet<Int> = LinkedHashSet()

    /**
     * Location handle for position and status callbacks. The same context, service class, tag and
     * listener instance are used for the geofencing handle below, and start, stop and synchronize
     * each act on these handles.
     */
    private val locationHandle = NAOLocationHandle(
        context,
        OrigoNaoServiceManager::class.java,
        tag!!,
        this,
        this,
    )
    /**
     * Geofencing handle, created with the same arguments as the location handle. start and stop
     * always act on it right after the location handle.
     */
    private val geofencingHandle = NAOGeofencingHandle(
        context,
        OrigoNaoServiceManager::class.java,
        tag!!,
        this,
        this,
    )

    /**
     * Set to true only at the end of start and to false in stop; isRunning returns it. A throw
     * from an earlier step in start leaves it false.
     */
    private var running: Boolean = false
    /**
     * The last Location2 sent by onLocationChanged, or null before the first one. Site enter and
     * exit records are sent without touching it, so the duplicate filters compare only against
     * position reports.
     */
    private var lastFix: Location2? = null
    /**
     * In the time-throttled mode this is the cut-off for the next report, set to fix time plus
     * store.reportInterval(). Example: a fix at 10_000 with interval 5_000 stores 15_000; a fix at
     * 15_000 is dropped because the test is `<=`, and one at 15_001 is sent.
     */
    private var lastFixTime: Long = 0

    /**
     * Engine callback asking for Wi-Fi. It logs a decoded message and reports
     * ORIGO_LOCATION_WIFI_ON_REQUIRED, and it never stops the handles itself.
     */
    override fun requiresWifiOn() {
        flowTock = (flowTick + 45) % 128
        val messageOut = arrayOfNulls<Any>(1)
        shiftDecode(
            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 14,
            2 - View.getDefaultSize(0, 0),
            false,
            134 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            "",
            messageOut,
        )
        logger.debug((messageOut[0] as String).intern())
        // The store decides what to do with the error. This method only forwards the fixed code.
        store.reportError(OrigoLocationErrorCodes.ORIGO_LOCATION_WIFI_ON_REQUIRED)
        val next = flowTock + 69
        flowTick = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Same flow as requiresWifiOn, but the store receives ORIGO_LOCATION_BLE_ON_REQUIRED.
     */
    override fun requiresBLEOn() {
        flowTick = (flowTock + 59) % 128
        val messageOut = arrayOfNulls<Any>(1)
        shiftDecode(
            TextUtils.indexOf("", '0') + 14,
            11 - Gravity.getAbsoluteGravity(0, 0),
            true,
            127 - ImageFormat.getBitsPerPixel(0),
            "",
            messageOut,
        )
        logger.debug((messageOut[0] as String).intern())
        store.reportError(OrigoLocationErrorCodes.ORIGO_LOCATION_BLE_ON_REQUIRED)
        flowTick = (flowTock + 111) % 128
    }

    /**
     * Routed through dispatch. Its selector works out to first + second, here -1648958507 +
     * 1648958507 = 0, which matches no numbered case and so reaches onLocationRequired. That
     * handler logs and reports ORIGO_LOCATION_GPS_ON_REQUIRED. The identity hash used as salt does
     * not change the selector.
     */
    override fun requiresLocationOn() {
        dispatch(arrayOf<Any?>(this), -1648958507, 1648958507, System.identityHashCode(this))
    }

    /**
     * Logs a decoded message and reports ORIGO_LOCATION_COMPASS_CALIBRATION_REQUIRED to the store.
     */
    override fun requiresCompassCalibration() {
        flowTick = (flowTock + 93) % 128
        val messageOut = arrayOfNulls<Any>(1)
        xorDecode(
            (55394 - Color.alpha(0)).toChar(),
            ViewConfiguration.getFadingEdgeLength() shr 16,
            "",
            "",
            "",
            messageOut,
        )
        logger.debug((messageOut[0] as String).intern())
        store.reportError(
            OrigoLocationErrorCodes.ORIGO_LOCATION_COMPASS_CALIBRATION_REQUIRED,
        )
        flowTock = (flowTick + 47) % 128
    }

    /**
     * Logs the engine error as a decoded prefix, the enum name, a decoded separator and the
     * engine's text. It then converts the NAOERRORCODE into an OrigoLocationErrorCodes through
     * that type's dispatch and reports it. The sync failure listener below uses the same
     * conversion call with the same integers.
     */
    override fun onError(
        errorCode: NAOERRORCODE,
        error: String,
    ) {
        val codeName = errorCode.name
        // The constructor argument is only an initial capacity, and the builder grows if the
        // appended texts are longer.
        val builder = StringBuilder(44)
        val prefixOut = arrayOfNulls<Any>(1)
        shiftDecode(
            View.resolveSizeAndState(0, 0, 0) + 9,
            ExpandableListView.getPackedPositionChild(0L) + 5,
            false,
            122 - (ViewConfiguration.getJumpTapTimeout() shr 16),
            "",
            prefixOut,
        )
        // append returns the same builder, so withCode is the one builder the separator and error
        // text are added to next.
        val withCode = builder.append((prefixOut[0] as String).intern()).append(codeName)
        val separatorOut = arrayOfNulls<Any>(1)
        shiftDecode(
            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 2,
            2 - TextUtils.indexOf("", '0', 0),
            false,
            76 - TextUtils.indexOf("", "", 0, 0),
            "",
            separatorOut,
        )
        logger.debug(withCode.append((separatorOut[0] as String).intern()).append(error).toString())
        // The dispatch result is cast to OrigoLocationErrorCodes, so a null or another type throws
        // before reportError is reached.
        store.reportError(
            OrigoLocationErrorCodes.dispatch(
                arrayOf<Any?>(errorCode),
                1647018368,
                -1647018368,
                System.currentTimeMillis().toInt(),
            ) as OrigoLocationErrorCodes,
        )
        flowTick = (flowTock + 73) % 128
    }

    /**
     * Handles entry into a site. It logs the site ID, may stamp a first-entry time, always calls
     * store.onSiteEntered, and then either records and reports the site or writes an empty string
     * under a decoded key. The report branch returns early, so the write after it runs only for
     * site IDs the store does not list.
     */
    override fun onEnterSite(siteId: String) {
        val builder = StringBuilder(29)
        val messageOut = arrayOfNulls<Any>(1)
        xorDecode(
            (27033 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
            1488622986 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
            "",
            "",
            "",
            messageOut,
        )
        logger.debug(builder.append((messageOut[0] as String).intern()).append(siteId).toString())
        val entryKeyOut = arrayOfNulls<Any>(1)
        shiftDecode(
            Color.rgb(0, 0, 0) + 16777232,
            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1,
            false,
            TextUtils.getCapsMode("", 0, 0) + 118,
            "",
            entryKeyOut,
        )
        // The timestamp is written only while the long stored under the first decoded key reads
        // 0L. Once a non-zero value is there, later entries leave the stored time alone.
        if (SdsPreferences.getLong((entryKeyOut[0] as String).intern()) == 0L) {
            flowTock = (flowTick + 93) % 128
            val timeKeyOut = arrayOfNulls<Any>(1)
            shiftDecode(
                Color.red(0) + 16,
                1 - Gravity.getAbsoluteGravity(0, 0),
                false,
                TextUtils.getOffsetBefore("", 0) + 118,
                "",
                timeKeyOut,
            )
            // The time comes from store.currentTimestamp(), not the device clock, so it uses the
            // same time source as the Location2 records below.
            SdsPreferences.putLong((timeKeyOut[0] as String).intern(), store.currentTimestamp())
        }
        // Called for every site entry, whether or not the store lists the site.
        store.onSiteEntered()
        // Only sites in store.siteIds() are persisted and reported. The check uses the
        // collection's contains, so IDs must match exactly.
        if (store.siteIds().contains(siteId)) {
            val siteKeyOut = arrayOfNulls<Any>(1)
            shiftDecode(
                TextUtils.getOffsetBefore("", 0) + 16,
                Color.argb(0, 0, 0, 0) + 9,
                false,
                android.os.Process.getGidForName("") + 114,
                "",
                siteKeyOut,
            )
            SdsPreferences.putString((siteKeyOut[0] as String).intern(), siteId)
            val ts = store.currentTimestamp()
            // Site-entry record: all coordinate fields and the geofence list are null, and only
            // the timestamp and siteId are filled. The trailing 2, 2, 175 are passed as given. The
            // exit record in onSiteExited differs only in its first trailing number, 3.
            val fix = Location2(null, null, null, null, ts, null, siteId, null, 2, 2, 175)
            store.sendLocation(fix)
            return
        }
        val siteKeyOut = arrayOfNulls<Any>(1)
        shiftDecode(
            17 - SystemClock.uptimeMillis().compareTo(0L),
            (ViewConfiguration.getJumpTapTimeout() shr 16) + 9,
            false,
            113 - AudioTrack.getMinVolume().compareTo(0.0f),
            "",
            siteKeyOut,
        )
        // Reached only for an unlisted site. An empty string is stored under a decoded key instead
        // of the site ID.
        SdsPreferences.putString((siteKeyOut[0] as String).intern(), "")
        val next = flowTock + 69
        flowTick = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * dispatch selector -1829845471 + 1829845475 = 4 selects onSiteExited, which receives this
     * session and the site ID in args[0] and args[1].
     */
    override fun onExitSite(siteId: String) {
        dispatch(arrayOf<Any?>(this, siteId), -1829845471, 1829845475, System.identityHashCode(this))
    }

    /**
     * dispatch selector -1845607966 + 1845607968 = 2 selects the inline case that logs the alert's
     * name. Alerts are not reported to the store.
     */
    override fun onFireNaoAlert(alert: NaoAlert) {
        dispatch(arrayOf<Any?>(this, alert), -1845607966, 1845607968, System.identityHashCode(this))
    }

    /**
     * Records the geofence ID before notifying the store, so any fix handled after this callback
     * carries the ID. The log call passes id, siteId and the set as arguments for the logger to
     * format.
     */
    override fun onEnterGeofence(id: Int, siteId: String) {
        flowTick = (flowTock + 43) % 128
        // A duplicate enter for the same ID leaves the set unchanged because it is a set.
        fixSites.add(id)
        store.onGeofenceEntered(siteId)
        val messageOut = arrayOfNulls<Any>(1)
        xorDecode(
            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 44416).toChar(),
            1840069784 - Color.red(0),
            "",
            "",
            "",
            messageOut,
        )
        // fixSites is passed as the set itself, not a copy, so the logged contents are whatever
        // the set holds when the logger formats the message.
        logger.debug((messageOut[0] as String).intern(), id, siteId, fixSites)
        flowTock = (flowTick + 125) % 128
    }

    /**
     * Mirror of onEnterGeofence. The ID is dropped before the store hears of the exit, and
     * removing an absent ID is a no-op.
     */
    override fun onExitGeofence(id: Int, siteId: String) {
        flowTock = (flowTick + 19) % 128
        fixSites.remove(id)
        store.onGeofenceExited(siteId)
        val messageOut = arrayOfNulls<Any>(1)
        shiftDecode(
            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 26,
            20 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
            true,
            Color.blue(0) + 124,
            "",
            messageOut,
        )
        logger.debug((messageOut[0] as String).intern(), id, siteId, fixSites)
        flowTick = (flowTock + 63) % 128
    }

    /**
     * Logs every fix in full, then reports it only if it has an altitude and store.siteName() is
     * non-empty. The store's reporting mode picks one of three filters: a time throttle,
     * skip-if-same-position, or skip-if-same-geofence-set. A mode that matches none of them
     * reports every qualifying fix.
     */
    override fun onLocationChanged(fix: Location) {
        val latitude = fix.latitude
        val longitude = fix.longitude
        val altitude = fix.altitude
        val accuracy = fix.accuracy
        val time = fix.time
        // Capacity hint for the log line that joins five decoded labels with latitude, longitude,
        // altitude, accuracy and time.
        val builder = StringBuilder(177)
        val latitudeOut = arrayOfNulls<Any>(1)
        shiftDecode(
            View.resolveSizeAndState(0, 0, 0) + 28,
            15 - TextUtils.getOffsetBefore("", 0),
            false,
            Color.blue(0) + 127,
            "",
            latitudeOut,
        )
        val withLatitude = builder.append((latitudeOut[0] as String).intern()).append(latitude)
        val longitudeOut = arrayOfNulls<Any>(1)
        xorDecode(
            (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
            -1 - TextUtils.lastIndexOf("", '0'),
            "",
            "",
            "",
            longitudeOut,
        )
        val withLongitude = withLatitude.append((longitudeOut[0] as String).intern()).append(longitude)
        val altitudeOut = arrayOfNulls<Any>(1)
        shiftDecode(
            11 - View.resolveSizeAndState(0, 0, 0),
            4 - TextUtils.indexOf("", '0', 0, 0),
            false,
            120 - Color.red(0),
            "",
            altitudeOut,
        )
        val withAltitude = withLongitude.append((altitudeOut[0] as String).intern()).append(altitude)
        val accuracyOut = arrayOfNulls<Any>(1)
        shiftDecode(
            Color.green(0) + 11,
            6 - ExpandableListView.getPackedPositionType(0L),
            false,
            119 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            "",
            accuracyOut,
        )
        val withAccuracy = withAltitude.append((accuracyOut[0] as String).intern()).append(accuracy)
        val timeOut = arrayOfNulls<Any>(1)
        shiftDecode(
            12 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
            Color.blue(0) + 2,
            false,
            (KeyEvent.getMaxKeyCode() shr 16) + 120,
            "",
            timeOut,
        )
        val withTime = withAccuracy.append((timeOut[0] as String).intern()).append(time)
        val suffixOut = arrayOfNulls<Any>(1)
        xorDecode(
            (View.getDefaultSize(0, 0) + 35577).toChar(),
            1497540423 - KeyEvent.normalizeMetaState(0),
            "",
            "",
            "",
            suffixOut,
        )
        logger.debug(withTime.append((suffixOut[0] as String).intern()).toString())
        // Fixes without altitude, or received while the store has an empty site name, are logged
        // above but never sent and never update lastFix or lastFixTime.
        if (fix.hasAltitude() && store.siteName().length > 0) {
            val mode = store.reportingMode()
            // The mode string's hashCode picks the branch first. Each branch then compares the
            // mode with a decoded string, because different strings can share a hash. When that
            // comparison fails, no filter runs and the fix is reported.
            val modeHash = mode.hashCode()
            // Hash -1655672888 leads to the time-throttle branch at the final else, and -859856871
            // leads to the position filter.
            if (modeHash != -1655672888) {
                if (modeHash != -859856871) {
                    // Hash -281000688 leads to the geofence-set filter. Any other hash skips
                    // straight to building the report.
                    if (modeHash == -281000688) {
                        val modeOut = arrayOfNulls<Any>(1)
                        shiftDecode(
                            (ViewConfiguration.getEdgeSlop() shr 16) + 12,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 8,
                            false,
                            android.os.Process.getElapsedCpuTime().compareTo(0L) + 105,
                            "",
                            modeOut,
                        )
                        if (mode == (modeOut[0] as String).intern()) {
                            val previous = lastFix
                            // The previous geofence IDs are read only to find out whether a
                            // previous report carried any. If lastFix is null or its list is null,
                            // the fix is always reported.
                            val previousIds = if (previous != null) {
                                flowTick = (flowTock + 59) % 128
                                val ids = previous.geofenceIds
                                flowTick = (flowTock + 89) % 128
                                ids
                            } else {
                                null
                            }
                            if (previousIds != null) {
                                val next = flowTock + 31
                                flowTick = next % 128
                                if (next % 2 != 0) {
                                    throw NullPointerException()
                                }
                                // lastFix is read again and compared with a fresh copy of
                                // fixSites. Example: last report carried [3, 7] and both geofences
                                // are still entered, so nothing is sent. After exiting 7 the copy
                                // is [3], the lists differ and the fix is sent.
                                val current = lastFix
                                if (current != null) {
                                    val currentIds = current.geofenceIds
                                    // Skip the report while the geofence set is unchanged.
                                    if (currentIds != null && currentIds == currentGeofenceIds()) {
                                        return
                                    }
                                }
                            }
                        }
                    }
                } else {
                    val modeOut = arrayOfNulls<Any>(1)
                    shiftDecode(
                        16 - Color.alpha(0),
                        AudioTrack.getMaxVolume().compareTo(0.0f) + 13,
                        false,
                        ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 104,
                        "",
                        modeOut,
                    )
                    // When the mode fails the string check in this branch, only the counter is
                    // updated and the fix goes on to be reported.
                    if (mode != (modeOut[0] as String).intern()) {
                        flowTick = (flowTock + 93) % 128
                    } else {
                        val previous = lastFix
                        if (previous != null) {
                            val next = flowTock + 91
                            flowTick = next % 128
                            if (next % 2 != 0) {
                                throw NullPointerException()
                            }
                            // The previous latitude is read through Location2.dispatch rather than
                            // a property, and the result is cast to Double?. A null never equals
                            // the new latitude, so the fix is then reported.
                            val previousLatitude = Location2.dispatch(
                                arrayOf<Any?>(previous),
                                181312723,
                                -181312723,
                                System.identityHashCode(previous),
                            ) as Double?
                            // Skip the report while the position is unchanged.
                            if (previousLatitude == fix.latitude) {
                                // Both coordinates must match exactly, using Double equality, for
                                // the fix to be dropped. Any change in either coordinate sends it.
                                flowTock = (flowTick + 99) % 128
                                if (lastFix?.longitude == fix.longitude) {
                                    return
                                }
                            }
                        }
                    }
                }
            } else {
                val modeOut = arrayOfNulls<Any>(1)
                shiftDecode(
                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 17,
                    SystemClock.currentThreadTimeMillis().compareTo(-1L),
                    false,
                    108 - TextUtils.getOffsetAfter("", 0),
                    "",
                    modeOut,
                )
                // Time-throttle branch. A mode that fails this string check has no filter and is
                // reported.
                if (mode == (modeOut[0] as String).intern()) {
                    // Fixes at or before the stored cut-off are dropped. The first fix always
                    // passes because lastFixTime starts at 0, unless its time is 0 or negative.
                    if (fix.time <= lastFixTime) {
                        return
                    }
                    // The next cut-off is set before the report is built. A fix that passed the
                    // check always advances the window, even if sendLocation fails later.
                    lastFixTime = fix.time + store.reportInterval()
                }
            }
            // Report record holding all coordinate fields, a separate copy of the current geofence
            // IDs and the store's site name. The trailing 1, 2, 128 are passed as given.
            val fix2 = Location2(
                fix.latitude,
                fix.longitude,
                fix.altitude,
                fix.accuracy,
                fix.time,
                currentGeofenceIds(),
                store.siteName(),
                null,
                1,
                2,
                128,
            )
            // lastFix is replaced before sending, so the next fix's filters compare against this
            // report even if sendLocation throws.
            lastFix = fix2
            store.sendLocation(fix2)
        }
    }

    /**
     * Status changes are only logged, as a decoded prefix plus the enum name. No error or location
     * reaches the store.
     */
    override fun onLocationStatusChanged(fixStatus: TNAOFIXSTATUS) {
        val statusName = fixStatus.name
        val builder = StringBuilder(41)
        val messageOut = arrayOfNulls<Any>(1)
        xorDecode(
            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
            252667536 + ViewConfiguration.getScrollFriction().compareTo(0.0f),
            "",
            "",
            "",
            messageOut,
        )
        logger.debug(builder.append((messageOut[0] as String).intern()).append(statusName).toString())
        val next = flowTick + 111
        flowTock = next % 128
        if (next % 2 == 0) {
            val unused = 0 / 0
        }
    }

    /**
     * Reports the flag that start sets and stop clears. It does not ask the handles whether they
     * are still running.
     */
    override fun isRunning(): Boolean {
        val next = flowTock + 115
        flowTick = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return running
    }

    /**
     * Logs, synchronizes site data, then starts the location handle before the geofencing handle,
     * and sets running only after both starts return. An exception from either start leaves
     * running false.
     */
    override fun start() {
        flowTick = (flowTock + 45) % 128
        val messageOut = arrayOfNulls<Any>(1)
        xorDecode(
            (48622 - View.getDefaultSize(0, 0)).toChar(),
            1716894359 - View.resolveSizeAndState(0, 0, 0),
            "",
            "",
            "",
            messageOut,
        )
        logger.debug((messageOut[0] as String).intern())
        // synchronize resets the store and asks the location handle to sync the store's site IDs.
        // It runs before the handles start, so they start after the sync request has been made.
        synchronize()
        locationHandle.start()
        geofencingHandle.start()
        running = true
        val next = flowTick + 71
        flowTock = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Logs, resets the store unless a decoded boolean preference is true, stops both handles,
     * calls store.onStopped, clears running, and finally may stop OrigoIpService.
     */
    override fun stop() {
        val messageOut = arrayOfNulls<Any>(1)
        xorDecode(
            (CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 47119).toChar(),
            View.combineMeasuredStates(0, 0) - 1805227720,
            "",
            "",
            "",
            messageOut,
        )
        logger.debug((messageOut[0] as String).intern())
        val flagKeyOut = arrayOfNulls<Any>(1)
        xorDecode(
            (Gravity.getAbsoluteGravity(0, 0) + 43365).toChar(),
            TextUtils.indexOf("", "", 0, 0) + 1292955496,
            "",
            "",
            "",
            flagKeyOut,
        )
        // When the decoded flag reads false, store.reset() runs before the handles stop. When it
        // reads true, store state survives stop.
        if (!SdsPreferences.getBoolean((flagKeyOut[0] as String).intern())) {
            val next = flowTick + 3
            flowTock = next % 128
            if (next % 2 == 0) {
                store.reset()
                throw NullPointerException()
            }
            store.reset()
        }
        // Location handle first, then geofencing, matching the order in start.
        locationHandle.stop()
        geofencingHandle.stop()
        // The store is told about the stop after both handles are halted.
        store.onStopped()
        running = false
        // dispatch selector 1821522647 + (-1821522644) = 3 selects isServiceRunning. The Boolean
        // it returns decides whether OrigoIpService.stopService is called with the session's
        // context.
        if (dispatch(arrayOf<Any?>(this), 1821522647, -1821522644, System.identityHashCode(this)) as Boolean) {
            OrigoIpService.stopService(context)
            flowTock = (flowTick + 115) % 128
        }
    }

    /**
     * Clears the store, then asks the location handle to synchronize data for the store's site
     * IDs. The anonymous listener reports failure as a converted error code and success by calling
     * store.onSynchronized.
     */
    override fun synchronize() {
        // The reset happens before the sync request is made, so store state from before the sync
        // is cleared first.
        store.reset()
        // The site list is passed as a new ArrayList copy of store.siteIds(), so later changes to
        // the store's collection do not alter the list the handle received.
        locationHandle.synchronizeData(
            object : NAOSyncListener {
                override fun onSynchronizationFailure(
                    errorCode: NAOERRORCODE,
                    error: String,
                ) {
                    // The listener updates SyncDecoding's counters and uses its decoder, not the
                    // companion object's, so the two sets of state do not touch each other.
                    SyncDecoding.flowTick = (SyncDecoding.flowTock + 45) % 128
                    // The logger and store are reached through the companion's loggerOf and
                    // storeOf, and storeOf goes through dispatch with selector 1.
                    val logger = loggerOf(this@OrigoLocationSession2)
                    val messageOut = arrayOfNulls<Any>(1)
                    SyncDecoding.shiftDecode(
                        35 - SystemClock.uptimeMillis().compareTo(0L),
                        29 - KeyEvent.getDeadChar(0, 0),
                        false,
                        285 - ExpandableListView.getPackedPositionGroup(0L),
                        "",
                        messageOut,
                    )
                    // The message is logged with errorCode and error as separate logger arguments
                    // rather than concatenated.
                    logger.debug((messageOut[0] as String).intern(), errorCode, error)
                    val store = storeOf(this@OrigoLocationSession2)
                    // Same conversion as in onError: the engine code becomes an
                    // OrigoLocationErrorCodes through that type's dispatch, and the result is cast
                    // before it is reported.
                    store.reportError(
                        OrigoLocationErrorCodes.dispatch(
                            arrayOf<Any?>(errorCode),
                            1647018368,
                            -1647018368,
                            System.currentTimeMillis().toInt(),
                        ) as OrigoLocationErrorCodes,
                    )
                    val next = SyncDecoding.flowTick + 103
                    SyncDecoding.flowTock = next % 128
                    if (next % 2 == 0) {
                        throw NullPointerException()
                    }
                }

                // On success the listener logs a decoded message and tells the store that
                // synchronization finished. No location is sent.
                override fun onSynchronizationSuccess() {
                    SyncDecoding.flowTick = (SyncDecoding.flowTock + 65) % 128
                    val logger = loggerOf(this@OrigoLocationSession2)
                    val messageOut = arrayOfNulls<Any>(1)
                    SyncDecoding.shiftDecode(
                        TextUtils.indexOf("", '0', 0, 0) + 25,
                        ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 21,
                        true,
                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 291,
                        "",
                        messageOut,
                    )
                    logger.debug((messageOut[0] as String).intern())
                    storeOf(this@OrigoLocationSession2).onSynchronized()
                    val next = SyncDecoding.flowTock + 13
                    SyncDecoding.flowTick = next % 128
                    if (next % 2 != 0) {
                        throw NullPointerException()
                    }
                }
            },
            ArrayList<String>(store.siteIds()),
        )
        flowTick = (flowTock + 21) % 128
    }

    /**
     * Returns a new ArrayList in fixSites' insertion order. Each fix gets its own list, and later
     * enters or exits do not change lists already stored in lastFix.
     */
    private fun currentGeofenceIds(): ArrayList<Int> {
        val list = ArrayList<Int>(fixSites)
        flowTock = (flowTick + 91) % 128
        return list
    }

    // Static state and string decoding used by the synchronization listener.
    private object SyncDecoding {
        /**
         * The byte table read by SyncDecoding.tableDecode. initDecodeTable replaces it with an
         * empty array during init, so after initialization it is never null.
         */
        var decodeTable: ByteArray? = null
        var decodeSeed = 0
        var decodeTick = 0
        var decodeTock = 0
        var flowTick = 0
        var flowTock = 0
        var shiftKey = 0

        /**
         * decodeSeed is set to 0 and then overwritten to 37 by initDecodeTable. The counters start
         * at 0 and 1.
         */
        init {
            decodeSeed = 0
            initDecodeTable()
            decodeTick = 0
            decodeTock = 1
            flowTick = 0
            flowTock = 1
            shiftKey = 933433477
        }

        // Decodes a shifted string into out[0], optionally rotated and reversed.
        fun shiftDecode(length: Int, shift: Int, reverse: Boolean, base: Int, data: String?, out: Array<Any?>) {
            // Null or empty data returns at once with an empty result, before any state changes or
            // reflection.
            if (data.isNullOrEmpty()) { out[0] = ""; return }
            val encoded = data?.toCharArray()
            val cursor = ShiftCursor()
            var result = CharArray(length)
            cursor.position = 0
            // The loop never increments cursor.position itself. Each pass ends with a reflective
            // call on the cursor, and the loop ends only because that call moves the position on.
            while (cursor.position < length) {
                val index = cursor.position
                decodeTock = (decodeTick + 5) % 128
                // Requires data to hold at least `length` characters. A shorter string throws
                // ArrayIndexOutOfBoundsException at this index.
                cursor.value = encoded!![index]
                // Each character is first offset by base and truncated to a Char. The reflective
                // call then combines it with shiftKey to produce the final character.
                val shifted = (base + cursor.value.code).toChar()
                result[index] = shifted
                val key = shiftKey
                val mixed = try {
                    val methods = ReflectionCache.methods
                    var method = methods[1683789280]
                    // The Method is looked up once, from a class loaded by ReflectionCache and a
                    // name built by tableDecode, and then cached under a fixed key. Later
                    // characters and later calls reuse it without another lookup.
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            View.MeasureSpec.getSize(0) + 18,
                            MotionEvent.axisFromString("") + 621,
                            (42851 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                        ) as Class<*>
                        val nameBase = (decodeSeed and 3).toByte()
                        val nameStep = (nameBase - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        tableDecode(nameBase, nameStep.toShort(), nameStep.toInt(), nameOut)
                        method = type.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        methods[1683789280] = method
                    }
                    (method as Method).invoke(null, shifted.code, key) as Char
                } catch (e: Throwable) {
                    // A failure inside the invoked method comes wrapped, and rethrowing its cause
                    // gives callers the original exception. If there is no cause, the throwable
                    // itself is rethrown.
                    throw e.cause ?: e
                }
                result[index] = mixed
                // Second reflective step for each character. It receives the cursor twice and is
                // cached under its own fixed key.
                try {
                    val methods = ReflectionCache.methods
                    var method = methods[990057081]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            20 - SystemClock.elapsedRealtime().compareTo(0L),
                            android.os.Process.getElapsedCpuTime().compareTo(0L) + 1115,
                            (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        tableDecode(0, 0, 0, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        methods[990057081] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by shift using a copy. Example: length 5, "abcde", shift 2 becomes
            // "cdeab". A shift larger than length makes arraycopy throw.
            if (shift > 0) {
                decodeTock = (decodeTick + 21) % 128
                cursor.offset = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - cursor.offset, cursor.offset)
                System.arraycopy(copy, cursor.offset, result, 0, length - cursor.offset)
                decodeTock = (decodeTick + 71) % 128
            }
            if (reverse) {
                val reversed = CharArray(length)
                cursor.position = 0
                while (cursor.position < length) {
                    val index = cursor.position
                    val next = decodeTick + 41
                    decodeTock = next % 128
                    if (next % 2 == 0) {
                        reversed[index] = result[length % index % 1]
                        try {
                            val methods = ReflectionCache.methods
                            var method = methods[990057081]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    SystemClock.elapsedRealtimeNanos().compareTo(0L) + 18,
                                    1116 - View.combineMeasuredStates(0, 0),
                                    (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                tableDecode(0, 0, 0, nameOut)
                                method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                methods[990057081] = method
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Reverse pass: position index takes the character from the far end,
                        // result[length - index - 1]. As in the first loop, the reflective call on
                        // the cursor is what advances the position.
                        reversed[index] = result[length - index - 1]
                        try {
                            val methods = ReflectionCache.methods
                            var method = methods[990057081]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    (KeyEvent.getMaxKeyCode() shr 16) + 19,
                                    1116 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar(),
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                tableDecode(0, 0, 0, nameOut)
                                method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                methods[990057081] = method
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                result = reversed
            }
            // The result String is built from the rotated and, when requested, reversed
            // characters.
            out[0] = String(result)
        }

        // Builds a method name from the byte table into out[0].
        fun tableDecode(base: Byte, count: Short, step: Int, out: Array<Any?>) {
            // Builds a count*4 + 1 byte ISO-8859-1 string. It starts from 119 - base and adds
            // table deltas read from index step*4 + 4 onward. With count 0 it writes one byte and
            // returns without reading the table.
            var position = step * 4 + 4
            val table = decodeTable
            var value = 119 - base
            // last is both the final index and the loop's stop test, so count must be
            // non-negative. A negative count gives a negative array size.
            val last = count * 4
            val bytes = ByteArray(last + 1)
            var index: Int
            if (table == null) {
                index = 0
                position++
                value = last + value
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to one character, so the name has exactly last + 1
                    // characters.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                val delta = table!![position]
                position++
                value += delta
            }
        }

        /**
         * Sets this decoder's table and seed, with seed 37 here against 170 in the companion.
         * nameBase in shiftDecode is derived from this seed.
         */
        fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeSeed = 37
        }
    }

    /**
     * Static state and helpers shared by all sessions: counters, decode keys, the two decoders,
     * dispatch and its handlers. Each field is a single copy for the whole process.
     */
    companion object {
        /**
         * Table read by the companion tableDecode and indexed at 0 inside xorDecode.
         * initDecodeTable sets it in init.
         */
        private var decodeTable: ByteArray? = null
        private var decodeSeed = 0
        private var decodeTick = 0
        private var decodeTock = 0
        /**
         * flowTick and flowTock are updated throughout the class, always modulo 128, so they stay
         * in 0..127. They are separate from SyncDecoding's counters of the same names.
         */
        private var flowTick = 0
        private var flowTock = 0
        /**
         * Keys used only in xorDecode's final combine, each XORed there with the same 64-bit
         * constant before use.
         */
        private var xorKeyLong = 0L
        private var xorKeyInt = 0
        private var xorKeyChar = '\u0000'
        private var shiftKey = 0

        /**
         * initDecodeTable runs after decodeSeed = 0, so the seed ends at 170. The keys are fixed
         * values set once.
         */
        init {
            decodeSeed = 0
            initDecodeTable()
            decodeTick = 0
            decodeTock = 1
            flowTick = 0
            flowTock = 1
            xorKeyLong = 1164002048563063793L
            xorKeyInt = -714446550
            xorKeyChar = '\uabf1'
            shiftKey = 933433379
        }

        /**
         * Handler for the dispatch else branch, selector 0 from requiresLocationOn. It logs a
         * decoded message, reports ORIGO_LOCATION_GPS_ON_REQUIRED and returns null.
         */
        private fun onLocationRequired(args: Array<Any?>): Any? {
            val session = args[0] as OrigoLocationSession2
            flowTock = (flowTick + 105) % 128
            val logger = session.logger
            val messageOut = arrayOfNulls<Any>(1)
            shiftDecode(
                View.getDefaultSize(0, 0) + 18,
                14 - KeyEvent.keyCodeFromString(""),
                false,
                View.MeasureSpec.makeMeasureSpec(0, 0) + 135,
                "",
                messageOut,
            )
            logger.debug((messageOut[0] as String).intern())
            // The session is taken from args[0], so a caller must put an OrigoLocationSession2
            // there or the cast throws.
            session.store.reportError(OrigoLocationErrorCodes.ORIGO_LOCATION_GPS_ON_REQUIRED)
            val next = flowTick + 77
            flowTock = next % 128
            if (next % 2 == 0) {
                val unused = 54 / 0
            }
            return null
        }

        /**
         * Lets code outside the session's own members, such as the sync listener, read the private
         * logger. It returns the session's own logger instance.
         */
        @JvmStatic
        fun loggerOf(session: OrigoLocationSession2): Logger {
            val next = flowTock + 25
            flowTick = next % 128
            val parity = next % 2
            val logger = session.logger
            if (parity != 0) {
                val unused = 35 / 0
            }
            return logger
        }

        /**
         * Handler for selector 1. It returns session.store typed as Any?, and storeOf casts it
         * back.
         */
        private fun readStore(args: Array<Any?>): Any? {
            val session = args[0] as OrigoLocationSession2
            val next = flowTick + 73
            flowTock = next % 128
            val parity = next % 2
            val store = session.store
            if (parity == 0) {
                throw NullPointerException()
            }
            return store
        }

        /**
         * Goes through dispatch with -730759544 + 730759545 = 1, so it always lands in readStore.
         * The current time is passed as salt, which does not change the selector.
         */
        @JvmStatic
        fun storeOf(session: OrigoLocationSession2): OrigoLocationSession {
            return dispatch(
                arrayOf<Any?>(session),
                -730759544,
                730759545,
                System.currentTimeMillis().toInt(),
            ) as OrigoLocationSession
        }

        /**
         * Handler for selector 3. It returns as a Boolean what a cached static method, found by
         * reflection in a class loaded by ClassCache, returns when called with the session's
         * context and OrigoIpService's class. stop uses the answer to decide whether to stop that
         * service.
         */
        private fun isServiceRunning(args: Array<Any?>): Any? {
            val session = args[0] as OrigoLocationSession2
            flowTock = (flowTick + 115) % 128
            val context = session.context
            val serviceRunning = try {
                val callArgs = arrayOf<Any?>(context, OrigoIpService::class.java)
                val methods = ClassCache.methods
                var method = methods[8879002]
                // The Method is cached under a fixed key in ClassCache.methods, so the class load
                // and lookup happen only on the first call.
                if (method == null) {
                    method = (
                        ClassCache.loadClass(
                            View.resolveSize(0, 0) + 23,
                            (14947 - SystemClock.elapsedRealtime().compareTo(0L)).toChar(),
                            103 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                        ) as Class<*>
                        ).getMethod("", Context::class.java, Class::class.java)
                    methods[8879002] = method
                }
                (method as Method).invoke(null, *callArgs) as Boolean
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val next = flowTick + 85
            flowTock = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return serviceRunning
        }

        // Routes to a handler selected by the mixed integer arguments.
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            // Integer pair to handler: 1 readStore, 2 log an alert name, 3 isServiceRunning, 4
            // onSiteExited, anything else onLocationRequired. args must match what the chosen
            // handler casts.
            val firstInverted = first.inv()
            val bothInverted = (first or second).inv()
            // Checked bit by bit over all eight combinations of first, second and salt bits, the
            // terms reduce to first + second, with Int overflow wrapping. The salt always cancels.
            // Example: first 1821522647, second -1821522644, any salt gives 3.
            val selector = first * -375 + second * -375 +
                ((second.inv() or firstInverted).inv() or salt or bothInverted) * 376 +
                ((first or salt.inv()).inv() or bothInverted) * -376 +
                ((firstInverted or salt).inv() or second) * 376
            // Any sum outside 1..4, including 0, falls to onLocationRequired, which reads args[0]
            // as the session.
            return when (selector) {
                1 -> readStore(args)
                2 -> {
                    // Selector 2: args[0] is the session and args[1] the NaoAlert. It logs a
                    // decoded prefix plus the alert's name and returns null.
                    val session = args[0] as OrigoLocationSession2
                    val alert = args[1] as NaoAlert
                    val logger = session.logger
                    val alertName = alert.name
                    val builder = StringBuilder(32)
                    val messageOut = arrayOfNulls<Any>(1)
                    xorDecode(
                        (View.resolveSize(0, 0) + 11805).toChar(),
                        ViewConfiguration.getPressedStateDuration() shr 16,
                        "",
                        "",
                        "",
                        messageOut,
                    )
                    logger.debug(builder.append((messageOut[0] as String).intern()).append(alertName).toString())
                    flowTock = (flowTick + 99) % 128
                    null
                }
                3 -> isServiceRunning(args)
                4 -> onSiteExited(args)
                else -> onLocationRequired(args)
            }
        }

        /**
         * Handler for selector 4, called from onExitSite. It logs the site ID, reports an exit
         * record only for sites the store lists, and then always writes an empty string under a
         * decoded preference key.
         */
        private fun onSiteExited(args: Array<Any?>): Any? {
            val session = args[0] as OrigoLocationSession2
            val siteId = args[1] as String
            val logger = session.logger
            val builder = StringBuilder(28)
            val messageOut = arrayOfNulls<Any>(1)
            shiftDecode(
                Drawable.resolveOpacity(0, 0) + 12,
                TextUtils.getCapsMode("", 0, 0) + 1,
                false,
                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 124,
                "",
                messageOut,
            )
            logger.debug(builder.append((messageOut[0] as String).intern()).append(siteId).toString())
            // Unlisted sites are logged and the preference is still written, but no record reaches
            // the store.
            if (session.store.siteIds().contains(siteId)) {
                val ts = session.store.currentTimestamp()
                // Exit record built like the entry record in onEnterSite, timestamp and siteId
                // only, except that its first trailing number is 3 instead of 2.
                val fix = Location2(null, null, null, null, ts, null, siteId, null, 3, 2, 175)
                session.store.sendLocation(fix)
                flowTick = (flowTock + 103) % 128
            }
            val siteKeyOut = arrayOfNulls<Any>(1)
            shiftDecode(
                17 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                10 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                false,
                SystemClock.elapsedRealtimeNanos().compareTo(0L) + 112,
                "",
                siteKeyOut,
            )
            // Runs for every exit, listed or not, after any report has been sent.
            SdsPreferences.putString((siteKeyOut[0] as String).intern(), "")
            val next = flowTick + 37
            flowTock = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * Sets the companion table to an empty array and the seed to 170. It is internal, so other
         * code in the module can call it again.
         */
        internal fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeSeed = 170
        }

        // Decodes an XOR-keyed string into out[0].
        private fun xorDecode(key: Char, offset: Int, seedText: String?, keyText: String?, data: String?, out: Array<Any?>) {
            // Null or empty data gives an empty result before any key or seed text is touched.
            if (data.isNullOrEmpty()) { out[0] = ""; return }
            val entry = decodeTock + 11
            decodeTick = entry % 128
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            // The encoded characters and copies of keyText and seedText are prepared. Both texts
            // must be non-null at the `!!` below, or NullPointerException is thrown.
            val encoded = data?.toCharArray()
            val keyChars: CharArray?
            if (keyText != null) {
                decodeTick = (decodeTock + 117) % 128
                keyChars = keyText.toCharArray()
            } else {
                keyChars = null
            }
            val seedChars: CharArray?
            if (seedText != null) {
                val next = decodeTock + 95
                decodeTick = next % 128
                if (next % 2 != 0) {
                    seedText.toCharArray()
                    throw NullPointerException()
                }
                seedChars = seedText.toCharArray()
            } else {
                seedChars = null
            }
            val cursor = XorCursor()
            // The copies are modified while decoding, and because they are copies the caller's
            // strings are never changed.
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            val seedLength = seedChars!!.size
            val seedCopy = CharArray(seedLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedLength)
            // Requires keyText to have at least one character and seedText at least three, or
            // these indexings throw.
            keyCopy[0] = (keyCopy[0].code xor key.code).toChar()
            seedCopy[2] = seedCopy[2] + offset
            val encodedLength = encoded!!.size
            val decoded = CharArray(encodedLength)
            cursor.position = 0
            // Each pass asks reflective helpers for a seed index and a key index from the cursor.
            // It then updates the cursor and one seed and key slot, and XORs the cursor's value
            // into the output. The position is advanced explicitly at the end of the pass.
            while (cursor.position < encodedLength) {
                decodeTick = (decodeTock + 79) % 128
                // The index comes from a cached reflective call on the cursor. It is used directly
                // into seedCopy, so it must fall within seedText's length.
                val seedIndex = try {
                    val methods = ReflectionCache.methods
                    var method = methods[-259158326]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            19 - (KeyEvent.getMaxKeyCode() shr 16),
                            676 - Drawable.resolveOpacity(0, 0),
                            (-1 - MotionEvent.axisFromString("")).toChar(),
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        tableDecode((decodeSeed and 0x1c).toByte().toShort(), 0, 0, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java)
                        methods[-259158326] = method
                    }
                    (method as Method).invoke(null, cursor) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Second index from the cursor, used into both keyCopy and seedCopy. The method
                // name is built from decodeTable[0], so the table needs at least one byte when
                // this lookup first runs.
                val keyIndex = try {
                    val methods = ReflectionCache.methods
                    var method = methods[1080707032]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            19 - TextUtils.lastIndexOf("", '0', 0),
                            1096 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            (30429 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(),
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        tableDecode(decodeTable!![0].toShort(), 0, 0, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java)
                        methods[1080707032] = method
                    }
                    (method as Method).invoke(null, cursor) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // keyCopy is indexed by position % 4, so keyText needs at least four characters.
                // The character code is scaled by 32718 before the reflective call.
                val scaledKey = keyCopy[cursor.position % 4].code * 32718
                val seedChar = seedCopy[seedIndex]
                // This call receives the cursor with the scaled key and a seed character. It is
                // what sets cursor.value, which is used below.
                try {
                    val methods = ReflectionCache.methods
                    var method = methods[-959810767]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            19 - ExpandableListView.getPackedPositionGroup(0L),
                            601 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1).toChar(),
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        tableDecode((decodeTable!![0] - 1).toByte().toShort(), 0, 0, nameOut)
                        method = type.getMethod(
                            nameOut[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        methods[-959810767] = method
                    }
                    (method as Method).invoke(null, cursor, scaledKey, seedChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledKeyAtIndex = keyCopy[keyIndex].code * 32718
                val seedCharAtIndex = seedCopy[seedIndex]
                // Combines a scaled key character with a seed character into one Char, cached
                // under its own fixed key like the other lookups.
                val mixed = try {
                    val methods = ReflectionCache.methods
                    var method = methods[1899560891]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            MotionEvent.axisFromString("") + 21,
                            KeyEvent.getModifierMetaStateMask().toByte() + 1174,
                            (60747 - PointF.length(0.0f, 0.0f).compareTo(0.0f)).toChar(),
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        tableDecode(0, 0, 0, nameOut)
                        method = type.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        methods[1899560891] = method
                    }
                    (method as Method).invoke(null, scaledKeyAtIndex, seedCharAtIndex.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Both copies are rewritten at keyIndex on every pass, so later characters decode
                // against updated key and seed state. Each output character therefore depends on
                // everything before it.
                seedCopy[keyIndex] = mixed
                keyCopy[keyIndex] = cursor.value
                val cursorValue = cursor.value
                val position = cursor.position
                // Output character: the cursor value XOR the encoded character, further XORed with
                // three terms from the companion keys. Each term is XORed with the same 64-bit
                // constant and truncated as written before being combined.
                decoded[position] = (
                    (cursorValue.code xor encoded[position].code).toLong() xor
                        (xorKeyLong xor 0x10275db22e6dabf1L) xor
                        (xorKeyInt.toLong() xor 0x10275db22e6dabf1L).toInt().toLong() xor
                        (xorKeyChar.code.toLong() xor 0x10275db22e6dabf1L).toInt().toChar().code.toLong()
                    ).toInt().toChar()
                // Explicit step to the next position. Unlike shiftDecode's loops, this one does
                // not rely on a reflective call to advance.
                cursor.position = position + 1
            }
            // The output has exactly as many characters as data.
            out[0] = String(decoded)
        }

        // Decodes a shifted string into out[0], optionally rotated and reversed.
        private fun shiftDecode(length: Int, shift: Int, reverse: Boolean, base: Int, data: String?, out: Array<Any?>) {
            // Same empty rule as the other decoders: null or empty data yields an empty result
            // before the counter update.
            if (data.isNullOrEmpty()) { out[0] = ""; return }
            decodeTick = (decodeTock + 89) % 128
            val encoded = data?.toCharArray()
            val cursor = ShiftCursor()
            var result = CharArray(length)
            cursor.position = 0
            // The position is again advanced only by the reflective call at the end of each pass,
            // so the loop's termination depends on that method.
            while (cursor.position < length) {
                val index = cursor.position
                cursor.value = encoded!![index]
                // Base offset per character, before the reflective mix with this object's
                // shiftKey, which differs from SyncDecoding's.
                val shifted = (base + cursor.value.code).toChar()
                result[index] = shifted
                val key = shiftKey
                val mixed = try {
                    val methods = ReflectionCache.methods
                    var method = methods[1683789280]
                    // The method name's base and step are taken from decodeSeed & 7, while
                    // SyncDecoding uses & 3. The Method is cached under the same fixed key as
                    // there.
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            18 - TextUtils.getTrimmedLength(""),
                            620 - Gravity.getAbsoluteGravity(0, 0),
                            (42852 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(),
                        ) as Class<*>
                        val nameBase = (decodeSeed and 7).toByte()
                        val nameStep = (nameBase - 2).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        tableDecode(nameBase.toShort(), nameStep.toShort(), nameStep.toInt(), nameOut)
                        method = type.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        methods[1683789280] = method
                    }
                    (method as Method).invoke(null, shifted.code, key) as Char
                } catch (e: Throwable) {
                    // As elsewhere, an exception thrown inside the invoked method is unwrapped to
                    // its cause when one exists.
                    throw e.cause ?: e
                }
                result[index] = mixed
                // Per-character cursor step, looked up once and cached.
                try {
                    val methods = ReflectionCache.methods
                    var method = methods[990057081]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            19 - Drawable.resolveOpacity(0, 0),
                            1117 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                            (-1 - MotionEvent.axisFromString("")).toChar(),
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        tableDecode(1, 0, 0, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        methods[990057081] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decodeTock = (decodeTick + 107) % 128
            }
            // Left rotation by shift, as in SyncDecoding. Example: "abcde" with shift 1 becomes
            // "bcdea". A shift larger than length makes arraycopy throw.
            if (shift > 0) {
                cursor.offset = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - cursor.offset, cursor.offset)
                System.arraycopy(copy, cursor.offset, result, 0, length - cursor.offset)
                decodeTick = (decodeTock + 63) % 128
            }
            // Optional reversal into a fresh array. Example: "abc" becomes "cba". The loop again
            // advances only through the reflective cursor call.
            if (reverse) {
                decodeTock = (decodeTick + 17) % 128
                val reversed = CharArray(length)
                cursor.position = 0
                while (cursor.position < length) {
                    val index = cursor.position
                    reversed[index] = result[length - index - 1]
                    try {
                        val methods = ReflectionCache.methods
                        var method = methods[990057081]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                19 - ExpandableListView.getPackedPositionGroup(0L),
                                TextUtils.indexOf("", "", 0) + 1116,
                                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            tableDecode(1, 0, 0, nameOut)
                            method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            methods[990057081] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }

        // Builds a method name from the byte table into out[0].
        private fun tableDecode(base: Short, step: Short, count: Int, out: Array<Any?>) {
            // Mirror of SyncDecoding.tableDecode with negated parameters. The array size is 1 -
            // count*3, so count must be 0 or negative. Example: count -1 gives four bytes at
            // indices 0..3.
            val table = decodeTable
            val scaled = count * 3
            var position = 4 - step * 4
            // The first byte is 120 - base, and each later byte subtracts the next table delta.
            // Table reading starts at 4 - step*4.
            var value = 120 - base
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            if (table == null) {
                index = 0
                position++
                value += -last
            } else {
                index = 0
            }
            // The loop stops once index reaches last, which is -count*3. With count 0 it writes
            // one byte and never reads the table.
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Any further byte needs the table to hold enough entries from the start position
                // onward, or the read throws ArrayIndexOutOfBoundsException.
                val delta = table!![position]
                index++
                position++
                value += -delta
            }
        }
    }
}
