/*
 * Stand-in for com.shizhefei.view.largeimage.factory.InputStreamBitmapDecoderFactory
 * (shizhefei/LargeImageView), which no registry serves: decodes the image from a stream.
 */
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class InputStreamBitmapDecoderFactory implements BitmapDecoderFactory {

    private final InputStream inputStream;

    public InputStreamBitmapDecoderFactory(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public Bitmap decode() {
        // Reads the stream into one full bitmap, where the library's factory builds a region
        // decoder instead.
        return BitmapFactory.decodeStream(inputStream);
    }
}
