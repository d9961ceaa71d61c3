/*
 * Builds an alert dialog with the given title and message but no buttons; the caller has to show
 * it.
 */
package cz.valnono.sapaapp.helpers

import android.app.Activity
import android.app.AlertDialog

class DialogHelper {
	companion object {
		fun getAlertDialog(activity: Activity, title: String, message: String) : AlertDialog {
			val dlg = AlertDialog.Builder(activity).create()
			dlg.setTitle(title)
			dlg.setMessage(message)
			return dlg
		}
	}
}
