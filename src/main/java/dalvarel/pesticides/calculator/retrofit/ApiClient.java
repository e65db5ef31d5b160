/*
 * Builds a Retrofit client for the event API and creates a service proxy whose interface comes
 * from the subclass's generic type argument. getApiService calls getClient, which lazily builds
 * Retrofit on top of the OkHttpClient that getRequestClient also builds lazily. Both objects are
 * cached per ApiClient instance and are not shared between instances.
 */
package dalvarel.pesticides.calculator.retrofit;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiClient<T> {

    private static final String BASE_URL = "https://events-api.example/api/";
    private OkHttpClient okHttpClient;
    protected Retrofit retrofit;

    public Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getRequestClient())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
        }
        return retrofit;
    }

    /**
     * The interceptor rebuilds each request unchanged and passes it on; reads and connects each
     * time out after 60 seconds.
     */
    protected OkHttpClient getRequestClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.addInterceptor( chain -> {
                    Request originalRequest = chain.request();
                    Request request = originalRequest.newBuilder().build();
                    return chain.proceed(request);
                }
            );

            okHttpClient = clientBuilder
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        }
        return okHttpClient;
    }

    // Resolves the service interface from the subclass's type argument
    public T getApiService() {
        Type superClass = getClass().getGenericSuperclass();
        Class<T> type =  null;
        if( superClass instanceof ParameterizedType) {
            // For EventApiClient the generic superclass is ApiClient<EventApiService>, so argument
            // 0 is EventApiService.
            type = (Class<T>) ((ParameterizedType) superClass).getActualTypeArguments()[0];
        }
        return getClient().create(type);
    }

}
