/*
 * Builds a ContentValues from key-value pairs, storing each value with the put overload that
 * matches its runtime type.
 */
package android.extensions

import android.content.ContentValues

fun contentValuesOf(vararg pairs: Pair<String, Any?>) = ContentValues(pairs.size).apply {
  for ((key, value) in pairs) {
    // A null value becomes putNull, and any type not listed below throws IllegalArgumentException
    // naming the class and key.
    when (value) {
      null -> putNull(key)
      is String -> put(key, value)
      is Int -> put(key, value)
      is Long -> put(key, value)
      is Boolean -> put(key, value)
      is Float -> put(key, value)
      is Double -> put(key, value)
      is ByteArray -> put(key, value)
      is Byte -> put(key, value)
      is Short -> put(key, value)
      else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
    }
  }
}
