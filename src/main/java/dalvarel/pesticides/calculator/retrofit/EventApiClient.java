/*
 * Binds ApiClient to EventApiService, so getApiService returns that interface's proxy.
 */
package dalvarel.pesticides.calculator.retrofit;

public class EventApiClient extends ApiClient<EventApiService> {

}
