package com.easefun.polyv.livecommon.module.utils;

import android.support.v4.content.FileProvider;

/**
 * The app's own FileProvider (authority "<package>.plvfileprovider"), so it does not clash with a host app's provider.
 */
public class PLVFileProvider extends FileProvider {
}
