/*
 * A media type rule that accepts any non-empty content and parses its type string once, at
 * construction.
 */
package app.http

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

open class DefaultMediaType(mediaTypeString:String): MediaTypeRule {
    override val mediaType: MediaType = mediaTypeString.toMediaType()

    override fun matches(content: String): Boolean {
        return content.isNotEmpty()
    }
}
