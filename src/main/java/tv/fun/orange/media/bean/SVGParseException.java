package tv.fun.orange.media.bean;

/**
 * A checked exception, so callers must catch or declare SVG parse failures. It can wrap an
 * underlying cause.
 */
public class SVGParseException extends Exception
{
   /**
    * Create an Exception with a message.
    * @param   message   a message describing the exception
    */
   public SVGParseException(String message)
   {
      super(message);
   }


   /**
    * Create an Exception with a message and an underlying cause.
    * @param   message   a message describing the exception
    * @param cause the underlying cause of this exception
    */
   public SVGParseException(String message, Throwable cause)
   {
      super(message, cause);
   }


   /**
    * Create an Exception with an underlying cause.
    * @param cause the underlying cause of this exception
    */
   public SVGParseException(Throwable cause)
   {
      super(cause);
   }
}
