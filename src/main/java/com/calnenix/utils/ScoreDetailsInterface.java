/*
 * One-method contract for an object that reports an integer position.
 */
package com.calnenix.utils;

public interface ScoreDetailsInterface {
    public  int getPosition();
}
