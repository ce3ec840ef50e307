/*
 * Records an installed package's version and directory; create fills both fields in one call.
 */
package app.upgrade

class PackageInfo {
    var version: String = ""
    var dir: String = ""

    companion object {
        fun create(dir: String, version: String): PackageInfo {
            val packageInfo = PackageInfo()
            packageInfo.dir = dir
            packageInfo.version = version
            return packageInfo
        }
    }
}
