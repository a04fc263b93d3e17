/*
 * POP3 server that gives each accepted socket a MyPop3Handler with a new command registry and the
 * shared controller. It opens its listening socket itself, taking one from the secure socket
 * factory when the setup is secure.
 */
package com.icegreen.greenmail.pop3;

import com.icegreen.greenmail.Managers;
import com.icegreen.greenmail.server.ProtocolHandler;
import com.icegreen.greenmail.util.ServerSetup;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.mail.SecureSocketFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import lombok.SneakyThrows;

public class MyPop3Server extends Pop3Server
{
  private final PuppetryController controller;

  public MyPop3Server(ServerSetup setup, Managers managers, PuppetryController controller)
  {
    super(setup, managers);
    this.controller = controller;
  }

  @Override
  protected ProtocolHandler createProtocolHandler(Socket socket)
  {
    return new MyPop3Handler(new MyPop3CommandRegistry(), managers.getUserManager(), socket, controller);
  }

  public Managers getManagers()
  {
    return managers;
  }

  @SneakyThrows
  @Override
  protected ServerSocket openServerSocket()
  {
    ServerSocket socket;
    if (setup.isSecure())
    {
      socket = SecureSocketFactory.getDefault().createServerSocket();
    }
    else
    {
      socket = new ServerSocket();
    }
    // Address reuse must be set before bind to take effect; it lets a restart rebind a port that
    // still has connections in TIME_WAIT.
    socket.setReuseAddress(true);

    try
    {
      socket.bind(new InetSocketAddress(bindTo, setup.getPort()));
      return socket;
    }
    catch (IOException ex)
    {
      // A failed bind closes the unbound socket and rethrows the original error; @SneakyThrows
      // lets that checked exception pass without a throws clause.
      try
      {
        socket.close();
      }
      catch (IOException ex2)
      {
        log.trace("Ignoring attempt to close connection", ex2);
      }
      throw ex;
    }
  }

}
