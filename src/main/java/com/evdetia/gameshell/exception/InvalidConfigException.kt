/*
 * A config error carrying its params and key; the message ends with key=>[key].
 */
package com.evdetia.gameshell.exception

import app.config.params.Params

class InvalidConfigException(val params: Params?, val key: String, message: String) :
    Exception("$message key=>[$key]")
