package com.evdefen.record;

import com.bumptech.glide.annotation.GlideModule;

/**
 * Declares no members. All behaviour comes from the superclass. Glide generates the app's
 * image API from it under the name ImageLoader.
 */
@GlideModule(glideName = "ImageLoader")
public final class MyGlideApp extends com.bumptech.glide.module.AppGlideModule {
}
