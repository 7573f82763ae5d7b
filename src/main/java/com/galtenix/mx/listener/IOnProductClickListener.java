/*
 * Callback that receives the Product a user has clicked.
 */
package com.galtenix.mx.listener;

import com.galtenix.mx.bean.Product;

public interface IOnProductClickListener {
    void onClickProduct(Product product);
}
