package listener;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.NativeAdapter;

/**
 * Events an adapter sends to the controller that created it.
 */
public interface NativeAdapterListener extends BaseAdapter.Listener<NativeAdapter> {
}
