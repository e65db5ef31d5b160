/*
 * Whole-list storage operations, implemented by ListBaseCacheManager over one cache file.
 */
package dalvarel.pesticides.calculator.cache;

import android.content.Context;

import java.util.List;

public interface ListOperationable<T> {

    List<T> getAll(Context context);

    boolean saveAll(Context context, List<T> list);

    boolean deleteAll(Context context);
}
