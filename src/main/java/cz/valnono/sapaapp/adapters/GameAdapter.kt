/*
 * Feeds a fragment pager with one GameFragment per level loaded into GameActivity.runningGame, and
 * titles each page with the level title and its place out of maxLevels. Levels are added to
 * runningGame first, and then notifyDataSetChanged makes the pager read getCount again.
 * addLevelView also saves the new position to the play table on a background coroutine, while
 * addLevelsView only rebuilds the levels in memory.
 */
package cz.valnono.sapaapp.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import cz.valnono.sapaapp.GameActivity
import cz.valnono.sapaapp.fragments.GameFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GameAdapter(private val fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(
        fragmentManager
    ), CoroutineScope by CoroutineScope(Dispatchers.Default) {

    override fun getCount(): Int {
        return GameActivity.runningGame.loadedLevels()
    }

    override fun getItem(position: Int): Fragment {
        return GameFragment.newInstance(position)
    }

    override fun getPageTitle(position: Int): CharSequence {
        val level = GameActivity.runningGame.getLevel(position)
        return if (level != null)
            // The index is shown 1-based: position 2 with maxLevels 10 gives the suffix [3/10].
            level.title + " [${position + 1}/${GameActivity.runningGame.maxLevels}]"
        else
            ""
    }

    fun addLevelView(position: Int) {
        GameActivity.runningGame.addLevel(position)

        // Update database
        launch {
            // Runs on Dispatchers.Default because Room refuses queries on the main thread by
            // default; nothing waits for this write, so the refresh below can happen before it is
            // stored.
            GameActivity.db.gamePlayDao().updatePosition(
                GameActivity.gameId,
                GameActivity.teamId,
                position
            )
        }

        // Refresh UI
        notifyDataSetChanged()
    }

    // Adds all levels up to latestPosition; all but the latest are marked as finished
    fun addLevelsView(latestPosition: Int) {
        // A negative position adds nothing but still refreshes the pager.
        if (latestPosition >= 0) {
            for (position in 0..latestPosition) {
                GameActivity.runningGame.addLevel(position)
                if (position != latestPosition) {
                    // For example, latestPosition 2 adds levels 0, 1 and 2, and marks levels 0 and
                    // 1 finished.
                    GameActivity.runningGame.getLevel(position)?.task?.isFinished = true
                }
            }
        }

        // Refresh UI
        notifyDataSetChanged()
    }
}
