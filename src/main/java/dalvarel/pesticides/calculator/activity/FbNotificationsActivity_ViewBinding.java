/*
 * Binds the two annotated views of FbNotificationsActivity. The constructors look up
 * swipeRefreshLayout and recyclerItems by id in the given view, which is the window's decor view
 * by default, and fail if either view is missing or has the wrong type. unbind sets both fields
 * back to null.
 */
package dalvarel.pesticides.calculator.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FbNotificationsActivity_ViewBinding implements Unbinder {
  private FbNotificationsActivity target;

  @UiThread
  public FbNotificationsActivity_ViewBinding(FbNotificationsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FbNotificationsActivity_ViewBinding(FbNotificationsActivity target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerItems = Utils.findRequiredViewAsType(source, R.id.recyclerItems, "field 'recyclerItems'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FbNotificationsActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerItems = null;
  }
}
