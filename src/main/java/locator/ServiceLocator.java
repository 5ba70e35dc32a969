/*
 * A process-wide registry mapping a type to its provider instances in registration order;
 * getProvider() gives the first, getProviders() a new list of all.
 */
package locator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceLocator {
    private static volatile ServiceLocator instance;
    private final Map<Class<?>, List<Object>> providers = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        // Double-checked locking: the volatile field makes the instance created under the lock
        // visible to other threads.
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    public <T> void register(Class<T> type, T provider) {
        List<Object> list = providers.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            providers.put(type, list);
        }
        // An earlier provider of exactly the same class is replaced and the others stay; the
        // copy-on-write list lets the loop remove while iterating. Registering A1, B, then A2
        // leaves [B, A2].
        for (Object old : list) {
            if (old.getClass() == provider.getClass()) {
                list.remove(old);
            }
        }
        list.add(provider);
    }

    public <T> T getProvider(Class<T> type) {
        List<Object> list = providers.get(type);
        // Gives null when nothing is registered for the type.
        return list == null || list.isEmpty() ? null : type.cast(list.get(0));
    }

    public <T> List<T> getProviders(Class<T> type) {
        List<T> result = new ArrayList<>();
        List<Object> list = providers.get(type);
        if (list != null) {
            for (Object provider : list) {
                result.add(type.cast(provider));
            }
        }
        return result;
    }
}
