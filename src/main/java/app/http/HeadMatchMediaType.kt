/*
 * Narrows the default rule: content must be non-empty and, once leading whitespace is skipped,
 * start with one of the given prefixes.
 */
package app.http

class HeadMatchMediaType(mediaTypeString:String, val headCharacteristics:List<String>): DefaultMediaType(mediaTypeString) {
    override fun matches(content: String): Boolean {
        if (!super.matches(content)) return false
        headCharacteristics.forEach {
            if (content.trimStart().startsWith(it))
                return true
        }
        return false
    }
}
