/*
 * Describes a cached collection with bulk read and write, lookup by id, and single-item add and
 * delete.
 */
package dalvarel.pesticides.calculator.cache;

import android.content.Context;

import java.util.List;

public interface ListBaseService<T> {

    List<T> getAll(Context context);

    T get(Context context, long id);

    boolean saveAll(Context context, List<T> list);

    boolean add(Context context, T t);

    boolean delete(Context context, T t);

    boolean deleteAll(Context context);

}
