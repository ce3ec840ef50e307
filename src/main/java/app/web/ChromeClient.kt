package app.web

import android.os.Build
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.evdetia.gameshell.utils.EventUtils

/**
 * Обработка событий WebView
 */
class ChromeClient : WebChromeClient() {
    private var customViewCallback: CustomViewCallback? = null
    private var customView: View? = null

    /**
     * Индикатор прогресса загрузки страницы WebView
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // Listeners receive the view and progress, which WebView reports in 0..100.
        EventUtils.triggerEvent(ChromeEventNames.PAGE_LOAD_PROGRESS, listOf(view, newProgress))
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)

        // Для API < 23 ошибку загрузки определяем по заголовку страницы
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Matches HTTP status codes and English and Chinese error-page titles.
            if (title!!.contains("404") || title.contains("500")
                || title.contains("Error") || title.contains("找不到网页")
                || title.contains("网页无法打开")
            ) {

                // error, report!
                EventUtils.triggerEvent(ChromeEventNames.PAGE_LOAD_ERROR)
            }
        }
    }

    /**
     * Отобразит полноэкранный режим WebView, когда ему требуется отобразить контейнер для просмотра
     * своего содержимого
     * Например когда на странице открываем полноэкранный видео плеер
     */
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // Only one custom view at a time. A second show while one is shown is refused: its
        // callback is told at once that its view is hidden.
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback

        EventUtils.triggerEvent(
                ChromeEventNames.SHOW_CUSTOM_VIEW,
                listOf(view)
        )
    }

    /**
     * Скрыть полноэкранный режим WebView
     * Например когда закрываем полноэкранный видео плеер на странице
     */
    override fun onHideCustomView() {
        if (customView == null) {
            return
        }
        // Tells WebView the custom view is gone before listeners hear of it.
        customViewCallback?.onCustomViewHidden()

        customViewCallback = null

        EventUtils.triggerEvent(
                ChromeEventNames.HIDE_CUSTOM_VIEW,
                listOf(customView)
        )

        // Cleared last so HIDE_CUSTOM_VIEW listeners still receive the view.
        customView = null
    }
}
