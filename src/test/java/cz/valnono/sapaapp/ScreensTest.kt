/*
 * Robolectric tests that drive the app's screens as a user would and check where each one leads.
 * Every test starts from freshInstall, then launches activities, fills fields, clicks buttons or
 * menu items, and asserts three things: which activity is started next, what shared preferences
 * hold, and what rows the DAOs return. Several tests seed plays and penalties straight into the
 * database to reach a state the screens only read. Helpers such as gameScreen and licensedStart
 * build on one another, so later tests begin where earlier routes end.
 */
package cz.valnono.sapaapp

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import cz.valnono.sapaapp.database.entity.GamePenalty
import cz.valnono.sapaapp.database.entity.GamePlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Both keys are read from string resources on each access, so tests use the same preference
     * names as the app.
     */
    private val licenceKey get() = app.getString(R.string.app_constant_license_key)
    private val teamKey get() = app.getString(R.string.app_constant_running_team_id)

    @Before
    fun install() = freshInstall()

    @Test
    fun licenceScreenStoresOnlyAKeyFromItsListAndBackLeavesTheApp() {
        val first = launchApp()
        // On the very first launch the home item finishes the screen instead of starting another
        // one.
        shadowOf(first).clickMenuItem(android.R.id.home)
        assertTrue(first.isFinishing)

        val licence = launchApp()
        val field = licence.findViewById<TextInputLayout>(R.id.licenseKeyInputLayout)
        // An empty key and a five-letter key are both refused with the same field error, and no
        // preference is written.
        for (key in listOf("", "ABCDE")) {
            submit(licence, R.id.licenseKeyInputLayout, key, R.id.setLicenseKey)
            assertEquals(licence.getString(R.string.activity_license_invalid_key), field.error)
            assertFalse(prefs().contains(licenceKey))
        }
        submit(licence, R.id.licenseKeyInputLayout, LICENCE_KEY, R.id.setLicenseKey)
        assertEquals(LICENCE_KEY, prefs().getString(licenceKey, null))
        // After a valid key, the second activity started from the licence screen is the game
        // detail.
        assertEquals(GameDetailActivity::class.java, next(next(licence)).javaClass)
    }

    @Test
    fun startRoutesByLicenceTeamAndPlay() {
        grantLocation()
        val detail = licensedStart()
        assertEquals(GameDetailActivity::class.java, detail.javaClass)
        // Reaching the detail screen stores game 1 as the running game.
        assertEquals(1, prefs().getInt(app.getString(R.string.app_constant_running_game_id), -1))
        gameScreen(detail)
        assertEquals(GameActivity::class.java, launchApp().javaClass)

        val teamId = db { gameTeamDao().loadTeamId(1) }
        // The last argument is non-null here, and that alone is enough for the next launch to
        // route to the summary for game 1 and this team.
        db { gamePlayDao().insert(GamePlay(1, teamId, 49, false, 1000L, 2000L)) }
        val summary = launchApp()
        assertEquals(GameSummaryActivity::class.java, summary.javaClass)
        assertEquals(1, summary.intent.getIntExtra("gameId", 0))
        assertEquals(teamId, summary.intent.getIntExtra("teamId", 0))

        // Without the licence key, launching returns to the licence screen even though game data
        // is present.
        prefs().edit().remove(licenceKey).commit()
        assertEquals(SetLicenseActivity::class.java, launchApp().javaClass)
    }

    @Test
    fun detailAndGameScreensWithNoRunningGameReturnToTheStart() {
        for (screen in listOf(GameDetailActivity::class.java, GameActivity::class.java)) {
            val opened = open(Intent(app, screen))
            assertTrue(opened.isFinishing)
            // The sequence drains every started intent until none is left, so the only activity
            // started must be the splash.
            assertEquals(listOf(SplashActivity::class.java.name),
                generateSequence { shadowOf(opened).nextStartedActivity }.mapNotNull { it.component?.className }.toList())
        }
    }

    @Test
    fun detailShowsGameOneAndItsRules() {
        val detail = licensedStart() as GameDetailActivity
        assertEquals("Hra Fantom Sapy", detail.supportActionBar?.title)
        fun text(id: Int) = detail.findViewById<TextView>(id).text.toString()
        assertEquals("Fantom Sapy", text(R.id.gameDetailTitle))
        assertTrue(text(R.id.gameDetailDescription).startsWith("V Sapě zmizela"))
        assertEquals("Místo: Libušská 319/126, Praha - Libuš\nDoba hraní: 3 h\nDélka trasy: 3 km\nPočet hráčů: 1-4",
            text(R.id.gameDetailInfo))
        assertEquals(R.drawable.qw_sapa_logo,
            shadowOf(detail.findViewById<ImageView>(R.id.gameDetailImage).drawable).createdFromResId)

        detail.findViewById<View>(R.id.gameRulesBtn).performClick()
        val rules = next(detail)
        assertTrue(texts(rules.window.decorView).contains(rules.getString(R.string.activity_rules_string_rules)))
        shadowOf(rules).clickMenuItem(android.R.id.home)
        assertTrue(rules.isFinishing)
        assertFalse(detail.isFinishing)
    }

    @Test
    fun teamScreenStoresAGoodNameWithThePlayersCount() {
        val team = teamScreen()
        val field = team.findViewById<TextInputLayout>(R.id.gameTeamName)
        // An empty name and a 21-character name are refused, and no team row is created; 20
        // characters is the longest name accepted.
        for (name in listOf("", "a".repeat(21))) {
            submit(team, R.id.gameTeamName, name, R.id.createTeamBtn)
            assertEquals(team.getString(R.string.activity_team_message_incorrect_team_name), field.error)
            assertNull(db { gameTeamDao().loadByGame(1) })
        }
        team.findViewById<Spinner>(R.id.gamePlayersCount).setSelection(2)
        submit(team, R.id.gameTeamName, "a".repeat(20), R.id.createTeamBtn)
        assertEquals(GameActivity::class.java, next(team).javaClass)
        val stored = db { gameTeamDao().loadByGame(1) }!!
        // Spinner position 2 is stored as 3 players, so the stored count is the position plus one.
        assertEquals("a".repeat(20) to 3.toByte(), stored.teamName to stored.playersCount)
        assertEquals(stored.teamId, prefs().getInt(teamKey, -1))
    }

    @Test
    fun teamScreenBackAndArrowGoToDetail() {
        val team = teamScreen()
        team.onBackPressed()
        assertEquals(GameDetailActivity::class.java, next(team).javaClass)
        shadowOf(team).clickMenuItem(android.R.id.home)
        assertEquals(GameDetailActivity::class.java, next(team).javaClass)
    }

    @Test
    fun summaryCountsPenaltiesIntoTheTotalTime() {
        gameScreen()
        val teamId = db { gameTeamDao().loadTeamId(1) }
        db {
            // Play time is the difference of the last two arguments: 3665 s, shown as 01:01:05.
            gamePlayDao().insert(GamePlay(1, teamId, 49, false, 1000L, 1000L + 3600 + 65))
            // Penalties add 1800 + 300 + 0 + 180 = 2280 s, so the total is 3665 + 2280 = 5945 s,
            // or 01:39:05. The zero-second help still counts, giving two helps taken.
            listOf(GamePenalty.PenaltyType.UNLOCK to 1800L, GamePenalty.PenaltyType.HELP to 300L,
                GamePenalty.PenaltyType.HELP to 0L, GamePenalty.PenaltyType.INCORRECT_ANSWER to 180L).forEach {
                gamePenaltyDao().insert(GamePenalty(1, teamId, it.second, 3, it.first.typeName, null))
            }
        }
        val summary = launchApp()
        assertEquals(listOf("Draci", "Počet hráčů: 1", "Čas hry: 01:01:05", "Odemčené úkoly: 1",
            "Špatné odpovědi: 1", "Vzaté nápovědy: 2", "Celkový čas: 01:39:05"),
            texts(summary.findViewById<View>(R.id.activitySummaryTeamName).parent as View))

        // Without a teamId extra the summary finishes and sends the user to the game detail.
        val alone = open(Intent(app, GameSummaryActivity::class.java).putExtra("gameId", 1))
        assertTrue(alone.isFinishing)
        assertEquals(GameDetailActivity::class.java.name, shadowOf(alone).nextStartedActivity.component?.className)
    }

    @Test
    fun resetDeletesTheRunningGameAndKeepsTheLicence() {
        gameScreen()
        val teamId = db { gameTeamDao().loadTeamId(1) }
        db {
            gamePlayDao().insert(GamePlay(1, teamId, 3, true, 1000L, null))
            gamePenaltyDao().insert(GamePenalty(1, teamId, 180L, 2, GamePenalty.PenaltyType.INCORRECT_ANSWER.typeName, null))
        }
        // The gameResetAction extra makes the splash clear the running game before it routes on.
        val splash = open(Intent(app, SplashActivity::class.java).putExtra("gameResetAction", true))
        assertEquals(GameDetailActivity::class.java, next(splash).javaClass)
        assertNull(db { gamePlayDao().load(1, teamId) })
        // The two values are summed and must come to 0, the expected state being no penalties and
        // a team id of 0.
        assertEquals(0, db { gamePenaltyDao().loadAll(1, teamId)!!.size + gameTeamDao().loadTeamId(1) })
        // Game data and the licence survive the reset; only the play, its penalties, the team and
        // the team key go.
        assertEquals("Fantom Sapy", db { gameDataDao().load(1)?.gameTitle })
        assertEquals(LICENCE_KEY, prefs().getString(licenceKey, null))
        assertFalse(prefs().contains(teamKey))
    }
}
