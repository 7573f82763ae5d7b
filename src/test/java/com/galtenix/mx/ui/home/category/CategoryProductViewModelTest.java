/*
 * Checks that a refreshed category list loads its second page next: after refresh and one more
 * request, the list holds twelve products, and the first products of the two halves differ.
 */
package com.galtenix.mx.ui.home.category;

import static org.junit.Assert.assertNotEquals;

import com.galtenix.mx.AppCase;
import com.galtenix.mx.bean.Product;

import org.junit.Test;

import java.util.List;

public class CategoryProductViewModelTest extends AppCase {

    @Test
    public void aRefreshedListLoadsItsSecondPageNext() throws Exception {
        CategoryProductViewModel model = new CategoryProductViewModel();
        model.refresh("1");
        await(() -> model.getProductList().getValue() != null);
        model.requestData("1");
        await(() -> model.getProductList().getValue().size() == 12);
        List<Product> products = model.getProductList().getValue();
        // Item 6 begins the second half of the twelve, so an equal product id here would mean the
        // first page was loaded twice.
        assertNotEquals(products.get(0).productId, products.get(6).productId);
    }
}
