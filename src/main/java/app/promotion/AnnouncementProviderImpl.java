/*
 * Decides, once the first game scene has loaded, whether to show a server-sent announcement, and
 * shows it as a text or image dialog. If the online config is not ready yet, a one-shot listener
 * delays the work until it arrives. An "enable_announcement" switch then gates a network request,
 * and the response is checked against a per-id display history stored as JSON in shared
 * preferences. Showing an announcement writes its id and the current time into that history, which
 * the frequency rules read back on later launches. The last dialog shown is kept so its layout can
 * be redone when the screen rotates.
 */
package app.promotion;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.common.common.AppUtils;
import com.common.common.announcement.cache.AnnouncementCacheBean;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppLog;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.ValueConverter;
import com.common.route.announcement.AnnouncementProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import config.OnlineConfigManager;
import config.ConfigListener;

import popup.AnnouncementDialog;
import popup.ImageAnnouncementDialog;
import popup.PolicyDialog;

public class AnnouncementProviderImpl implements AnnouncementProvider {
    /**
     * Last dialog created by showAnnouncementDialog. It is replaced on each show, stays null until
     * the first one, and is read only by onConfigChanged.
     */
    private AnnouncementDialog dialog;

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
            if (OnlineConfigManager.isConfigReady()) {
                initAnnouncement(context);
            } else {
                logAnnouncement("onlineConfig is null，add onlineConfig callback");
                waitForConfig(context);
            }
    }

    /**
     * True when the history holds any entry under the id's decimal string, no matter when that
     * entry was stored.
     */
    private boolean isAlreadyShown(int id) {
        logAnnouncement("alreadyShow---id:" + id);
        Map<String, AnnouncementCacheBean> map = getCacheMap();
        boolean result=map.containsKey(id + "");
        logAnnouncement("alreadyShow---result:" + result);
        return result;
    }

    /**
     * A missing entry leaves saveTime at 0 (the epoch), which DateUtils.isToday reports as false,
     * so an id never shown counts as not shown today. "Today" is judged in the device's local time
     * zone.
     */
    private boolean isShownToday(int id) {
        logAnnouncement("todayAlreadyShow---id:" + id);
        Map<String, AnnouncementCacheBean> map = getCacheMap();
        AnnouncementCacheBean cache = map.get(id + "");
        long saveTime = 0;
        if (cache != null) {
            saveTime = cache.getShowTime();
        }
        boolean result= android.text.format.DateUtils.isToday(saveTime);
        logAnnouncement("todayAlreadyShow---result:" + result);
        return result;
    }

    private void logAnnouncement(String message) {
        AppLog.logDebug("COM-AnnouncementProvider", message + "");
    }

    /**
     * Reads and parses the whole history on every call, and yields an empty HashMap when the
     * preference is absent or empty. Keys are ids as strings: id 42 is stored under "42".
     */
    private Map<String, AnnouncementCacheBean> getCacheMap() {
        logAnnouncement("getCacheMap");
        String cache = SharedPreferencesUtil.getInstance().getString("announcement_cache", "");
        logAnnouncement("getCache---cache" + cache);
        Map<String, AnnouncementCacheBean> cacheMap =  new HashMap<>();
        if (!TextUtils.isEmpty(cache)) {
            Type type = new TypeToken<Map<String, AnnouncementCacheBean>>() {
            }.getType();
            cacheMap = new Gson().fromJson(cache, type);
        }
        logAnnouncement("getCacheMap---result:" + cacheMap);
        return cacheMap;
    }

    /**
     * The listener removes itself on its first callback, so a later config refresh does not fire
     * another request and show the announcement again. The context stays captured until the config
     * arrives.
     */
    private void waitForConfig(Context context) {
        OnlineConfigManager.addConfigSuccessListener(new ConfigListener() {
            @Override
            public void onConfigSuccess() {
                logAnnouncement("onlineConfig callback coming, retry show Announcement");
                OnlineConfigManager.removeConfigSuccessListener(this);

                initAnnouncement(context);
            }
        });
    }

    private void initAnnouncement(Context context) {
        String enableAnnouncement = AppUtils.getOnlineConfigParams("enable_announcement");
        // The feature is on only when the online value converts to exactly 1. An absent value
        // falls back to 0 and leaves it off.
        boolean showAnnouncement = ValueConverter.toIntOrDefault(enableAnnouncement, 0) == 1;
        logAnnouncement("initInGameFirstSceneLoadEnd enableAnnouncement = " + showAnnouncement);
        if (showAnnouncement) {
            // Request failures are only logged. Nothing retries until this path runs again.
            network.AnnouncementApi.requestAnnouncement(context, new network.RequestCallback<AnnouncementGetInfoResponse>() {
                @Override
                public void onSuccess(AnnouncementGetInfoResponse response) {
                    logAnnouncement("onSuccess---response:" + response.toString());
                    if (canShowAnnouncement(response)) {
                        showAnnouncementDialog(response);
                    }
                }

                @Override
                public void onFailed(String code, String errorMsg) {
                    logAnnouncement("onFailed---code:" + code + ",errorMsg:" + errorMsg);
                }
            });
        }
    }

    /**
     * Frequency type 1 always passes, type 2 passes only if the id was never recorded, and type 3
     * passes if it was not recorded today. Any other type, or a missing data chain, gives false.
     * Example: with type 3, if id 7 was last shown yesterday, isShownToday is false and the result
     * is true.
     */
    public boolean canShowAnnouncement(AnnouncementGetInfoResponse response) {
        logAnnouncement("canShowAnnouncement---response:" + response);
        boolean result = false;

        if (response != null && response.getData() != null && response.getData().getAnnouncementInfoDTO() != null) {
            int type = response.getData().getAnnouncementInfoDTO().getAnnouncementFrequencyType();
            int id = response.getData().getAnnouncementInfoDTO().getId();
            switch (type) {
                //不限
                case 1:
                    result = true;
                    break;
                //只一次
                case 2:
                    boolean shown = isAlreadyShown(id);
                    result = !shown;
                    break;
                //每天一次
                case 3:
                    boolean todayAlreadyShow = isShownToday(id);
                    result = !todayAlreadyShow;
                    break;
                default:
            }
        }
        logAnnouncement("canShowAnnouncement---result:" + result);
        return result;
    }

    /**
     * Performs a read-modify-write of the whole map, so an earlier entry for the same id is
     * overwritten and its timestamp moves to now. Entries are never removed. The response's data
     * chain must be non-null here.
     */
    public void saveAnnouncementInfo(AnnouncementGetInfoResponse response) {
        logAnnouncement("saveAnnouncementInfo---response:" + response);
        AnnouncementCacheBean cacheBean = new AnnouncementCacheBean();
        int id = response.getData().getAnnouncementInfoDTO().getId();
        cacheBean.setId(id);
        cacheBean.setType(response.getData().getAnnouncementInfoDTO().getAnnouncementFrequencyType());
        cacheBean.setShowTime(System.currentTimeMillis());
        Map<String, AnnouncementCacheBean> cacheMap = getCacheMap();
        cacheMap.put(id + "", cacheBean);
        String saveInfo = new Gson().toJson(cacheMap);
        logAnnouncement("saveCache---cache:" + saveInfo);
        SharedPreferencesUtil.getInstance().setString("announcement_cache", saveInfo);

    }

    /**
     * A text announcement (type 1) is recorded before its dialog shows. An image announcement
     * (type 2) is recorded only after its image download succeeds, so a failed download does not
     * use up a once-only or daily slot. Other types show nothing.
     */
    public void showAnnouncementDialog(AnnouncementGetInfoResponse response) {
        logAnnouncement("showAnnouncementDialog---response:" + response);
        if (response == null || response.getData() == null || response.getData().getAnnouncementInfoDTO() == null) {
            return;
        }
        //公告类型 1 文本公告 2 图片公告
        final int type = response.getData().getAnnouncementInfoDTO().getAnnouncementType();
        // The helper's current context must be an Activity for this cast.
        Activity curActivity = (Activity) UserAppHelper.getInstance().getContext();
        // The style is looked up by name at runtime. If no such style exists, getIdentifier
        // returns 0.
        int themeId = curActivity.getResources().getIdentifier("policy_dialog_style",
                "style", curActivity.getPackageName());
        if (type == 1) {
            saveAnnouncementInfo(response);
            ui.DialogHelper.beforeShowDialog();
            dialog = new PolicyDialog(curActivity, themeId);
            dialog.setAnnouncement(response);
            dialog.show();
        } else if (type == 2) {
            String imageUrl = getImageUrl(curActivity, response);
            //加载图片
            network.AnnouncementApi.downloadImage(curActivity, imageUrl, "" + response.getData().getAnnouncementInfoDTO().getId(), new network.RequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    logAnnouncement("onSuccess:" + result);
                    saveAnnouncementInfo(response);
                    ui.DialogHelper.beforeShowDialog();
                    ImageAnnouncementDialog d = new ImageAnnouncementDialog(curActivity, themeId);
                    dialog = d;
                    d.setAnnouncement(response);
                    d.setImagePath(result);
                    d.show();
                }

                @Override
                public void onFailed(String code, String errorMsg) {
                    logAnnouncement("onFailed---code:" + code + ",errorMsg:" + errorMsg);
                }
            });
        }
    }

    /**
     * Portrait and square screens get the vertical picture, and landscape gets the horizontal one.
     * For example, 1080x1920 picks vertical, while 1920x1080 picks horizontal. Orientation is read
     * only once, when the announcement is shown.
     */
    private String getImageUrl(Activity curActivity, AnnouncementGetInfoResponse response) {
        logAnnouncement("getImagePath");
        String path;
        DisplayMetrics dm = curActivity.getResources().getDisplayMetrics();
        if (dm.widthPixels <= dm.heightPixels) {
            path = response.getData().getAnnouncementInfoDTO().getAnnouncementImgDTO().getVerticalScreenPicture();
        } else {
            path = response.getData().getAnnouncementInfoDTO().getAnnouncementImgDTO().getHorizontalScreenPicture();
        }
        logAnnouncement("getImagePath---result:" + path);
        return path;
    }

    /**
     * 横竖屏切换 更新公告dialog 布局
     */
    @Override
    public void onConfigChanged() {
        // Only a dialog that is still showing gets a new layout. A dismissed dialog stays
        // referenced but is skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.updateLayout(dialog.getContext());
        }
    }
}
