/*
 * Holds two integer codes: ACHIEVE is 1 and SUPPLY is 2.
 */
package com.ixtalix.poverty.bean;

public class MAchieveInvert {
    public static final int ACHIEVE = 1;
    public static final int SUPPLY=2;
}
