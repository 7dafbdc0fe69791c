/*
 * Builds the Retrofit instance behind GetDataService: an OkHttp client with a silent logging
 * interceptor, ten-minute timeouts and a header-adding interceptor, with responses decoded through
 * lenient Gson. Each ApiClient call builds a fresh client and overwrites the static retrofit
 * field, so that field only holds the most recent build. The token is captured per build, so a
 * client built with null sends no token header on any request.
 */
package com.app.twinhorsesaudiotherapy.retrofitapi;

import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {

  /**
   * The trailing slash is needed so the relative paths in GetDataService resolve under Api/.
   * The server's address: the system property app.server (for example http://127.0.0.1:8089/)
   * points the app at another server.
   */
  private static final String SERVER = System.getProperty("app.server", "https://backend.example/");
  /**
   * SERVER must itself end in a slash, since nothing is inserted between it and App/; apiLogin,
   * for instance, then posts to SERVER + App/Api/User/login.
   */
  private static final String BASE_URL = SERVER + "App/Api/";
    /**
     * These page addresses, like BASE_URL, are computed once when the class loads, so setting
     * app.server afterwards leaves them unchanged.
     */
    public static String BASE_ABOUT = SERVER + "App/Home/about";
    public static String BASE_INSTRUCTION = SERVER + "App/Home/instruction";
    public static String BASE_DISCLAIMER = SERVER + "App/Home/disclaimer";
    public static String BASE_PRIVACY_POLICY  = SERVER + "App/Home/privacy_policy";

    private static final String Key = "YOUR_API_KEY";
    private static Retrofit retrofit;
    public static Retrofit ApiClient(final String token) {


            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();

            // NONE makes this interceptor log nothing; a higher level would log the requests and
            // responses.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
            httpClient.addInterceptor(httpLoggingInterceptor);
            httpClient.readTimeout(10, TimeUnit.MINUTES);
            httpClient.connectTimeout(10, TimeUnit.MINUTES);


            // Adds the API key, the optional user token and the selected language to every request
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = null;
                    // The language header is read from Preferences on every request rather than
                    // once per build, so a change of language reaches later requests without
                    // rebuilding the client; a null token omits the token header instead of
                    // sending it empty.
                    if (token != null) {
                        request = chain.request().newBuilder()
                                .addHeader("key", Key)
                                .addHeader("token", token)
                                .addHeader("language", (Preferences.getStringName("SELECT_LANGUAGE_Short_Name")))
                                .build();
                    } else {
                        request = chain.request().newBuilder()
                                .addHeader("key", Key)
                                .addHeader("language", (Preferences.getStringName("SELECT_LANGUAGE_Short_Name")))
                                .build();
                    }

                    return chain.proceed(request);
                }
            });
            // Lenient parsing lets Gson accept JSON that strict mode would reject, instead of
            // failing the call.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            OkHttpClient client = httpClient.build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();

        return retrofit;
    }
}
