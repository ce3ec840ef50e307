/*
 * Describes a downloadable package and resolves its download URL.
 */
package app.upgrade

open class PackageDescriptor {
    var path: String = ""
    var md5: String = ""
    var version: String = ""

    /**
     * A path containing "://" is used as is; otherwise base B and path p.zip give B/p.zip.
     */
    fun resolveUrl(urlBase: String): String {
        return if (path.contains("://")) {
            path
        } else {
            "$urlBase/$path"
        }
    }
}
