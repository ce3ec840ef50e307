/*
 * Registers the report SDK, then gives the registry a fresh, empty parameter map.
 */
package app.config

import app.config.params.MapParams
import app.report2.ReportSdk

open class DefaultConfig : SdkRegistry() {
    init {
        this.registerSdk(ReportSdk())

        // 注意！！！参数初始化要在动态注册sdk完成后
        this.params = MapParams()
    }
}
