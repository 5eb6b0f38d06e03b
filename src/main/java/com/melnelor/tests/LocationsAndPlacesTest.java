/*
 * Checks how Places turns a place name such as HOME or TMP into a directory, with PowerMock spies
 * stubbing System.getProperty and System.getenv for that name. Cases cover a property value, an
 * environment value, "~" for user.home, a file in a classpath directory and a default value. They
 * also cover creating a missing directory, and IllegalStateException when creation fails or the
 * default is empty or null. Places is reset before each test so earlier stubs leave no result
 * behind.
 */
package com.melnelor.tests;

import com.melnelor.util.ExtendedLogger;
import com.melnelor.util.IterableFile;
import com.melnelor.util.LocationsSupport;
import com.melnelor.util.Places;

import java.io.File;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.powermock.api.mockito.PowerMockito;
import org.powermock.core.classloader.annotations.PowerMockIgnore;
import org.powermock.core.classloader.annotations.PrepareForTest;
import org.powermock.modules.junit4.PowerMockRunner;
import org.powermock.reflect.Whitebox;

/**
 * Places and LocationsSupport are prepared for static stubbing; the ignored packages are loaded by
 * the system class loader rather than PowerMock's.
 */
@RunWith(PowerMockRunner.class)
@PowerMockIgnore({
        "org.apache.log4j.*"
        , "javax.management.*"
        , "javax.xml.parsers.*"
        , "com.sun.org.apache.xerces.internal.jaxp.*"
        , "ch.qos.logback.*"
        , "org.slf4j.*"
})
@PrepareForTest({Places.class, LocationsSupport.class})
public class LocationsAndPlacesTest  extends PowerMockito
{
    ExtendedLogger log = ExtendedLogger.getLogger(LocationsAndPlacesTest.class);

    @Before
    public void setup(){
            Places.reset();
    }

    @Test
    public void testInitializationFromSystemProperty()
    {
            spy(System.class);
            doReturn("/tmp").when(System.class); System.getProperty("HOME");     // system property takes precedence
            doReturn(null).when(System.class); System.getenv("HOME");
            Assert.assertEquals(new File("/tmp"), Places.HOME.directory());
    }

    @Test
    public void testHomeMappedCorrectly()
    {
            // "~" should map to the user's home directory
            spy(System.class);
            // Both sources return "~" and user.home is not stubbed, so the expected directory is
            // the real home directory.
            doReturn("~").when(System.class); System.getProperty("HOME");
            doReturn("~").when(System.class); System.getenv("HOME");
            File home = new File( System.getProperty("user.home"));
            Assert.assertEquals(Places.HOME.directory(), home);
    }

    @Test
    public void testInitializationFromEnvironmentString()
    {
            spy(System.class);
            doReturn(null).when(System.class); System.getProperty("HOME");
            doReturn("/tmp").when(System.class); System.getenv("HOME");
            Assert.assertEquals(new File("/tmp"), Places.HOME.directory());
    }

    @Test
    public void testInitializationFromClassPath() throws IOException
    {
            // CLASSPATH may have multiple elements. find a directory,
            // create a test file in it, and look it up through Places.

            spy(System.class);
            // Uses the first java.class.path entry that is a directory. A file written there is
            // expected to resolve through Places.HOME.file() to the same absolute path. After
            // deletion, lookups are expected to keep returning that path with exists() false.
            doReturn("").when(System.class); System.getProperty("user.home");
            String classPath = System.getProperty("java.class.path");
            Assert.assertTrue("CLASSPATH missing",classPath != null );


            for(  String current : classPath.split("[:;]") ) {   // accept either path separator
                    IterableFile dir = new IterableFile(current);
                    if( dir.isDirectory() )
                    {
                            // IterableFile is used throughout for a brevity.
                            // Places works fine with normal file objects.

                            IterableFile tempFile = new IterableFile( File.createTempFile("LocationsTest",".tmp", dir) );
                            tempFile.write("I am a tmp file");

                            IterableFile actual = Places.HOME.file( tempFile.getName() );
                            Assert.assertEquals(actual.getAbsoluteFile(), tempFile.getAbsoluteFile());
                            Assert.assertTrue(actual.exists() );

                            tempFile.delete();
                            actual = Places.HOME.file( tempFile.getName() );
                            Assert.assertEquals(actual.getAbsoluteFile(),Places.HOME.file(tempFile.getName() ).getAbsoluteFile());
                            Assert.assertFalse(actual.exists());

                            actual = Places.HOME.file( tempFile.getName() );
                            Assert.assertEquals(actual.getAbsoluteFile(),Places.HOME.file(tempFile.getName() ).getAbsoluteFile());
                            Assert.assertFalse(actual.exists());
                            return;
                    }
            }
            // Reached only when no class path entry is a directory.
            Assert.fail("Couldn't create target file on CLASSPATH");
    }
    @Test
    public void testInitializationFromDefaultValue()
    {
            spy(System.class);
            doReturn(null).when(System.class); System.getProperty("HOME");
            doReturn(null).when(System.class); System.getenv("HOME");
            // Neither source is set, so the directory comes from HOME's default value, which is
            // expected to exist.
            Assert.assertTrue(Places.HOME.directory().exists()); // the default value for HOME
    }

