/*
 * Builds and caches one Retrofit instance with 60-second connect and read timeouts and a lenient
 * Gson converter. Its cache is separate from RetrofitClient's, so the two classes never share an
 * instance.
 */
package app.network.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Same as RetrofitClient, but with 60 second timeouts instead of 20 seconds.
 */
public class LongTimeoutRetrofitClient {
    private static Gson gson;
    private static Retrofit retrofitInstance;

    // Create Gson once and reuse it
    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        gson = gsonBuilder.create();
    }

    public static Retrofit getRetrofit() {
        // Setup logging interceptor
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs request and response lines, headers and bodies; the Authorization value
        // is replaced in the log so the bearer token is not printed.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpLoggingInterceptor.redactHeader("Authorization");

        // Create OkHttp client with long timeouts (60 seconds)
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor);

        OkHttpClient client = okHttpClient.build();

        // Create Retrofit instance (singleton pattern)
        if (retrofitInstance == null) {
            String baseUrl = "https://exam-service.example/php/api/";

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson));

            retrofitInstance = builder.build();
        }

        return retrofitInstance;
    }
}
