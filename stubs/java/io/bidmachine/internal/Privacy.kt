// Stand-in for the BidMachine SDK's privacy types in io.bidmachine.internal: publisher and platform privacy
// settings, the restrictions data source, consent info, privacy level and restriction, policy and session.
package io.bidmachine.internal

import io.bidmachine.DataRestrictionsImpl

data class PublisherPrivacySettings(
    val coppa: Boolean? = null,
    val nonPersonalized: Boolean? = null,
    val gdprApplies: Boolean? = null,
    val gdprConsent: Boolean? = null,
    val ccpa: String? = null,
)

class ConsentInfo(val hasConsent: Boolean, val isExpired: Boolean)

class PlatformPrivacySettings(
    val gdprApplies: Boolean? = null,
    val consentInfo: ConsentInfo? = null,
    val ccpa: String? = null,
    val coppa: Boolean? = null,
    val nonPersonalized: Boolean? = null,
    val country: String? = null,
    val platformId: String? = null,
)

interface RestrictionsDataSource {
    val gdprApplies: Boolean?
    val consentInfo: ConsentInfo?
    val ccpa: String?
    val coppa: Boolean?
    val nonPersonalized: Boolean?
    val country: String?
    val platformId: String?
}

enum class PrivacyLevel { STRICT }

enum class PrivacyRestriction { NONE, COPPA, NON_PERSONALIZED, GDPR_NO_CONSENT, CCPA_OPT_OUT }

class PrivacyPolicy(val level: PrivacyLevel, val restrictions: List<PrivacyRestriction>)

object PolicyFactory {
    fun create(level: PrivacyLevel, restrictions: List<PrivacyRestriction>) = PrivacyPolicy(level, restrictions)
}

class SessionInfo(val sessionId: String)

class PrivacySession(
    val sessionId: String,
    val level: PrivacyLevel,
    val publisherSettings: PublisherPrivacySettings,
    val platformSettings: PlatformPrivacySettings,
    val restrictions: List<PrivacyRestriction>,
    val policy: PrivacyPolicy,
    val restrictionsInfo: DataRestrictionsImpl,
    val info: SessionInfo,
)
