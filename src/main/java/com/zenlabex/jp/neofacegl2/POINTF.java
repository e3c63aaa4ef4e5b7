/*
 * Point with public float x and y fields and no behaviour.
 */
package com.zenlabex.jp.neofacegl2;

public class POINTF {
    public float x;
    public float y;
}
