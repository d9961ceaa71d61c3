/*
 * Contract for a game screen that pages through a GameAdapter in a ViewPager and drives fused
 * location updates for location tasks. Implementers hold the location client, callback and
 * request, start and stop updates per LevelTaskLocation, and receive permission results.
 */
package cz.valnono.sapaapp

import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import cz.valnono.sapaapp.adapters.GameAdapter
import cz.valnono.sapaapp.helpers.FusedLocationProviderCallback
import cz.valnono.sapaapp.tasks.LevelTaskLocation

interface IGameActivity : ActivityCompat.OnRequestPermissionsResultCallback {
    var adapter : GameAdapter
    var pager : ViewPager
    var fusedLocationProviderClient : FusedLocationProviderClient?
    var locationCallback : FusedLocationProviderCallback?
    var locationRequest : LocationRequest?
    fun startRequestingLocationUpdates(task: LevelTaskLocation)
    fun stopRequestingLocationUpdates(task: LevelTaskLocation)
}
