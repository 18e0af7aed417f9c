/*
 * Stand-in for the management library (not the product): the client side of the management
 * protocol (README: "Management protocol"). One TCP connection per process, one request line and
 * one response line per call.
 */
package com.altevio.psql.utilities.javadti;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

final class MgmtClient
{
   /** The status of a connect call when the service cannot be reached: server not found. */
   private static final int NOT_REACHABLE = 7004;
   /** The status of a call on an open handle while the engine is not running: component not loaded. */
   private static final int NOT_LOADED = 7013;
   private static final String NULL = "~";

   private static Socket socket;
   private static BufferedReader in;
   private static Writer out;
   private static boolean japanese;

   private MgmtClient()
   {
   }

   static void setJapanese(boolean jajp)
   {
      japanese = jajp;
   }

   private static Charset charset()
   {
      return japanese ? Charset.forName("windows-31j") : Charset.defaultCharset();
   }

   /**
    * Sends the call and applies the response to the array, buffer and structure arguments.
    */
   static synchronized int call(String function, Object... args)
   {
      StringBuilder req = new StringBuilder(function);
      for (Object a : args)
         req.append(' ').append(encode(a));
      String request = req.append('\n').toString();
      String line = null;
      for (int attempt = 0; attempt < 2 && line == null; attempt++)
      {
         try
         {
            if (socket == null)
               open();
            out.write(request);
            out.flush();
            line = in.readLine();
            if (line == null)
               throw new IOException("connection closed");
         }
         catch (IOException e)
         {
            close();
            line = null;
         }
      }
      if (line == null)
         return function.equals("JPvConnectServer") ? NOT_REACHABLE : NOT_LOADED;
      String[] tokens = line.split(" ", -1);
      for (int i = 0; i < args.length && i + 1 < tokens.length; i++)
         if (!NULL.equals(tokens[i + 1]))
            apply(args[i], decode(tokens[i + 1]));
      return Integer.parseInt(tokens[0]);
   }

   private static void open() throws IOException
   {
      String host = System.getProperty("altevio.mgmt.host", "localhost");
      int port = Integer.getInteger("altevio.mgmt.port", 1584).intValue();
      socket = new Socket(host, port);
      in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
      out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
   }

   private static void close()
   {
      try
      {
         if (socket != null)
            socket.close();
      }
      catch (IOException e)
      {
         // nothing more to release
      }
      socket = null;
   }

   private static String encode(Object a)
   {
      if (a == null)
         return NULL;
      String text;
      if (a instanceof String || a instanceof Number)
         text = a.toString();
      else if (a instanceof Boolean)
         text = ((Boolean) a).booleanValue() ? "1" : "0";
      else if (a instanceof Character)
         text = Integer.toString(((Character) a).charValue());
      else if (a instanceof byte[])
      {
         byte[] b = (byte[]) a;
         int n = 0;
         while (n < b.length && b[n] != 0)
            n++;
         text = new String(b, 0, n, charset());
      }
      else if (a instanceof long[] || a instanceof int[] || a instanceof short[])
      {
         StringBuilder sb = new StringBuilder();
         int n = java.lang.reflect.Array.getLength(a);
         for (int i = 0; i < n; i++)
            sb.append(i == 0 ? "" : ",").append(java.lang.reflect.Array.get(a, i));
         text = sb.toString();
      }
      else
         text = structToForm(a);
      return enc(text);
   }

   /** The structure's simple properties as name=value pairs joined by '&amp;'. */
   private static String structToForm(Object struct)
   {
      StringBuilder sb = new StringBuilder();
      for (Method m : struct.getClass().getMethods())
      {
         String n = m.getName();
         Class<?> t = m.getReturnType();
         if (n.startsWith("get") && n.length() > 3 && m.getParameterTypes().length == 0
               && !Modifier.isStatic(m.getModifiers()) && (t.isPrimitive() || t == String.class || t == byte[].class)
               && !n.equals("getClass"))
         {
            try
            {
               Object v = m.invoke(struct);
               String s = v instanceof byte[] ? new String((byte[]) v, StandardCharsets.ISO_8859_1) : String.valueOf(v);
               if (v != null)
                  sb.append(sb.length() == 0 ? "" : "&").append(enc(Character.toLowerCase(n.charAt(3)) + n.substring(4))).append('=').append(enc(s));
            }
            catch (Exception e)
            {
               // a property that cannot be read is not sent
            }
         }
      }
      return sb.toString();
   }

