/*
 * Builds one shared Retrofit client for ApiInterface on top of an OkHttp client with 30-second
 * timeouts, connection retry and HTTP/1.1 only. getInstance creates the instance on first use. The
 * constructor builds the OkHttp client first, then Retrofit with NetApi's default host, then the
 * ApiInterface proxy that getApi returns. Every request passes through BaseUrlInterceptor. When a
 * request carries the HEAD_NAME header, the interceptor removes it and uses its value to swap the
 * scheme, host and port before the request is sent.
 */
package com.dalmevan.dalmevan.api;

import android.os.Build;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 使用ApiInterface配置Retrofit
 */
public class RetrofitServiceManager {
    public static RetrofitServiceManager instance;
    /**
     * The method is synchronized and also checks twice inside a class lock, so concurrent first
     * calls still construct only one manager.
     */
    public static synchronized RetrofitServiceManager getInstance() {
        if(instance == null){
            synchronized (RetrofitServiceManager.class){
                if (instance == null) {
                    instance = new RetrofitServiceManager();
                }
            }
        }

        return instance;
    }

    /**
     * 请求超时时间（秒）
     */
    public static final int DEFAULT_TIME_OUT = 30;
    /**
     * The interceptor reads the value of this header to pick the target host, and strips the
     * header so the server never receives it.
     */
    public static final String HEAD_NAME = "baseUrl";
    public static final int DEFAULT_READ_TIME_OUT = 30;
    private Retrofit mRetrofit;

    private ApiInterface apiInterface;
    public ApiInterface getApi() {
        return apiInterface;
    }

    /**
     * 构造方法，配置公用url，拦截器，okhttp工具和retrofit
     */
    private RetrofitServiceManager() {
        // The client is built before Retrofit, so the interceptor applies to every ApiInterface
        // call. The RxJava2 adapter lets interface methods return RxJava 2 types, and Gson
        // converts request and response bodies.
        mRetrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                //默认baseUrl，可由拦截器按请求头动态替换
                .baseUrl(NetApi.getNetApi().getNetHost())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiInterface = mRetrofit.create(ApiInterface.class);
    }

    /**
     * 配置okhttp
     */
    private OkHttpClient getOkHttpClient() {


        // 创建okhttp工具的构造器
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // 设置请求时间
        httpClient.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        httpClient.writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        httpClient.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        // 失败重连
        httpClient.retryOnConnectionFailure(true);
        //只使用HTTP/1.1
        httpClient.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        // On API levels below 21, the client uses SSLSocketFactoryCompat with the platform's
        // default trust manager. Initialising the factory with a null KeyStore loads the system
        // default trust store. Any failure is rethrown unchecked, so the constructor and
        // getInstance fail with it.
        if (Build.VERSION.SDK_INT < 21) {
            //设置证书
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                // The cast assumes that the first manager returned by the default factory is an
                // X509TrustManager.
                X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                httpClient.sslSocketFactory(new SSLSocketFactoryCompat(trustManager), trustManager);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        //添加拦截器
        httpClient.addInterceptor(new BaseUrlInterceptor());


        // 创建OkHttpClient
        return httpClient.build();
    }

    /**
     * 动态替换baseUrl
     */
    public class BaseUrlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // 获取request的创建者builder
            HttpUrl oldHttpUrl = request.url();
            Request.Builder builder = request.newBuilder();
            //获取头信息的配置
            List<String> headerValues = request.headers(HEAD_NAME);
            // Only requests that carry the header are rewritten; all other requests continue
            // unchanged at the final proceed.
            if (headerValues != null && headerValues.size() > 0) {
                //请求前删除该头信息
                builder.removeHeader(HEAD_NAME);
                //获取头信息中配置的header的值
                String baseUrlKey = headerValues.get(0);
                HttpUrl newBaseUrl = null;
                switch (baseUrlKey) {
                    //创建url
                case "formal":
                    newBaseUrl = HttpUrl.parse(NetApi.getNetApi().getNetHost());
                    break;
                case "live":
                    newBaseUrl = HttpUrl.parse(NetApi.host("http://cloud.vendor.example:8087/"));
                    break;
                case "wxapi":
                    newBaseUrl = HttpUrl.parse("https://api.weixin.qq.com/");
                    break;
                case "GOOGLE_URL":
                    newBaseUrl = HttpUrl.parse("https://oauth2.googleapis.com/");
                    break;
                case "area":
                    newBaseUrl = HttpUrl.parse(NetApi.host("http://area.vendor.example:9090/"));
                    break;
                default:
                    break;
            }
            //新的url
            HttpUrl url = oldHttpUrl.newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build();
            return chain.proceed(builder.url(url).build());
            }
            return chain.proceed(request);
        }
    }
}
