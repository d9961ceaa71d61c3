/*
 * Shows a team's game summary: the game and team ids come from the launching intent, and a
 * coroutine on the Default dispatcher loads the team, its game play and the penalty totals and
 * counts. onCreate blocks the main thread until that load finishes, then fills each text view from
 * the loaded values. The public properties are written only inside the coroutine, so they hold
 * valid data only after the join. If either id is missing, the user is sent back to the game
 * detail screen instead.
 */
package cz.valnono.sapaapp

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import cz.valnono.sapaapp.database.GameDatabase
import cz.valnono.sapaapp.database.entity.GamePlay
import cz.valnono.sapaapp.database.entity.GameTeam
import cz.valnono.sapaapp.helpers.getPlayTimeString
import cz.valnono.sapaapp.helpers.getTotalTimeString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class GameSummaryActivity : AppCompatActivity(),
        CoroutineScope by CoroutineScope(Dispatchers.Default) {

    /**
     * Total penalty from getTotalPenalty, added to the play time only in the total-time line; the
     * three Int fields below are per-kind counts shown on their own.
     */
    var penaltiesSum : Long = 0
    var unlockPenalties : Int = 0
    var helpsPenalties : Int = 0
    var incorrectAnswersPenalties : Int = 0

    lateinit var gamePlay : GamePlay
    lateinit var gameTeam: GameTeam

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_summary)

        //Get from arguments
        val gameId = intent.getIntExtra("gameId",0)
        val teamId = intent.getIntExtra("teamId",0)

        // getIntExtra returns the default 0 when an extra is absent, so 0 means the id was not
        // passed; the return stops onCreate before any database work.
        if (gameId == 0 || teamId == 0) {
            startActivity(Intent(this, GameDetailActivity::class.java))
            finish()
            return
        }

        val db = GameDatabase.getInstance(this)

        // Get game data from database using IDs passed in the intent
        // Launch coroutine that stores team, game play and penalties to class properties
        val jobLoadData = launch {
            // Team and play lookups throw on a null result, so the lateinit properties are never
            // left holding a partial load.
            gameTeam = db.gameTeamDao().load(teamId) ?: throw Exception("Team was not found!")
            gamePlay = db.gamePlayDao().load(gameId, teamId) ?: throw Exception("Game was not found!")
            penaltiesSum = db.gamePenaltyDao().getTotalPenalty(gameId, teamId)
            unlockPenalties = db.gamePenaltyDao().getUnlockCount(gameId, teamId)
            helpsPenalties = db.gamePenaltyDao().getHelpCount(gameId, teamId)
            incorrectAnswersPenalties = db.gamePenaltyDao().getIncorrectAnswerCount(gameId, teamId)
        }

        findViewById<Toolbar>(R.id.gameSummaryToolbar)?.also {
            setSupportActionBar(it)
        }

        // Wait for jobLoadData to finish
        runBlocking {
            // runBlocking makes the UI thread wait here; reading gameTeam or gamePlay before this
            // join could hit an uninitialised lateinit.
            jobLoadData.join()
        }

        findViewById<TextView>(R.id.activitySummaryTeamName).also {
            it.text = gameTeam.teamName
        }

        findViewById<TextView>(R.id.activitySummaryPlayersCount).also {
            it.text = getString(R.string.activity_summary_players_count, gameTeam.playersCount)
        }

        findViewById<TextView>(R.id.activitySummaryPlayTime).also {
            // A null startedAt falls back to the current time in seconds, e.g. 1700000000123 ms /
            // 1000 = 1700000000, so timestamps are compared as epoch seconds.
            it.text = getString(R.string.activity_summary_play_time,
                    getPlayTimeString(gamePlay.startedAt ?: System.currentTimeMillis()/1000, gamePlay.finishedAt))
        }

        findViewById<TextView>(R.id.activitySummaryUnlocksCount).also {
            it.text = getString(R.string.activity_summary_unlocks_count, unlockPenalties)
        }

        findViewById<TextView>(R.id.activitySummaryIncorrectAnswersCount).also {
            it.text = getString(R.string.activity_summary_incorrect_answers_count, incorrectAnswersPenalties)
        }

        findViewById<TextView>(R.id.activitySummaryHelpsCount).also {
            it.text = getString(R.string.activity_summary_helps_count, helpsPenalties)
        }

        findViewById<TextView>(R.id.activitySummaryTotalTime).also {
            // Same null-start fallback as the play time, with penaltiesSum passed alongside start
            // and finish.
            it.text = getString(R.string.activity_summary_total_time,
                    getTotalTimeString(gamePlay.startedAt ?: System.currentTimeMillis()/1000,
                            penaltiesSum,
                            gamePlay.finishedAt))
        }
    }
}
