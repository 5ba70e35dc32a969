// Stand-in for the BidMachine rendering engine's MraidAdForm (io.bidmachine.rendering.internal.adform.html.MraidAdForm).
package io.bidmachine.rendering.internal.adform.html

import android.content.Context
import io.bidmachine.rendering.AdRepository
import io.bidmachine.rendering.internal.adform.AdformVideoListener
import io.bidmachine.rendering.internal.adform.BaseAdForm
import io.bidmachine.rendering.internal.detector.brokencreative.BrokenCreativeDetectorProvider
import io.bidmachine.rendering.internal.event.EventCallback
import io.bidmachine.rendering.model.AdElementParams
import io.bidmachine.rendering.measurer.HtmlMeasurer
import io.bidmachine.rendering.model.ScriptConfig

class MraidAdForm(
    context: Context,
    assetsHolder: Any,
    repository: AdRepository,
    params: AdElementParams,
    listener: AdformVideoListener,
    eventCallback: EventCallback,
    detectorProvider: BrokenCreativeDetectorProvider?,
    val htmlMeasurer: HtmlMeasurer?,
    val scriptConfigs: List<ScriptConfig>?,
) : BaseAdForm(context, assetsHolder, repository, params, listener, eventCallback, detectorProvider)
