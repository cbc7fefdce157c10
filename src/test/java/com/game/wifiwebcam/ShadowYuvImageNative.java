package com.game.wifiwebcam;

import android.graphics.YuvImage;

import org.robolectric.annotation.Implements;

/** Host set-up: lets YuvImage run Android's own native JPEG code under Robolectric. */
@Implements(value = YuvImage.class, callNativeMethodsByDefault = true, isInAndroidSdk = false)
public class ShadowYuvImageNative {
}
