/*
 * Defines a string key-value store that must be initialized with a Context before it is used.
 */
package e.a.a.g.g.localstorage

import android.content.Context

interface LocalStorage {

    fun init(context: Context): Boolean

    fun save(key: String, value: String): Boolean

    fun load(key: String): String

    fun delete(key: String): Boolean
}
