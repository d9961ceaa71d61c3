package cz.valnono.sapaapp

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import cz.valnono.sapaapp.database.entity.GameData
import cz.valnono.sapaapp.helpers.PermissionHelper
import cz.valnono.sapaapp.helpers.PlayServiceAvailabilityHelper
import cz.valnono.sapaapp.database.GameDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Activity with game details. From here if user presses "Start" then he is moved to Activity
 * where players of the team are created.
 */
class GameDetailActivity : AppCompatActivity(),
        ActivityCompat.OnRequestPermissionsResultCallback,
        CoroutineScope by CoroutineScope(Dispatchers.Default) {

    private lateinit var startBtn: Button      // Button for starting running game - let user go to activity about team players

    var gameId : Int = 0
    /**
     * Null means the permission state is not known yet; the button then stays hidden but the
     * location warning is not shown, which happens only on an explicit false.
     */
    private var isLocationPermissionGranted: Boolean? = null
    private var isPlayServiceAvailable: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_detail)

        // Get reference to SQLite database and Game data
        val db = GameDatabase.getInstance(this)



        val pref = getSharedPreferences(getString(R.string.app_constant_qw_preferences), Context.MODE_PRIVATE)
        // The value is -1 when no running game id is stored in preferences.
        gameId = pref.getInt(getString(R.string.app_constant_running_game_id), -1)

        // This is assigned inside the coroutine, so it must not be read before jobLoadData.join()
        // returns. It stays null when no game row is stored under gameId.
        var gameData: GameData? = null
        val jobLoadData = launch {
            gameData = db.gameDataDao().load(gameId)
        }

        // Check if Play services are available and permissions are granted
        isLocationPermissionGranted = PermissionHelper.checkPermissions(this, findViewById(R.id.gameDetailContainer))
        // Both flags must be set before updateStartButtonVisibility() runs below.
        isPlayServiceAvailable = PlayServiceAvailabilityHelper.isGooglePlayServiceAvailable(this)

        /**** START INITIALIZATION OF UI VIEW ELEMENTS ****/

        findViewById<Toolbar>(R.id.gameDetailToolbar)?.also { setSupportActionBar(it) }

        // Button for starting running game - leads to user activity about team players
        startBtn = findViewById<Button>(R.id.gameStartBtn).apply {
            setOnClickListener {
                startActivity(Intent(this@GameDetailActivity, GameTeamActivity::class.java))
                // Finishing removes the detail screen, so Back from the team screen does not
                // return here.
                finish()
            }
        }
        // This runs after startBtn is assigned, because the method touches that lateinit property.
        updateStartButtonVisibility()

        // Button to let user read game rules
        findViewById<Button>(R.id.gameRulesBtn)?.setOnClickListener {
            startActivity(Intent(this@GameDetailActivity, GameRulesActivity::class.java))
        }

        // // // // // // // // // // // // // // // //
        // Check if data from database are loaded! //
        // // // // // // // // // // // // // // // //

        runBlocking {
            // This blocks the main thread until the database load ends, since updateDetailTexts
            // needs gameData.
            jobLoadData.join()
        }

        // View is updated only when gameData object is ready to be used !!!
        gameData?.let { updateDetailTexts(it) } ?: run {
            // No game stored => Return to SplashActivity, which stores the game and its id
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        }

    }

    // =============================================================================================
    // OVERRIDDEN ACTIVITY METHODS
    // =============================================================================================

    override fun onBackPressed() {
        finish()
        return
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Request code used when asking for location permission
        if (requestCode == PermissionHelper.requestLocation) {
            // An empty result, as when the request is cancelled, or more than one result, counts
            // as denied and shows the warning.
            isLocationPermissionGranted =
                    (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            updateStartButtonVisibility()
        } else {
            // Other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // =============================================================================================
    // CLASS PRIVATE UI HELPER METHODS
    // =============================================================================================

    /**
     * Sets visibility of the button startBtn only if BOTH Play services are available AND
     * application has an access to Location. If not then button is not visible and, if location
     * permission was denied, information to user is displayed in SnackBar. If location permission
     * is granted from onRequestPermissionsResult method this method is called again and button
     * is made visible.
     */
    private fun updateStartButtonVisibility() {
        // Comparing with true is needed because the flag is nullable, and null must keep the
        // button hidden.
        if (isPlayServiceAvailable && isLocationPermissionGranted == true) {
            startBtn.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            startBtn.visibility = View.INVISIBLE
            if (isLocationPermissionGranted == false) {
                PermissionHelper.showLocationWarningSnackbar(this, findViewById(R.id.gameDetailContainer))
            }
        }
    }

    /**
     * Updates text in TextViews and contentDescription
     *
     * @param gameData Object holding data loaded from database to display them to the user
     */
    private fun updateDetailTexts (gameData : GameData) {

        // Set activity title - captions without image
        supportActionBar?.title =
                getString(R.string.activity_detail_string_game_detail, gameData.gameTitle)

        // Reference to View elements in Activity
        val title = findViewById<TextView>(R.id.gameDetailTitle)
        val image = findViewById<ImageView>(R.id.gameDetailImage)
        val description = findViewById<TextView>(R.id.gameDetailDescription)
        val information = findViewById<TextView>(R.id.gameDetailInfo)

        // Set contents of all textViews in activity (but not caption)
        title?.text = gameData.gameTitle
        // The image is always the fixed logo and is not taken from the game data.
        image?.setImageResource(R.drawable.qw_sapa_logo)
        image?.contentDescription = getString(R.string.activity_detail_string_sapa_logo_description)
        description?.text = gameData.gameDescription
        // The argument order must match the placeholders in the string resource.
        information?.text = getString(R.string.activity_detail_string_game_information,
                gameData.gameLocation,
                gameData.gamePlayTime,
                gameData.gameDistance,
                gameData.gamePlayers)
    }

}
