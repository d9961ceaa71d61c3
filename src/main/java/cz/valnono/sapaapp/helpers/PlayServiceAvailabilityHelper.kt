/*
 * Reports whether Google Play services can be used on this device; any result other than SUCCESS,
 * such as missing or outdated services, yields false.
 */
package cz.valnono.sapaapp.helpers

import android.app.Activity

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class PlayServiceAvailabilityHelper {
	companion object {
		fun isGooglePlayServiceAvailable(activity: Activity) : Boolean {
			return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS
		}
	}
}
