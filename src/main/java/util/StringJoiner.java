/*
 * Joins the string forms of list elements with single spaces and skips null elements. A null or
 * empty list gives null, while a list of only nulls gives an empty string.
 */
package util;

import java.util.List;

public final class StringJoiner
{
  
  public static String join( List<BookReaderApi> paramList )
  {
    if ( paramList == null || paramList.isEmpty() )
    {
      return null;
    }
    
    StringBuilder localStringBuilder = new StringBuilder();
    
    for( BookReaderApi localBookReaderApi : paramList )
    {
      if (localBookReaderApi == null){
        continue;
      }
      
      if ( localStringBuilder.length() > 0 )
      {
        localStringBuilder.append(' ');
      }
      
      localStringBuilder.append(localBookReaderApi);
    }
    
    return localStringBuilder.toString();
  }
}
