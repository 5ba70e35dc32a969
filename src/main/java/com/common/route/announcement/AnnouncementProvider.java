/*
 * Announcement module hooks: start after the first game scene loads, and react to config changes.
 */
package com.common.route.announcement;

import android.content.Context;

public interface AnnouncementProvider {

    void initInGameFirstSceneLoadEnd(Context context);

    void onConfigChanged();
}
