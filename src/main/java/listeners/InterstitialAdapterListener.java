package listeners;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.InterstitialAdapter;

/**
 * Events an adapter sends to the controller that created it.
 */
public interface InterstitialAdapterListener extends BaseAdapter.Listener<InterstitialAdapter> {
}
