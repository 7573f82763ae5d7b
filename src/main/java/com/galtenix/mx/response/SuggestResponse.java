/*
 * Gson model whose result is a list of string lists.
 */
package com.galtenix.mx.response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SuggestResponse {
    @Expose
    public List<List<String>> result;
}
