/*
 * Pairs a media type with a test that decides whether given content should carry it.
 */
package app.http

import okhttp3.MediaType

interface MediaTypeRule {
    val mediaType: MediaType
    fun matches(content: String): Boolean
}
