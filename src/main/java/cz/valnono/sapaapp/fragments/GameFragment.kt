/*
 * Shows one level of the running game as a page: newInstance stores the level index in the
 * arguments, onCreateView lets that level fill the inflated layout, and onDestroyView has it
 * release its views.
 */
package cz.valnono.sapaapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import cz.valnono.sapaapp.GameActivity
import cz.valnono.sapaapp.R

class GameFragment : Fragment() {

	private var levelId = 0
	private var bodyWrapper: View? = null

	companion object {
		fun newInstance(level: Int) =
			GameFragment().apply {
				arguments = Bundle().apply {
					putInt("level", level)
				}
			}
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	) : View? {
		// Without the arguments from newInstance the page cannot know its level, so it fails
		// instead of defaulting to level 0.
		val bundle = this.arguments ?: throw Exception("Chybí data hry!")
		this.levelId = bundle.getInt("level")

		val wrapper = inflater.inflate(R.layout.wrapper_game_step, container, false)
		wrapper?.let {
			// A missing level leaves the layout empty.
			val level = GameActivity.runningGame.getLevel(this.levelId)
			level?.setViews(it, this.requireActivity())
		}

		bodyWrapper = wrapper
		return wrapper
	}

	override fun onDestroyView() {
		// The level's views, helps, audio and location updates end with its page.
		bodyWrapper?.let { GameActivity.runningGame.getLevel(this.levelId)?.destroyView(this.requireActivity()) }
		bodyWrapper = null
		super.onDestroyView()
	}
}
