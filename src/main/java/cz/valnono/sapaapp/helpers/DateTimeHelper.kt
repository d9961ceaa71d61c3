package cz.valnono.sapaapp.helpers

/**
 * Convert [gameStartTime] (optionally also with [gameEndTime] time) to string time in format [hh:]mm:ss
 */
fun getPlayTimeString(gameStartTime: Long, gameEndTime: Long? = null): String {
	// Start and end are epoch seconds, and a null end means now.
	val endTime = gameEndTime ?: (System.currentTimeMillis() / 1000)
	val seconds = endTime - gameStartTime

	val hPart = (seconds / 3600).toInt()
	val mPart = ((seconds % 3600) / 60).toInt()
	val sPart = ((seconds % 3600) % 60).toInt()

	// Hours appear only when nonzero. For example, 3725 s gives 01:02:05 and 65 s gives 01:05.
	val h = if (hPart > 0) "${if (hPart < 10) "0" else ""}$hPart:" else ""
	val mm = "$h${if (mPart < 10) "0" else ""}$mPart:"
	val result = "$mm${if (sPart < 10) "0" else ""}$sPart"

	return result
}

/**
 * Convert time from [gameStartTime] to [gameEndTime] plus [gamePenaltySum] as total seconds to [hh:]mm:ss
 */
fun getTotalTimeString(gameStartTime: Long, gamePenaltySum: Long, gameEndTime: Long? = null): String {
	val endTime = gameEndTime ?: (System.currentTimeMillis() / 1000)
	// Penalty seconds extend the elapsed time before formatting. The formatting rules match
	// getPlayTimeString.
	val seconds = endTime - gameStartTime + gamePenaltySum

	val hPart = (seconds / 3600).toInt()
	val mPart = ((seconds % 3600) / 60).toInt()
	val sPart = ((seconds % 3600) % 60).toInt()

	val h = if (hPart > 0) "${if (hPart < 10) "0" else ""}$hPart:" else ""
	val mm = "$h${if (mPart < 10) "0" else ""}$mPart:"
	val result = "$mm${if (sPart < 10) "0" else ""}$sPart"

	return result
}
