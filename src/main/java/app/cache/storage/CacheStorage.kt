package app.cache.storage

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.AppInfo

/**
 * Специальное хранилище для кэша
 */
object CacheStorage {

        const val TAG = "CacheStorage"

        /**
         * Runs on first use of CacheStorage, so AppInfo.instance must be ready before any call
         * here.
         */
        init {
            openPrefs()
        }

        /**
         * Has no initializer, so the value assigned in init above is kept.
         */
        private lateinit var prefs: SharedPreferences

        // Открыть хранилище SharedPreferences
        private fun openPrefs() {
            // All values live in one private preferences file named "cache".
            prefs = AppInfo.instance.getSharedPreferences("cache", Context.MODE_PRIVATE)
        }

        /**
         * Обновит значение типа boolean для переданного ключа. Если ключ не существует то создаст новую запись.
         * @param key - ключ в хранилище
         * @param newValue - новое значение
         * @return True - удалось, False - не удалось обновить значение
         */
        fun putBoolean(key: String, newValue: Boolean): Boolean {
            return try {
                val ed = prefs.edit()
                ed.putBoolean(key, newValue)
                // apply writes to disk in the background, so true means the in-memory edit was
                // made, not that the disk write finished.
                ed.apply()

                true
            } catch (e: Exception) {
                Log.e(TAG, "set bool new value error, key=>[${key}], value=>[${newValue}]", e)

                false
            }
        }

        /**
         * Вернет значение типа boolean для переданного ключа
         * @param key - ключ в хранилище
         * @param default - значение по умолчанию
         * @return Значение типа boolean
         */
        fun getBoolean(key: String, default: Boolean): Boolean {
            return try {
                // A value stored under this key with another type throws, and default is returned
                // instead.
                prefs.getBoolean(key, default)
            } catch (e: Exception) {
                default
            }
        }

        /**
         * Обновит значение типа int для переданного ключа. Если ключ не существует то создаст новую запись.
         * @param key - ключ в хранилище
         * @param newValue - новое значение
         * @return True - удалось, False - не удалось обновить значение
         */
        fun putInt(key: String, newValue: Int): Boolean {
            return try {
                val ed = prefs.edit()
                ed.putInt(key, newValue)
                ed.apply()

                true
            } catch (e: Exception) {
                Log.e(TAG, "set int new value error, key=>[${key}], value=>[${newValue}]", e)

                false
            }
        }

        /**
         * Вернет значение типа int для переданного ключа
         * @param key - ключ в хранилище
         * @param default - значение по умолчанию
         * @return Значение типа int
         */
        fun getInt(key: String, default: Int): Int {
            return try {
                prefs.getInt(key, default)
            } catch (e: Exception) {
                default
            }
        }

        /**
         * Увеличит значение указанного по ключу на переданное
         * @param key - ключ в хранилище
         * @param increment - значение на которое увеличим
         * @return True - удалось, False - не удалось обновить значение
         */
        fun incrementInt(key: String, increment: Int = 1): Boolean {
            // A missing key counts as 0, so the first call stores increment itself. Overflow
            // wraps, e.g. Int.MAX_VALUE + 1 gives Int.MIN_VALUE.
            val currentValue: Int = getInt(key, 0)
            val newValue = currentValue + increment

            return putInt(key, newValue)
        }

        /**
         * Обновит значение типа string для переданного ключа. Если ключ не существует то создаст новую запись.
         * @param key - ключ в хранилище
         * @param newValue - новое значение
         * @return True - удалось, False - не удалось обновить значение
         */
        fun putString(key: String, newValue: String): Boolean {
            return try {
                val ed = prefs.edit()
                ed.putString(key, newValue)
                ed.apply()

                true
            } catch (e: Exception) {
                Log.e(TAG, "set string new value error, key=>[${key}], value=>[${newValue}]", e)

                false
            }
        }

        /**
         * Вернет значение типа String для переданного ключа
         * @param key - ключ в хранилище
         * @param defaultVal - значение по умолчанию
         * @return Значение типа String
         */
        fun getString(key: String, defaultVal: String = ""): String {
            return try {
                // A null from prefs also falls back to defaultVal, so the result is never null.
                prefs.getString(key, defaultVal) ?: defaultVal
            } catch (e: Exception) {
                defaultVal
            }
        }
}
