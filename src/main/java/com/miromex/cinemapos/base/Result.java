/*
 * Generic reply wrapper holding a status code, a message and a payload of type T.
 */
package com.miromex.cinemapos.base;

public class Result<T> {

    public int status_code;
    public String message;
    public T data;
}
