package cz.valnono.sapaapp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import cz.valnono.sapaapp.database.GameDatabase
import cz.valnono.sapaapp.database.entity.GamePlay
import cz.valnono.sapaapp.fragments.GameFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A key from LicenseBaseActivity's own list. */
const val LICENCE_KEY = "FQ5GM"

val app get() = RuntimeEnvironment.getApplication()

/** A fresh install: the database singleton from an earlier test is dropped. */
fun freshInstall() {
    val instance = GameDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (instance.get(null) as GameDatabase?)?.close()
    instance.set(null, null)
}

/**
 * Starts a screen from the intent that opened it, as Android would: a screen that finishes in
 * onCreate is not started nor shown.
 */
fun open(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    val screen = Robolectric.buildActivity(type, intent).create()
    if (!screen.get().isFinishing) screen.start().postCreate(null).resume().visible()
    return screen.get()
}

/** Runs the main looper's queued work. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done] holds, while the app's coroutines work in the background. */
fun <T : Any> waitFor(done: () -> T?): T {
    repeat(500) {
        idle()
        done()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** The screen the given one started last, opened in its turn. */
fun next(from: Activity): Activity = open(waitFor { shadowOf(from).nextStartedActivity })

/** Opens the app from its launcher entry. */
fun launchApp(): Activity = next(open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))

/** Runs database work off the main thread, where Room allows it. */
fun <T> db(work: GameDatabase.() -> T): T =
    runBlocking(Dispatchers.Default) { GameDatabase.getInstance(app).work() }

/** The app's preference file. */
fun prefs(): SharedPreferences = app.getSharedPreferences(app.getString(R.string.app_constant_qw_preferences), Context.MODE_PRIVATE)

fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

/** Types [text] into the edit text of the TextInputLayout [layoutId] and taps [buttonId]. */
fun submit(screen: Activity, layoutId: Int, text: String, buttonId: Int) {
    screen.findViewById<TextInputLayout>(layoutId).editText!!.setText(text)
    screen.findViewById<View>(buttonId).performClick()
}

/** From the start through the licence screen with a valid key: the screen that follows. */
fun licensedStart(): Activity {
    val licence = launchApp()
    submit(licence, R.id.licenseKeyInputLayout, LICENCE_KEY, R.id.setLicenseKey)
    return next(next(licence))
}

/** Licensed, location granted, the detail screen's start button pressed: the team screen. */
fun teamScreen(detail: Activity = grantLocation().let { licensedStart() }): Activity {
    detail.findViewById<View>(R.id.gameStartBtn).performClick()
    return next(detail)
}

/** Team "Draci" created: the game screen. */
fun gameScreen(detail: Activity = grantLocation().let { licensedStart() }): GameActivity {
    val team = teamScreen(detail)
    submit(team, R.id.gameTeamName, "Draci", R.id.createTeamBtn)
    return next(team) as GameActivity
}

/** Licensed with a team, as the app reopens it with a play saved at [position]. */
fun resumedAt(position: Int): GameActivity {
    gameScreen()
    db { gamePlayDao().insert(GamePlay(1, gameTeamDao().loadTeamId(1), position, true, System.currentTimeMillis() / 1000, null)) }
    return launchApp() as GameActivity
}

/** A GPS fix, as the device's LocationManager reports it. */
fun fix(latitude: Double, longitude: Double) {
    val locationManager = app.getSystemService(LocationManager::class.java)
    shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
        it.latitude = latitude
        it.longitude = longitude
    })
    idle()
}

/** Every visible text under [view], one a line. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The screen's title and every text it shows. */
fun describe(screen: Activity): String =
    "${screen.javaClass.simpleName}: ${(screen as? AppCompatActivity)?.supportActionBar?.title}\n" +
            texts(screen.window.decorView).joinToString("\n") { "  $it" }

/** The view of the game screen's page now shown. */
fun page(game: GameActivity): View = game.supportFragmentManager.fragments.filterIsInstance<GameFragment>()
    .first { it.requireArguments().getInt("level") == game.pager.currentItem }.requireView()

/** [root] and every view under it. */
fun views(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The image button on [page] that shows the picture [drawable]. */
fun button(page: View, drawable: Int): ImageButton = views(page).filterIsInstance<ImageButton>()
    .first { it.drawable != null && shadowOf(it.drawable).createdFromResId == drawable }

/** Taps the next button of the page now shown. */
fun pressNext(game: GameActivity) {
    button(page(game), R.drawable.ic_check_circle_black_24dp).performClick()
    idle()
}
