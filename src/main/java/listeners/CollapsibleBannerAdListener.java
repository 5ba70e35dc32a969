package listeners;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.CollapsibleBannerAdapter;

/**
 * Events an adapter sends to the controller that created it.
 */
public interface CollapsibleBannerAdListener extends BaseAdapter.Listener<CollapsibleBannerAdapter> {
}
