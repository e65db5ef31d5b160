/*
 * Retrofit interface for the event API; each call POSTs its argument as a JSON body and returns
 * the raw response.
 */
package dalvarel.pesticides.calculator.retrofit;

import dalvarel.pesticides.calculator.model.Analytic;
import dalvarel.pesticides.calculator.model.ScreenVisitorAnalytic;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EventApiService {

    @POST("addEvent.php")
    Call<ResponseBody> addEvent(@Body Analytic analytic);

    @POST("addScreenVisitors.php")
    Call<ResponseBody> addScreenVisitors(@Body ScreenVisitorAnalytic analytic);

}