   private static void apply(Object arg, String value)
   {
      if (arg instanceof long[] || arg instanceof int[] || arg instanceof short[])
      {
         String[] parts = value.length() == 0 ? new String[0] : value.split(",");
         for (int i = 0; i < parts.length && i < java.lang.reflect.Array.getLength(arg); i++)
         {
            long v = Long.parseLong(parts[i]);
            if (arg instanceof long[])
               ((long[]) arg)[i] = v;
            else if (arg instanceof int[])
               ((int[]) arg)[i] = (int) v;
            else
               ((short[]) arg)[i] = (short) v;
         }
      }
      else if (arg instanceof byte[])
      {
         byte[] buf = (byte[]) arg;
         byte[] b = value.getBytes(charset());
         int n = Math.min(b.length, buf.length - 1);
         System.arraycopy(b, 0, buf, 0, Math.max(n, 0));
         if (n >= 0)
            java.util.Arrays.fill(buf, n, buf.length, (byte) 0);
      }
      else if (arg != null && !(arg instanceof String || arg instanceof Number || arg instanceof Boolean || arg instanceof Character))
      {
         for (String pair : value.split("&"))
         {
            int eq = pair.indexOf('=');
            if (eq > 0)
               setProperty(arg, dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
         }
      }
   }

   /**
    * Sets one property of a structure. "a.b" sets b on getA(); "a[2].b" sets b on getA(2).
    */
   private static void setProperty(Object target, String path, String value)
   {
      try
      {
         int dot = path.indexOf('.');
         if (dot > 0)
         {
            String head = path.substring(0, dot);
            Object inner;
            int br = head.indexOf('[');
            if (br > 0)
            {
               int index = Integer.parseInt(head.substring(br + 1, head.length() - 1));
               inner = target.getClass().getMethod(getter(head.substring(0, br)), int.class).invoke(target, index);
            }
            else
               inner = target.getClass().getMethod(getter(head)).invoke(target);
            setProperty(inner, path.substring(dot + 1), value);
            return;
         }
         String setter = "set" + Character.toUpperCase(path.charAt(0)) + path.substring(1);
         for (Method m : target.getClass().getMethods())
         {
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1)
            {
               m.invoke(target, convert(m.getParameterTypes()[0], value));
               return;
            }
         }
      }
      catch (Exception e)
      {
         // a property the structure does not have is skipped
      }
   }

   private static String getter(String name)
   {
      return "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
   }

   private static Object convert(Class<?> t, String v)
   {
      if (t == String.class)
         return v;
      if (t == byte[].class)
         return v.getBytes(StandardCharsets.ISO_8859_1);
      if (t == boolean.class)
         return Boolean.valueOf("1".equals(v) || "true".equalsIgnoreCase(v));
      long n = Long.parseLong(v);
      if (t == int.class)
         return Integer.valueOf((int) n);
      if (t == short.class)
         return Short.valueOf((short) n);
      if (t == byte.class)
         return Byte.valueOf((byte) n);
      if (t == char.class)
         return Character.valueOf((char) n);
      return Long.valueOf(n);
   }

   private static String enc(String s)
   {
      try
      {
         return URLEncoder.encode(s, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
         throw new IllegalStateException(e);
      }
   }

   private static String dec(String s)
   {
      try
      {
         return URLDecoder.decode(s, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
         throw new IllegalStateException(e);
      }
   }

   private static String decode(String token)
   {
      return dec(token);
   }
}
