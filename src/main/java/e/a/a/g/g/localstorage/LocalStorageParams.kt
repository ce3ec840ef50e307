/*
 * Holds the key and, for save requests, the value parsed from the bridge parameters.
 */
package e.a.a.g.g.localstorage

import app.cache.JsonModel

class LocalStorageParams : JsonModel() {
    var value: String? = null
    var key: String = ""
}
