// Stand-in for the BidMachine rendering engine's LabelAdForm (io.bidmachine.rendering.internal.adform.label.LabelAdForm).
package io.bidmachine.rendering.internal.adform.label

import android.content.Context
import io.bidmachine.rendering.AdRepository
import io.bidmachine.rendering.internal.adform.AdformVideoListener
import io.bidmachine.rendering.internal.adform.BaseAdForm
import io.bidmachine.rendering.internal.detector.brokencreative.BrokenCreativeDetectorProvider
import io.bidmachine.rendering.internal.event.EventCallback
import io.bidmachine.rendering.model.AdElementParams

class LabelAdForm(
    context: Context,
    assetsHolder: Any,
    repository: AdRepository,
    params: AdElementParams,
    listener: AdformVideoListener,
    eventCallback: EventCallback,
    detectorProvider: BrokenCreativeDetectorProvider?,
) : BaseAdForm(context, assetsHolder, repository, params, listener, eventCallback, detectorProvider)
