package cz.valnono.sapaapp.helpers

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar

import cz.valnono.sapaapp.R

class PermissionHelper {
	companion object {
		/**
		 * Request code passed to requestPermissions, so the activity's result callback can
		 * recognise the answer.
		 */
		const val requestLocation = 1

		/**
		 * Only fine location is requested, matching the permission tested below.
		 */
		private val requiredPermissions = arrayOf(
			Manifest.permission.ACCESS_FINE_LOCATION
		)

		/**
		 * Checks if [requiredPermissions] are allowed by user. Shows Snackbar with a warning
		 * text (returns null) or requests the permissions (returns false) if not.
		 */
		fun checkPermissions(activity: Activity, view: View? = null) : Boolean? {
			// nejdříve ověřím, zda nemám povoleno získávat polohy
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// pokud mohu zobrazovat snackbar -> snackbar pro žádost o opakování poskytnutí práv
				if (view != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
					// A rationale needs a view to anchor the Snackbar; without one the request is
					// made directly.
					showLocationWarningSnackbar(activity, view)
					// Null means the request waits until the user taps the Snackbar action.
					return null
				}

				// jinak o práva zažádám
				ActivityCompat.requestPermissions(activity, requiredPermissions, requestLocation)

				// False means the system dialog was requested, and the answer arrives
				// asynchronously.
				return false
			}

			return true
		}

		/**
		 * Displays a Snackbar with warning message
		 */
		fun showLocationWarningSnackbar(activity: Activity, view: View) {
			// Stays until the user acts on it or it is dismissed.
			Snackbar.make(view, R.string.default_message_this_app_works_with_gps, Snackbar.LENGTH_INDEFINITE)
				.setAction(R.string.default_string_ok) {
						ActivityCompat.requestPermissions(activity, requiredPermissions, requestLocation)
				}
				.show()

		}
	}
}
