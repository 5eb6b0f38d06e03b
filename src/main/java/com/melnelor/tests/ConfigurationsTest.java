/*
 * Tests the configuration support through TestConfiguration: generating a default properties file,
 * RangeVerifier and RegExVerifier on their own, and loading files that are written unchanged or
 * altered one line at a time. Each loading test writes the shared INPUT_FILE and then reads a
 * constant or calls load, which builds the shared Support. The per-test reset keeps one test's
 * loaded state from leaking into the next. Tests that expect an error print their expectation
 * through id first.
 */
package com.melnelor.tests;

import static com.melnelor.test.TestUtil.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melnelor.testSupport.TestConfiguration;
import com.melnelor.util.ConfigurationError;
import com.melnelor.util.Configurations;
import com.melnelor.util.Configurations.RangeVerifier;
import com.melnelor.util.Configurations.RegExVerifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;

public class ConfigurationsTest
{
    /**
     * Clears the cached Support after every test, so the next test loads the file it wrote instead
     * of a stale configuration.
     */
    @After public void              teardown() {
        TestConfiguration.reset(); 
    }

    /**
     * Removes the shared properties file once after all tests in the class.
     */
    @AfterClass public static void  cleanUp()
    {
        TestConfiguration.INPUT_FILE.delete();
    }

    /**
     * Builds the file from the generated defaults. When regex is non-null, replaceAll is applied
     * to each line separately and each line is rewritten with a "\n" ending, so "$" anchors at
     * line ends. A null regex writes the defaults unchanged.
     */
    private static void createPropertiesFile( String regex, String replaceWith )
        throws IOException
    {
        StringWriter contents = new StringWriter();
        Configurations.Support.createConfigFileUsingDefaults(TestConfiguration.values(), contents);
        String contentString = contents.toString();

        if( regex != null )
        {
            BufferedReader in = new BufferedReader(new StringReader( contentString ));
            StringWriter   out = new StringWriter();

            String         line;

            // For example, regex ".*=\\s*$" with "$01234" turns a line "key=" into "key=1234": $0
            // is the whole match and "1234" follows it as literal text.
            while( ( line = in.readLine() ) != null )
                out.write( line.replaceAll( regex, replaceWith ) + "\n" );

            contentString = out.toString();
        }

        FileWriter properties = new FileWriter( TestConfiguration.INPUT_FILE );

        properties.write( contentString );
        properties.close();
    }

    @Test public void configurationFileCreatedSuccessfully() throws IOException  {
        id();
        Configurations.Support.createConfigFileUsingDefaults( TestConfiguration.values(),
                                                              TestConfiguration.INPUT_FILE );

        assertTrue( TestConfiguration.INPUT_FILE.toString() + " doesn't exist or isn't a file!"
                  , TestConfiguration.INPUT_FILE.isFile()
        );

        FileReader     in      = new FileReader(  TestConfiguration.INPUT_FILE );
        Properties     content = new Properties();
        content.load( in );
        in.close();

        for( TestConfiguration value : TestConfiguration.values() )
        {
            // Property keys are the constant names with underscores turned into dots, so key_int
            // is looked up as key.int.
            String key         = value.name().replaceAll("_","\\.");
            String valueString = content.getProperty(key);

            assertNotNull("Unexpected null value", valueString);
            // A key without a default must still appear, with "0" for Number subtypes and "????"
            // for anything else.
            if( value.defaultValue() == null )
            {
                if( Number.class.isAssignableFrom( value.type() ))
                    assertEquals( "Unexpected value string for no-default field."
                                , valueString
                                , "0"
                    );
                else
                    assertEquals( "Unexpected value string for no-default field."
                                , valueString
                                , "????"
                    );
            }
            else
            {
                assertTrue("Unexpected zero-length value string", valueString.length() != 0);
                // The default's toString must equal the file value once trimmed and with
                // underscores turned into dots.
                assertEquals(value.defaultValue().toString(), valueString.trim().replaceAll("_","."));
            }
        }
    }

