/*
 * Calls RequestManager.get with request objects, URL strings and URL suppliers, covering HTTP
 * errors, a body that is not JSON, a truncated body from a raw socket, a server error code, empty
 * content, array content and a reply without a code field. Each call reports to an Answer subclass
 * whose type argument picks the parsed type, and the test waits on that Answer until success or
 * failure has stored something.
 */
package com.galtenix.mx.tools.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galtenix.mx.AppCase;
import com.galtenix.mx.bean.Product;
import com.galtenix.mx.request.GetCodeRequest;
import com.galtenix.mx.request.GuessLikeRequest;
import com.galtenix.mx.request.ProductDetailRequest;
import com.galtenix.mx.response.GetCodeResponse;
import com.galtenix.mx.response.ProductDetailResponse;
import com.galtenix.mx.response.SuggestResponse;
import com.galtenix.mx.tools.MD5;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * The branches every screen's requests go through, against the replacement server.
 */
public class RequestManagerTest extends AppCase {

    /** Keeps what the request answered; the type argument of each subclass is what is parsed. */
    abstract static class Answer<T> extends RequestManager.OnResponse<T> {
        /**
         * Set only by success; on failure it stays null and error holds the outcome.
         */
        T result;
        MError error;

        @Override
        public void success(T response, String respjson) {
            result = response;
        }

        @Override
        public void failure(MError e) {
            error = e;
        }

        /**
         * Returns this so a call can be chained straight into .result or .error.
         */
        Answer<T> await() throws Exception {
            // The wait ends only once error or result is non-null.
            AppCase.await(() -> error != null || result != null);
            return this;
        }
    }

    @Test
    public void anHttpErrorABodyThatBreaksOffOrOneThatIsNoJsonFailsWithTheDefaultCode() throws Exception {
        Answer<GetCodeResponse> answer = new Answer<GetCodeResponse>() { };
        // Replacing the banner path with an unknown one gets an HTTP error status, which fails
        // with Code.ERROR.
        RequestManager.instance().get(() -> Path.ApiBanner.replace("banner/getbanner", "missing"), answer);
        assertNull(answer.await().result);
        assertEquals(Code.ERROR, answer.error.code);

        Answer<GetCodeResponse> picture = new Answer<GetCodeResponse>() { };
        // An image body is not JSON, so parsing fails with the same Code.ERROR.
        RequestManager.instance().get(() -> Path.ApiBanner.replace("banner/getbanner", "img/1.png"), picture);
        assertEquals(Code.ERROR, picture.await().error.code);

        // Port 0 lets the system pick a free port; a backlog of 1 serves the one connection, and
        // the socket listens on loopback only.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = socket.accept()) {
                    // Reads once, up to 4096 bytes of the request, before replying.
                    client.getInputStream().read(new byte[4096]);
                    // Content-Length announces 100 bytes but only the 11 bytes of {"code":200 are
                    // sent before the socket closes, so the body breaks off.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\":200".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            // The request and its wait run inside the try block so the server socket is still open
            // when the client connects.
            Answer<GetCodeResponse> broken = new Answer<GetCodeResponse>() { };
            String url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
            RequestManager.instance().get(() -> url, broken);
            assertEquals(Code.ERROR, broken.await().error.code);
        }
    }

    @Test
    public void aBodyCodeOtherThan200FailsWithTheServersCodeAndMessage() throws Exception {
        ProductDetailRequest request = new ProductDetailRequest();
        request.itemId = "0";
        Answer<ProductDetailResponse> answer = new Answer<ProductDetailResponse>() { };
        RequestManager.instance().get(request, answer);
        // itemId 0 makes the server answer with body code 404 and a message; the failure carries
        // both instead of Code.ERROR.
        assertEquals(404, answer.await().error.code);
        assertEquals("商品不存在", answer.error.message);
    }

    @Test
    public void contentThatIsNoObjectGivesAnEmptyResponseAndArraysParseForTheirPaths() throws Exception {
        // the code request answers without content
        GetCodeRequest code = new GetCodeRequest();
        code.phoneNumber = "13812345678";
        // The sign is the MD5 of phone number, key and type 0, the same string getSign builds for
        // the sorted keys phoneNumber, signKey, type, so the server accepts it.
        code.sign = MD5.hexdigest("13812345678YOUR_SIGN_KEY0");
        Answer<GetCodeResponse> sent = new Answer<GetCodeResponse>() { };
        RequestManager.instance().get(code, sent);
        // The code reply has no object content, yet success still receives a non-null response.
        assertNotNull(sent.await().result);
        Answer<GetCodeResponse> byUrl = new Answer<GetCodeResponse>() { };
        // The same request as a URL string with its query written out.
        RequestManager.instance().get(Path.ApiGetCode + "?phoneNumber=13812345678&type=0&sign=" + code.sign, byUrl);
        assertNotNull(byUrl.await().result);

        GuessLikeRequest request = new GuessLikeRequest();
        // Page 3 is the short last page, holding five products.
        request.pageNo = 3;
        // The ArrayList type argument makes the content parse as a JSON array of products.
        Answer<ArrayList<Product>> lastPage = new Answer<ArrayList<Product>>() { };
        RequestManager.instance().get(request, lastPage);
        assertEquals(5, lastPage.await().result.size());
    }

    @Test
    public void theSuggestServiceHasNoCodeAndIsParsedWhole() throws Exception {
        Answer<SuggestResponse> answer = new Answer<SuggestResponse>() { };
        // The query text is appended to the suggest path as it stands; the reply has no code field
        // and is parsed into SuggestResponse whole.
        RequestManager.instance().get(Path.ApiGetSuggest + "耳机", answer);
        assertEquals(3, answer.await().result.result.size());
        // result is a list of lists, and the first element of its second entry is the suggestion
        // text.
        assertEquals("头戴式耳机游戏电竞", answer.result.result.get(1).get(0));
    }
}
