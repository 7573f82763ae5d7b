package com.galtenix.mx.response;

/**
 * The code request answers only with its status; no content field is read.
 */
public class GetCodeResponse {
}
