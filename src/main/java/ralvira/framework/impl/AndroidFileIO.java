/*
 * Reads bundled assets through the AssetManager; the caller gets the stream and must close it.
 */
package ralvira.framework.impl;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import ralvira.framework.FileIO;

public class AndroidFileIO implements FileIO {
    AssetManager assets;

    public AndroidFileIO(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public InputStream readAsset(String fileName) throws IOException {
        // Throws IOException when no asset has this name.
        return assets.open(fileName);
    }
}
