/*
 * Holds a shared string constant used as a storage key.
 */
package app.cache.storage

object CacheKeys {
    const val LAUNCH_COUNT = "LaunchCount"
}
