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

import java.util.ArrayList;

/**
 * The branches every screen's requests go through, against the replacement server.
 */
public class RequestManagerTest extends AppCase {

    private Object result;
    private MError error;

    @Test
    public void anHttpErrorFailsWithTheDefaultCode() throws Exception {
        RequestManager.instance().get(() -> Path.ApiBanner.replace("banner/getbanner", "missing"),
                new RequestManager.OnResponse<GetCodeResponse>() {
                    @Override
                    public void success(GetCodeResponse response, String respjson) {
                        result = response;
                    }

                    @Override
                    public void failure(MError e) {
                        error = e;
                    }
                });
        await(() -> error != null || result != null);
        assertNull(result);
        assertEquals(Code.ERROR, error.code);
    }

    @Test
    public void aBodyCodeOtherThan200FailsWithTheServersCodeAndMessage() throws Exception {
        ProductDetailRequest request = new ProductDetailRequest();
        request.itemId = "0";
        RequestManager.instance().get(request, new RequestManager.OnResponse<ProductDetailResponse>() {
            @Override
            public void success(ProductDetailResponse response, String respjson) {
                result = response;
            }

            @Override
            public void failure(MError e) {
                error = e;
            }
        });
        await(() -> error != null || result != null);
        assertEquals(404, error.code);
        assertEquals("商品不存在", error.message);
    }

    @Test
    public void contentThatIsNoObjectGivesAnEmptyResponseAndArraysParseForTheirPaths() throws Exception {
        // the code request answers without content
        GetCodeRequest code = new GetCodeRequest();
        code.phoneNumber = "13812345678";
        code.sign = MD5.hexdigest("13812345678YOUR_SIGN_KEY0");
        RequestManager.instance().get(code, new RequestManager.OnResponse<GetCodeResponse>() {
            @Override
            public void success(GetCodeResponse response, String respjson) {
                result = response;
            }

            @Override
            public void failure(MError e) {
                error = e;
            }
        });
        await(() -> error != null || result != null);
        assertNotNull(result);

        result = null;
        GuessLikeRequest request = new GuessLikeRequest();
        request.pageNo = 3;
        RequestManager.instance().get(request, new RequestManager.OnResponse<ArrayList<Product>>() {
            @Override
            public void success(ArrayList<Product> response, String respjson) {
                result = response;
            }

            @Override
            public void failure(MError e) {
                error = e;
            }
        });
        await(() -> error != null || result != null);
        assertEquals(5, ((ArrayList<?>) result).size());
    }

    @Test
    public void theSuggestServiceHasNoCodeAndIsParsedWhole() throws Exception {
        RequestManager.instance().get(Path.ApiGetSuggest + "耳机", new RequestManager.OnResponse<SuggestResponse>() {
            @Override
            public void success(SuggestResponse response, String respjson) {
                result = response;
            }

            @Override
            public void failure(MError e) {
                error = e;
            }
        });
        await(() -> error != null || result != null);
        assertEquals(3, ((SuggestResponse) result).result.size());
        assertEquals("头戴式耳机游戏电竞", ((SuggestResponse) result).result.get(1).get(0));
    }
}
