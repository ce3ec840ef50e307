/*
 * Builds dotted cache keys from an app tag in AppInfo metadata and the environment name, each read
 * once and then kept in a field.
 */
package app.cache

import app.AppInfo

object CacheKeyBuilder {
    private var appTag = ""
    private var envName = ""

    private fun getAppTag(): String {
        // An empty field causes a fresh lookup, so a missing or empty tag is looked up again on
        // every call.
        if (appTag.isEmpty()) {
            AppInfo.instance.metaData?.let {
                appTag = it.getString("appTag", "")
            }
        }
        return appTag
    }

    private fun getEnvName(): String {
        if (envName.isEmpty()) {
            envName = AppInfo.instance.environment.name
        }
        return envName
    }

    fun buildKey(scene: String, action: String): String {
        return "${getAppTag()}.${getEnvName()}.${scene}.${action}"
    }
}
