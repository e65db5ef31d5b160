/*
 * Binds the five view fields of ViewNotificationActivity by id and clears them again on unbind.
 * The one-argument constructor searches from the window's decor view, so it must run after
 * setContentView. unbind nulls the fields and drops the target, so a second call throws
 * IllegalStateException.
 */
package dalvarel.pesticides.calculator.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalvarel.pesticides.calculator.R;

public class ViewNotificationActivity_ViewBinding implements Unbinder {
  private ViewNotificationActivity target;

  public ViewNotificationActivity_ViewBinding(ViewNotificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ViewNotificationActivity_ViewBinding(ViewNotificationActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not of the given type; the quoted text
    // names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ViewNotificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.tvFileName = null;
    target.tvDate = null;
    target.toolbar = null;
  }
}
