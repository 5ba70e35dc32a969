/*
 * Static pass-through to a PhotoPickProvider that is looked up lazily through ServiceLocator and
 * kept in a field. Each method silently does nothing when no provider is found. For an activity,
 * calls to register and unregister the launcher surround the pick calls. Both pick methods pass
 * true as the provider's second argument.
 */
package app.stats;

import android.app.Activity;

import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;

import locator.ServiceLocator;

public class PhotoPickHelper {
    private static PhotoPickProvider provider;

    public static void registerLauncher(Activity activity) {
        // getProvider fills the static field as a side effect, which is why the next line can use
        // provider directly.
        if (getProvider() != null) {
            provider.registerPickLauncher(activity);
        }
    }

    public static void pickFromAlbum(Activity activity, PhotoPickCallBack callBack) {
        if (getProvider() != null) {
            provider.pickPicFromAlbum(activity, true, callBack);
        }
    }

    private static PhotoPickProvider getProvider() {
        if (provider == null) {
            provider = ServiceLocator.getInstance().getProvider(PhotoPickProvider.class);
        }
        return provider;
    }

    public static void unregisterLauncher(Activity activity) {
        if (getProvider() != null) {
            provider.unregisterPickLauncher(activity);
        }
    }

    public static void pickFromCamera(Activity activity, PhotoPickCallBack callBack) {
        if (getProvider() != null) {
            provider.pickPicFromCamera(activity, true, callBack);
        }
    }
}
