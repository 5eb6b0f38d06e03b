package com.melnelor.tests;

import com.melnelor.util.IterableFile;
import com.melnelor.util.Places;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class FileIteratorTest {

  private static String tempFileName;

  @BeforeClass
  public static void setup() throws IOException {
    // All tests share this one file; each test rewrites it or deletes it.
    File tempFile = File.createTempFile("FileIteratorTest", ".tmp", Places.TMP.directory());
    tempFileName = tempFile.getAbsolutePath();
  }
  
  @Test
  public void Test0LineFile() throws IOException {
    testNLineFile(0);
  }

  @Test
  public void Test1LineFile() throws IOException {
    testNLineFile(1);
  }

  @Test
  public void Test2LineFile() throws IOException {
    testNLineFile(2);
  }

  /**
   * Test iterator against a file that doesn't exist
   * @throws IOException
   */
  @Test
  public void TestNonexistantFile() throws IOException {
    // The file is deleted before iterating, so a missing file must yield zero lines rather than
    // throw.
    IterableFile testFile = new IterableFile(tempFileName);
    testFile.delete();
    int lineNum = 0;
    for (@SuppressWarnings("unused") String line : testFile)
     lineNum++;
    Assert.assertEquals(0L, lineNum);
   
  }

  /**
   * Test iterator visiting the N-line file lines 
   * @param n number of lines the file has
   * @throws IOException when file IO fails
   */
  private void testNLineFile(int n) throws IOException {
    IterableFile testFile = new IterableFile(tempFileName);
    populateTestFile(testFile, n);
    int lineNum = 0;
    // Lines are expected in order as "line-1", "line-2", ..., matching populateTestFile.
    for (String line : testFile)
      Assert.assertEquals( "line-" + (++lineNum), line);
    Assert.assertEquals(n, lineNum);
    testFile.delete();
  }


  /**
   * Utility to create a simple test file containing numbered lines
   * ("line-1", "line-2", ...). Deletes the file before populating it.
   * @param testFile test file to populate
   * @param numberOfLines number of lines to write
   * @return reference to test file
   * @throws IOException 
   */
  private File populateTestFile(File testFile,int numberOfLines) throws IOException {
    int lineNum = 0;
    testFile.delete();
    BufferedWriter out = new BufferedWriter(new FileWriter(testFile));
    // The loop runs exactly numberOfLines times; 0 leaves an empty file. Every line, the last
    // included, ends with "\n".
    while (--numberOfLines >= 0)
      out.write("line-" + ++lineNum + "\n");
    out.close();
    return testFile;
  }
}
