/*
 * Adds two banner timeout events to the generic adapter listener.
 */
package listeners;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.BannerAdapter;

/**
 * Events an adapter sends to the controller that created it.
 */
public interface BannerAdapterListener extends BaseAdapter.Listener<BannerAdapter> {
    void onExploreTimeOut(BannerAdapter adapter);

    void onReceiveAdFailDeadLineTimeOut(BannerAdapter adapter);
}
