// Stand-in for the BidMachine rendering engine's model types (io.bidmachine.rendering.model): player error, ad
// element params and type, screen metrics, script config, layout config with side anchors, and the event,
// animation, report and orientation types.
package io.bidmachine.rendering.model

import android.content.Context
import io.bidmachine.rendering.measurer.MeasurerFactory
import kotlin.math.roundToInt

class PlayerError(val message: String?) {
    override fun toString() = "PlayerError($message)"

    companion object {
        @JvmStatic
        fun fromThrowable(throwable: Throwable) = PlayerError(throwable.message ?: throwable.toString())
    }
}

enum class AdElementType { Mraid, Video, Image, Label, Progress, Countdown }

class ScreenMetrics(val vendor: String, val verificationParams: String)

class ScriptConfig(val name: String)

class AdElementParams(
    val type: AdElementType,
    val measurerFactory: MeasurerFactory?,
    val screenMetrics: List<ScreenMetrics>?,
    val scriptConfigs: List<ScriptConfig>?,
)

enum class SideType { Top, Bottom, Left, Right }

class SideAnchor(val targetId: String, val sideType: SideType)

class LayoutConfig {
    var widthPercent = 1f
    var heightPercent = 1f
    var topAnchor: SideAnchor? = null
    var bottomAnchor: SideAnchor? = null
    var leftAnchor: SideAnchor? = null
    var rightAnchor: SideAnchor? = null
    var verticalCenterAnchor: SideAnchor? = null
    var horizontalCenterAnchor: SideAnchor? = null

    /** Offsets in dp: left, top, right, bottom, vertical centre, horizontal centre. */
    var offsetsDp = IntArray(6)

    private fun px(context: Context, index: Int) =
        (offsetsDp[index] * context.resources.displayMetrics.density).roundToInt()

    fun getLeftOffset(context: Context) = px(context, 0)
    fun getTopOffset(context: Context) = px(context, 1)
    fun getRightOffset(context: Context) = px(context, 2)
    fun getBottomOffset(context: Context) = px(context, 3)
    fun getVerticalCenterOffset(context: Context) = px(context, 4)
    fun getHorizontalCenterOffset(context: Context) = px(context, 5)
}

class AnimationEventType

class CreativeReport

class PrivacySheetParams

class Orientation

class AdEventData

class EventType
