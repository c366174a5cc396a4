package com.welnofen.cpm.util;

import com.oblato.uiutil.LocalizeUtils;
import com.oblato.uiutil.WgResourceBundleLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 *  <p>This class should be used as the base class for all resources classes.</p>
 *
 *  <p>For now please have a one to one correspondence of class to properties
 *  file.</p>
 **/
public class ResourceBase
{

    /**
     * Constructor must be protected so it can only be accessed by derived
     * classes.
     */
    protected ResourceBase() {}

    /**
    *  Convenience method to get a ResourceBundle.
    *
    *  @param  bundle The name of the resources.properties file.
    **/
    public static ResourceBundle getBundle(String  bundle)
        {
        // Loading is left to WgResourceBundleLoader; this method adds nothing of its own, so any
        // fallback or caching comes from that loader.
        return  WgResourceBundleLoader.getBundle(bundle);

        }

    /**
    *  Convenience method to get a string with no parameter.
    **/
    protected static String  getString(ResourceBundle  rb, String  key)
        {
        // A null bundle is rejected here, so a resources class that failed to load fails loudly at
        // first lookup.
        if  (rb  ==  null)
            throw new RuntimeException("ResourceBundle is null");

        return LocalizeUtils.getResStr(rb, key);
        }

    /**
    *  Convenience method to get a string and substitute parameter.
    **/
    protected static String  getString(ResourceBundle  rb, String  key,
                                           Object  ... args)
        {
        // The looked-up text is used as a MessageFormat pattern, so a literal single quote in a
        // property value must be doubled or it will quote out the placeholders.
        return MessageFormat.format(getString(rb, key), args);
        }

    /**
    *  This method is used to test that a given resource.properties file is in
    *  synch with the Java code.  This method makes certain the key in the properties
    *  file exists and will work with all parameter.
    *
    *  This is how we use this method.
    *
    *  1. Add this code to the Java file you want to test.
    *
    *            String  rootSourcepath = "c:\\wg\\gsm_f1\\src\\cpm_fsm\\com";
    *            String  rootClasspath = "c:\\wg\\gsm_f1\\classes\\";
    *            ResourceBase.testResources(rootSourcepath, rootClasspath, "com.oblato");
    *
    *            I suggest making the root source path the sub dir of interest.
    *
    *  2. Run the code.
    *
    *  3. It will print out the following.
    *  Using source dir: c:\wg\gsm_f1\src\cpm_fsm\com\watchguard
    *  file=aaa.java
    *    skipping...
    *  file=bbb.java
    *  line (123, 634)=Resource.getString("Error.DateStartAfterDateEnd");
    *  ******** Done testing com.oblato.vclass_mvc.client.Resource.properties *********
    *
    **/
    protected static void  testResources(String  rootSourcepath,
                                         String  rootClasspath,
                                         String  packageName)
      {
      try  {
        // No separator is inserted, so rootSourcepath must end with a path separator or the
        // package path runs into the last directory name.
        String  localPath = rootSourcepath + packageName.replace(".", "/");
        File  dir = new File(localPath);

        System.out.println("Using source dir: " + dir.getAbsolutePath());

        // Build a class on the fly to test this resources.properties file.
        StringBuffer  buf = new StringBuffer();
        buf.append("package " + packageName + ";\n");
        buf.append("public class ResourceTest {\n");
        buf.append("  public static void loadResources() {\n");

        byte[]  byteBuff = new byte[2048];

        // For each java file, look into find the key text names for a given properties file.
        for ( String  fname : dir.list())
          {
          System.out.println("file=" + fname);

          // ResourceTest.java is the file this method writes and Resource.java is the resources
          // class itself, so both are skipped to avoid scanning their own calls.
          if ( !fname.endsWith(".java") || fname.equals("ResourceTest.java") || fname.equals("Resource.java"))
            {
            System.out.println("  skipping...");
            continue;
            }

          // Read the text of the Java file.
          String  code = "";
          File  javaFile = new File(localPath + "/" + fname);
          FileInputStream  fis = new FileInputStream(javaFile);
          int  bytes;
          while ( (bytes = fis.read(byteBuff)) != -1)
              code += new String(byteBuff, 0, bytes);

          // Search for all string of the form Resource.getString("Error.BSSSSSSS");.
          // The assumption here is that the first parameter on a line is the property key.
          int  lastIndex = 0;
          int  endIndex;
          // The next search starts at the closing quote of the previous key, so each call is
          // copied once.
          for (int  startIndex = 0; (startIndex = code.indexOf("Resource.getString(", lastIndex)) >= 0; lastIndex = endIndex)
              {
              // The extra +1 skips the opening quote of the key, so endIndex is the key's closing
              // quote; a call whose first argument is not a string literal gives a wrong slice.
              endIndex = code.indexOf("\"", startIndex + "Resource.getString(".length() + 1);
              String  line = code.substring(startIndex, endIndex);
              System.out.println("line (" + startIndex + ", " + endIndex + ")=" + line + "\");");
              // The copied call is closed with the quote and parenthesis that the slice leaves
              // off, and the source file and offset go in a trailing comment for tracing.
              buf.append("      " + line + "\");  // " + fname + ": " + startIndex + "\n");
              }
          }

        buf.append("    System.out.println(\"******** Done testing " + packageName + ".Resource.properties *********\");");
        buf.append("  }\n");
        buf.append("}");

        File  resourceTestFile = new File(localPath + "/ResourceTest.java");
        FileOutputStream  fos = new FileOutputStream(resourceTestFile);
        // The generated source is written with the platform default charset.
        fos.write(buf.toString().getBytes());
        fos.close();

        // Compile the on the fly class.
        JavaCompiler jc = ToolProvider.getSystemJavaCompiler();
        StandardJavaFileManager sjfm = jc.getStandardFileManager(null, null, null);
        Iterable fileObjects = sjfm.getJavaFileObjects(resourceTestFile);

        // Class files go to rootClasspath when one is given, otherwise to the working directory.
        if  (rootClasspath != null  &&  rootClasspath.length() > 0)
          {
          String[] options = { "-d", rootClasspath };
          jc.getTask(null, sjfm, null, Arrays.asList(options), null, fileObjects).call();
          }
        else
          {
          String[] options = { "-d", new File(".").getAbsolutePath() };
          jc.getTask(null, sjfm, null, Arrays.asList(options), null, fileObjects).call();
          }

        sjfm.close();

        // Execute the static method that will test the resource.properties file.
        File  outputDir = new File(rootClasspath);
        URL[] urls = new URL[] { outputDir.toURI().toURL() };
        URLClassLoader  ucl = new URLClassLoader(urls);
        Class  clazz = ucl.loadClass(packageName + ".ResourceTest");
        Method  loadResources = clazz.getDeclaredMethod("loadResources");
        // Running loadResources executes every copied getString call, so a missing key or an
        // argument that does not fit the pattern throws at that call.
        loadResources.invoke(clazz.newInstance());
        }
      catch  (Exception  e)
        {
        e.printStackTrace();
        }
      }

