/*
 * Points Robolectric at the SDK test app's manifest and resources. It reads a properties file from
 * the test classpath and builds the manifest setup from those properties through
 * DefaultManifestFactory, in place of the runner's default lookup.
 */
package com.jalvalor.sdk.test;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Runs a test inside the SDK test app: its own manifest and resource package, which the build writes. */
public class SdkTestAppRunner extends RobolectricTestRunner {
    public SdkTestAppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        Properties properties = new Properties();
        // The file is read on every call, through the runner's own class loader; an IOException
        // while reading fails runner setup as an IllegalStateException.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("sdktest/test_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new DefaultManifestFactory(properties);
    }
}
