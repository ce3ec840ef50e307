/*
 * Implements LocalStorage over a private SharedPreferences file. Each operation catches its own
 * exceptions and signals failure through its return value.
 */
package e.a.a.g.g.localstorage

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

class SharedPreferencesStorage : LocalStorage {

    /**
     * Only init assigns this. If save, load or delete runs first, the access throws inside their
     * try blocks and they return false or an empty string.
     */
    private lateinit var sp: SharedPreferences

    companion object {
        const val TAG: String = "spLocalStorage"
    }

    override fun init(context: Context): Boolean {
        // Uses the file "localStorage".
        sp = context.getSharedPreferences("localStorage", Context.MODE_PRIVATE)
        return true
    }

    override fun save(key: String, value: String): Boolean {
        return try {
            with(sp.edit()) {
                putString(key, value)
                // apply writes asynchronously, so true means the edit was queued, not that it
                // reached disk.
                apply()
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, "save: error => ${e.message}", e)
            false
        }
    }

    override fun load(key: String): String {
        return try {
            // A missing key and a stored empty string both return "".
            sp.getString(key, "") ?: ""
        } catch (e: Exception) {
            Log.e(TAG, "load: error => ${e.message}", e)
            ""
        }
    }

    override fun delete(key: String): Boolean {
        return try {
            with(sp.edit()) {
                remove(key)
                apply()
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, "delete: error => ${e.message}", e)
            false
        }
    }
}
