/*
 * Checks how the app depends on the fine location permission and on GPS fixes, under Robolectric.
 * On the detail screen, the start button stays hidden until the permission is granted, and a
 * snackbar offers to ask again. A game screen without the permission asks for it, opens detail and
 * finishes. The GPS tests feed fixes through fix and read the page's distance text, its progress
 * bar and the pager to see when a level passes.
 */
package cz.valnono.sapaapp

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.SeekBar
import cz.valnono.sapaapp.helpers.PermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayServicesTest {
    /**
     * The single permission the app requests; every recorded request is compared with it.
     */
    private val fine = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

    @Before
    fun install() = freshInstall()

    @Test
    fun detailStartButtonShowsOnlyWithTheLocationPermission() {
        val detail = licensedStart() as GameDetailActivity
        val start = detail.findViewById<View>(R.id.gameStartBtn)
        // Without a grant the button is INVISIBLE rather than GONE, and the screen has already
        // asked for fine location.
        assertEquals(View.INVISIBLE, start.visibility)
        val asked = shadowOf(detail).lastRequestedPermission
        assertEquals(fine.toList(), asked.requestedPermissions.toList())

        // A denial and an empty result, which Android returns when a request is interrupted, both
        // keep the button hidden and show the GPS snackbar.
        for (answer in listOf(intArrayOf(PackageManager.PERMISSION_DENIED), IntArray(0))) {
            detail.onRequestPermissionsResult(PermissionHelper.requestLocation, fine, answer)
            assertEquals(View.INVISIBLE, start.visibility)
            assertTrue(texts(waitFor { detail.findViewById(R.id.snackbar_text) })
                .contains(detail.getString(R.string.default_message_this_app_works_with_gps)))
        }
        detail.findViewById<View>(R.id.snackbar_action).performClick()
        // The snackbar's action asks again, so the last request is a new object.
        assertNotSame(asked, shadowOf(detail).lastRequestedPermission)

        detail.onRequestPermissionsResult(PermissionHelper.requestLocation, fine, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(View.VISIBLE, start.visibility)
    }

    @Test
    fun gameScreenWithoutThePermissionAsksAndReturnsToDetail() {
        gameScreen()
        shadowOf(app).denyPermissions(*fine)
        // With the grant revoked, relaunching still opens the game screen. That screen requests
        // the permission, opens detail and finishes itself.
        val game = launchApp()
        assertEquals(GameActivity::class.java, game.javaClass)
        assertEquals(fine.toList(), shadowOf(game).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(GameDetailActivity::class.java.name, shadowOf(game).nextStartedActivity.component?.className)
        assertTrue(game.isFinishing)
    }

    @Test
    fun gpsTaskFollowsTheFixesAndFinishesWithinTheDeviance() {
        val game = gameScreen()
        val locationManager = app.getSystemService(LocationManager::class.java)
        // The first level registers exactly one GPS update request.
        assertEquals(1, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size)
        val progress = texts(page(game)).last()

        // Before any fix, the press only shows a wait toast and leaves the distance text
        // unchanged.
        pressNext(game)
        assertEquals(game.getString(R.string.activity_game_message_gps_please_wait_for_signal), ShadowToast.getTextOfLatestToast())
        assertEquals(progress, texts(page(game)).last())

        // This fix lies 0.001005° of latitude away from the level's point. The expected text
        // rounds distanceTo to whole metres, and the bar then reads 20.
        fix(50.0025, 14.4670736)
        val target = Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.001495; longitude = 14.4670736 }
        val metres = Math.round(target.distanceTo(Location(target).apply { latitude = 50.0025 }))
        assertEquals(game.getString(R.string.activity_game_message_gps_far_from_target, metres.toString()), texts(page(game)).last())
        assertEquals(20, views(page(game)).filterIsInstance<SeekBar>().single().progress)
        pressNext(game)
        assertEquals(game.getString(R.string.activity_game_message_gps_far_from_target_without_distance), ShadowToast.getTextOfLatestToast())
        assertEquals(0, game.pager.currentItem)

        // At the exact point, the page reports the right place, and passing it moves to page 1 and
        // drops the GPS request.
        fix(50.001495, 14.4670736)
        assertEquals(game.getString(R.string.activity_game_message_gps_correct_place), texts(page(game)).last())
        pressNext(game)
        assertEquals(1, game.pager.currentItem)
        assertEquals(0, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size)
    }

    @Test
    fun gpsTaskShowsItsFinalTextAndMovesOnAsItsAutoSwipeSays() {
        val game = resumedAt(5)
        assertEquals(5, game.pager.currentItem)
        fix(50.0032706, 14.4690425)
        // The first press shows the level's final text and stays on page 5. The second press moves
        // on, as the level's auto-swipe decides.
        pressNext(game)
        assertTrue(texts(page(game)).any { it.startsWith("Máte štěstí!") })
        assertEquals(5, game.pager.currentItem)
        pressNext(game)
        assertEquals(6, game.pager.currentItem)
    }
}
