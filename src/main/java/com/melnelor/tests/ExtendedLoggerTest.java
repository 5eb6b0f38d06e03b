/*
 * Checks ExtendedLogger's level methods, printf-style formatting and mixing with plain log4j
 * loggers by reading back a log file. Setup writes a log4j.properties into the temp directory that
 * sends every level to a fresh temp file. It then stubs System so CONFIG lookups return that
 * directory, resets Places and ExtendedLogger, and fetches the logger. Each test logs once and
 * compares loggedText(); teardown shuts log4j down and deletes both files.
 */
package com.melnelor.tests;

import com.melnelor.util.ExtendedLogger;
import com.melnelor.util.LocationsSupport;
import com.melnelor.util.Places;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.powermock.api.mockito.PowerMockito;
import org.powermock.core.classloader.annotations.PowerMockIgnore;
import org.powermock.core.classloader.annotations.PrepareForTest;
import org.powermock.modules.junit4.PowerMockRunner;

@RunWith(PowerMockRunner.class)
@PowerMockIgnore({"org.apache.log4j.*"})
@PrepareForTest(LocationsSupport.class)
public class ExtendedLoggerTest extends PowerMockito{

        // ExtendedLogger.getLogger and log4j's Logger.getLogger both use this name, so the two
        // kinds of logger share one category.
        private static final String LOGGER_NAME = "x"; // literally an "x"

        private File logOutputFile;
        private File log4jProperties;
        private ExtendedLogger log;

        @Before
        public void setup() throws IOException {
                // Create configuration files in a temporary directory.
                File tempDir = Places.TMP.directory();

                // The temp directory is resolved before System is spied, so it comes from the real
                // environment.
                logOutputFile = File.createTempFile("logSupportTest", ".tmp", tempDir);
                String tempName = LocationsSupport.asString(logOutputFile);

                log4jProperties = new File(tempDir, "log4j.properties");
                FileWriter out = new FileWriter(log4jProperties);

                out.write("log4j.rootLogger=TRACE, FILE\n");
                out.write("log4j.appender.FILE=org.apache.log4j.FileAppender\n");
                out.write("log4j.appender.FILE.file="+tempName+"\n");
                out.write("log4j.appender.FILE.layout=org.apache.log4j.PatternLayout\n");
                // %-5p left-justifies the level in five columns before a literal dash, so INFO
                // prints as "INFO -" and ERROR as "ERROR-", which explains the space after
                // four-letter levels in the expected strings.
                out.write("log4j.appender.FILE.layout.ConversionPattern=%-5p-%m%n");
                out.close();

                // the CONFIG environment variable needs to point at
                // tempDir so these tests can find its config files.
                // We're using spies, not mocks, so the rest of System
                // keeps its real behavior.

        // actual CONFIG env setting, if there is one, is mocked away.
                spy(System.class);
                // doReturn(...).when(System.class) arms the stub and the System call on the same
                // line records which call it covers; getenv and getProperty are both stubbed so
                // either lookup sees the temp directory.
                doReturn(LocationsSupport.asString(tempDir)).when(System.class); System.getenv("CONFIG");
                doReturn(LocationsSupport.asString(tempDir)).when(System.class); System.getProperty("CONFIG");
                // Both resets come after the stubs so that whatever they rebuild sees the temp
                // directory.
                Places.reset();
                ExtendedLogger.reset();
                // The first log line is expected to be an INFO "Configured" message, which
                // loggedText() asserts.
                log = ExtendedLogger.getLogger(LOGGER_NAME);
        }

        @After
        public void teardown() throws Exception {
                LogManager.shutdown();
                log4jProperties.delete();
                logOutputFile.delete();
        }

        // Returns every line after the first, joined with no separator: "INFO
        // -Configured...\nTRACE-test\n" gives "TRACE-test". A stack trace thus becomes one string,
        // so the exception tests match across frames with .* and no DOTALL flag.
        private String loggedText() throws IOException {
                BufferedReader in = new BufferedReader(new FileReader(logOutputFile));
                StringBuilder text = new StringBuilder();
                String line;
                for( int i = 0; (line = in.readLine()) != null; /**/ )
                {
                        // i is pre-incremented, so the first line sees i == 1 and is asserted
                        // instead of appended.
                        if( ++i > 1 )  // skip first line, the "Configured" message
                                text.append(line);
                        else
                                Assert.assertTrue("Expected first line of log file to be the log message from ExtendeLogger.configure().", line.startsWith("INFO -Configured"));
                }
                in.close();
                return text.toString();
        }