    @Test public void boundsAlpha(){ id(); new RangeVerifier("a", "c"   ).verify("b"); }
    @Test public void boundsInMiddle(){ id(); new RangeVerifier(1,   3   ).verify(1    ); }
    @Test public void boundsAtLow(){ id(); new RangeVerifier(1,   3   ).verify(2    ); }
    @Test public void boundsAtHigh(){ id(); new RangeVerifier(1,   3   ).verify(3    ); }
    /**
     * A null bound turns off that side's check, so 0 passes with no minimum and 4 passes with no
     * maximum.
     */
    @Test public void boundsDontCheckLow(){ id(); new RangeVerifier(null, 3   ).verify(0    ); }
    @Test public void boundsDontCheckHigh(){ id(); new RangeVerifier(1,   null).verify(4    ); }
    @Test public void boundsDontCheck(){ id(); new RangeVerifier(null, null).verify(4    ); }


    /**
     * A null value is rejected with IllegalArgumentException, not ConfigurationError.
     */
    @Test(expected=IllegalArgumentException.class)
    public void verifierFailsWithNullValue()
    {
        id("Expecting ERROR: Value cannot be null");
        new RangeVerifier(1, 3).verify(null);
    }

    @Test(expected=ConfigurationError.class)
    public void verifierFailsWhenBoundsTooLow()
    {
        id("Expecting ERROR: ... < specified minimum ");
        RangeVerifier instance = new RangeVerifier(1, 3);
        instance.verify( 0 );
    }

    @Test(expected=ConfigurationError.class)
    public void verifierFailsWhenBoundsTooHigh()    {
        id("Expecting ERROR: ...> specified maximum");
        new RangeVerifier(1, 3).verify(4);
    }

    /**
     * Mixing Integer and String bounds makes verify fail with ConfigurationError, whichever side
     * is the String.
     */
    @Test(expected=ConfigurationError.class)
    public void verifierFailesWhenMaxNotComparableToMin()    {
        id("Expecting ERROR: ...couldn't convert");
        new RangeVerifier(1, "3").verify(2);
    }

    @Test(expected=ConfigurationError.class)
    public void verifierFailsWhenMinNotComparableToMax()    {
        id("Expecting ERROR: ...couldn't convert");
        RangeVerifier instance = new RangeVerifier("1", 3);
        instance.verify( 2 );
    }

    @Test(expected=ConfigurationError.class)
    public void verifierFailsAsExpectedWhenValueDoesntMatchRegex()    {
        id("Expecting ERROR: Value...doesn't match template...");
        new RegExVerifier("x").verify("y");
    }
    
    /**
     * The unclosed group in "(a" is reported as ConfigurationError instead of escaping as a
     * pattern exception.
     */
    @Test(expected=ConfigurationError.class)
    public void verifierFailsAsExpectedWhenPassedMalformedExpression()    {
        id("Expecting ERROR: Malformed regular expression...");
        new RegExVerifier("(a").verify("a");
    }

    @Test public void verificationAgainstRegexWorks()    {
        new RegExVerifier("\\d").verify("5");
    }


    /**
     * Fills any empty value with "1234" and passes if the load that value() triggers throws
     * nothing.
     */
    @Test public void loadCompletes() throws IOException    {
        id();
        createPropertiesFile(".*=\\s*$", "$01234");
        TestConfiguration.reset();
        TestConfiguration.key_int.value();   // should trigger load
    }

