package io.bidmachine.iab.mraid

import io.bidmachine.rendering.model.ScriptConfig

/**
 * Returns `true` when the list contains a script config named `sclck`.
 * Used to decide whether `ClickJsCommand` calls `window.sclck` instead of
 * dispatching a synthetic `MouseEvent`.
 */
fun List<ScriptConfig>?.containsClickScript(): Boolean {
    // A null list gives false, the same as a list without `sclck`.
    return this?.any { it.name == "sclck" } == true
}
