/*
 * Picks a request body's media type by trying a fixed, ordered list of rules, with JSON detection
 * checked before the catch-all plain text rule.
 */
package app.http

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

class MediaTypeResolver {
    // The first matching rule decides; plain text otherwise.
    fun resolveMediaType(content:String):MediaType {
        for (rule in mediaTypeRules) {
            if (rule.matches(content)) return rule.mediaType
        }
        return defaultMediaType
    }

    companion object {
        val mediaTypeRules: List<MediaTypeRule> = listOf(
            HeadMatchMediaType("application/json;charset=utf-8", listOf("{", "[")),
            DefaultMediaType("text/plain;charset=utf-8")
        )
        /**
         * Reached only for empty content, because the plain text rule accepts anything non-empty.
         */
        val defaultMediaType = "text/plain;charset=utf-8".toMediaType()
    }
}
