/*
 * Declares an empty class whose empty companion object is available as an extension target.
 */
package app.config.params

class ParamsKeys {
    companion object
}
