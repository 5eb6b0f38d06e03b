/*
 * Declares typed configuration keys for tests, each carrying a value type, a default and an
 * optional verifier. Values are read lazily through one static Support shared by all constants,
 * built on first access from test.properties in the CONFIG place. reset() discards it so the next
 * access builds a new one, which is how tests pick up a freshly written file. The no-argument
 * load() is used by every accessor, so the flags of load(boolean, boolean) only apply if it runs
 * first after a reset.
 */
package com.melnelor.testSupport;

import com.melnelor.util.CalendarDate;
import com.melnelor.util.Configurations;
import com.melnelor.util.Places;

import java.io.File;
import java.net.URL;

public enum TestConfiguration
    implements Configurations
{
    /**
     * Each entry passes its value type, its default and a verifier or null. The tests expect keys
     * with a null default to be written as "0" for numeric types and "????" otherwise.
     */
    key_string          (String.class    ,"Doo What Ditty"          , null                                                                        ),
    key_int             (Integer.class   , 10                       , null                                                                        ),
    key_long            (Long.class      , Long.MAX_VALUE - 1       , null                                                                        ),
    key_double          (Double.class    , 1.23                     , null                                                                        ),
    key_boolean         (Boolean.class   , false                    , null                                                                        ),
    key_location        (File.class      , "/tmp/foo"               , null                                                                        ),
    key_url             (URL.class       , "http://www.sample.example", null                                                                      ),
    key_dateNow         (CalendarDate.class, "now"                  , null                                                                        ),
    key_dateThen        (CalendarDate.class, "2001-07-04"           , null                                                                        ),
    /**
     * The range verifier allows 1 to 3, so the tests expect a loaded value of 0 or 4 to raise
     * ConfigurationError.
     */
    intBound            (Integer.class   , 2                        , new Configurations.RangeVerifier(1, 3)                                      ),
    phoneNumber         (String.class    , "(555)555-0100"          , new Configurations.RegExVerifier("(\\(\\d\\d\\d\\))?\\s*\\d\\d\\d[-.]\\d\\d\\d\\d")),
    dateBound           (CalendarDate.class, "2001-07-04"           , new Configurations.RangeVerifier(
                                                                            new CalendarDate("2001-01-01")
                                                                            ,new CalendarDate("2001-12-31")
                                                                         ))
    ,intNoDefault        (Integer.class   ,null                     , null                                                                        )
    ,strNoDefault        (String.class    ,null                     , null                                                                        )
    ;

    public static final File INPUT_FILE;
    /**
     * Null means not loaded yet. One instance serves every constant.
     */
    private static Support<TestConfiguration> support;

    static { 
        // The CONFIG place is prepared for writing before the file is resolved, since tests write
        // this file before loading it.
        Places.CONFIG.prepareForWrite();
        INPUT_FILE = Places.CONFIG.file("test.properties"); 
    }

    public static void reset() {
        support = null;
    }

    /**
     * This does nothing once support exists. It passes false for both flags that the two-argument
     * form names.
     */
    public static void load() {
        if( support == null )
            support = new Support<>(TestConfiguration.values(), INPUT_FILE, false, false);
    }

    /**
     * The flags are ignored if support is already built, so callers that want them must call
     * reset() first.
     */
    public static void load( boolean paramsWithDefaultNotRequiredInPropertiesFile
                           , boolean allowUnusedKeys )
    {
        if( support == null )
            support = new Support<>(TestConfiguration.values()
                                    , INPUT_FILE
                                    , paramsWithDefaultNotRequiredInPropertiesFile
                                    , allowUnusedKeys
            );
    }

	private final Object        defaultValue;
    private final Verifier        verifier;
    private final Class<?>        type;


    TestConfiguration( Class<?> type, Object defaultValue, Verifier verifier )  {
        this.type = type;
        this.defaultValue = defaultValue;
        this.verifier     = verifier;
    }

    @Override public Object   defaultValue()             		{    return this.defaultValue;    }
    @Override public Class<?> type()                            {    return this.type;            }
	@Override public Verifier getVerifier()                     {    return verifier;             }

    /**
     * Each accessor calls load() first, so reading any constant builds the shared Support for all
     * of them with the default flags.
     */
    public Object           value()     {     load();    return support.value(this);    }
    public String     stringValue()     {     load();    return support.stringValue(this);    }
    public Integer     intValue()     {     load();    return support.intValue(this);    }
    public Long       longValue()     {     load();    return support.longValue(this);    }
    public Double   doubleValue()     {     load();    return support.doubleValue(this);    }
    public File       fileValue()     {     load();    return support.fileValue(this);    }
    public URL         URLValue()     {     load();    return support.URLValue(this);    }
    public Boolean  booleanValue()    {     load();    return support.booleanValue(this);    }

    /**
     * toString returns the configured string, so printing a constant triggers a load and anything
     * that load throws.
     */
    @Override public String toString()                  { return stringValue(); }
}
