package cz.valnono.sapaapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cz.valnono.sapaapp.database.GameDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts a screen from the intent that opened it, as Android would, and returns it set up. */
fun open(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The screen the given one started last, opened in its turn. */
fun next(from: Activity): Activity = open(shadowOf(from).nextStartedActivity)

/** Opens the app from its launcher entry. */
fun launchApp(): Activity {
    val context = RuntimeEnvironment.getApplication()
    return open(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
}

/** Runs database work off the main thread, where Room allows it. */
fun <T> db(work: GameDatabase.() -> T): T =
    runBlocking(Dispatchers.Default) { GameDatabase.getInstance(RuntimeEnvironment.getApplication()).work() }

/** The screen's title and every text it shows, one a line. */
fun describe(screen: Activity): String {
    val texts = mutableListOf<String>()
    fun walk(view: View) {
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty()) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(screen.window.decorView)
    return "${screen.javaClass.simpleName}: ${(screen as? AppCompatActivity)?.supportActionBar?.title}\n" +
            texts.joinToString("\n") { "  $it" }
}

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /** The README's start command: the launcher opens the first screen, which is printed. */
    @Test
    fun freshInstallSeedsGameOneAndOpensLicenceScreen() {
        val splash = launchApp()
        assertEquals(SplashActivity::class.java, splash.javaClass)
        val screen = next(splash)
        println(describe(screen))
        assertEquals(SetLicenseActivity::class.java, screen.javaClass)
        assertEquals("Fantom Sapy", db { gameDataDao().load(1)?.gameTitle })
    }
}
