/*
 * Builds the JavaScript that clicks at a point in the web content. It calls the page's sclck
 * function when the configured scripts include one; otherwise it dispatches a synthetic click
 * event.
 */
package io.bidmachine.iab.mraid

import android.graphics.PointF
import io.bidmachine.iab.bridge.JsCommand
import io.bidmachine.rendering.model.ScriptConfig

internal class ClickJsCommand : JsCommand {

    private var hasClickScript = false

    /**
     * Call this before build for the choice to apply. A null list, or one without sclck, keeps the
     * synthetic-event script.
     */
    fun setScriptConfigs(scriptConfigs: List<ScriptConfig>?) {
        hasClickScript = scriptConfigs.containsClickScript()
    }

    override fun build(vararg args: Any): String {
        // Any first argument that is not a PointF yields an empty script.
        val pointF = args[0] as? PointF ?: return ""
        // The fallback dispatches a bubbling, cancelable click on the topmost element at (x, y).
        // It does nothing when no element is there.
        return if (hasClickScript) {
            "window.sclck(${pointF.x}, ${pointF.y})"
        } else {
            "(function click(x, y) {" +
                "var ev = new MouseEvent('click', {" +
                "    'view': window," +
                "    'bubbles': true," +
                "    'cancelable': true," +
                "    'screenX': x," +
                "    'screenY': y" +
                "});" +
                "var el = document.elementFromPoint(x, y);" +
                "if (el !== null) {" +
                "     el.dispatchEvent(ev);" +
                "}" +
                "})(${pointF.x}, ${pointF.y})"
        }
    }
}
