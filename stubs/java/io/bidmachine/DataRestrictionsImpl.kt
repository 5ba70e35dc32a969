// Stand-in for the BidMachine SDK's data restrictions of a privacy session (io.bidmachine.DataRestrictionsImpl).
package io.bidmachine

import io.bidmachine.internal.PlatformPrivacySettings
import io.bidmachine.internal.PrivacyPolicy
import io.bidmachine.internal.PublisherPrivacySettings

class DataRestrictionsImpl(
    val policy: PrivacyPolicy,
    val publisherSettings: PublisherPrivacySettings,
    val platformSettings: PlatformPrivacySettings,
)
