/*
 * Keeps a whole list in one cache file, named at construction, and reads, overwrites or deletes it
 * as a unit.
 */
package dalvarel.pesticides.calculator.cache;

import android.content.Context;

import java.util.List;

public class ListBaseCacheManager<T> extends CacheManager implements ListOperationable<T> {

    protected String cacheFileName = "";

    public ListBaseCacheManager(String cacheFileName) {
        this.cacheFileName = cacheFileName;
    }

    @Override
    public List<T> getAll(Context context) {

        // The cast checks only that the stored object is a List and does not check element types.
        // The result is null when nothing is stored.
        return getObject(context, List.class, getCacheFileName());
    }

    @Override
    public boolean saveAll(Context context, List<T> list) {
        return saveObject(context, list, getCacheFileName());
    }

    @Override
    public boolean deleteAll(Context context) {
        return deleteFile(context, getCacheFileName());
    }

    @Override
    protected String getCacheFileName() {
        return cacheFileName;
    }




}
