package com.zendarel.launcher.theme;

/**
 * Declares no fields or methods, so its instances carry no state.
 */
public class CustomImageRequest {
}
