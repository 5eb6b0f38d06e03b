/*
 * Checks that with the CONFIG system property pointing at an empty directory, logging still gets
 * configured: after one info call, the root logger holds the CONSOLE appender. Teardown clears the
 * property and resets Places, ExtendedLogger and log4j, so later tests don't see this setup.
 */
package com.melnelor.tests;

import com.melnelor.util.ExtendedLogger;
import com.melnelor.util.Places;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class ExtendedLoggerConfigurationTest {

    @After public void teardown() {
        System.clearProperty("CONFIG");
        Places.reset();
        ExtendedLogger.reset();
        LogManager.resetConfiguration();
    }

    @Test public void configDirectoryWithoutLog4jPropertiesFallsBackToClassPath() throws IOException {
        File emptyConfig = Places.TMP.temporaryFile("config", ".dir");
        // temporaryFile yields a file path, and deleting that file and making a directory in its
        // place leaves an empty directory at that path.
        emptyConfig.delete();
        emptyConfig.mkdir();
        System.setProperty("CONFIG", emptyConfig.getPath());
        Places.reset();
        ExtendedLogger.reset();
        LogManager.resetConfiguration();

        ExtendedLogger.getLogger(ExtendedLoggerConfigurationTest.class).info("test");
        // The appender named in src/main/resources/log4j.properties
        Assert.assertNotNull(Logger.getRootLogger().getAppender("CONSOLE"));
        emptyConfig.delete();
    }
}
