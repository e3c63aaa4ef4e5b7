/*
 * Point with public long x and y fields and no behaviour.
 */
package com.zenlabex.jp.neofacegl2;

public class POINT {
    public long x;
    public long y;
}
