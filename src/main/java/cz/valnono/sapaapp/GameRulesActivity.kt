/*
 * Shows the game rules screen. It uses the layout's toolbar as the action bar when the layout has
 * one, titles it and gives it a back arrow. A tap on that arrow, android.R.id.home, goes back just
 * as the back key does.
 */
package cz.valnono.sapaapp

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class GameRulesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_rules)
        val toolbar = findViewById<Toolbar>(R.id.gameRulesToolbar)
        // A layout without this toolbar keeps whatever action bar the theme gives, and the block
        // below still titles it.
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }
        supportActionBar?.let { actionBar ->
            actionBar.title = getString(R.string.activity_rules_string_title)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
