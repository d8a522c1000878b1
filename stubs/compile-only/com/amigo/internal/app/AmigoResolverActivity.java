package com.amigo.internal.app;

/**
 * Compile-only stand-in for a vendor ROM's framework class of this name: the real one is part of
 * that vendor's system, so this is absent at run time and the launcher's class checks see the truth.
 */
public class AmigoResolverActivity extends com.android.internal.app.ResolverActivity {
}