    @Test
    public void testCreateOnWrite() throws IOException
    {
            // The temp file only supplies a unique name under /tmp; deleting it leaves a path that
            // does not exist yet.
            File temp = File.createTempFile("test","tmp", new File("/tmp")); // name for system property
            String name = LocationsSupport.asString(temp);
            temp.delete();
            spy(System.class);

            doReturn(name).when(System.class); System.getProperty("TMP");
            doReturn(name).when(System.class); System.getenv("TMP");
            // Asking for a temporary file is expected to create the missing TMP directory, which
            // the next assertions check.
            File contents = Places.TMP.temporaryFile("foo",".tmp");

            Assert.assertEquals(new File(name), Places.TMP.directory());
            Assert.assertTrue(Places.TMP.directory().isDirectory());
            contents.delete();

    }

    @Test(expected=IllegalStateException.class)
    public void testCantCreateHandledCorrectly()
    {
            spy(System.class);
            // A directory at the filesystem root is expected to be uncreatable, so directory()
            // should throw before the assertion completes.
            doReturn("/betterNotExist").when(System.class); System.getProperty("TMP");
            doReturn("/betterNotExist").when(System.class); System.getenv("TMP");
            Assert.assertTrue(Places.TMP.directory().exists());
    }

    @Test(expected=IllegalStateException.class)
    public void testEmptyDefault(){
            replaceDefaultTest("");
    }

    @Test(expected=IllegalStateException.class)
    public void testNullDefault(){
            replaceDefaultTest(null);
    }

    // With TMP unset in both sources, spies Places.TMP so defaultValue() returns the given value
    // and puts the spy in values() and the TMP field. It then resets and calls directory();
    // callers expect IllegalStateException, so the println runs only if none is thrown.
    public void replaceDefaultTest(String replacmentDefault) {
            spy(System.class);
            doReturn(null).when(System.class); System.getProperty("TMP");
            doReturn(null).when(System.class); System.getenv("TMP");

            final Places   tmpMock = spy(Places.TMP);


            // when() on a spy calls the real defaultValue() once while recording.
            when(tmpMock.defaultValue()).thenReturn(replacmentDefault);

            // replace TMP variable in enum with a mock one
            Places[] oldValues  = Places.values();
            Places[] newValues = new Places[oldValues.length];

            // Each constant keeps its original index; only the one named TMP is swapped.
            for( int i = 0; i < oldValues.length; ++i)
                newValues[i] = oldValues[i].name().equals("TMP")?tmpMock:oldValues[i];  // replace TMP with mock

            // need calls like Places.TMP to return mockTMP here
            spy(Places.class);
            // This doReturn binds to the Places.values() call on the following line.
            doReturn(newValues).when(Places.class);
                    // stub Places.values() to return newValues
        Places.values();

            // values() alone would not cover code reading Places.TMP directly, so the static field
            // is overwritten too.
            Whitebox.setInternalState(Places.class, "TMP", tmpMock);    // replace the TMP field


            // Reset after both replacements so TMP is resolved again through the spy.
            Places.reset();

            System.err.println(Places.TMP.directory().toString());
        }

}
