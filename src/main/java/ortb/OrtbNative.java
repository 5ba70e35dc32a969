/*
 * Parses OpenRTB native markup into texts, an image URL, a landing URL and tracker lists, then
 * wires click and impression handling onto the caller's views. Call loadAd() first: it fills the
 * fields and reports load or failure synchronously, and getters return null for assets not found.
 * registerViewForInteraction() makes each tap fire the click trackers and open the landing page,
 * and fires the impression trackers once when the ad view is on screen. Both events are passed on
 * to the optional NativeAdEventListener.
 */
package ortb;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.jh.utils.LogUtils;
import com.jh.utils.ReportManager;
import com.jh.view.NativeBannerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad from OpenRTB native markup (the bid's adm): its title, description, call to
 * action and main image, the landing page, and the click and impression trackers it fires.
 */
public class OrtbNative {
    private static final String TAG = "OrtbNative ";
    /**
     * Type numbers from the OpenRTB native spec: data type 2 is the description, 12 the call to
     * action, image type 3 the main image, and event 1 an impression.
     */
    private static final int DATA_DESC = 2;
    private static final int DATA_CTA = 12;
    private static final int IMG_MAIN = 3;
    private static final int EVENT_IMPRESSION = 1;

    private final String adm;
    private final Context ctx;
    private NativeAdEventListener eventListener;
    private String title;
    private String desc;
    private String ctaText;
    private String mediaUrl;
    private String clickUrl;
    private final List<String> clickTrackers = new ArrayList<String>();
    private final List<String> impTrackers = new ArrayList<String>();
    /**
     * Guards display() so the impression trackers go out at most once per object.
     */
    private boolean displayed = false;

    public OrtbNative(String adm, Context ctx) {
        this.adm = adm;
        this.ctx = ctx;
    }

    public void setAdEventListener(NativeAdEventListener listener) {
        this.eventListener = listener;
    }

    public void loadAd(NativeAdLoadListener listener) {
        try {
            JSONObject root = new JSONObject(adm);
            // Accepts markup either wrapped in a native object or bare.
            JSONObject nativeAd = root.has("native") ? root.getJSONObject("native") : root;
            JSONArray assets = nativeAd.optJSONArray("assets");
            for (int i = 0; assets != null && i < assets.length(); i++) {
                JSONObject asset = assets.getJSONObject(i);
                if (asset.has("title")) {
                    title = asset.getJSONObject("title").optString("text");
                } else if (asset.has("img")) {
                    JSONObject img = asset.getJSONObject("img");
                    // The first image is kept whatever its type and is replaced only by a main
                    // image or one without a type; icon then main ends on main, and main then icon
                    // stays main.
                    if (mediaUrl == null || img.optInt("type", IMG_MAIN) == IMG_MAIN) {
                        mediaUrl = img.optString("url");
                    }
                } else if (asset.has("data")) {
                    JSONObject data = asset.getJSONObject("data");
                    // A later asset of the same kind overwrites an earlier one; other data types
                    // are ignored.
                    if (data.optInt("type") == DATA_DESC) {
                        desc = data.optString("value");
                    } else if (data.optInt("type") == DATA_CTA) {
                        ctaText = data.optString("value");
                    }
                }
            }
            JSONObject link = nativeAd.optJSONObject("link");
            if (link != null) {
                clickUrl = link.optString("url");
                addAll(clickTrackers, link.optJSONArray("clicktrackers"));
            }
            addAll(impTrackers, nativeAd.optJSONArray("imptrackers"));
            // Event trackers add to the impression list only for impression events that have a
            // URL.
            JSONArray eventTrackers = nativeAd.optJSONArray("eventtrackers");
            for (int i = 0; eventTrackers != null && i < eventTrackers.length(); i++) {
                JSONObject tracker = eventTrackers.getJSONObject(i);
                if (tracker.optInt("event") == EVENT_IMPRESSION && !TextUtils.isEmpty(tracker.optString("url"))) {
                    impTrackers.add(tracker.optString("url"));
                }
            }
        } catch (Exception e) {
            // Any JSON error, such as an asset that is not an object, ends in onAdFail with
            // nothing else reported.
            LogUtils.LogDByDebug(TAG + "bad markup " + e);
            listener.onAdFail();
            return;
        }
        // A missing title is a failure; optString gives an empty string when the text is absent.
        if (TextUtils.isEmpty(title)) {
            listener.onAdFail();
        } else {
            listener.onAdLoad();
        }
    }

    private static void addAll(List<String> list, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            // Empty or missing entries are skipped.
            if (!TextUtils.isEmpty(array.optString(i))) {
                list.add(array.optString(i));
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * A tap on any of the views fires the click trackers and opens the landing page; the ad view
     * coming on screen fires the impression trackers, once.
     */
    public void registerViewForInteraction(List<View> clickViews, NativeBannerView adView) {
        for (View view : clickViews) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click();
                }
            });
        }
        // If the view is already on screen the impression fires now; otherwise it fires on the
        // first attach, after which the listener removes itself.
        if (adView.isAttachedToWindow()) {
            display();
        } else {
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    display();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void click() {
        for (String url : clickTrackers) {
            ReportManager.getInstance().sendNotice(url);
        }
        if (!TextUtils.isEmpty(clickUrl)) {
            try {
                // NEW_TASK lets this start from a non-activity context; with no app to open the
                // URL it is only logged, and the click is still reported.
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                LogUtils.LogDByDebug(TAG + "no activity for " + clickUrl);
            }
        }
        if (eventListener != null) {
            eventListener.onClick();
        }
    }

    private void display() {
        if (displayed) {
            return;
        }
        displayed = true;
        for (String url : impTrackers) {
            ReportManager.getInstance().sendNotice(url);
        }
        if (eventListener != null) {
            eventListener.onDisplay();
        }
    }
}
