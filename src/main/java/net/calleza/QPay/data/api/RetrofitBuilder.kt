/*
 * Builds a Retrofit client on OkHttp with long timeouts, full body logging and Gson conversion
 * against a fixed base URL. The first getRetrofit call on an instance creates the client, and
 * later calls return that same object.
 */
package net.calleza.QPay.data.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitBuilder {

  /**
   * The cache belongs to each RetrofitBuilder object, so separate builders each create their own
   * client.
   */
  private var INSTANCE: Retrofit? = null

  fun getRetrofit(): Retrofit {

      val loggingInterceptor = HttpLoggingInterceptor()
      loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

      // return existing instance
      return if (INSTANCE != null) {
            INSTANCE as Retrofit
        }
      else {
          // create new if first time

          val client = OkHttpClient.Builder()
              .connectTimeout(200, TimeUnit.SECONDS)
              .readTimeout(240, TimeUnit.SECONDS)
              .writeTimeout(240, TimeUnit.SECONDS)
              .addInterceptor(loggingInterceptor)
              .build()

          val retrofit = Retrofit.Builder()
              .baseUrl(BASE_URL)
              .addConverterFactory(GsonConverterFactory.create())
              .client(client)
              .build()


          INSTANCE = retrofit

          retrofit

      }

    }

    /**
     * Relative endpoint paths resolve against this URL, and Retrofit requires the trailing slash.
     */
    private val BASE_URL = "https://prod.payments.example/Service.svc/"
}
