/*
 * Connection that remembers the charset of its output writer and can swap that writer for one on
 * the same socket stream with another charset. RETR uses it to send a mail in the mail's own
 * encoding.
 */
package com.icegreen.greenmail.pop3;

import com.icegreen.greenmail.util.InternetPrintWriter;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;

public class MyPop3Connection extends Pop3Connection
{

  private Charset charset = Charset.defaultCharset();

  public MyPop3Connection(Pop3Handler handler, Socket socket) throws IOException
  {
    super(handler, socket);
  }

  public void setOutputCharset(Charset charset)
  {
    try
    {
      out = InternetPrintWriter.createForEncoding(socket.getOutputStream(), true, charset);
      // The field changes only after the new writer is built; if building it fails, the old writer
      // and charset stay.
      this.charset = charset;
    }
    catch (IOException e)
    {
      log.error(e.getMessage(), e);
    }
  }

  public Charset getCharset()
  {
    return charset;
  }

}
