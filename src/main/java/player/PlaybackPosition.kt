package player

/** Position and duration of the playing item in ms; duration 0 for a live stream. */
data class PlaybackPosition(val position: Long, val duration: Long)
