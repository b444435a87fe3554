/*
 * Serializable holder exposing one web link string through a getter.
 */
package com.model;

import java.io.Serializable;

public class WebLinks implements Serializable {
    private String web;

    public String getWeb() {
        return web;
    }
}
