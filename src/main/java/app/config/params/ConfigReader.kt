/*
 * Reads typed configuration out of a possibly null Params through fixed keys. Required values go
 * through getValueOrThrow, which casts and throws InvalidConfigException when the value is absent
 * or of the wrong type. getBoolean and getMetadataString fall back to defaults instead. Metadata
 * comes from an Android Bundle stored under METADATA_KEY.
 */
package app.config.params

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.AppInfo
import app.report.center.BufferedEventReporter
import com.evdetia.gameshell.exception.InvalidConfigException
import com.evdetia.gameshell.platform.PlatformType

open class ConfigReader(val params: Params?) {
    fun getPlatform(): PlatformType {
        return getValueOrThrow<PlatformType>(PLATFORM_KEY)
    }

    /**
     * Throws like getApplication when no AppInfo is configured.
     */
    fun getReporter(): BufferedEventReporter {
        return getApplication().reporter
    }

    fun getString(key: String): String {
        return getValueOrThrow<String>(key)
    }

    fun getAppTag(): String {
        return getMetadataString("appTag")
    }

    fun getActivity(): Activity {
        return getValueOrThrow<Activity>(ACTIVITY_KEY)
    }

    fun getApplication(): AppInfo {
        return getValueOrThrow<AppInfo>(APPLICATION_KEY)
    }

    /**
     * Throws when no Bundle is stored. A key that is missing inside the Bundle yields defaultValue
     * instead.
     */
    fun getMetadataString(key: String, defaultValue: String = ""): String {
        return getMetadata().getString(key, defaultValue)
    }

    /**
     * A missing or non-Boolean value gives defaultValue, and the catch also covers anything
     * getParam throws.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return try {
            getValue(key) as? Boolean ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * When params is null, every lookup here is null, so each required getter throws.
     */
    fun getValue(key: String): Any? {
        return params?.getParam(key, null)
    }

    fun getContext(): Context {
        return getValueOrThrow<Context>(CONTEXT_KEY)
    }

    fun getConfig(key: String): Any? {
        return getValue(key)
    }

    /**
     * Null and wrong-type values both fail the safe cast and raise the same exception, so the
     * message cannot tell them apart.
     */
    private inline fun <reified T> getValueOrThrow(key: String): T {
        return getConfig(key) as? T
            ?: throw InvalidConfigException(
                params, key, "config type mismatch!"
            )
    }

    private fun getMetadata(): Bundle {
        return getValue(METADATA_KEY) as? Bundle
            ?: throw InvalidConfigException(
                params, METADATA_KEY, "metadata type mismatch!"
            )
    }

    companion object {
        const val PLATFORM_KEY = "Common.Platform"
        const val APPLICATION_KEY = "Common.Application"
        const val CONTEXT_KEY = "Common.Context"
        const val ACTIVITY_KEY = "Common.Activity"
        const val METADATA_KEY = "Common.MetaData"
        const val UI_WORKER_KEY = "Common.UiWorker"
    }
}
