/*
 * Adds the privacy SDK to the default set, then installs new empty params.
 */
package app.config

import app.config.params.MapParams
import app.privacy.PrivacySdk

class PrivacyConfig : DefaultConfig() {
    init {
        this.registerSdk(PrivacySdk())

        // 注意！！！参数初始化要在动态注册sdk完成后
        this.params = MapParams()
    }
}
