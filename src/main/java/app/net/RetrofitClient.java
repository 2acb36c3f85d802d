/*
 * Lazily builds one OkHttpClient and one Retrofit instance, kept in public static fields, and
 * creates API proxies from them. Every service made here shares that client, so all its requests
 * pass through logging and AuthInterceptor.
 */
package app.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class RetrofitClient {

    public static Retrofit retrofit;
    public static OkHttpClient httpClient;

    public static <T> T createService(Class<T> clazz) {
        if (httpClient == null){
            OkHttpClient.Builder  okBuilder = new OkHttpClient.Builder();
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Connect timeout is 15 seconds, while read and write keep OkHttp's defaults. Logging
            // is added first, so it sees the request before AuthInterceptor adds headers, though
            // BASIC level logs no headers anyway.
            httpClient = okBuilder.connectTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(httpLoggingInterceptor)
                    .addInterceptor(new AuthInterceptor())
                    .build();
        }
        if (retrofit == null){
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://im-server.example")
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        // Each call returns a new proxy for the given interface, backed by the shared instances.
        return retrofit.create(clazz);
    }
}