    @Test public void loadCompletesAndAllValuesCheckOut() throws IOException
    {
        id();
        // Unchanged defaults must load back as their defaults.
        createPropertiesFile(null,null);  // write the defaults without any changes
        TestConfiguration.reset();
        
        assertEquals( TestConfiguration.key_int      .value()       , TestConfiguration.key_int      .defaultValue()       );
        assertEquals( TestConfiguration.key_int      .intValue()    , TestConfiguration.key_int      .defaultValue()       );
        assertEquals( TestConfiguration.key_long     .longValue()   , TestConfiguration.key_long     .defaultValue()       );
        assertEquals( TestConfiguration.key_double   .doubleValue() , TestConfiguration.key_double   .defaultValue()       );
        assertEquals( TestConfiguration.key_location .fileValue()   , new File( (String)TestConfiguration.key_location .defaultValue() ));
        assertEquals( TestConfiguration.key_url      .URLValue()    , new URL( (String)TestConfiguration.key_url      .defaultValue() ));
        assertEquals( TestConfiguration.key_string   .stringValue() , TestConfiguration.key_string   .defaultValue()       );
        assertEquals( TestConfiguration.key_boolean  .booleanValue(), TestConfiguration.key_boolean  .defaultValue()       );
        // No-default keys read back as the placeholders the generator wrote: 0 for the Integer and
        // "????" for the String.
        assertEquals( TestConfiguration.intNoDefault .intValue()    , new Integer(0)    );
        assertEquals( TestConfiguration.strNoDefault .stringValue() , "????"  );
        assertEquals( TestConfiguration.phoneNumber  .stringValue() , TestConfiguration.phoneNumber  .defaultValue()       );
        assertEquals( TestConfiguration.intBound     .intValue()    , TestConfiguration.intBound     .defaultValue()       );
    }

    @Test public void successfullyLoadWithDefaultableValuesNotPresentInConfigurationFile() throws IOException
    {
		id();
        // Writes only the keys that have no default, so every other key must come from its
        // default.
        PrintWriter out = new PrintWriter(new FileWriter( TestConfiguration.INPUT_FILE ));

        for( TestConfiguration element : TestConfiguration.values() )
        {
        	if( element.defaultValue() == null )
        	{
    			out.printf("%s=%s\n"
    					, element.name().replaceAll("_","\\.")
    					, Number.class.isAssignableFrom(element.type()
    					) ? "0" : "????"
    			);
        	}
        }
        out.close();

        TestConfiguration.reset();
        // load(true, false) must be called before any accessor, because an accessor's no-argument
        // load would first build Support with both flags false.
        TestConfiguration.load(true, false);   // should trigger load
        
		// This is a repeat of loadCompletesAndAllValuesCheckOut()
        
        assertEquals( TestConfiguration.key_int      .value()       , TestConfiguration.key_int      .defaultValue()       );
        assertEquals( TestConfiguration.key_int      .intValue()    , TestConfiguration.key_int      .defaultValue()       );
        assertEquals( TestConfiguration.key_long     .longValue()   , TestConfiguration.key_long     .defaultValue()       );
        assertEquals( TestConfiguration.key_double   .doubleValue() , TestConfiguration.key_double   .defaultValue()       );
        assertEquals( TestConfiguration.key_location .fileValue()   , new File( (String)TestConfiguration.key_location .defaultValue() ));
        assertEquals( TestConfiguration.key_url      .URLValue()    , new URL( (String)TestConfiguration.key_url      .defaultValue() ));
        assertEquals( TestConfiguration.key_string   .stringValue() , TestConfiguration.key_string   .defaultValue()       );
        assertEquals( TestConfiguration.key_boolean  .booleanValue(), TestConfiguration.key_boolean  .defaultValue()       );
        assertEquals( TestConfiguration.intNoDefault .intValue()    , new Integer(0)    );
        assertEquals( TestConfiguration.strNoDefault .stringValue() , "????"  );
        assertEquals( TestConfiguration.phoneNumber  .stringValue() , TestConfiguration.phoneNumber  .defaultValue()       );
        assertEquals( TestConfiguration.intBound     .intValue()    , TestConfiguration.intBound     .defaultValue()       );
    }

