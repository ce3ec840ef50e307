/*
 * Sets up the whole app when the process starts: it counts the launch, registers two platform
 * binders into one registry, and selects the active platform from the manifest's "platform"
 * meta-data. It then fills that platform's SDK params and runs the ApplicationRun scene, in that
 * order. Last, it builds the RequestBuilder from the "workflow" and "url" meta-data. The activity
 * later reads the result through workflowType, createWorkflow, sdkRegistry and bridgeFactory, so
 * all of these depend on onCreate having finished.
 */
package app

import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import app.bridge.defaults.DefaultBridge
import app.bridge.game.GameBridge
import app.cache.storage.CacheKeys
import app.cache.storage.CacheStorage
import app.config.DefaultConfig
import app.config.PrivacyConfig
import app.config.SdkRegistry
import app.config.params.ConfigReader
import app.platform.PlatformBinder
import app.platform.PlatformProvider
import app.platform.PlatformRegistry
import app.report.center.BufferedEventReporter
import app.request.RequestFactory
import app.sdk.core.host.context.ContextBridge
import app.shell.core.bridge.client.toggle.FixedSwitchResponse
import app.web.WebViewSetup
import app.workflow.RequestBuilder
import app.workflow.Workflow
import com.evdetia.gameshell.bridge.context.JavascriptContexts
import com.evdetia.gameshell.bridge.context.advertise.GameAdvertiseClient
import com.evdetia.gameshell.platform.PlatformType
import com.evdetia.gameshell.sdk.InitializeScene
import com.evdetia.gameshell.utils.EventUtils
import com.evdetia.gameshell.workflow.ResourceWorkflow
import com.evdetia.gameshell.workflow.UrlWorkflow
import com.evdetia.gameshell.workflow.WorkflowType
import e.a.a.h.events.CommonEvents

/**
 * The Application: binds the platforms, runs the ApplicationRun scene and picks what the activity
 * starts, all from the manifest's meta-data.
 */
open class AppInfo : Application() {
    /**
     * Assigned first thing in onCreate; as a lateinit, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var instance: AppInfo
            private set
    }

    /**
     * Read once, on first use. It is null when the manifest has no meta-data, which is why every
     * reader below uses a safe call.
     */
    val metaData: Bundle? by lazy {
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
    }

    /**
     * Holds every "Common.Report" until the Report SDK makes it reportable.
     */
    val reporter = BufferedEventReporter()

    /**
     * Both binders are registered here; environment and sdkRegistry only reflect the platform
     * chosen by setPlatformType in onCreate.
     */
    private val registry = PlatformRegistry()

    val environment: PlatformType
        get() = registry.platformType

    /**
     * Set at the end of onCreate, but it is a public var, so a caller can replace it before the
     * activity asks for a workflow.
     */
    lateinit var request: RequestBuilder

    override fun onCreate() {
        super.onCreate()
        instance = this
        CacheStorage.incrementInt(CacheKeys.LAUNCH_COUNT)
        WebViewSetup.applyDataDirectorySuffix(this)
        // Forwards every CommonEvents.REPORT event to the buffering reporter.
        EventUtils.on(CommonEvents.REPORT) { reporter.report(it) }

        // Both binders are registered regardless of the manifest; the platform selection further
        // down decides which one's sdkCenter is used.
        PlatformBinder(PlatformType.Oppo).apply {
            sdkCenter = PrivacyConfig()
            bridge = GameBridge().apply {
                install(ContextBridge().apply {
                    register(JavascriptContexts.Switch, FixedSwitchResponse(true))
                    register(JavascriptContexts.Advertise, GameAdvertiseClient())
                })
            }
        }.register(registry)
        PlatformBinder(PlatformType.Apk).apply {
            sdkCenter = DefaultConfig()
            bridge = DefaultBridge()
        }.register(registry)

        // Matches the enum name exactly and case-sensitively. "Apk" selects Apk, while "apk", an
        // unknown name or missing meta-data all give Unknown.
        val platform = PlatformType.values().firstOrNull { it.name == metaData?.getString("platform") } ?: PlatformType.Unknown
        registry.setPlatformType(platform)
        // When the selected platform has no sdkCenter, the safe call skips both the params and the
        // scene; otherwise the params are filled before checkScene runs.
        registry.sdkCenter?.params?.apply {
            setParam(ConfigReader.APPLICATION_KEY, this@AppInfo)
            setParam(ConfigReader.CONTEXT_KEY, this@AppInfo)
            setParam(ConfigReader.METADATA_KEY, metaData)
            setParam(ConfigReader.PLATFORM_KEY, platform)
        }
        registry.sdkCenter?.checkScene(InitializeScene.ApplicationRun)

        // Only the exact string "Resource" chooses the resource request. Any other value or none
        // uses the "url" meta-data when present, else the default request.
        request = when (metaData?.getString("workflow")) {
            WorkflowType.Resource.name -> RequestFactory.createResource()
            else -> metaData?.getString("url")?.let { RequestFactory.createUrlRequest(it) } ?: RequestFactory.createDefaultRequest()
        }
    }

    fun workflowType(): WorkflowType = request.type

    /**
     * Resource workflows get the platform's enum name, for example "Apk".
     */
    fun createWorkflow(type: WorkflowType): Workflow? = when (type) {
        WorkflowType.Url -> UrlWorkflow(request)
        WorkflowType.Resource -> ResourceWorkflow(this, environment.name)
    }

    /**
     * Throws NullPointerException when the registry has no sdkCenter for the selected platform.
     */
    fun sdkRegistry(): SdkRegistry = registry.sdkCenter!!

    fun bridgeFactory(): PlatformProvider = registry
}
