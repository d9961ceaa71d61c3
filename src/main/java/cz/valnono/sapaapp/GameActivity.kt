/*
 * Runs one team's play of a stored game. onCreate reads the game and team ids from shared
 * preferences, loads the title, play record and penalty total from GameDatabase on a background
 * coroutine, then blocks until that load ends so it can fill the toolbar and the level pager.
 * Results live in companion fields, so other classes can read the running game, database and
 * timing without an instance. The navigation drawer shows penalty counts and a clock that a
 * java.util.Timer refreshes every second while the drawer is open. Location tasks share one fused
 * location subscription counted by start and stop calls, and photo tasks get their camera result
 * through onActivityResult.
 */
package cz.valnono.sapaapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest

import cz.valnono.sapaapp.adapters.GameAdapter
import cz.valnono.sapaapp.database.GameDatabase
import cz.valnono.sapaapp.database.entity.GamePlay
import cz.valnono.sapaapp.games.IGame
import cz.valnono.sapaapp.games.MainGame
import cz.valnono.sapaapp.helpers.FusedLocationProviderCallback
import cz.valnono.sapaapp.helpers.PermissionHelper
import cz.valnono.sapaapp.helpers.PlayServiceAvailabilityHelper
import cz.valnono.sapaapp.helpers.getPlayTimeString
import cz.valnono.sapaapp.helpers.getTotalTimeString
import cz.valnono.sapaapp.tasks.LEVEL_PHOTO_TASK
import cz.valnono.sapaapp.tasks.LevelTaskLocation
import cz.valnono.sapaapp.tasks.LevelTaskPhoto

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Delegating CoroutineScope to a Default-dispatcher scope makes every bare launch here run off the
 * main thread, so each view update inside one switches to Dispatchers.Main.
 */
class GameActivity : AppCompatActivity(), IGameActivity, CoroutineScope by CoroutineScope(Dispatchers.Default) {

    // <editor-fold desc="CONSTANTS">
    companion object {
        /**
         * Shared across instances and assigned in onCreate; reading runningGame or db before that
         * throws UninitializedPropertyAccessException.
         */
        lateinit var runningGame: IGame
            private set
        lateinit var db: GameDatabase
            private set
        /**
         * Overwritten in onCreate from preferences, where -1 means nothing is stored; the initial
         * 1 holds only until then.
         */
        var gameId: Int = 1
            private set
        var teamId: Int = 1
            private set
        /**
         * Zero means the play has no start time, and the drawer clock then shows the not-started
         * text. Unlike the fields above, both have public setters.
         */
        var gameStartTime = 0L
        var gamePenaltySum = 0L
    }
    // </editor-fold>

    // <editor-fold desc="CLASS VARIABLES">
    override lateinit var pager: ViewPager
    override lateinit var adapter: GameAdapter
    /**
     * Non-null only while the drawer is open: created in onDrawerOpened, cancelled on close or
     * destroy.
     */
    private var timerHandler: Timer? = null
    /**
     * Neither this client nor locationRequest is assigned in this class; while the client is null,
     * the safe calls below skip requesting and removing updates.
     */
    override var fusedLocationProviderClient: FusedLocationProviderClient? = null
    override var locationRequest: LocationRequest? = null
    override var locationCallback: FusedLocationProviderCallback? = null
    /**
     * Number of location tasks currently subscribed, so one fused subscription serves them all.
     */
    private var isRequestingLocationUpdates = 0
    /**
     * Key of the level whose photo task waits for the camera result; passed to
     * runningGame.getLevel and cleared in onActivityResult.
     */
    var onActivityResultStepCallback: Int? = null
    // </editor-fold>

    // <editor-fold desc="OVERRIDEN METHODS">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_game)

        db = GameDatabase.getInstance(this)

        val prefs = getSharedPreferences(getString(R.string.app_constant_qw_preferences), Context.MODE_PRIVATE)
        // Missing entries read as -1 and send the user back to SplashActivity below.
        gameId = prefs.getInt(getString(R.string.app_constant_running_game_id), -1)
        teamId = prefs.getInt(getString(R.string.app_constant_running_team_id), -1)

        if (gameId == -1 || teamId == -1) {
            // No running game or team stored => Return to SplashActivity
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
            // finish alone would not end this method; the return stops the rest of setup from
            // running on the missing ids.
            return
        }

