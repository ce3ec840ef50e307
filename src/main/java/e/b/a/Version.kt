package e.b.a

/**
 * A dotted version such as "1.2.10"; parts compare as numbers and a missing part counts as 0.
 */
class Version(private val version: String) {
    private fun parts(value: String) = value.trim().split('.').map { it.toIntOrNull() ?: 0 }

    /**
     * True when this version is newer than [other].
     */
    fun isNewerThan(other: String): Boolean {
        val mine = parts(version)
        val theirs = parts(other)
        for (i in 0 until maxOf(mine.size, theirs.size)) {
            val diff = mine.getOrElse(i) { 0 } - theirs.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
