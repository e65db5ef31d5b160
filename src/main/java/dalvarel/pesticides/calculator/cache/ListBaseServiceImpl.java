/*
 * Implements the list services by reading the whole list from listBaseCacheManager, changing it in
 * memory and saving it back. Exceptions become an empty list or false.
 */
package dalvarel.pesticides.calculator.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import dalvarel.pesticides.calculator.util.Logger;

public class ListBaseServiceImpl<T> implements ListBaseService<T> {

    /**
     * A subclass constructor must set this before any call; NotificationsService sets it.
     */
    protected ListBaseCacheManager<T> listBaseCacheManager;


    @Override
    public List<T> getAll(Context context) {
        try {
            return listBaseCacheManager.getAll(context);
        } catch (Exception e) {
            Logger.error(e);
            return new ArrayList<>();
        }
    }

    @Override
    public T get(Context context, long id) {
        // Always returns null here; NotificationsService overrides it.
        return null;
    }

    @Override
    public boolean saveAll(Context context, List<T> list) {
        try {
            return listBaseCacheManager.saveAll(context, list);
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    @Override
    public boolean add(Context context, T t) {
        try {

            List<T> items = getAll(context);
            // getAll returns null when nothing has been saved yet, so the first add starts a new
            // list.
            if (items == null) {items = new ArrayList<>();}

            // New items go first, so the list stays newest-first.
            items.add(0, t);
            return saveAll(context, items);

        } catch (Exception ex) {
            Logger.error(ex);
            return false;
        }
    }

    @Override
    public boolean delete(Context context, T t) {
        try {

            List<T> items = getAll(context);
            // An empty cache already lacks the item, so this reports success without writing.
            if (items == null) return true;

            // remove uses equals and drops only the first match.
            items.remove(t);
            return saveAll(context, items);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean deleteAll(Context context) {
        try {

            return listBaseCacheManager.deleteAll(context);

        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }
}