        runningGame = MainGame()

        var gameTitle: String? = null
        var gamePlay: GamePlay? = null
        // Runs on Dispatchers.Default and writes the locals above and the companion fields, which
        // the main thread reads only after job.join below.
        val job = launch {
            gameTitle = db.gameDataDao().getGameTitle(gameId)
            gamePlay = db.gamePlayDao().load(gameId, teamId)
            gamePenaltySum = db.gamePenaltyDao().getTotalPenalty(gameId, teamId)
            runningGame.title = gameTitle ?: ""
            gameStartTime = gamePlay?.startedAt ?: 0
        }

        // Check location permission
        checkLocationPermission()

        val myToolbar = findViewById<Toolbar>(R.id.gameToolbar)
        if(myToolbar != null) {
            setSupportActionBar(myToolbar)
        }
        supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp)
            // Activate Navigation Drawer Toggle
            setDisplayHomeAsUpEnabled(true)
        }

        // Location request callback
        locationCallback = FusedLocationProviderCallback(this)

        // Created before the blocking section because its pages are added there; it is attached to
        // the pager only afterwards.
        adapter = GameAdapter(supportFragmentManager)

        // Blocks until the load finishes, because the toolbar title and the adapter's first pages
        // depend on the loaded game title and stored lastPosition.
        runBlocking {
            job.join()
            supportActionBar?.title = runningGame.title

            // Example: lastPosition 3 calls addLevelsView(3) and the pager below then scrolls to
            // page 3; a null play or position 0 calls addLevelView(0) alone.
            if(gamePlay != null && gamePlay!!.lastPosition != 0) {
                adapter.addLevelsView(gamePlay!!.lastPosition)
            } else {
                adapter.addLevelView(0)
            }
        }

        pager = findViewById(R.id.gameContainer)

        pager.adapter = adapter

        // Page 0 is already current, so only a positive stored position needs a scroll.
        if(gamePlay != null && gamePlay!!.lastPosition > 0)
            pager.setCurrentItem(gamePlay!!.lastPosition, true)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            // The toolbar's home button, shown with the menu icon, opens the drawer instead of
            // navigating up.
            android.R.id.home -> {
                val gameDrawer = findViewById<DrawerLayout>(R.id.gameNavigationParent)

                // Each press adds a new listener, which removes itself when the drawer closes.
                if (gameDrawer != null) {
                    // Open drawer
                    gameDrawer.openDrawer(Gravity.START)

                    // Register drawer status listener
                    gameDrawer.addDrawerListener(object : DrawerLayout.DrawerListener {

                        override fun onDrawerStateChanged(newState: Int) {
                            // Do nothing
                        }

                        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                            // Do nothing
                        }

                        override fun onDrawerClosed(drawerView: View) {
                            // Stops the per-second refresh so the timer thread stops posting
                            // updates to a hidden drawer.
                            timerHandler?.cancel()
                            timerHandler = null

                            // CLear all Timer stuff
                            // The next menu press registers a new listener, so this one goes
                            gameDrawer.removeDrawerListener(this)
                        }

                        override fun onDrawerOpened(drawerView: View) {
                            launch {
                                var penaltyString = ""

                                // These queries run in a Default-dispatcher coroutine; a missing
                                // team throws, so no drawer text is set.
                                val unlockCount = db.gamePenaltyDao().getUnlockCount(gameId, teamId)
                                val helpCount = db.gamePenaltyDao().getHelpCount(gameId, teamId)
                                val incorrectAnswerCount = db.gamePenaltyDao().getIncorrectAnswerCount(gameId, teamId)
                                val team = db.gameTeamDao().load(teamId) ?: throw Exception("Team was not found!")

                                // Unlocks
                                val unlockEnding = if (unlockCount < 5){
                                    // Unlock suffix: 2 to 4 gives "y", 1 gives none, 0 and 5 or
                                    // more give the escaped suffix. The zero case uses the
                                    // without-unlock string, so its suffix is never shown.
                                    if (unlockCount >= 2){
                                        "y"
                                    } else if (unlockCount == 0){
                                        "\u016f"
                                    } else {""}
                                }else {
                                    "\u016f"
                                }

                                // Help
                                val helpEnding = if(helpCount < 5){
                                    // Help suffix follows its own table: 2 to 4 gives "y", 1 gives
                                    // "u", 0 and 5 or more give none; for example 7 helps pass an
                                    // empty suffix to the format string.
                                    if (helpCount >= 2){
                                        "y"
                                    } else if (helpCount == 0){
                                        ""
                                    } else {"u"}
                                }else {""}


                                // The three parts are joined with single spaces. Example: counts
                                // 0, 1, 2 give the without-unlock text, the with-help text
                                // formatted with 1 and "u", and the incorrect-answer text
                                // formatted with 2.
                                penaltyString = penaltyString +
                                        if (unlockCount == 0) {
                                            getString(R.string.activity_game_string_game_summary_without_unlock)

                                        } else {
                                            getString(R.string.activity_game_string_game_summary_with_unlock, unlockCount, unlockEnding)
                                        }
                                penaltyString = "$penaltyString "
                                penaltyString = penaltyString +
                                        if (helpCount == 0) {
                                            getString(R.string.activity_game_string_game_summary_without_help)
                                        } else {
                                            getString(R.string.activity_game_string_game_summary_with_help, helpCount, helpEnding)
                                        }
                                penaltyString = "$penaltyString "
                                penaltyString = penaltyString +
                                        if (incorrectAnswerCount== 0) {
                                            getString(R.string.activity_game_string_game_summary_without_incorrect_answer)
                                        } else {
                                            getString(R.string.activity_game_string_game_summary_with_incorrect_answer, incorrectAnswerCount)
                                        }

                                // Switch from background thread to foreground thread
                                withContext(Dispatchers.Main) {
                                    // Views may only be touched on the main thread. The text then
                                    // stays as built until the drawer is opened again.
                                    gameDrawer.findViewById<TextView>(R.id.gameUnlockPenalty).text = penaltyString
                                    gameDrawer.findViewById<TextView>(R.id.teamNameText).text = team.teamName
                                }
                            }

                            // Start timer
                            timerHandler = Timer()

                            // Start timer task
                            timerHandler?.scheduleAtFixedRate(object : TimerTask() {
                                // Called on the Timer's own thread, first at zero delay and then
                                // every 1000 ms; launching into the activity scope moves the work
                                // onto the Default dispatcher.
                                override fun run() {
                                    launch {
                                        var gameTimerText: String = getString(R.string.activity_game_string_game_not_started)
                                        var totalTimerText = ""

                                        // gameStartTime is read again on each tick; 0 means not
                                        // started and leaves the total line empty.
                                        if (gameStartTime > 0) {
                                            gameTimerText = getString(R.string.activity_game_string_game_play_time , getPlayTimeString(gameStartTime))
                                            // Passes gamePenaltySum, loaded once in onCreate, to
                                            // getTotalTimeString together with the start time.
                                            totalTimerText = getString(R.string.activity_game_string_game_total_time , getTotalTimeString(gameStartTime, gamePenaltySum))
                                        }

                                        // Switch from background thread to foreground thread
                                        withContext(Dispatchers.Main) {
                                            gameDrawer.findViewById<TextView>(R.id.gameTimerText).text = gameTimerText

                                            // One TextView for total time
                                            val totalTimerView = gameDrawer.findViewById<TextView>(R.id.totalTimerText)
                                            // Empty text means the game has not started, so the
                                            // total line is hidden instead of being shown blank.
                                            if(totalTimerText == "")
                                                totalTimerView.visibility = View.GONE
                                            else {
                                                totalTimerView.text = totalTimerText
                                                totalTimerView.visibility = View.VISIBLE
                                            }
                                        }
                                    }
                                }
                            }, 0, 1000)
                        }
                    })
                }

                // Returning true marks the home press as consumed.
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // The drawer clock and the coroutines of this screen end with it
        timerHandler?.cancel()
        // This cancel belongs to the delegated CoroutineScope, not to the Timer.
        cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        val gameDrawer = findViewById<DrawerLayout>(R.id.gameNavigationParent)

        // Back first closes an open drawer, then steps the pager back one page, and leaves only
        // from page 0; with the drawer closed on page 2, it takes three presses to finish.
        if (gameDrawer.isDrawerOpen(Gravity.START)) {
            gameDrawer.closeDrawer(Gravity.START)
        } else {
            val currentView = pager.currentItem

            if(currentView > 0) {
                pager.setCurrentItem(currentView - 1, true)
            } else {
                finish()
            }
        }
    }

    /**
     * Each call re-checks permission and registers the task with the shared callback; only the
     * call that raises the count to 1 starts fused updates.
     */
    override fun startRequestingLocationUpdates(task: LevelTaskLocation) {
        // Check location permission
        checkLocationPermission()

        // Add this task to location request callback
        locationCallback?.addTaskForLocationRequest(task)

        // Start location request
        isRequestingLocationUpdates++

        if(isRequestingLocationUpdates == 1) {
            // Example: two tasks start, the count goes to 1 and then 2, and only the first call
            // requests updates.
            fusedLocationProviderClient?.requestLocationUpdates(
                locationRequest,
                locationCallback,
                null)
        }
    }

    /**
     * Mirrors the start call. The task leaves the callback at once, but updates stop only when the
     * count returns to 0, so each stop must follow a matching start.
     */
    override fun stopRequestingLocationUpdates(task: LevelTaskLocation) {
        // Remove this task to location request callback
        locationCallback?.removeTaskFromLocationRequest(task)

        // Stop location request
        isRequestingLocationUpdates--

        if(isRequestingLocationUpdates == 0) {
            // Removal passes the same callback instance that was registered, so the single shared
            // callback ends the subscription for every task.
            fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // The location request re-runs the check, which leaves for GameDetailActivity if the
            // permission is still missing.
            PermissionHelper.requestLocation -> checkLocationPermission()
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Runs on the main thread, so the ImageView can be built and added here directly.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for the photo request with a pending level is handled. Otherwise the
        // photo problem toast is shown.
        if (requestCode == LEVEL_PHOTO_TASK && resultCode == Activity.RESULT_OK && onActivityResultStepCallback != null) {
            // The cast throws if the level is missing or its task is not a LevelTaskPhoto.
            val task = runningGame.getLevel(onActivityResultStepCallback!!)?.task as LevelTaskPhoto
            val layoutViewID = task.getLayoutViewID()

            // A null layout id, or a layout not found in the current view tree, drops the photo
            // and keeps the level pending, with no toast.
            if(layoutViewID != null) {
                val layout = findViewById<LinearLayout>(layoutViewID)

                if(layout != null) {
                    // The generated id keeps this image distinct from other views and is stored on
                    // the task for later lookup.
                    val id = View.generateViewId()
                    task.bitmapViewId = id
                    val imageView = ImageView(this)
                    imageView.id = id
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.gravity = Gravity.CENTER_HORIZONTAL
                    imageView.layoutParams = params
                    imageView.adjustViewBounds = true
                    // The result carries the picture as a Bitmap under the "data" extra. It is
                    // shown at full width, and adjustViewBounds keeps its aspect ratio.
                    imageView.setImageBitmap(data?.extras?.get("data") as Bitmap)
                    task.photoWasTaken = true
                    // Once cleared, a repeated result without a new request goes to the toast
                    // branch.
                    onActivityResultStepCallback = null

                    // add the thumbnail to LinearLayout
                    layout.addView(imageView)
                }
            }
        }
        else {
            // Cancelled captures land here too, so backing out of the camera shows the same toast.
            Toast.makeText(this, getString(R.string.activity_game_message_photo_problem), Toast.LENGTH_LONG).show()
        }
    }
    // </editor-fold>

    // <editor-fold desc="INSIDE FUNCTIONS">
    private fun checkLocationPermission() {
        // Any result other than true, including null, counts as not granted.
        val permissionGranted = PermissionHelper.checkPermissions(this, null)
        val playServiceAvailable = PlayServiceAvailabilityHelper.isGooglePlayServiceAvailable(this)

        // This starts GameDetailActivity and calls finish, but callers such as onCreate and
        // startRequestingLocationUpdates keep running after it returns.
        if (permissionGranted != true || !playServiceAvailable) {
            startActivity(Intent(this, GameDetailActivity::class.java))
            finish()
        }
    }
    // </editor-fold>
}
