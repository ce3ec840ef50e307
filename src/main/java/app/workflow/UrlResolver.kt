package app.workflow

/**
 * A URL without a scheme is taken as http.
 */
class UrlResolver(private val url: String) {
    fun resolve(): String {
        val trimmed = url.trim()
        return if (trimmed.contains("://")) trimmed else "http://$trimmed"
    }
}
