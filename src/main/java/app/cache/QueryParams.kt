package app.cache

/**
 * Параметры запроса
 */
class QueryParams {
    private val params = HashMap<String, String>()

    fun put(key: String, value: String) {
        params[key] = value
    }

    /**
     * строит строку параметров и значений запроса
     */
    fun toQueryString(): String {
        var query = ""
        // HashMap order is unspecified, so parameter order may vary between builds.
        params.forEach {
            query += "${it.key}=${it.value}&" // trimEnd удалит последний "&"
        }
        // Drops the trailing "&". With no params the result is an empty string.
        return query.trimEnd('&')
    }
}
