package cz.valnono.sapaapp

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import cz.valnono.sapaapp.database.GameDatabase
import cz.valnono.sapaapp.database.entity.GameData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.CoroutineContext

/**
 * Splash activity.
 *
 * Also does database initialization
 *
 * @property gameId Id of the game to load. So far static Id used.
 *
 */
class SplashActivity : LicenseBaseActivity(), CoroutineScope by CoroutineScope(Dispatchers.Default)
{
    private val gameId = 1

    override fun onResume()
    {
        super.onResume()

        val db = GameDatabase.getInstance(this)

        if (intent.hasExtra("gameResetAction"))
        {
            // This runs and is joined before the seed check below, so a reset game row is
            // recreated in this same pass.
            resetGame(db)
            // Removed so a later onResume of this intent does not reset again.
            intent.removeExtra("gameResetAction")
        }

        var mainIntent: Intent = Intent(this, GameDetailActivity::class.java)

        // First init database asynchronously
        val dbQueries = launch {
            // Create and insert game data if needed
            val gameExists = try
            {
                // A missing row is turned into an exception so that the catch branch seeds the
                // game record, and gameExists is false only on that first insert.
                db.gameDataDao().load(gameId) ?: throw NullPointerException("Game data do not exists!")
                true
            }
            catch (e: NullPointerException)
            {
                // Fill in database
                val dataGame = GameData(
                        gameId,
                        "Fantom Sapy",
                        "",
                        "V Sapě zmizela za záhadných okolností vietnamská holčička Kim-Ly. Spolu s jejím bratrem Baem se vydáváte na dobrodružnou cestu za její záchranou. Policie pátrání pozastavila. Po Kim-Ly se prostě slehla zem, jakoby ji ani neunesl člověk... ",
                        "Libušská 319/126, Praha - Libuš",
                        "3",
                        "3",
                        "1-4"
                )

                db.gameDataDao().insert(dataGame)
                false
            }

            // Start player play directly, if team already created. Otherwise go to the main intent to create game and team.
            if (gameExists)
            {
                // Check game and team. And do according next step
                val teamId = db.gameTeamDao().loadTeamId(gameId)

                // Only a positive team id moves past the detail screen.
                if (teamId > 0)
                {
                    // Check if game is finished
                    val gamePlay = db.gamePlayDao().load(gameId, teamId)

                    if (gamePlay?.finishedAt != null)
                    {
                        mainIntent = Intent(this@SplashActivity, GameSummaryActivity::class.java)
                        mainIntent.putExtra("gameId", gameId)
                        mainIntent.putExtra("teamId", teamId)
                    }
                    else
                    {
                        mainIntent = Intent(this@SplashActivity, GameActivity::class.java)
                    }
                }
            }
        }

        val sharedPref: SharedPreferences = getSharedPreferences(getString(R.string.app_constant_qw_preferences), Context.MODE_PRIVATE) ?: return

        // Let set constant game number
        val editor = sharedPref.edit()
        // After a reset this rewrites the running game id that resetGame removed.
        editor.putInt(getString(R.string.app_constant_running_game_id), gameId)
        editor.apply()

        // Wait until the database work is done
        runBlocking {
            // mainIntent is reassigned inside the coroutine, so this join must finish before the
            // intent is read; it blocks the main thread until the queries complete.
            dbQueries.join()
        }

        // Check if license is set
        if (!isLicenseValid(sharedPref))
        {
            // The license check overrides whichever destination the database work chose.
            mainIntent = Intent(this@SplashActivity, SetLicenseActivity::class.java)
        }

        startActivity(mainIntent)

        finish()
    }

    /**
     * Reset actual game in database and delete all corresponding data.
     *
     * @param db Instance of application database
     */
    private fun resetGame(db: GameDatabase)
    {
        val sharedPref: SharedPreferences = getSharedPreferences(getString(R.string.app_constant_qw_preferences), Context.MODE_PRIVATE) ?: return

        // Get ids of running game and team
        var gameId: Int = sharedPref.getInt(getString(R.string.app_constant_running_game_id), -1)
        var teamId: Int = sharedPref.getInt(getString(R.string.app_constant_running_team_id), -1)

        val deleteDatabase = launch {
            // Remove records from all corresponding tables
            db.gamePenaltyDao().deleteAll(gameId, teamId)
            db.gamePlayDao().deleteAll(gameId, teamId)
            db.gameTeamDao().deleteTeam(gameId, teamId)
            teamId = -1
            db.gameDataDao().deleteGame(gameId)
            gameId = -1
        }

        // Now clear shared preferences containing ids of running game and running team
        val editor = sharedPref.edit()
        // Only the two ids go; the licence key stays. Both were already read before the launch.
        editor.remove(getString(R.string.app_constant_running_game_id))
        editor.remove(getString(R.string.app_constant_running_team_id))
        editor.apply()


        runBlocking {
            deleteDatabase.join()
        }
    }
}
