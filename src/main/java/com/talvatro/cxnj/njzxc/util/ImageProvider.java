/*
 * Subclasses FileProvider unchanged, giving it its own class name for a separate provider
 * declaration.
 */
package com.talvatro.cxnj.njzxc.util;

import androidx.core.content.FileProvider;

public class ImageProvider
        extends FileProvider {
}
