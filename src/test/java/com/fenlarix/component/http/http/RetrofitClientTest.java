/*
 * Checks that RetrofitClient, once configured through HttpHelper.Builder, sends requests to the
 * configured base URL with its interceptors and delivers the parsed CommonBean on the main looper.
 * A JDK HttpServer on a free loopback port echoes the name query parameter and the token header
 * back as JSON. Each call goes through scheduleThread and is awaited by idling the main looper.
 * The configuration is global, so the second Builder in the test replaces the first, interceptor
 * included.
 */
package com.fenlarix.component.http.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenlarix.component.http.HttpHelper;
import com.fenlarix.component.http.entity.CommonBean;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.rxjava3.core.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.http.GET;
import retrofit2.http.Query;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    /**
     * The relative path "echo" resolves against the base URL, which therefore ends in "/".
     */
    interface EchoService {
        @GET("echo")
        Observable<CommonBean<Map<String, String>>> echo(@Query("name") String name);
    }

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, read back later through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // For "name=ada" this yields "ada"; no URL decoding is done, so test names stay plain
            // ASCII.
            String name = exchange.getRequestURI().getQuery().replace("name=", "");
            // getFirst gives null when the header is absent, and concatenation then writes the
            // text "null" into the JSON.
            String token = exchange.getRequestHeaders().getFirst("token");
            // Code 200 is what bean.isSuccess() is checked against.
            String body = "{\"code\":200,\"message\":\"ok\",\"data\":{\"name\":\"" + name + "\",\"token\":\"" + token + "\"}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Runs one echo call and returns its bean after checking that the callback ran on the main
     * looper.
     */
    private CommonBean<Map<String, String>> echoOnMain(String name) {
        AtomicReference<CommonBean<Map<String, String>>> result = new AtomicReference<>();
        AtomicReference<Looper> deliveredOn = new AtomicReference<>();
        RetrofitClient.getInstance().getService(EchoService.class).echo(name)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(bean -> {
                    deliveredOn.set(Looper.myLooper());
                    result.set(bean);
                });
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (result.get() == null && System.nanoTime() < end) {
            // Delivery is posted to the main looper, so it has to be pumped, 10 ms at a time for
            // up to 10 seconds, for the callback to run.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no answer from " + server.getAddress(), result.get());
        // Fails if scheduleThread left delivery on a worker thread.
        assertSame(Looper.getMainLooper(), deliveredOn.get());
        return result.get();
    }

    @Test
    public void getThroughTheConfiguredClientDeliversTheParsedBeanOnMain() {
        // Retrofit requires a base URL ending in "/".
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        new HttpHelper.Builder().buildBaseUrl(base)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("token", "t1").build()))
                .build();

        CommonBean<Map<String, String>> bean = echoOnMain("ada");

        assertTrue(bean.isSuccess());
        assertEquals("ok", bean.getMessage());
        assertEquals("ada", bean.getData().get("name"));
        assertEquals("t1", bean.getData().get("token"));

        // a new configuration replaces the client, interceptors included
        new HttpHelper.Builder().buildBaseUrl(base).build();
        // With no interceptor the server receives no token header and echoes the text "null".
        assertEquals("null", echoOnMain("bob").getData().get("token"));
    }
}
