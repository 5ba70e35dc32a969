// Stand-in for the BidMachine rendering engine's CountdownAdForm (io.bidmachine.rendering.internal.adform.countdown.CountdownAdForm).
package io.bidmachine.rendering.internal.adform.countdown

import android.content.Context
import io.bidmachine.rendering.AdRepository
import io.bidmachine.rendering.internal.adform.AdformVideoListener
import io.bidmachine.rendering.internal.adform.BaseAdForm
import io.bidmachine.rendering.internal.detector.brokencreative.BrokenCreativeDetectorProvider
import io.bidmachine.rendering.internal.event.EventCallback
import io.bidmachine.rendering.model.AdElementParams

class CountdownAdForm(
    context: Context,
    assetsHolder: Any,
    repository: AdRepository,
    params: AdElementParams,
    listener: AdformVideoListener,
    eventCallback: EventCallback,
    detectorProvider: BrokenCreativeDetectorProvider?,
) : BaseAdForm(context, assetsHolder, repository, params, listener, eventCallback, detectorProvider)
