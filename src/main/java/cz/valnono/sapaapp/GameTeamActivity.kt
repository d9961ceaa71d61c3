/*
 * Lets the user name a team and pick a player count of 1 to 4 for the running game, stores the
 * team in the database, and then opens GameActivity. onCreate reads the running game id from
 * shared preferences and wires the spinner and the create button. The spinner feeds playersCount
 * through onItemSelected. A click checks the name, then inserts the team and saves its new id in a
 * background coroutine before moving on. Both back and the toolbar up arrow return to
 * GameDetailActivity.
 */
package cz.valnono.sapaapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import cz.valnono.sapaapp.database.GameDatabase
import cz.valnono.sapaapp.database.entity.GameTeam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Delegating CoroutineScope to Dispatchers.Default makes each launch in this class run off the
 * main thread, which the database insert in the click handler relies on.
 */
class GameTeamActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener, CoroutineScope by CoroutineScope(Dispatchers.Default) {
    /**
     * Id of the running game, loaded in onCreate and attached to the inserted team.
     */
    private var gameId = 0
    /**
     * Stays 1 until the spinner reports a selection, so 1 is what gets stored if no selection
     * callback has arrived yet.
     */
    private var playersCount : Byte = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_team)
        val sharedPreferences = getSharedPreferences(getString(R.string.app_constant_qw_preferences), Context.MODE_PRIVATE)
        // If no running game id is stored, the team is attached to game 1.
        gameId = sharedPreferences.getInt(getString(R.string.app_constant_running_game_id), 1)
        val toolbar = findViewById<Toolbar>(R.id.gameTeamToolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }
        supportActionBar?.let { actionBar ->
            actionBar.title = getString(R.string.activity_team_string_your_team)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        val spinner = findViewById<Spinner?>(R.id.gamePlayersCount)
        if (spinner != null) {
            // Array(4){(it + 1).toString()} yields the labels "1" to "4" at positions 0 to 3,
            // which matches the position + 1 mapping in onItemSelected.
            val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item,
                    Array(4){(it + 1).toString()} )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
            spinner.onItemSelectedListener = this
        }
        val button = findViewById<Button?>(R.id.createTeamBtn)
        if (button != null) {
            button.setOnClickListener {
                val teamNameInputLayout = findViewById<TextInputLayout>(R.id.gameTeamName)
                teamNameInputLayout.editText?.let { teamNameInput ->
                    if ((teamNameInput.text.isEmpty()) || (teamNameInput.text.length > 20)) {
                        teamNameInputLayout.error = getString(R.string.activity_team_message_incorrect_team_name)
                        teamNameInputLayout.isErrorEnabled = true
                    } else {
                        teamNameInputLayout.isErrorEnabled = false
                        launch {
                            // insert returns the new row id as a Long. The team is stored with the
                            // gameId and playersCount values current at click time.
                            val teamId = GameDatabase.getInstance(this@GameTeamActivity).gameTeamDao().insert(GameTeam(gameId, teamNameInput.text.toString(), playersCount))
                            val editor = sharedPreferences.edit()
                            // The row id is narrowed to Int so it fits the Int preference for the
                            // running team.
                            editor.putInt(getString(R.string.app_constant_running_team_id), teamId.toInt())
                            // commit writes synchronously inside the coroutine, so the team id is
                            // saved before GameActivity is started.
                            editor.commit()
                            startActivity(Intent(this@GameTeamActivity, GameActivity::class.java))
                            finish()
                        }
                    }
                } ?: throw NullPointerException("Team name input not exists yet!")
            }
        }
    }

    override fun onBackPressed() {
        // Back does not return to the previous entry on the stack: it always opens
        // GameDetailActivity and closes this screen.
        startActivity(Intent(this, GameDetailActivity::class.java))
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through the same back handling. Other menu items go to the
        // default handling.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Maps spinner position to player count, so position 0 gives 1 and position 3 gives 4.
        playersCount = (position + 1).toByte()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // do nothing
    }
}
