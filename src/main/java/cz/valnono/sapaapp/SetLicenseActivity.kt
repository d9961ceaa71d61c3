/*
 * Screen where the user enters a license key. On a click, the typed text is checked with
 * compareLicense. A mismatch shows an error on the input, and a match is saved with setLicenseKey
 * before SplashActivity is started and this screen finishes. Back and the up arrow both close the
 * whole task.
 */
package cz.valnono.sapaapp

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout

class SetLicenseActivity : LicenseBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license_set)
        val toolbar = findViewById<Toolbar>(R.id.gameLicenseToolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }
        supportActionBar?.let { actionBar ->
            actionBar.title = getString(R.string.activity_license_license)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        val button = findViewById<Button>(R.id.setLicenseKey)
        if (button != null) {
            button.setOnClickListener {
                val licenseKeyInputLayout = findViewById<TextInputLayout>(R.id.licenseKeyInputLayout)
                licenseKeyInputLayout.editText?.let { editText ->
                    if (!compareLicense(editText.text.toString())) {
                        licenseKeyInputLayout.error = getString(R.string.activity_license_invalid_key)
                        licenseKeyInputLayout.isErrorEnabled = true
                    } else {
                        licenseKeyInputLayout.isErrorEnabled = false
                        // The key is saved before SplashActivity starts. Because apply updates
                        // memory immediately, a check there sees the new key.
                        setLicenseKey(editText.text.toString())
                        val i = Intent(this, SplashActivity::class.java)
                        startActivity(i)
                        // Finishing keeps this screen off the back stack once a key is accepted.
                        finish()
                    }
                } ?: throw NullPointerException("license key input does not exists!")
            }
        }
    }

    override fun onBackPressed() {
        // Leaving without entering a key closes the activity and removes its task, instead of
        // returning to an earlier screen.
        finishAndRemoveTask()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow behaves like back and also closes the task.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
