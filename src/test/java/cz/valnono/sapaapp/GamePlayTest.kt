/*
 * Drives the game screen under Robolectric and checks what each kind of level does. Every test
 * starts from freshInstall and then adds a licence and a team; where needed, it also saves a play
 * row at a chosen level through resumedAt and relaunches. The tests cover paging, text, checkbox
 * and photo answers, unlock and help with the penalties they write, audio, the zoomable picture,
 * the drawer's summary and clock, and the back key. page picks the fragment view now shown, and
 * waitFor runs the main looper until background database work has landed.
 */
package cz.valnono.sapaapp

import android.app.Activity
import android.app.AlertDialog
import android.app.Instrumentation
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.textfield.TextInputLayout
import cz.valnono.sapaapp.database.entity.GamePenalty
import cz.valnono.sapaapp.database.entity.GamePlay
import cz.valnono.sapaapp.tasks.LEVEL_PHOTO_TASK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GamePlayTest {
    @Before
    fun install() = freshInstall()

    /** Robolectric draws no frames by itself: a second of them, so that animations such as the drawer's end. */
    private fun frames(screen: Activity) {
        // The canvas size does not matter. Each of the 60 passes advances the main looper by one
        // 16 ms frame and then draws the window, 60 × 16 = 960 ms in all.
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            screen.window.decorView.draw(canvas)
        }
    }

    /**
     * Polls game 1's penalties for the current team until exactly count rows exist, so a test
     * reads after the background insert. More or fewer rows keep it waiting until waitFor times
     * out.
     */
    private fun penalties(count: Int) = waitFor {
        db { gamePenaltyDao().loadAll(1, GameActivity.teamId)!! }.takeIf { it.size == count }
    }

    /**
     * Returns the first checkbox on the shown page whose label equals text, and throws if there is
     * none.
     */
    private fun box(game: GameActivity, text: String) =
        views(page(game)).filterIsInstance<CheckBox>().first { it.text == text }

    /**
     * The dialog the screen opened last; the cast throws if no dialog has been shown.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    @Test
    fun levelsMoveOnAndLevelOneStartsTheClock() {
        val game = gameScreen()
        assertEquals("Fantom Sapy", game.supportActionBar?.title)
        assertTrue(texts(game.window.decorView).contains("Úvod [1/50]"))
        // The same coordinates that PlayServicesTest shows the first GPS level accepting, so the
        // next press passes page 0.
        fix(50.001495, 14.4670736)
        pressNext(game)
        assertEquals(1, game.pager.currentItem)
        // Passing level one is what writes startedAt. waitFor retries because the play row is
        // saved in the background.
        assertNotNull(waitFor { db { gamePlayDao().load(1, GameActivity.teamId) } }.startedAt)
        pressNext(game)
        assertEquals(2, game.pager.currentItem)
        assertTrue(texts(game.window.decorView).contains("Ve škole [3/50]"))
    }

    @Test
    fun textAnswerPenalisesAWrongAnswerAndTakesARightOneInAnyCaseAndSpacing() {
        val game = resumedAt(2)
        val field = views(page(game)).filterIsInstance<TextInputLayout>().single()
        field.editText!!.setText("xy")
        // A wrong entry sets the field's error and stores one 180 s penalty of type "answer".
        pressNext(game)
        assertEquals(game.getString(R.string.activity_game_message_answer_is_wrong), field.error)
        assertEquals(listOf(180L to "answer"), penalties(1).map { it.penalty to it.type })

        // Surrounding spaces and letter case are ignored, so "  Gd " counts as right. The success
        // toast appears and the level's closing text is added, but the pager stays on page 2 until
        // the next press.
        field.editText!!.setText("  Gd ")
        pressNext(game)
        assertEquals(game.getString(R.string.activity_game_message_great), ShadowToast.getTextOfLatestToast())
        assertTrue(texts(page(game)).last().startsWith("Jasně, název školy"))
        assertEquals(2, game.pager.currentItem)
    }

    @Test
    fun multipleChoicePenalisesAWrongSelectionAndTakesTheExactRightOne() {
        val game = resumedAt(4)
        // Only the exact right set passes: Nguyen with an extra Tran is wrong and costs one
        // penalty.
        box(game, "Tran").isChecked = true
        box(game, "Nguyen").isChecked = true
        pressNext(game)
        assertEquals(1, penalties(1).size)
        // The snackbar's action clears every checkbox after a wrong try.
        waitFor { game.findViewById<View>(R.id.snackbar_action) }.performClick()
        assertTrue(views(page(game)).filterIsInstance<CheckBox>().none { it.isChecked })

        box(game, "Nguyen").isChecked = true
        pressNext(game)
        assertTrue(texts(page(game)).last().startsWith("Xuanova rodina obchoduje s čajem."))
    }

    @Test
    fun photoTaskTakesThePictureOfTheDeviceCameraApp() {
        val camera = ComponentName("device.camera", "device.camera.Capture")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val game = resumedAt(36)
        // Without a photo, the press opens the missing-photo dialog instead of moving on.
        pressNext(game)
        assertEquals(game.getString(R.string.activity_game_message_missing_photo_text), shadowOf(dialog()).message)
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()

        views(page(game)).filterIsInstance<Button>().first { it.text == game.getString(R.string.activity_game_string_take_photo) }.performClick()
        val capture = shadowOf(game).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE to LEVEL_PHOTO_TASK, capture.intent.action to capture.requestCode)
        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        // Delivers an 8×8 bitmap under the "data" extra. The page must then show that very bitmap
        // object, not a copy.
        shadowOf(game).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        assertTrue(views(page(game)).filterIsInstance<ImageView>().any { (it.drawable as? BitmapDrawable)?.bitmap == photo })

        pressNext(game)
        assertTrue(GameActivity.runningGame.getLevel(36)!!.task!!.isFinished)
        // resumedAt(4) loads 5 levels, so resuming at 36 loads 37, and finishing level 36 adds one
        // more for 38.
        assertEquals(38, GameActivity.runningGame.loadedLevels())
    }

    @Test
    fun unlockAsksThenChargesThirtyMinutesAndShowsTheFinalText() {
        val game = resumedAt(5)
        val lock = button(page(game), R.drawable.ic_lock_open_black_24dp)
        lock.performClick()
        // Declining the dialog changes nothing: levels 0 to 5, six in all, stay loaded.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(6, GameActivity.runningGame.loadedLevels())

        lock.performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // 1800 s is the thirty minutes in the test name. Once a level is unlocked, its lock and
        // help buttons are gone.
        assertEquals(listOf(1800L to "unlock"), penalties(1).map { it.penalty to it.type })
        assertTrue(texts(page(game)).last().startsWith("Máte štěstí!"))
        assertEquals(7, GameActivity.runningGame.loadedLevels())
        assertEquals(View.GONE, lock.visibility)
        assertEquals(View.GONE, button(page(game), R.drawable.ic_help_black_24dp).visibility)
    }

    @Test
    fun helpNamesItsPenaltyAndShowsUnderItsNumberUntilNoneIsLeft() {
        val game = resumedAt(4)
        button(page(game), R.drawable.ic_help_black_24dp).performClick()
        // The dialog names 10 minutes, and the row stores 600 s with type "help" and sourceId 0.
        assertEquals(game.getString(R.string.activity_game_message_help_is_under_penalty, 10), shadowOf(dialog()).message)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(texts(page(game)).containsAll(listOf("Nápověda 1", "Není to tak snadné, jak to na první pohled vypadá, ale tohle by vám mohlo pomoci.")))
        assertEquals(listOf(Triple(600L, "help", 0)), penalties(1).map { Triple(it.penalty, it.type, it.sourceId) })

        button(page(game), R.drawable.ic_help_black_24dp).performClick()
        // Level 4 holds one help, so a second tap only shows the none-left toast.
        assertEquals(game.getString(R.string.activity_game_message_no_more_help_in_level), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rebuiltLevelPageShowsItsTakenHelpsAndReadsItsNewCheckboxes() {
        val game = resumedAt(4)
        button(page(game), R.drawable.ic_help_black_24dp).performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        penalties(1)
        // Each back press steps the pager one page, from 4 to 2, so level 4's page is left and
        // later built again.
        game.onBackPressed()
        game.onBackPressed()
        idle()
        button(page(game), R.drawable.ic_help_black_24dp).performClick()
        // Level 2's first help is free, unlike level 4's ten-minute one.
        assertEquals(game.getString(R.string.activity_game_message_help_is_free), shadowOf(dialog()).message)

        game.pager.setCurrentItem(4, false)
        waitFor { texts(page(game)).takeIf { "Nápověda 1" in it } }
        // The rebuilt page lists the help it has taken once, not once per rebuild, and the answer
        // check reads its new checkboxes.
        assertEquals(1, texts(page(game)).count { it == "Nápověda 1" })
        box(game, "Nguyen").isChecked = true
        pressNext(game)
        assertTrue(texts(page(game)).any { it.startsWith("Xuanova rodina obchoduje s čajem.") })
    }

    @Test
    fun audioPlaysPausesFollowsAndShowsItsTranscript() {
        // Every media source reports a length of 2000 ms and is ready with no delay.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(2000, 0) }
        val game = resumedAt(15)
        val play = button(page(game), R.drawable.ic_play_circle_filled_white_24dp)
        play.performClick()
        assertEquals(R.drawable.ic_pause_circle_filled_white_24dp, shadowOf(play.drawable).createdFromResId)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val bar = views(page(game)).filterIsInstance<SeekBar>().single()
        // After 1000 ms of the 2000 ms clip, the bar should be about half way. Any progress of 50
        // or more is accepted, since updates arrive through the looper.
        waitFor { bar.progress.takeIf { it >= 50 } }
        play.performClick()
        assertEquals(R.drawable.ic_play_circle_filled_white_24dp, shadowOf(play.drawable).createdFromResId)

        val before = texts(page(game))
        val transcript = button(page(game), R.drawable.ic_library_books_white_24dp)
        transcript.performClick()
        // The transcript button adds exactly one text to the page and removes it again on the next
        // tap.
        assertEquals(1, (texts(page(game)) - before.toSet()).size)
        transcript.performClick()
        assertEquals(before, texts(page(game)))
    }

    @Test
    fun levelPictureEnlargesOnTapAndReturnsOnTheNext() {
        val picture = views(page(resumedAt(4))).filterIsInstance<PhotoView>().single()
        picture.performClick()
        assertEquals(2f, picture.scaleX)
        picture.performClick()
        assertEquals(1f, picture.scaleX)
    }

    @Test
    fun drawerShowsTeamPenaltiesAndClock() {
        // Opens the drawer from the home button, lets its animation finish, and reads the drawer
        // panel, the layout's second child, once at least three texts show.
        fun drawer(game: GameActivity): List<String> {
            shadowOf(game).clickMenuItem(android.R.id.home)
            frames(game)
            return waitFor { texts(game.findViewById<DrawerLayout>(R.id.gameNavigationParent).getChildAt(1)).takeIf { it.size >= 3 } }
        }
        // With no play row, the drawer shows the team, a not-started line and one text holding all
        // three empty counters.
        assertEquals(listOf("Draci", "Hra ještě nezačala.",
            "Zatím jste neodemkli žádný úkol. Zatím jste si nevzali žádnou nápovědu. Zatím jste neodpověděli špatně."),
            drawer(gameScreen()))

        val teamId = GameActivity.teamId
        db {
            // A play at level 2 that started 65 s ago, plus penalties of 2 × 1800 + 5 × 60 + 180 =
            // 4080 s.
            gamePlayDao().insert(GamePlay(1, teamId, 2, true, System.currentTimeMillis() / 1000 - 65, null))
            (listOf(1800L, 1800L).map { it to GamePenalty.PenaltyType.UNLOCK } + List(5) { 60L to GamePenalty.PenaltyType.HELP } +
                listOf(180L to GamePenalty.PenaltyType.INCORRECT_ANSWER)).forEach {
                gamePenaltyDao().insert(GamePenalty(1, teamId, it.first, 2, it.second.typeName, 0))
            }
        }
        val shown = drawer(launchApp() as GameActivity)
        assertEquals("Draci", shown[0])
        // Game time is 65 s, 01:05, plus whatever the test itself takes. The total adds the
        // penalties: 65 + 4080 = 4145 s = 01:09:05. Both patterns allow up to four seconds of
        // delay.
        assertTrue(shown[1], Regex("Čas hry: 01:0[5-9]").matches(shown[1]))
        assertTrue(shown[2], Regex("Celkový čas: 01:09:0[5-9]").matches(shown[2]))
        assertEquals("Odemkli jste 2 úkoly. Vzali jste si 5 nápověd. Špatných odpovědí: 1.", shown[3])
    }

    @Test
    fun drawerClockStopsWhenTheDrawerClosesAndWhenTheScreenGoes() {
        val game = resumedAt(1)
        val clock = game.findViewById<TextView>(R.id.gameTimerText)
        // Clears the clock text, lets 1.5 s of real time pass with the looper run, and reports
        // whether a new time was written. Real sleeps give a running clock time to tick.
        fun ticking(): Boolean {
            Thread.sleep(200)
            idle()
            clock.text = ""
            Thread.sleep(1500)
            idle()
            return clock.text.isNotEmpty()
        }
        // Opening and closing the drawer twice checks that a closed drawer leaves no clock
        // running, however often it was opened.
        repeat(2) {
            shadowOf(game).clickMenuItem(android.R.id.home)
            frames(game)
            game.onBackPressed()
            frames(game)
        }
        assertFalse(ticking())
        shadowOf(game).clickMenuItem(android.R.id.home)
        frames(game)
        assertTrue(ticking())
        // Destroying the screen must stop the clock too.
        Instrumentation().callActivityOnDestroy(game)
        assertFalse(ticking())
    }

    @Test
    fun backClosesTheDrawerThenStepsBackThenLeaves() {
        val game = resumedAt(1)
        val drawer = game.findViewById<DrawerLayout>(R.id.gameNavigationParent)
        shadowOf(game).clickMenuItem(android.R.id.home)
        frames(game)
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        // Back first closes the drawer without moving the pager, then steps back one page, and
        // finishes the screen only from page 0.
        game.onBackPressed()
        frames(game)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        assertEquals(1, game.pager.currentItem)
        game.onBackPressed()
        assertEquals(0, game.pager.currentItem)
        assertFalse(game.isFinishing)
        game.onBackPressed()
        assertTrue(game.isFinishing)
    }

    @Test
    fun resumeRebuildsTheEarlierLevelsSolvedAndShowsTheSavedOne() {
        val game = resumedAt(4)
        assertEquals("Fantom Sapy", game.supportActionBar?.title)
        assertEquals(4, game.pager.currentItem)
        assertEquals(5, GameActivity.runningGame.loadedLevels())
        // Earlier levels come back solved. Each has either no task, which gives true through !=
        // false, or a finished one.
        assertTrue((0..3).all { GameActivity.runningGame.getLevel(it)!!.task?.isFinished != false })
        assertTrue(texts(game.window.decorView).contains("Xuanova hádanka [5/50]"))
    }

    @Test
    fun lastLevelRecordsTheFinishAndOpensTheSummary() {
        // 49 is the last of levels 0 to 49. Passing it writes finishedAt and opens the summary
        // with the team id in its teamId extra.
        val game = resumedAt(49)
        pressNext(game)
        val summary = next(game)
        assertEquals(GameSummaryActivity::class.java, summary.javaClass)
        assertEquals(GameActivity.teamId, summary.intent.getIntExtra("teamId", 0))
        assertNotNull(waitFor { db { gamePlayDao().load(1, GameActivity.teamId)?.finishedAt } })
    }
}
