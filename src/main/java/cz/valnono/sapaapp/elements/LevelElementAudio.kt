/*
 * Builds an audio player block for a level: a play/pause button, an optional transcript toggle
 * button and a seek bar, laid out in a ConstraintLayout. The companion object holds one
 * MediaPlayer for all instances, together with the asset path it has loaded and a count of live
 * views, so switching to another file resets the shared player. A button click or a released seek
 * bar first calls initializePlayer and then starts or pauses playback. While playing, a timer
 * copies the position into the seek bar every 500 ms. destroyView pauses the player, and releases
 * it once the view count falls to zero.
 */
package cz.valnono.sapaapp.elements

import android.app.Activity
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import cz.valnono.sapaapp.R
import cz.valnono.sapaapp.helpers.DisplayHelper
import java.util.Timer
import java.util.TimerTask

/**
 * file is an asset path opened through assets.openFd; when transcript is null, no transcript
 * button is created.
 */
class LevelElementAudio(
    private val file: String,
    private val transcript: String? = null
): ILevelElement {
    companion object {
        /**
         * Created lazily by the first initializePlayer call and set back to null when the last
         * view is destroyed.
         */
        private var mediaPlayer: MediaPlayer? = null
        /**
         * Asset path currently loaded into mediaPlayer, compared case-sensitively to decide
         * whether a reload is needed.
         */
        private var playingMediaName: String? = null
        /**
         * Raised by each getView and lowered by each destroyView; the player is released only when
         * it reaches 0.
         */
        private var viewsUsingPlayerCounter = 0
    }

    /**
     * Opened from the assets for each load and closed right after setDataSource.
     */
    private var fileAsset: AssetFileDescriptor? = null
    /**
     * Polls the playback position; cancelled on pause, before each restart and on destroy.
     */
    private var seekbarTimer: Timer? = null
    /**
     * IDs are generated in getView so listeners can reach the views later through
     * activity.findViewById; destroyView clears them all.
     */
    private var viewID: Int? = null
    private var playBtnID: Int? = null
    private var transcriptBtnID: Int? = null
    private var transcriptViewID: Int? = null
    private var seekbarID : Int? = null

    override fun getView(activity: Activity): View {
        // Every call must be matched by a destroyView call, or the shared player is never
        // released.
        viewsUsingPlayerCounter++
        viewID = View.generateViewId()
        return ConstraintLayout(activity).apply constraintLayout@ {
            id = viewID!!
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

            playBtnID = View.generateViewId()
            ImageButton(activity).apply button@ {
                id = playBtnID!!
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                setImageResource(R.drawable.ic_play_circle_filled_white_24dp)
                // Order matters: initializePlayer loads this element's file, resetting the player
                // if another file was loaded, before the toggle reads isPlaying.
                setOnClickListener {
                    initializePlayer(activity)
                    handlePlayButtonClick(activity)
                }

                this@constraintLayout.addView(this@button)
            }

            // Generated before the transcript button, because that button's listener anchors the
            // transcript below the seek bar.
            seekbarID = View.generateViewId()
            if (transcript!=null){
                transcriptBtnID = View.generateViewId()
                ImageButton(activity).apply button@ {
                    id = transcriptBtnID!!
                    layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    setImageResource(R.drawable.ic_library_books_white_24dp)
                    setOnClickListener {
                        // A non-null transcriptViewID means the transcript is showing, so this
                        // click removes it; otherwise a new TextView is created with a fresh ID.
                        if (transcriptViewID != null){
                            viewID?.let { viewId ->
                                val viewGroup = activity.findViewById<ConstraintLayout>(viewId)
                                transcriptViewID?.let { viewGroup?.removeView(activity.findViewById(it)) }
                                transcriptViewID = null
                            }
                        } else {
                            viewID?.let { viewId ->
                                val viewGroup = activity.findViewById<ConstraintLayout>(viewId)
                                transcriptViewID = View.generateViewId()
                                TextView(activity).apply textView@ {
                                    this@textView.id = transcriptViewID!!
                                    this@textView.layoutParams = ConstraintLayout.LayoutParams(
                                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    this@textView.text = this@LevelElementAudio.transcript
                                    this@textView.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                                    this@textView.setTextColor(
                                        ContextCompat.getColor(
                                            activity,
                                            R.color.gameTextTranscriptColor
                                        )
                                    )
                                    viewGroup.addView(this@textView)

                                    // Cloning the container's current constraints keeps those of
                                    // the buttons and the seek bar when the set is applied again.
                                    val set = ConstraintSet()
                                    set.clone(viewGroup)
                                    set.connect(
                                        transcriptViewID!!,
                                        ConstraintSet.START,
                                        viewId,
                                        ConstraintSet.START
                                    )
                                    set.connect(
                                        transcriptViewID!!,
                                        ConstraintSet.END,
                                        viewId,
                                        ConstraintSet.END
                                    )
                                    // The transcript sits 16 dp below the seek bar and is
                                    // stretched between the container's start and end.
                                    set.connect(
                                        transcriptViewID!!,
                                        ConstraintSet.TOP,
                                        seekbarID!!,
                                        ConstraintSet.BOTTOM,
                                        DisplayHelper.dpToPx(activity, 16)
                                    )
                                    set.applyTo(viewGroup)
                                }
                            }
                        }
                    }

                    this@constraintLayout.addView(this@button)
                }
            }

            SeekBar(activity).apply seekbarCode@ {
                id = seekbarID!!
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                // If the shared player already holds this file, a rebuilt view starts at the
                // current position; otherwise it starts at 0.
                progress = getProgressValue()
                // A maximum of 100 makes progress a percentage, which progressToMilliseconds
                // converts back to time.
                max = 100

                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
                    // Left empty, so progress set by the timer never triggers a seek; seeking
                    // happens only when the touch is released.
                    override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                    }

                    override fun onStartTrackingTouch(p0: SeekBar?) {
                        // Pausing while dragging also cancels the timer, so it stops moving the
                        // thumb under the finger.
                        stopPlaying(activity)
                    }

                    // Seeks to the released position and resumes playback, even if the player was
                    // paused before the drag.
                    override fun onStopTrackingTouch(p0: SeekBar?) {
                        initializePlayer(activity)
                        seekbarID?.let { id ->
                            mediaPlayer?.let { player ->
                                val seekBar = activity.findViewById<SeekBar>(id)
                                player.seekTo(progressToMilliseconds(seekBar.progress))
                                startPlaying(activity)
                            }
                        }
                    }
                })

                this@constraintLayout.addView(this@seekbarCode)
            }

            // The play button sits at the top and the seek bar 16 dp below it, spanning the full
            // width. With a transcript, the two buttons form a horizontal chain 16 dp apart;
            // without one, the play button is centred by connecting both of its sides.
            val set = ConstraintSet()
            set.clone(this@constraintLayout)
            set.connect(playBtnID!!, ConstraintSet.START, viewID!!, ConstraintSet.START)
            set.connect(seekbarID!!, ConstraintSet.START, viewID!!, ConstraintSet.START)
            set.connect(seekbarID!!, ConstraintSet.END, viewID!!, ConstraintSet.END)
            set.connect(seekbarID!!, ConstraintSet.TOP, playBtnID!!, ConstraintSet.BOTTOM, DisplayHelper.dpToPx(activity, 16))
            if (transcript != null) {
                set.connect(playBtnID!!, ConstraintSet.END, transcriptBtnID!!, ConstraintSet.START, DisplayHelper.dpToPx(activity, 16))
                set.connect(transcriptBtnID!!, ConstraintSet.END, viewID!!, ConstraintSet.END)
                set.connect(transcriptBtnID!!, ConstraintSet.START, playBtnID!!, ConstraintSet.END, DisplayHelper.dpToPx(activity, 16))
                set.addToHorizontalChain(transcriptBtnID!!, playBtnID!!, ConstraintSet.PARENT_ID)
            } else {
                set.connect(playBtnID!!, ConstraintSet.END, viewID!!, ConstraintSet.END)
            }
            set.applyTo(this@constraintLayout)
        }
    }

    /**
     * Current position as a percentage: 30000 ms of 120000 ms gives (30000/120000)*100 = 25. It
     * returns 0 when there is no player or the player holds another file, so other elements' seek
     * bars stay at 0.
     */
    private fun getProgressValue(): Int{
        val player = mediaPlayer
        if (player != null && playingMediaName.equals(file, false)){
            return ((player.currentPosition.toDouble() / player.duration)*100).toInt()
        }
        return 0
    }

    /**
     * Inverse of getProgressValue: 25 percent of a 120000 ms duration gives 30000 ms. It uses the
     * shared player's duration, so it is only meaningful after initializePlayer has loaded this
     * file.
     */
    private fun progressToMilliseconds(progressInPercents: Int): Int = if (mediaPlayer!=null){
        ((progressInPercents/100.0)*mediaPlayer!!.duration).toInt()
    } else {
        0
    }

    /**
     * Returns early when this file is already loaded, so playback keeps its position. Otherwise
     * reset drops the previous file, prepare loads the asset synchronously, and a completion
     * listener is installed.
     */
    private fun initializePlayer(activity: Activity){
        if (mediaPlayer == null){
            mediaPlayer = MediaPlayer()
        }

        if (playingMediaName.equals(file, false)){
            return
        }

        playingMediaName = file

        fileAsset = activity.assets.openFd(file)
        mediaPlayer?.apply {
            reset()
            setDataSource(fileAsset!!.fileDescriptor, fileAsset!!.startOffset, fileAsset!!.length)
            // The player keeps its own copy of the descriptor, so the asset can be closed now.
            fileAsset?.close()
            prepare()
            // On completion, the listener rewinds to 0, resets this instance's seek bar and
            // restores the play icon. It is reinstalled on each load, so only the element that
            // loaded the file last gets the callback.
            setOnCompletionListener {
                if (seekbarID!=null) {
                    val seekbar = activity.findViewById<SeekBar>(seekbarID!!)
                    seekbar.progress = 0
                }
                seekTo(0)
                playBtnID?.apply {
                    val button = activity.findViewById<ImageButton>(this)
                    button.setImageResource(R.drawable.ic_play_circle_filled_white_24dp)
                }
            }
        }
    }

    /**
     * Does nothing while the player is null; calling initializePlayer first guarantees a player
     * exists.
     */
    private fun handlePlayButtonClick(activity: Activity){
        mediaPlayer?.apply {
            if (isPlaying){
                stopPlaying(activity)
            } else {
                startPlaying(activity)
            }
        }
    }

    /**
     * Starts playback, shows the pause icon, and refreshes the seek bar every 500 ms with no
     * initial delay.
     */
    private fun startPlaying(activity: Activity){
        mediaPlayer?.start()
        playBtnID?.apply {
            val button = activity.findViewById<ImageButton>(playBtnID!!)
            button?.setImageResource(R.drawable.ic_pause_circle_filled_white_24dp)
        }
        // a timer left over from a playback that ran to its end is still scheduled
        seekbarTimer?.cancel()
        // A cancelled java.util.Timer cannot take new tasks, so each start needs a new Timer.
        seekbarTimer = Timer()
        seekbarTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                if (seekbarID != null) {
                    val seekbar = activity.findViewById<SeekBar>(seekbarID!!)
                    seekbar?.progress = getProgressValue()
                }
            }
        }, 0, 500)
    }

    /**
     * Pauses playback, shows the play icon and stops the polling timer, keeping the current
     * position for the next start.
     */
    private fun stopPlaying(activity: Activity){
        mediaPlayer?.pause()
        playBtnID?.apply {
            val button = activity.findViewById<ImageButton>(playBtnID!!)
            button?.setImageResource(R.drawable.ic_play_circle_filled_white_24dp)
        }
        seekbarTimer?.cancel()
    }

    override fun destroyView(activity: Activity) {
        // The seek bar timer stops first, so its thread does not read a released player.
        seekbarTimer?.cancel()
        seekbarTimer = null
        // Playback is paused even when other views still use the player.
        viewsUsingPlayerCounter--
        mediaPlayer?.let {
            if (it.isPlaying){
                it.pause()
            }

            // Only the last view releases the player; clearing playingMediaName makes the next
            // initializePlayer load the file into a new player.
            if (viewsUsingPlayerCounter == 0){
                it.release()
                playingMediaName = null
            }
        }

        if (viewsUsingPlayerCounter == 0){
            mediaPlayer = null
        }

        // With the IDs cleared, the completion listener skips its view lookups.
        viewID = null
        playBtnID = null
        transcriptBtnID = null
        transcriptViewID = null
        seekbarID = null
        fileAsset = null
    }
}
