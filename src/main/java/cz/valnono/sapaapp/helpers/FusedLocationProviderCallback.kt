package cz.valnono.sapaapp.helpers

import android.app.Activity
import android.util.Log

import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import cz.valnono.sapaapp.IGameActivity
import cz.valnono.sapaapp.tasks.LevelTaskLocation

/**
 * Provides interface for requesting location updates from [FusedLocationProviderClient].
 * Can handle multitude of [LevelTaskLocation] objects so they can utilize the GPS location
 * @param mActivity Allows to interact with the [Activity] object
 */
class FusedLocationProviderCallback(private val mActivity: IGameActivity) : LocationCallback() {
	/**
	 * Each task here receives every accepted location until it is removed.
	 */
	private val locationTasksActive = mutableListOf<LevelTaskLocation>()
	/**
	 * Null until the first availability callback, and treated like false.
	 */
	private var locationAvailable: Boolean? = null

	init {
		// Constructing this replaces the activity's location client and request.
		mActivity.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mActivity as Activity)

		// nyní inicializuju nastavení pro získání poloh
		val locationRequest = LocationRequest.create()?.apply {
			priority = LocationRequest.PRIORITY_HIGH_ACCURACY
			// Intervals are in milliseconds: updates come about every 6 s and no more often than
			// every 3 s.
			interval = 6000
			fastestInterval = 3000
		}
		mActivity.locationRequest = locationRequest
	}

	/**
	 * Adds a [taskLocation] to be refreshed after location updates are received
	 */
	fun addTaskForLocationRequest(taskLocation: LevelTaskLocation) {
		this.locationTasksActive.add(taskLocation)
	}

	/**
	 * Removes a [taskLocation] so it is no longer refreshed after location updates are received
	 */
	fun removeTaskFromLocationRequest(taskLocation: LevelTaskLocation) {
		this.locationTasksActive.remove(taskLocation)
	}

	/**
	 * Triggered when the [isLocationAvailable] attribute of [locationAvailability] was changed.
	 * You can also check [LocationAvailability.isLocationAvailable] to find out, if the GPS is
	 * functional.
	 */
	override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
		super.onLocationAvailability(locationAvailability)
		Log.d("QW", "GPS je ready" + locationAvailability?.isLocationAvailable.toString())
		this.locationAvailable = locationAvailability?.isLocationAvailable
	}

	/**
	 * Triggered when [locationResult] is received, assuming the [onLocationAvailability] returns
	 * [LocationAvailability.isLocationAvailable] = true
	 */
	override fun onLocationResult(locationResult: LocationResult?) {
		super.onLocationResult(locationResult)
		Log.d("QW", "GPS aktualizace")

		// Results are dropped until availability is reported true, and again once it turns false.
		if (this.locationAvailable == true) {
			// Only the first location of a batch is passed on. It is null when the result is null.
			val loc = locationResult?.locations?.first()

			// setCurrentLocation must not add or remove tasks, since this loop iterates the same
			// list.
			for (t in locationTasksActive) {
				t.setCurrentLocation(this.mActivity as Activity, loc)
			}
		}
	}
}
