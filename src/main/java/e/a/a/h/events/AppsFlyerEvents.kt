package e.a.a.h.events

/**
 * Names for AppsFlyer organic-user events; both values share the "AF." prefix.
 */
object AppsFlyerEvents {
    /**
     * AppsFlyer 是否是有机用户事件，是区分渠道用户或非有机用户
     */
    const val IS_ORGANIC_USER: String = "AF.IsOrganicUser"

    /**
     * AppsFlyer 有机用户发生变化事件，有机用户 -> 渠道用户或 渠道用户 -> 有机用户
     */
    const val ORGANIC_USER_CHANGED: String = "AF.OrganicUserChanged"
}
