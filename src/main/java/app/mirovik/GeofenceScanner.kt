/*
 * Finds advertised hotspots near the device and reports the one the user is inside to a
 * MirovikManager. A coarse last-known location, or a single fresh fix when none exists, is encoded
 * by loadHotspots as a 20-bit geohash. A cache miss for that hash starts a server request covering
 * the surrounding cells, and the result goes to MiroVikCallback. A cache hit goes straight to
 * subscribeProximityAlerts, which re-registers platform proximity alerts for the cached hotspots
 * and saves any hotspot the user is already inside. The controller is attached through
 * onStateChanged and detached through onStopped, and proximityAlerts is only touched while holding
 * its own lock.
 */
package app.mirovik

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateUtils
import app.access.TimedCache
import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo
import com.evsanor.pressreader.android.core.mirovik.model.HotspotLocation
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.hotspots.geofence.ProximityAlertBroadcastReceiver
import androidx.core.content.ContextCompat
import app.dralalia.MirovikManager
import app.xml2.HotspotLocationListener
import geohash.GeoHash
import geohash.GeoPoint
import app.catalog.ResultHandler
import java.util.ArrayList
import java.util.LinkedList
import logging.Logger
import io.reactivex.internal.operators.single.SingleMap
import app.remote.HotSpotListParser
import io.reactivex.schedulers.Schedulers
import app.billing.tasks.ServiceHolder
import io.reactivex.internal.observers.ConsumerSingleObserver

class GeofenceScanner(val appContext: Context) : HotspotLocationListener {

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun isWithinRadius(distance: Long, radius: Long): Boolean =
            distance < if (radius == DEFAULT_VALUE.toLong()) radius + 100 else radius

