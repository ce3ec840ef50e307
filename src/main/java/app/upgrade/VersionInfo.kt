/*
 * Version metadata parsed from the bundled meta file; toString feeds the log line.
 */
package app.upgrade

import app.cache.JsonModel

class VersionInfo : JsonModel() {
    var version: String = ""

    override fun toString(): String {
        return "version:$version"
    }
}
