package ads;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.NativeOverAdapter;

/**
 * Events an adapter sends to the controller that created it.
 */
public interface NativeOverListener extends BaseAdapter.Listener<NativeOverAdapter> {
}
