/*
 * Carries one integer interval, which reads 0 when never set.
 */
package com.network.responses;

import java.io.Serializable;

public class IntervalResponse implements Serializable {

    private int interval;

    public int getInterval() { return interval; }

}
