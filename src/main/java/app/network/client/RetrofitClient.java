/*
 * Builds and caches the shared Retrofit instance that the payment screens use, with 20-second
 * connect and read timeouts, body-level request logging and a lenient Gson converter.
 */
package app.network.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Gson gson;

    private static Retrofit retrofitInstance;

    //lenient Gson used to parse the server's json
    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient parsing accepts JSON that the strict parser rejects, such as unquoted names or
        // single-quoted strings.
        gsonBuilder.setLenient();

        gson = gsonBuilder.create();
    }

    public static Retrofit getRetrofit(){

        //set interceptor to log all requests of server

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Keeps the bearer token out of the log, because BODY level otherwise prints every header.
        httpLoggingInterceptor.redactHeader("Authorization");

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor);

          OkHttpClient client = okHttpClient.build();


        //create retrofit request
        if(retrofitInstance == null){

            String baseUrl="https://exam-service.example/php/api/";

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson));

            //set the Url to make instance from it
            retrofitInstance = builder.build();
        }

        return retrofitInstance;
    }
}