    public static void  extractCounterNames()
       {
       try  {
         String  counterDir = "C:/gsm/gsm_f1/src/cpm_fsm/plugin/vclass/com/oblato/cpm_vclass/client/chart/";
         File  [] counterFiles = new File[] {
           new File(counterDir + "counter.8.0.xml"),
           new File(counterDir + "counter.9.0.xml"),
           new File(counterDir + "counter.9.1.xml"),
           };

         // The buffer is read once, so only the first 20K of each counter file is processed.
         byte[]  buf = new byte[20 * 1024];  // 20K should be enough.

         for  (File  counterFile : counterFiles)
           {
           System.out.println("Processing file: " + counterFile.getAbsolutePath());

           FileInputStream  fis = new FileInputStream(counterFile);
           int  len = fis.read(buf);
           String  contents = new String(buf, 0, len);

           Hashtable<String, String>  nameMap = new Hashtable<String, String>();
           int  startIndex = 0;
           while( (startIndex = contents.indexOf("Name=\"", startIndex)) != -1 )
               {
               // The offset 6 is the length of Name=" and 11 below is the length of ListLabel=".
               int  endIndex = contents.indexOf("\"", startIndex + 6);
               String  orgName = contents.substring(startIndex+6, endIndex);
               // For example, the name Bytes In becomes the key counterName.Bytes_In.
               String  newName = orgName.replaceAll(" ", "_");
               nameMap.put(orgName, newName);
               startIndex = endIndex;
               }

           Hashtable<String, String>  labelMap = new Hashtable<String, String>();
           startIndex = 0;
           while( (startIndex = contents.indexOf("ListLabel=\"", startIndex)) != -1 )
               {
               int  endIndex = contents.indexOf("\"", startIndex + 11);
               // The last two characters before the closing quote are dropped, which fits a label
               // ending in ": " as matched by the replacement further down.
               String  orgName = contents.substring(startIndex+11, endIndex-2);
               // substring(0, length) copies the whole name; only the lower-casing and the
               // spaces-to-underscores change it.
               String  newName = orgName.substring(0,orgName.length()).toLowerCase();
               newName = newName.replaceAll(" ", "_");
               labelMap.put(orgName, newName);
               startIndex = endIndex;
               }



           System.out.println("Resources:");

           for  (String  orgName : nameMap.keySet())
               System.out.println("counterName." + nameMap.get(orgName) + "=" + orgName);

           for  (String  orgName : labelMap.keySet())
               System.out.println("labelName." + labelMap.get(orgName) + "=" + orgName);

           System.out.println("XML file:");

           for  (String  orgName : nameMap.keySet())
               contents =   contents.replaceAll("Name=\"" + orgName + "\"", "Name=\"counterName." + nameMap.get(orgName) + "\"");

           for  (String  orgName : labelMap.keySet())
               contents =   contents.replaceAll("ListLabel=\"" + orgName + ": \"", "ListLabel=\"labelName." + labelMap.get(orgName) + "\"");

           System.out.println(contents);
           }
         }
       catch  (Exception  e)
          {
          e.printStackTrace();
          }


      }
}
