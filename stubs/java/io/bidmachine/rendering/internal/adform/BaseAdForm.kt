// Stand-in for the BidMachine rendering engine's ad form base (io.bidmachine.rendering.internal.adform.BaseAdForm):
// keeps what the factory hands every form.
package io.bidmachine.rendering.internal.adform

import android.content.Context
import io.bidmachine.rendering.AdRepository
import io.bidmachine.rendering.internal.detector.brokencreative.BrokenCreativeDetectorProvider
import io.bidmachine.rendering.internal.event.EventCallback
import io.bidmachine.rendering.model.AdElementParams

abstract class BaseAdForm(
    context: Context,
    assetsHolder: Any,
    repository: AdRepository,
    val adElementParams: AdElementParams,
    listener: AdformVideoListener,
    eventCallback: EventCallback,
    brokenCreativeDetectorProvider: BrokenCreativeDetectorProvider?,
)
