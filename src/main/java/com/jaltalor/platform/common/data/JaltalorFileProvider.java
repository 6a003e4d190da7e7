/*
 * Content-URI file sharing comes entirely from the inherited support FileProvider.
 */
package com.jaltalor.platform.common.data;

import android.support.v4.content.FileProvider;

public class JaltalorFileProvider  extends FileProvider {
}
