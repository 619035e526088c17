package com.brilelia.patient.http;

/**
 * 类描述：接口返回的统一外层结构 {code, message, data}，code 为 "1" 表示成功
 */
public class HttpBean<T> {
    public String code;
    public String message;
    public T data;
}
