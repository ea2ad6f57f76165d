/*
 * Empty outer class that only encloses the empty static nested type IntegralResult.
 */
package com.example.threelibrary.model;

public class IntegralBagBean {

    public static class IntegralResult {
    }
}
