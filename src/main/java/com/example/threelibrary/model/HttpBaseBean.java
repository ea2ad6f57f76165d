/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.example.threelibrary.model;

public class HttpBaseBean {
}
