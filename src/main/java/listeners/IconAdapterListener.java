package listeners;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.IconAdapter;

/**
 * Events an adapter sends to the controller that created it.
 */
public interface IconAdapterListener extends BaseAdapter.Listener<IconAdapter> {
}