        // The exception is really thrown, so its stack trace contains frames from com.melnelor.tests
        // that the patterns below look for.
        private Throwable catchException(String message) {
                Throwable caughtException = null;
                try {
                        throw new Exception(message);
                } catch (Exception caught) {
                        caughtException = caught;
                }
                return caughtException;
        }

        @Test
        public void configureFromClasspathIfNoConfigDirectoryExists() {
                // Replaces setup's CONFIG stubs with null and blanks user.home, so no
                // configuration directory resolves; only the absence of exceptions is checked.
                spy(System.class);
                doReturn(null).when(System.class); System.getenv("CONFIG");
                doReturn(null).when(System.class); System.getProperty("CONFIG");
                doReturn("").when(System.class); System.getProperty("user.home");
                Places.reset();
                // Smoke test: passes as long as nothing throws.
                ExtendedLogger.reset();
                log = ExtendedLogger.getLogger(LOGGER_NAME);
                log.trace("test");
        }

        @Test
        public void trace() throws IOException {
                log.trace("test");
                Assert.assertEquals("TRACE-test", loggedText());
        }

        @Test
        public void debugViaStockLoggerTest() throws IOException {
                log.debug("test");
                Assert.assertEquals("DEBUG-test", loggedText());
                }

        @Test
        public void warnViaPrintfLoggerTest() throws IOException {
                // The expected text shows "world" substituted printf-style into %s.
                log.warn("hello %s", "world");
                Assert.assertEquals("WARN -hello world", loggedText());
        }

        @Test
        public void errorViaPrintfLoggerTest() throws IOException {
                log.error("hello %s", "world");
                Assert.assertEquals("ERROR-hello world", loggedText());
        }

        @Test
        public void fatalViaPrintfLoggerTest() throws IOException {
                log.fatal("hello %s", "world");
                Assert.assertEquals("FATAL-hello world", loggedText());
        }

        @Test
        public void heterogeneousLogging_LoggerCreatedByExtendedLogger() throws IOException {
                // A plain log4j logger for a name ExtendedLogger already created is expected to
                // write to the same file.
                Logger stdLogger = Logger.getLogger(LOGGER_NAME);
                stdLogger.info("test");
                Assert.assertEquals("INFO -test", loggedText());
        }

        @Test
        public void heterogeneousLogging_LoggerCreatedByLog4j() throws IOException {
                // Reverse order: log4j creates "x2" first, and ExtendedLogger.getLogger must still
                // give a working logger for it.
                Logger.getLogger(LOGGER_NAME + 2);
                ExtendedLogger.getLogger(LOGGER_NAME + 2).info("test");
                Assert.assertEquals("INFO -test", loggedText());
        }

        @Test
        public void printfException() throws IOException {
                // A Throwable given as a format argument is expected to appear with its stack
                // trace after "INFO -!".
                log.info("%s\n%s", "!", catchException("Message"));
                // assert: looks like ... exception: java.lang.Exception:
                Assert.assertTrue(loggedText().matches("INFO -!.*java.lang.Exception:.*Message.*at com.melnelor.tests.*"));
        }

        @Test
        public void standardLog4jFormWithException() throws IOException {
                // With no format specifier the Throwable is expected to be handled like log4j's
                // info(message, throwable): "-->" right after "INFO -", then the trace.
                log.info("-->", catchException("Message"));
                // assert looks like ... -->java.lang.Exception:
                Assert.assertTrue(loggedText().matches("INFO --->java.lang.Exception:.*Message.*at com.melnelor.tests.*"));
        }

        @Test
        public void printfUsedByStandardOverride() throws IOException {
                // Here the message has %s, so the Throwable is expected as text,
                // "java.lang.Exception: Message", between the arrows.
                log.info("-->%s<--", catchException("Message"));
                String logged = loggedText();
                Assert.assertTrue(logged.matches("INFO --->java.lang.Exception: Message.*<--"));
        }

        @Test
        public void complicatedPrintfUsedByStandardOverride() throws IOException {
            // %1$-15.10s takes the first argument, cuts its text to 10 characters, "java.lang.",
            // and left-justifies it in 15 columns, adding five spaces before "<--".
            log.info("-->%1$-15.10s<--", catchException("Message"));
            String logged = loggedText();
                Assert.assertEquals("INFO --->java.lang.     <--", logged);
        }

}
