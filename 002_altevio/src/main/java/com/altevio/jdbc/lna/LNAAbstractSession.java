/*
 * Opens a socket to the host and port in the JDBC URL, optionally wrapping its streams in logging
 * streams, then swaps one fixed 255-byte block with the server as a handshake. If the server's
 * reply holds the wire encryption marker, a security context is built on the current streams, and
 * once it initiates, its cipher streams replace them for all later traffic. open() must run before
 * handshake(), which throws while the session is closed. The event listener is held only weakly,
 * so it can disappear while the session lives.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.DebugInputStream;
import com.altevio.jdbc.common.DebugOutputStream;
import com.altevio.jdbc.common.JDBCURL;
import com.altevio.jdbc.common.LocalStrings;
import com.altevio.pscs.Context;
import com.altevio.pscs.Manager;
import com.altevio.pscs.SystemAttribute;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.Socket;

/**
 *
 * Abstract base class for LNASession implementations.
 */
public abstract class LNAAbstractSession
   implements LNASession
{
   //encryption string to find so driver recognizes wire encryption enabled in engine.
   private static final String INITIAL_ENCRYPTION_STR= " Wire Encryption version 1";
   /**
    * Filled once by the static block; US-ASCII is a charset every Java platform must support, so
    * the empty catch is not expected to run.
    */
   private static byte[] INITIAL_ENCRYPTION_BYTES= null;
   static {
      try {
         INITIAL_ENCRYPTION_BYTES= INITIAL_ENCRYPTION_STR.getBytes( "US-ASCII" );
      }
      catch (UnsupportedEncodingException e) { }
   }

   /**
    * Read timeout in milliseconds, used when the URL reports -1 as its timeout.
    */
   protected static final int SOCKET_TIMEOUT = 60000;

   protected JDBCURL d_url;
   protected Socket d_socket;
   protected InputStream d_in;
   protected OutputStream d_out;
   protected short d_curReqNum;
   protected Object d_curReqNumLock = new Object();
   protected boolean d_open;
   /**
    * Weak so the session alone does not keep the listener reachable.
    */
   protected WeakReference d_weakRefEventListener;
   protected boolean d_log;

   public LNAAbstractSession(JDBCURL u,
                             PervasiveConnectionListener el,
                             boolean log)
   {
      d_url = u;
      d_weakRefEventListener = (el == null ? null : new WeakReference(el));
      d_log = log;
   }

   public synchronized void open()
   throws IOException
   {
      // A second open() on an open session keeps the existing socket and request counter.
      if(!d_open)
      {
         d_socket = new Socket(d_url.getHost(), d_url.getPort());
         int timeout = d_url.getTimeout();
         timeout = timeout == -1 ? SOCKET_TIMEOUT : timeout;
         d_socket.setSoTimeout(timeout);
         if(d_log)
         {
             d_in = new DebugInputStream(d_socket.getInputStream());
             d_out = new DebugOutputStream(d_socket.getOutputStream());
         }
         else
         {
             d_in = d_socket.getInputStream();
             d_out = d_socket.getOutputStream();
         }
         d_curReqNum = 0;
         d_open = true;
       }
   }

   public String handshake(String greeting) throws IOException
   {
      boolean encrypt=false;
      if(!d_open)
      {
	    throw new IOException(LocalStrings.ERR_LNA_SESSION_CLOSED);
      }
      // The same block carries the greeting out and the reply back; readFully overwrites all 255
      // bytes and blocks until they arrive or the socket timeout fires.
      byte buf[] = new byte[ 255 ];
      if( greeting != null )
      {
        byte[] greetBuf = greeting.getBytes( "US-ASCII" );
        // A greeting longer than 255 bytes makes arraycopy throw IndexOutOfBoundsException;
        // shorter greetings are followed by zero bytes.
        System.arraycopy( greetBuf, 0, buf, 0, greetBuf.length );
      }

      // For connection types other than 4, tell the server the client supports wire encryption.
      if ( d_url.getType()!=JDBCURL.URL_TYPE_SHM_SOCKET )
        System.arraycopy( INITIAL_ENCRYPTION_BYTES, 0, buf, 0, INITIAL_ENCRYPTION_BYTES.length );

      d_out.write(buf);
      
      DataInputStream dis = new DataInputStream(d_in);
      dis.readFully(buf);
      
      // detect if server's handshake reports wire encryption.
      if ( serverHasWireEncryption( buf ) ) {
         try
         {
            // Construct a security context
            Context ctx = Manager.createContext( null, 0 );
            // The context negotiates over the plain streams, so this must happen before d_in and
            // d_out are replaced.
            ctx.init(d_in, d_out);
            // pass the client's wire encryption settings to the context.
			ctx.setAttribute( SystemAttribute.WIRE_ENCRYPTION, new Integer( d_url.getWhenEncrypt() ) );
			ctx.setAttribute( SystemAttribute.ENCRYPTION_LEVEL, new Integer( d_url.getEncryptionLevel() ) );
            // switch to the cipher streams when the context was initiated
            if( ctx.initiate(null, null) &&  d_url.getType()!=JDBCURL.URL_TYPE_SHM_SOCKET)
			{
				  encrypt=true;
	 		      d_in = ctx.getCipherInputStream();
			      d_out = ctx.getCipherOutputStream();
			}
	    }
	    catch( IOException e ) { throw e; }
	    catch( Exception e ) { throw new IOException( LocalStrings.ERR_WIRE_ENCRYPTION_GENERAL_FAILURE ); }
      }

      // encryption was required but could not be enabled.
      if ( encrypt==false && d_url.getWhenEncrypt()==JDBCURL.ENCRYPTION_ALWAYS && 
			   d_url.getType()!=JDBCURL.URL_TYPE_SHM_SOCKET )
        throw new IOException( LocalStrings.ERR_WIRE_ENCRYPTION_USAGE_MISMATCH );

      // trim() drops the zero padding, since it removes every leading and trailing char up to and
      // including space.
      return new String( buf, "US-ASCII" ).trim();
   }

   // Internal method to detect if engine's handshake string has wire encryption enabled.
   private boolean serverHasWireEncryption( byte[] recvbuf ) {
     try {
       String tmp= new String( recvbuf, "US-ASCII"  );
       // The marker may sit anywhere in the reply, not only at its start.
       if (  tmp.indexOf( INITIAL_ENCRYPTION_STR )!= -1 ) return true;
     } catch (Exception e) {
     }
     return false;
   }

   public synchronized boolean isClosed()
   {
      return !d_open;
   }

   protected PervasiveConnectionListener getEventListener()
   {
      // Returns null both when no listener was given and when the listener has since been garbage
      // collected.
      return d_weakRefEventListener == null ?
         null :
         (PervasiveConnectionListener)d_weakRefEventListener.get();
   }

}
