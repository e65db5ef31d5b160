package dalvarel.pesticides.calculator.retrofit;

import android.content.Context;
import android.util.Log;

import java.util.Date;

import dalvarel.pesticides.calculator.model.ScreenVisitorAnalytic;

public class ScreenLogger {

    /**
     * Sends one visit of the screen (a Screens value), stamped with the user id and the time.
     */
    public static void logScreenVisit(int screen, Context context) {
        ScreenVisitorAnalytic analytic = new ScreenVisitorAnalytic(screen, EventLogger.getUniqueId(context), new Date().getTime());
        Log.i("analytic", analytic.toString());
        EventApiService service = new EventApiClient().getApiService();
        service.addScreenVisitors(analytic).enqueue(EventLogger.RESPONSE_LOGGER);
    }
}
