/*
 * Joins a file path, "?" and the params query string; withPlatform sets a platform parameter and
 * returns this for chaining.
 */
package app.cache

open class IndexUrlBuilder(private val filePath: String) {
    val params = QueryParams()

    fun build(): String {
        return "${filePath}?${params.toQueryString()}"
    }

    fun withPlatform(platform: String): IndexUrlBuilder {
        params.put("platform", platform)
        return this
    }
}
