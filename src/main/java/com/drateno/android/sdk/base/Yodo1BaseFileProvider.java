package com.drateno.android.sdk.base;

import androidx.core.content.FileProvider;

/**
 * A special subclass of {@link FileProvider} that
 * allow calls to ContentProvider with authorities.
 */
public class Yodo1BaseFileProvider extends FileProvider {
}
