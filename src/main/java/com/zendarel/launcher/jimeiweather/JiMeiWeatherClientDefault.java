/*
 * Declares an empty class with no fields or methods.
 */
package com.zendarel.launcher.jimeiweather;

public class JiMeiWeatherClientDefault {
}