    @Test(expected=ConfigurationError.class)
    public void detectValueTooLow() throws IOException
    {
    	id("Expecting ERROR: \"Value...< specified minimum...\"");
        // "intBound.*" replaces the line from intBound to its end, giving 0, below the minimum of
        // 1.
        createPropertiesFile("intBound.*", "intBound=0");
        TestConfiguration.reset();
        TestConfiguration.intBound.value();   // should trigger load
    }

    @Test(expected=ConfigurationError.class)
    public void detectTooHighValue() throws IOException
    {
    	id("Expecting ERROR: \"Value...> specified maximum...\"");
        // 4 is above the maximum of 3 set by intBound's RangeVerifier.
        createPropertiesFile("intBound.*", "intBound=4");
        TestConfiguration.reset();
        TestConfiguration.intBound.value();   // should trigger load
    }

    @Test(expected=ConfigurationError.class)
    public void detectMismatchWithRegExTemplate() throws IOException
    {
    	id("Expecting ERROR: 'Value \"malformed\" doesn't match template...'");
        // "malformed" cannot match the phone-number pattern given to phoneNumber's RegExVerifier.
        createPropertiesFile("phoneNumber.*", "phoneNumber=malformed");
        TestConfiguration.reset();
        TestConfiguration.phoneNumber.value();   // should trigger load
    }

    /**
     * No reset is needed here, because the teardown of the previous test already cleared support.
     */
    @Test(expected=ClassCastException.class)
    public void detectTypeMismatch() throws IOException
    {
    	id();
        createPropertiesFile(".*=\\s*$", "$01234");

        // expecting a long value so should throw ClassCastException 
        // when treated as a boolean
        TestConfiguration.key_long.booleanValue();   
    }

    @Test(expected=ConfigurationError.class)
    public void detectMissingValuesWhenNoDefault() throws IOException
    {
    	id("Expecting ERROR: Required value...not found.");
        // Empties the value of a key with no default. The expected error comes from the load that
        // key_string.value() triggers, so the assertion never compares anything.
        createPropertiesFile("strNoDefault=.*", "strNoDefault=");

        assertEquals( TestConfiguration.key_string.value(), TestConfiguration.key_string.defaultValue() );
    }

    @Test(expected=ConfigurationError.class)
    public void detectTypeConversionFailure() throws IOException
    {
        id("Expecting ERROR: \"Caught NumberFormatException...\"");
        // In the regex the "." matches the underscore, so the written line key_int=... becomes
        // key.int=abc, which cannot convert to an Integer.
        createPropertiesFile("key.int=.*", "key.int=abc");
        assertEquals( TestConfiguration.key_string.value(), TestConfiguration.key_string.defaultValue() );
    }

    @Test(expected=ConfigurationError.class)
    public void detectMissingKey() throws IOException
    {
    	id("Expecting ERROR: \"Required key (key.int) not found...\"");
        // "# $0" turns the key.int line into a comment, so the required key is absent from the
        // loaded file.
        createPropertiesFile("key.int=.*", "# $0");
        assertEquals( TestConfiguration.key_string.value(), TestConfiguration.key_string.defaultValue() );
    }

    @Test public void detectThatExtraKeysAreSilentlyIgnored() throws IOException
    {
    	id();
        // Adds an extraKey line after the key.string line. Loading with allowUnusedKeys true must
        // not fail, and the test passes if no exception is thrown.
        createPropertiesFile("key.string.*", "$0\nextraKey=1234");
        TestConfiguration.reset();
        TestConfiguration.load(false, true);      
    }   

    @Test(expected=ConfigurationError.class)
    public void detectThatExtraKeysAreRejected() throws IOException
    {
    	id("Expecting ERROR: Found unused properties...");
        // This is the same extra key, but with allowUnusedKeys false the load is expected to fail
        // with ConfigurationError.
        createPropertiesFile("key.int.*", "$0\nextraKey=1234");
        TestConfiguration.reset();
        TestConfiguration.load(false, false);      
    }   
}
