/*
 * FileProvider subclass whose no-argument constructor hands OrigoConfig.resourceId to the base
 * constructor that takes a resource id.
 */
package com.selbevia.origo.provider;

import androidx.core.content.FileProvider;

import com.selbevia.origo.OrigoConfig;

public class OrigoFileProvider extends FileProvider {

    public OrigoFileProvider() {
        super(OrigoConfig.resourceId);
    }
}
