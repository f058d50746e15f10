package app.util

/**
 * Formats a duration as HH:MM:SS, MM:SS or SS
 *
 * @param totalSeconds The duration in seconds
 * @return Formatted String
 */
fun formatDuration(totalSeconds: Int): String {
    // 3725 gives 01:02:05, 125 gives 02:05 and 45 gives 45.
    val hours = (totalSeconds / 3600)
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60

    if (hours < 1) {
        if (minutes < 1) {
            return String.format("%02d", seconds)
        } else {
            return String.format("%02d:%02d", minutes, seconds)
        }
    } else {
        // Hours are not capped: 90000 seconds gives 25:00:00.
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }
}
