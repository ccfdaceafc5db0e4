/*
 * Runs HttpRequestBuilder GET and POST requests under Robolectric against a local JDK HttpServer,
 * then checks what reached the server and how the replies become ObjectResult values. The server
 * records each request in received as the method plus the raw query or the form body. It answers
 * GET with a successful shop payload and POST with a failed result code and message. Callbacks
 * made by collect append to results, and awaitResults polls that list while idling the main
 * looper. Each test awaits one reply before sending the next request, so the indexes in received
 * and results line up.
 */
package com.xuan.xuanhttplibrary.okhttp;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestBuilderTest {
    public static class Item {
        public double price;
    }

    /**
     * Field names match the keys of the GET reply's data, so the bean parse fills shopName and
     * each goods price.
     */
    public static class Shop {
        public String shopName;
        public List<Item> goods;
    }

    private HttpServer server;
    private String baseUrl;
    private final List<String> received = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl reads the chosen one back once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // GET parameters arrive in the query string and POST parameters in the UTF-8 form
            // body, so both tests can compare the same "name=value" shape.
            String sent = exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery()
                    : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The handler runs on the server's own thread while the test reads received, hence the
            // lock.
            synchronized (received) {
                received.add(exchange.getRequestMethod() + " " + sent);
            }
            // The POST reply carries code 600102 and resultMsg "No address", which the second test
            // expects checkSuccess to reject and show as a toast.
            byte[] body = (exchange.getRequestMethod().equals("GET")
                    ? "{\"resultCode\":1,\"data\":{\"shopName\":\"Tea\",\"goods\":[{\"price\":2.5}]}}"
                    : "{\"resultCode\":600102,\"resultMsg\":\"No address\",\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private <T> ObjectCallback<T> collect(Class<T> clazz) {
        return new ObjectCallback<T>(clazz) {
            @Override
            public void onResponse(ObjectResult<T> result) {
                // A result delivered off the main looper is stored as a marker string, so the
                // test's cast to ObjectResult fails instead of passing silently.
                results.add(Looper.myLooper() == Looper.getMainLooper() ? result : "off the main thread");
            }

            @Override
            public void onError(Call call, Exception e) {
                results.add(e);
            }
        };
    }

    /**
     * Polls every 10 ms for up to 5 s and idles the main looper each round so that callbacks
     * queued there run; fewer than count results fails the assertEquals.
     */
    private void awaitResults(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (results.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }

    @Test
    public void getSendsQueryAndParsesDataAsBeanOrRawJson() throws Exception {
        HttpRequestBuilder.get().url(baseUrl + "shop").params("shopId", "7").build().execute(collect(Shop.class));
        awaitResults(1);
        // Asking for String returns data as raw JSON text, which the test parses itself.
        HttpRequestBuilder.get().url(baseUrl + "shop").params("shopId", "7").build().execute(collect(String.class));
        awaitResults(2);

        assertEquals("GET shopId=7", received.get(0));
        Shop shop = ((ObjectResult<Shop>) results.get(0)).getData();
        assertEquals("Tea", shop.shopName);
        assertEquals(2.5, shop.goods.get(0).price, 0);
        String json = ((ObjectResult<String>) results.get(1)).getData();
        assertEquals("Tea", com.alibaba.fastjson.JSON.parseObject(json).getString("shopName"));
    }

    @Test
    public void postSendsFormAndFailedResultCodeIsToasted() throws Exception {
        HttpRequestBuilder.post().url(baseUrl + "order").params("orderId", "9").build().execute(collect(Void.class));
        awaitResults(1);

        assertEquals("POST orderId=9", received.get(0));
        ObjectResult<Void> result = (ObjectResult<Void>) results.get(0);
        assertFalse(Result.checkSuccess(RuntimeEnvironment.getApplication(), result));
        assertTrue(Result.checkError(result, 600102));
        // Idling lets any toast queued by checkSuccess show before the latest toast text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No address", ShadowToast.getTextOfLatestToast());
    }
}
