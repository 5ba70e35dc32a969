// Stand-in for the BidMachine rendering engine's VideoAdForm (io.bidmachine.rendering.internal.adform.video.VideoAdForm).
package io.bidmachine.rendering.internal.adform.video

import android.content.Context
import io.bidmachine.rendering.AdRepository
import io.bidmachine.rendering.internal.adform.AdformVideoListener
import io.bidmachine.rendering.internal.adform.BaseAdForm
import io.bidmachine.rendering.internal.detector.brokencreative.BrokenCreativeDetectorProvider
import io.bidmachine.rendering.internal.event.EventCallback
import io.bidmachine.rendering.model.AdElementParams
import io.bidmachine.rendering.measurer.VideoMeasurer

class VideoAdForm(
    context: Context,
    assetsHolder: Any,
    repository: AdRepository,
    params: AdElementParams,
    listener: AdformVideoListener,
    eventCallback: EventCallback,
    detectorProvider: BrokenCreativeDetectorProvider?,
    val videoMeasurer: VideoMeasurer?,
) : BaseAdForm(context, assetsHolder, repository, params, listener, eventCallback, detectorProvider)
