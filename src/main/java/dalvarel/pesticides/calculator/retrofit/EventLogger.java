/*
 * Turns UI interactions into Analytic events and posts them to the event API. Each log*Event
 * method takes the id from the view's tag and the device's ANDROID_ID as the user id, and builds
 * the matching Analytic type. logEvent then sends the event asynchronously with enqueue. The
 * shared RESPONSE_LOGGER only logs the outcome, so callers never learn whether the post succeeded.
 */
package dalvarel.pesticides.calculator.retrofit;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

import dalvarel.pesticides.calculator.model.Analytic;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventLogger {

    /**
     * Logs the request URL for every response, and also logs the error body whenever the status is
     * anything but 200.
     */
    static final Callback<ResponseBody> RESPONSE_LOGGER = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            int statusCode = response.code();
            Log.i("url", call.request().url().toString());
            if (statusCode != 200) {
                try {
                    Log.i("error", response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            t.printStackTrace();
        }
    };

    public static void logButtonEvent(View view, int screen, String text, Context context) {
        Button button = (Button) view;
        // A Button's own label replaces the text argument.
        text = button != null ? button.getText().toString() : text;
        String userId = getUniqueId(context);
        logEvent(Analytic.getButtonInstance(parseId(view.getTag()), screen, text, userId), context);
    }

    public static void logCardEvent(View view, int screen, String text, Context context) {
        String userId = getUniqueId(context);
        logEvent(Analytic.getCardInstance(parseId(view.getTag()), screen, text, userId), context);
    }

    /**
     * Parses the tag's string form as an int: tag '12' gives 12, while tag 'abc' prints the stack
     * trace and gives 0.
     */
    private static int parseId(Object id) {
        int nId = 0;
        try {
            nId = Integer.parseInt(id.toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return nId;
    }

    public static void logEditTextEvent(View view, int screen, String text, Context context) {
        String userId = getUniqueId(context);
        logEvent(Analytic.getEditTextInstance(parseId(view.getTag()), screen, text, userId), context);
    }

    public static void logTextViewEvent(View view, int screen, String text, Context context) {
        String userId = getUniqueId(context);
        logEvent(Analytic.getTextViewInstance(parseId(view.getTag()), screen, text, userId), context);
    }

    public static void logImageButtonEvent(View view, int screen, String text, Context context) {
        String userId = getUniqueId(context);
        logEvent(Analytic.getImageButtonInstance(parseId(view.getTag()), screen, text, userId), context);
    }

    /**
     * Settings.Secure.ANDROID_ID is a per-device id, used here as the userId of every event.
     */
    public static String getUniqueId(Context context) {
       return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static void logEvent(Analytic analytic, Context context) {
        Log.i("analytic", analytic.toString());
        // A new client is built on each call, because ApiClient caches Retrofit only per instance.
        EventApiService service = new EventApiClient().getApiService();

        service.addEvent(analytic).enqueue(RESPONSE_LOGGER);


    }
}
