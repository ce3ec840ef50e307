package app.cache

import com.alibaba.fastjson.JSON

/**
 * Преобразует модель в JSON строку
 */
open class JsonModel {
    override fun toString(): String {
        // Subclasses print as their fastjson JSON form, so logging a model shows its fields.
        return JSON.toJSONString(this)
    }
}
