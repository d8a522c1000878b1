/*
 * Empty utility class; it declares no fields or methods.
 */
package com.zendarel.launcher.util;

public class FacebookAdUtils {
}
