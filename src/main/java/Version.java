/**
 * Builds a four-part dotted version string; each field that still starts and ends with "@" falls
 * back to a fixed default instead of its own text.
 */
public final class Version
  {
    //Placeholder tokens; a default is returned while a token is not replaced.
    private static String major = "@major@";
    private static String minor = "@minor@";
    private static String bugfix = "@bugfix@";
    private static String revision = "@revision@";
    
    public static String getMajor()
      {
        // A lone "@" also passes this test, since it both starts and ends with "@".
        if(major.startsWith("@") && major.endsWith("@"))
          {
            return "2015";
          }
        else
          {
            return major;
          }
      }
    
    public static String getMinor()
      {
        if(minor.startsWith("@") && minor.endsWith("@"))
          {
            return "1";
          }
        else
          {
            return minor;
          }
      }
    
    public static String getBugfix()
      {
        if(bugfix.startsWith("@") && bugfix.endsWith("@"))
          {
            return "2";
          }
        else
          {
            return bugfix;
          }
      }
    public static String getVersion()
      {
        StringBuffer sb = new StringBuffer();
        sb.append(getMajor());
        sb.append(".");
        sb.append(getMinor());
        sb.append(".");
        sb.append(getBugfix());
        if(revision.startsWith("@") && revision.endsWith("@"))
        {
            sb.append(".");
            sb.append("0");
        }
        else
        {
            sb.append(".");
            sb.append(revision);
        }
        return sb.toString();
      }
  }
