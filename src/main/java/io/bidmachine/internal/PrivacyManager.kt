/*
 * Keeps publisher privacy settings and reads platform privacy state from a RestrictionsDataSource,
 * then combines both into a PrivacySession. createSession runs four rules (COPPA,
 * non-personalised, GDPR, CCPA). Each rule yields one restriction or NONE, and the resulting set
 * goes to PolicyFactory together with the privacy level. Publisher settings are swapped as whole
 * objects, and platform settings stay at defaults until a data source is set.
 */
package io.bidmachine.internal

import io.bidmachine.DataRestrictionsImpl
import io.bidmachine.core.Logger

internal class PrivacyManager {

    /**
     * Volatile, so a settings object stored on one thread is seen by readers on other threads.
     */
    @Volatile
    private var publisherSettings = PublisherPrivacySettings()
    @Volatile
    private var restrictionsDataSource: RestrictionsDataSource? = null

    fun getPublisherSettings(): PublisherPrivacySettings = publisherSettings

    fun setPublisherSettings(settings: PublisherPrivacySettings) {
        publisherSettings = settings
    }

    fun getPlatformSettings(): PlatformPrivacySettings = loadPlatformSettings()

    fun setRestrictionsDataSource(restrictionsDataSource: RestrictionsDataSource) {
        this.restrictionsDataSource = restrictionsDataSource
    }

    /**
     * With no data source yet, this logs and returns default platform settings instead of failing.
     * Sessions created that early use those defaults.
     */
    private fun loadPlatformSettings(): PlatformPrivacySettings =
        restrictionsDataSource?.let {
            PlatformPrivacySettings(
                it.gdprApplies,
                it.consentInfo,
                it.ccpa,
                it.coppa,
                it.nonPersonalized,
                it.country,
                it.platformId,
            )
        } ?: run {
            Logger.log(TAG) { unavailableMessage() }
            PlatformPrivacySettings()
        }

    /**
     * Applies action to the current settings and stores the result. The read and the write are
     * separate steps with no lock between them.
     */
    inline fun updatePublisherSettings(action: (PublisherPrivacySettings) -> PublisherPrivacySettings) {
        val current = getPublisherSettings()
        setPublisherSettings(action(current))
    }

    fun createSession(sessionId: String, privacyLevel: PrivacyLevel?): PrivacySession {
        // Reads the field once, so every rule and the session share one publisher snapshot.
        val publisher = publisherSettings
        val platform = getPlatformSettings()

        val evaluated = defaultRules
            .map { it.evaluate(publisher, platform) }
            .distinct()
        // Drops NONE whenever a real restriction exists, and the list is never empty. Example:
        // COPPA, NONE, NONE, CCPA_OPT_OUT becomes [COPPA, NONE, CCPA_OPT_OUT] after distinct, then
        // [COPPA, CCPA_OPT_OUT]. If all four give NONE, distinct gives [NONE], minus gives [], and
        // ifEmpty restores [NONE].
        val restrictions = evaluated
            .minus(PrivacyRestriction.NONE)
            .ifEmpty { evaluated }

        // A null level falls back to the strictest level.
        val level = privacyLevel ?: PrivacyLevel.STRICT
        val policy = PolicyFactory.create(level, restrictions)
        val restrictionsInfo = DataRestrictionsImpl(policy, publisher, platform)
        val info = SessionInfo(sessionId)

        return PrivacySession(
            sessionId, level, publisher, platform, restrictions, policy, restrictionsInfo, info,
        )
    }

    private fun interface PrivacyRule {
        fun evaluate(
            publisherSettings: PublisherPrivacySettings,
            platformSettings: PlatformPrivacySettings,
        ): PrivacyRestriction
    }

    // COPPA is taken from the publisher settings only.
    private class CoppaRule : PrivacyRule {
        override fun evaluate(
            publisherSettings: PublisherPrivacySettings,
            platformSettings: PlatformPrivacySettings,
        ): PrivacyRestriction =
            if (publisherSettings.coppa == true) PrivacyRestriction.COPPA
            else PrivacyRestriction.NONE
    }

    // Non-personalised restrictions are taken from the publisher settings only.
    private class NonPersonalizedRule : PrivacyRule {
        override fun evaluate(
            publisherSettings: PublisherPrivacySettings,
            platformSettings: PlatformPrivacySettings,
        ): PrivacyRestriction =
            if (publisherSettings.nonPersonalized == true) PrivacyRestriction.NON_PERSONALIZED
            else PrivacyRestriction.NONE
    }

    // GDPR applicability/consent can come from both publisher overrides and platform-provided state.
    private class GdprRule : PrivacyRule {
        override fun evaluate(
            publisherSettings: PublisherPrivacySettings,
            platformSettings: PlatformPrivacySettings,
        ): PrivacyRestriction {
            // A publisher value wins even when it is false, so the platform value is used only
            // when the publisher left it null.
            val applies = publisherSettings.gdprApplies ?: platformSettings.gdprApplies
            if (applies != true) return PrivacyRestriction.NONE
            // An explicit publisher consent decides the result. Otherwise platform consent counts
            // only if it is granted and not expired, and a missing consent record gives NONE.
            publisherSettings.gdprConsent?.let { return consentResult(it) }
            val consentInfo = platformSettings.consentInfo ?: return PrivacyRestriction.NONE
            return consentResult(consentInfo.hasConsent && !consentInfo.isExpired)
        }

        private fun consentResult(granted: Boolean): PrivacyRestriction =
            if (granted) PrivacyRestriction.NONE else PrivacyRestriction.GDPR_NO_CONSENT
    }

    // CCPA restrictions are derived from publisher overrides and platform-provided strings.
    private class CcpaRule : PrivacyRule {
        /**
         * The publisher string overrides the platform string. Opt-out needs exactly four
         * characters with Y or y in the third position: "1YYN" gives CCPA_OPT_OUT, while "1YNN"
         * and "1Y" give NONE.
         */
        override fun evaluate(
            publisherSettings: PublisherPrivacySettings,
            platformSettings: PlatformPrivacySettings,
        ): PrivacyRestriction = (publisherSettings.ccpa
            ?: platformSettings.ccpa)
            ?.let { ccpa ->
                if (ccpa.length == 4 && ccpa[2].equals('Y', ignoreCase = true)) {
                    PrivacyRestriction.CCPA_OPT_OUT
                } else {
                    PrivacyRestriction.NONE
                }
            }
            ?: PrivacyRestriction.NONE
    }

    private companion object {
        const val TAG = "PrivacyManager"

        private fun unavailableMessage() = "Access to platform data before init"

        /**
         * This order sets the order of restrictions in a session, because map and distinct keep
         * first occurrences.
         */
        val defaultRules = listOf(
            CoppaRule(),
            NonPersonalizedRule(),
            GdprRule(),
            CcpaRule(),
        )
    }
}
