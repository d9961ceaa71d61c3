// Stand-in for the device's fused location provider (Google Play services): a shadow of
// FusedLocationProviderClient (play-services-location) that hands each GPS fix that Android's
// LocationManager reports to the registered LocationCallback. Under Robolectric a run feeds those
// fixes with ShadowLocationManager.simulateLocation.
package stubs

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FusedLocationProviderClient::class)
class ShadowFusedLocationProviderClient {
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    private val locationManager
        get() = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Implementation
    fun requestLocationUpdates(request: LocationRequest?, callback: LocationCallback, looper: Looper?): Task<Void> {
        // LocationAvailability has no public constructor; status 0 everywhere reads as available.
        val available = LocationAvailability::class.java.declaredConstructors.single { it.parameterCount == 5 }
            .apply { isAccessible = true }
            .newInstance(0, 0, 0, 0L, null) as LocationAvailability
        callback.onLocationAvailability(available)
        val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
        listeners[callback] = listener
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, looper ?: Looper.getMainLooper())
        return Tasks.forResult(null)
    }

    @Implementation
    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}
