package dalvarel.pesticides.calculator.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;

public class Animator {

    /**
     * Pulses the info button with the given id each time the field gains focus, to point at that
     * field's help. The field's own focus listener keeps running first.
     */
    public static void startInfoIconAnimation(Activity activity, EditText editText, int infoButtonId) {
        View infoButton = activity.findViewById(infoButtonId);
        View.OnFocusChangeListener fieldListener = editText.getOnFocusChangeListener();
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (fieldListener != null) {
                fieldListener.onFocusChange(view, hasFocus);
            }
            if (hasFocus) {
                Animation pulse = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                pulse.setDuration(300);
                pulse.setRepeatMode(Animation.REVERSE);
                pulse.setRepeatCount(3);
                infoButton.startAnimation(pulse);
            }
        });
    }
}
