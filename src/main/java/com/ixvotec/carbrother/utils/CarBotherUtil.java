/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.ixvotec.carbrother.utils;

public class CarBotherUtil {


}
