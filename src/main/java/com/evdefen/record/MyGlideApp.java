package com.evdefen.record;

/**
 * Declares no members. All behaviour comes from the superclass.
 */
public final class MyGlideApp extends com.bumptech.glide.d.a_2 {
}