        @JvmStatic
        fun isLocationEnabled(context: Context): Boolean {
            try {
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (e: Exception) {
                Logger.logException(e)
            }

            return false
        }

        @JvmStatic
        fun hasFineLocationPermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }

    }

    /**
     * Null until initLocationManager runs. Methods that dereference it with !! depend on that call
     * having found a LocationManager.
     */
    var locationManager: LocationManager? = null
    /**
     * Listener for the one-shot fix that initLocationManager requests when there is no last-known
     * location. It is replaced on every initLocationManager call, and stopScanning removes it.
     */
    var locationListener: LocationListener? = null
    /**
     * Holds the listener from the latest onLocationUpdate so stopScanning can cancel a fix that is
     * still pending. Each call overwrites the previous one.
     */
    var singleUpdateListener: LocationListener? = null
    /**
     * Null means no controller is attached. It is set once by onStateChanged and cleared by
     * onStopped, and the hotspot callbacks only report when it is non-null.
     */
    var mirovikController: MirovikManager? = null

    /**
     * Hotspot lists keyed by the base32 geohash built in loadHotspots. subscribeProximityAlerts
     * reads the entry with !!, so the hash passed to it must be present.
     */
    val cache: TimedCache<List<HotSpotInfo>> =
        TimedCache(9)

    /**
     * Every PendingIntent registered through addProximityAlert, kept so the alerts can be removed
     * again. Reads and writes happen inside synchronized(proximityAlerts).
     */
    val proximityAlerts: LinkedList<PendingIntent> = LinkedList()

    init {
        Logger.tag("b")
        Logger.debug("init")
        // Runs a first hotspot lookup at construction with notify false, so nothing is announced
        // before a controller is attached.
        initLocationManager(false)
    }

    @SuppressLint("MissingPermission")
    override fun onLocationUpdate(id: String, lat: Double, lng: Double, radius: Long) {
        val lm = locationManager ?: return
        val adjustedLocation = object : LocationListener {
            override fun onLocationChanged(shiftedLocation: Location) {
                val distance = GeoPoint.distanceInMeters(GeoPoint(shiftedLocation.latitude, shiftedLocation.longitude), GeoPoint(lat, lng)).toLong()

                val mMirovikController = mirovikController
                if (mMirovikController == null) {
                    Logger.tag("HOTZONECONTOLER")
                    Logger.warn("mMirovikController is null")
                    stopScanning()
                } else if (isWithinRadius(distance, radius)) {
                    Logger.tag("HOTZONECONTOLER")
                    Logger.debug("ProximityAlert confirmed for $id")
                    mMirovikController.saveCurrentHotspot(id, lat, lng, radius, false)
                } else {
                    Logger.tag("HOTZONECONTOLER")
                    Logger.warn("Location is out of actual radius, distance $distance vs $radius")
                }
            }

            override fun onProviderDisabled(provider: String) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
        }.also { singleUpdateListener = it }
        try {
            // A default Criteria places no accuracy constraint. The callback runs on the main
            // looper, and failures such as a missing permission are only logged.
            lm.requestSingleUpdate(Criteria(), adjustedLocation, Looper.getMainLooper())
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    override fun isTracking(): Boolean = isLocationEnabled(appContext)

    override fun hasPermission(): Boolean = hasFineLocationPermission(appContext)

    /**
     * Only the first controller is stored, and later calls never replace it. The first call
     * initialises with the given start flag, while later calls re-initialise only when start is
     * true.
     */
    override fun onStateChanged(controller: MirovikManager, start: Boolean) {
        if (mirovikController == null) {
            mirovikController = controller
            initLocationManager(start)
        } else if (start) {
            initLocationManager(true)
        }
    }

    @SuppressLint("MissingPermission")
    override fun isNearby(location: HotspotLocation): Boolean {
        if (hasFineLocationPermission(appContext)) {
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_COARSE
            val locationProvider = locationManager!!.getBestProvider(criteria, true)
            if (locationProvider != null) {
                val lastLocation = locationManager!!.getLastKnownLocation(locationProvider)
                if (lastLocation != null) return notifyIfInRange(lastLocation, listOf(location))
            }
        }
        return false
    }

    override fun onStopped() {
        // stopScanning runs before the controller is cleared so it can still tell the controller
        // to drop its current hotspot.
        if (mirovikController != null) {
            stopScanning()
            mirovikController = null
        }
    }

    @SuppressLint("MissingPermission")
    override fun onHotspotsLoaded(list: ArrayList<HotspotLocation>) {
        if (hasFineLocationPermission(appContext)) {
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_COARSE
            val locationProvider = locationManager!!.getBestProvider(criteria, true)
            if (locationProvider != null) {
                val lastLocation = locationManager!!.getLastKnownLocation(locationProvider)
                if (lastLocation != null) notifyIfInRange(lastLocation, list)
            }
        }
    }

    /**
     * Saves only the first hotspot in list order whose distance passes isWithinRadius, then
     * returns true. With no controller attached it returns false even when the user is inside a
     * radius.
     */
    fun notifyIfInRange(location: Location, list: List<HotspotLocation>): Boolean {
        val userPoint = GeoPoint(location.latitude, location.longitude)
        for (r in list) {
            val hotspotPoint = GeoPoint(r.lat, r.lng)
            val dist = GeoPoint.distanceInMeters(userPoint, hotspotPoint)
            val isUserInsideRadius = isWithinRadius(dist.toLong(), r.radius)
            if (isUserInsideRadius) {
                if (mirovikController != null) {
                    mirovikController?.saveCurrentHotspot(r.id, r.lat, r.lng, r.radius, false)
                    return true
                }
            }
        }
        return false
    }

    override fun isEnabled(): Boolean {
        val context: Context = appContext
        // All three must hold: the device has location hardware, fine location permission is
        // granted, and GPS or network location is switched on.
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION) &&
                hasFineLocationPermission(context) &&
                isLocationEnabled(context)
    }

    @SuppressLint("CheckResult")
    fun loadHotspots(location: Location, notify: Boolean) {
        Logger.tag("b")
        Logger.debug("loadHotspots | location == ${location.toString()}")
        Logger.tag("b")
        Logger.debug("loadHotspots | if (location != null)")
        val latitude = location.latitude
        val longitude = location.longitude
        val geoHash = GeoHash(0)
        geoHash.bits = 0L
        geoHash.significantBits = 0
        GeoPoint(latitude, longitude)
        // The precision is always 20 bits. Because encoding starts with longitude, that gives 10
        // longitude bits and 10 latitude bits.
        val mapPrecision = Math.min(20, 64)
        val latitudeRange = doubleArrayOf(-90.0, 90.0)
        val longitudeRange = doubleArrayOf(-180.0, 180.0)
        // Encode the location as a geohash by alternately halving the longitude and latitude ranges
        var useLongitude = true
        while (true) {
            val bitCount = geoHash.significantBits
            if (bitCount >= mapPrecision) {
                break
            }
            if (useLongitude) {
                val middle = (longitudeRange[0] + longitudeRange[1]) / 2.0
                // Each step keeps the half that contains the point. For example, longitude 30 is
                // at least the first midpoint 0, so it appends a 1 and narrows the range to [0,
                // 180].
                if (longitude >= middle) {
                    geoHash.significantBits = (bitCount + 1).toByte()
                    geoHash.bits = (geoHash.bits shl 1) or 1L
                    longitudeRange[0] = middle
                } else {
                    geoHash.significantBits = (bitCount + 1).toByte()
                    geoHash.bits = geoHash.bits shl 1
                    longitudeRange[1] = middle
                }
            } else {
                val middle = (latitudeRange[0] + latitudeRange[1]) / 2.0
                if (latitude >= middle) {
                    geoHash.significantBits = (bitCount + 1).toByte()
                    geoHash.bits = (geoHash.bits shl 1) or 1L
                    latitudeRange[0] = middle
                } else {
                    geoHash.significantBits = (bitCount + 1).toByte()
                    geoHash.bits = geoHash.bits shl 1
                    latitudeRange[1] = middle
                }
            }
            useLongitude = !useLongitude
        }
        // The ranges have been narrowed to this cell's edges by this point, so they form its
        // bounding box.
        GeoHash.setBoundingBox(geoHash, latitudeRange, longitudeRange)
        // Shifts the 20 significant bits to the top of the 64-bit value, here by 44 places, before
        // it is converted to base32.
        geoHash.bits = geoHash.bits shl (64 - mapPrecision)
        val hash = geoHash.toBase32()
        if (cache.get(hash) == null) {
            Logger.tag("b")
            Logger.debug("loadHotspots | if (mCache.get(hash) == null)")

            // Step to the neighbouring cells to get the north-east and south-west corners of the search area
            val northLatBits = geoHash.latitudeBits()
            val northLonBits = geoHash.longitudeBits()
            // latitudeBits returns the bits and their count. The mask keeps only the low count
            // bits, so the step wraps within the grid: with 10 bits, 1023 + 1 becomes 1024 and
            // 1024 and 1023 gives 0.
            northLatBits[0] = (northLatBits[0] + 1L) and (-1L ushr (64L - northLatBits[1]).toInt())
            val northHash = GeoHash.fromLatLonBits(northLatBits, northLonBits)
            val northEastLatBits = northHash.latitudeBits()
            val northEastLonBits = northHash.longitudeBits()
            // Steps east from the northern neighbour to reach the north-east diagonal cell.
            northEastLonBits[0] = (northEastLonBits[0] + 1L) and (-1L ushr (64L - northEastLonBits[1]).toInt())
            val inc = GeoHash.fromLatLonBits(northEastLatBits, northEastLonBits)
            val southLatBits = geoHash.latitudeBits()
            val southLonBits = geoHash.longitudeBits()
            // Steps south, masked the same way, so 0 - 1 wraps to the highest latitude cell.
            southLatBits[0] = (southLatBits[0] - 1L) and (-1L ushr (64L - southLatBits[1]).toInt())
            val southHash = GeoHash.fromLatLonBits(southLatBits, southLonBits)
            val southWestLatBits = southHash.latitudeBits()
            val southWestLonBits = southHash.longitudeBits()
            // Steps west from the southern neighbour to reach the south-west diagonal cell.
            southWestLonBits[0] = (southWestLonBits[0] - 1L) and (-1L ushr (64L - southWestLonBits[1]).toInt())
            val dec = GeoHash.fromLatLonBits(southWestLatBits, southWestLonBits)

            // The outer corners of the two diagonal neighbours bound a 3 by 3 block of cells
            // centred on the user's cell, and that block is what the request asks for.
            val northEastBox = inc.boundingBox
            val northEastLat = northEastBox.maxLat
            val northEastLng = northEastBox.maxLon
            GeoPoint(northEastLat, northEastLng)
            val southWestBox = dec.boundingBox
            val southWestLat = southWestBox.minLat
            val southWestLng = southWestBox.minLon
            GeoPoint(southWestLat, southWestLng)
            val request =
                ApiRequest(ServiceHolder.get(), "SponsorshipManager/GetGeoFencingMiroVikLocations")
            request.addParam("northEastLat", "$northEastLat")
            request.addParam("northEastLng", "$northEastLng")
            request.addParam("southWestLat", "$southWestLat")
            request.addParam("southWestLng", "$southWestLng")
            val single = request.toSingle()
            val scheduler = Schedulers.io()
            val subscribedSingle = single.subscribeOn(scheduler)
            // The result goes to MiroVikCallback together with the hash and notify. The disposable
            // is not kept, so the request cannot be cancelled from this class.
            SingleMap(subscribedSingle, HotSpotListParser())
                .subscribeOn(scheduler)
                .subscribe(ConsumerSingleObserver(MiroVikCallback(this, location, hash, notify), ResultHandler(2)))
        } else subscribeProximityAlerts(hash, notify)
    }

    /**
     * Fetches the LocationManager again and picks the best enabled coarse provider. Nothing
     * happens when there is no manager or no provider.
     */
    @SuppressLint("MissingPermission")
    fun initLocationManager(notify: Boolean) {
        locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        val lm = locationManager
        if (lm != null) {
            val criteria = Criteria().apply { accuracy = Criteria.ACCURACY_COARSE }
            val locationProvider = lm.getBestProvider(criteria, true)
            if (!TextUtils.isEmpty(locationProvider)) {

                locationListener =
                    object : LocationListener {
                        override fun onLocationChanged(location: Location) {
                            val message = "onLocationChanged $location"
                            Logger.tag("HOTZONECONTOLER")
                            Logger.debug(message)
                            // A fix from the one-shot request always loads with notify false, so
                            // the notify argument of initLocationManager is lost on this path.
                            loadHotspots(location, false)
                        }

                        override fun onProviderDisabled(provider: String) {}
                        override fun onProviderEnabled(provider: String) {}
                        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
                    }
                val loc = lm.getLastKnownLocation(locationProvider!!)
                if (null == loc) {
                    try {
                        // Used only when the provider has no cached location. The load then
                        // happens asynchronously in the listener above.
                        lm.requestSingleUpdate(criteria, locationListener!!, Looper.getMainLooper())
                    } catch (e: Throwable) {
                        Logger.logException(e)
                    }
                } else {
                    loadHotspots(loc, notify)
                }
                Logger.tag("HOTZONECONTOLER")
                Logger.debug("GeofenceScanner inited")
            }
        }
    }

    /**
     * Removes every registered proximity alert and both location listeners, then clears the
     * controller's current hotspot and sends it a null hotspot.
     */
    fun stopScanning() {
        try {
            synchronized(proximityAlerts) {
                for (requestId in proximityAlerts) {
                    locationManager!!.removeProximityAlert(requestId)
                }
                proximityAlerts.clear()
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
        // This is a separate try block, so a failure while removing alerts does not prevent the
        // listeners from being removed.
        try {
            locationManager?.let { manager ->
                locationListener?.let { listener ->
                    manager.removeUpdates(listener)
                }
            }
            locationManager?.let { manager ->
                singleUpdateListener?.let { listener ->
                    manager.removeUpdates(listener)
                }
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }

        mirovikController?.let { controller ->
            controller.clearCurrentHotspot()
            controller.notifyHotspot(null, false)
        }
    }

    @SuppressLint("MissingPermission")
    fun subscribeProximityAlerts(hash: String, notify: Boolean) {
        Logger.tag("b")
        Logger.debug("subscribeForProximityAlert")
        if (locationManager != null && !hash.equals(null)) {
            var hasNearestHotspot = false
            synchronized(proximityAlerts) {
                for (requestId in proximityAlerts) {
                    locationManager!!.removeProximityAlert(requestId)
                }
                proximityAlerts.clear()
                val info = cache.get(hash)!!
                for (i in info.indices) {
                    val item = info[i]
                    // Hotspots with a radius of 0 or less get no alert here, even though
                    // isWithinRadius would treat a radius of 0 as 100 metres.
                    if (item.radius > 0) {
                        val alertIntent = Intent(appContext, ProximityAlertBroadcastReceiver::class.java)
                        alertIntent.putExtra("_id", item.id)
                        alertIntent.putExtra("_lat", item.lat)
                        alertIntent.putExtra("_lng", item.lng)
                        alertIntent.putExtra("_rad", item.radius)
                        // The request code is the hotspot's index in the cached list.
                        val requestId =
                            PendingIntent.getBroadcast(
                                appContext,
                                i,
                                alertIntent,
                                PendingIntent.FLAG_MUTABLE
                            )
                        proximityAlerts.add(requestId)
                        Logger.tag("b")
                        Logger.debug("addProximityAlert | lat == ${item.lat} | lng == ${item.lng} radius == ${item.radius}")
                        // The alert expires after one day.
                        locationManager!!.addProximityAlert(
                            item.lat,
                            item.lng,
                            item.radius.toFloat(),
                            DateUtils.DAY_IN_MILLIS,
                            requestId
                        )
                        // Uses the distance already stored on the HotSpotInfo, not a fresh
                        // measurement. Every hotspot that matches is saved, unlike
                        // notifyIfInRange, which stops at the first.
                        val isUserInsideRadius = isWithinRadius(item.distance, item.radius)
                        if (isUserInsideRadius && mirovikController != null) {
                            val controller = mirovikController
                            Logger.tag("b")
                            Logger.debug("before onHotspotApproached | id == ${item.id}")
                            hasNearestHotspot = true
                            controller?.saveCurrentHotspot(item.id, item.lat, item.lng, item.radius, notify)
                        }
                    }
                }
                // When notifying and no cached hotspot contains the user, the controller is asked
                // for a status update instead.
                if (!hasNearestHotspot && mirovikController != null && notify) {
                    mirovikController?.requestStatusUpdate(true)
                }
            }
        } else if (mirovikController != null && notify)
            // Without a LocationManager, no alerts are registered, but a notifying call still asks
            // the controller for a status update.
            mirovikController?.requestStatusUpdate(true)
    }
}
