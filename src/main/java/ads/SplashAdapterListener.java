package ads;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.BaseSplashAdapter;

/**
 * Events an adapter sends to the controller that created it.
 */
public interface SplashAdapterListener extends BaseAdapter.Listener<BaseSplashAdapter> {
}
