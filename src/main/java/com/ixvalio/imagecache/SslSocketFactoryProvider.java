/*
 * Builds a TLS SSLSocketFactory whose trust managers come from a BKS keystore bundled as a raw
 * resource. Any failure while loading the store or setting up the context is rethrown as an
 * AssertionError, so callers get either a factory or an unchecked error.
 */
package com.ixvalio.imagecache;

import android.content.Context;

import com.ixvalio.ninplay.R;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslSocketFactoryProvider {
    final Context context;

    public SslSocketFactoryProvider(Context context) {
        this.context = context;
    }

    public SSLSocketFactory createSocketFactory() {
        try {
            KeyStore ksTrust = KeyStore.getInstance("BKS");
            InputStream inputStream = context.getResources().openRawResource(R.raw.mystore46);
            final String keyStorePassword = "KEYSTORE_PASSWORD";
            try {
                ksTrust.load(inputStream, keyStorePassword.toCharArray());
            } finally {
                // The resource stream is closed whether or not load succeeds.
                inputStream.close();
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(ksTrust);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The trust managers built from the bundled store decide which server certificates the
            // returned factory's connections accept.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }

    }

}
