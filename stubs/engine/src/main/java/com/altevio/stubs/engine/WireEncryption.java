/*
 * Stand-in for the database server (not the product): the server side of wire encryption, built
 * on the driver's own com.altevio.pscs classes. After the 255-byte handshake the client sends a
 * 28-byte cipher suite request (i32 length, then little-endian fields: wire encryption option at
 * 20, level at 24). The reply carries a type-2 message (version, option, suite id) and a type-12
 * message with the session key wrapped the way DefaultProvider's HandShake unwraps it. From then
 * on both directions travel in blocks of i32 "CESP", i32 length, ciphertext.
 */
package com.altevio.stubs.engine;

import com.altevio.pscs.CipherSpi;
import com.altevio.pscs.CipherSuite;
import com.altevio.pscs.provider.DefaultProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class WireEncryption {

    private static final int MAGIC = 0x43455350;

    InputStream in;
    OutputStream out;

    /**
     * Answers the client's cipher suite request. Encrypts when the client insists (option 1) or
     * leaves it to the server (2) and the server encrypts; otherwise the session stays plain.
     */
    static WireEncryption accept(InputStream rawIn, OutputStream rawOut, boolean serverEncrypts) throws IOException {
        DataInputStream din = new DataInputStream(rawIn);
        byte[] req = new byte[din.readInt()];
        din.readFully(req);
        ByteBuffer r = ByteBuffer.wrap(req).order(ByteOrder.LITTLE_ENDIAN);
        int option = req.length >= 28 ? r.getInt(20) : 0;
        int level = req.length >= 28 ? r.getInt(24) : 2;
        boolean on = option == 1 || (option == 2 && serverEncrypts);
        WireEncryption w = new WireEncryption();
        w.in = rawIn;
        w.out = rawOut;
        try {
            DefaultProvider provider = new DefaultProvider();
            CipherSuite suite = provider.getCipherSuite(level);
            if (suite == null) {
                suite = provider.getCipherSuite(2);
            }
            byte[] key = new byte[Integer.parseInt(suite.getStrength()) / 8];
            new SecureRandom().nextBytes(key);
            byte[] wrapped = on ? wrap(key) : new byte[0];
            ByteBuffer b = ByteBuffer.allocate(4 + 24 + (on ? 8 + wrapped.length : 0)).order(ByteOrder.LITTLE_ENDIAN);
            b.putShort((short) (on ? 2 : 1)).putShort((short) 0);
            b.putInt(24).putInt(2).putShort((short) 3).putShort((short) 0).putInt(0).putInt(on ? 1 : 0).putInt(suite.getId());
            if (on) {
                b.putInt(8 + wrapped.length).putInt(12).put(wrapped);
            }
            DataOutputStream dout = new DataOutputStream(rawOut);
            dout.writeInt(b.capacity());
            dout.write(b.array());
            dout.flush();
            if (on) {
                CipherSpi cipher = provider.getCipher(suite.getSession(), key);
                w.in = new Decrypting(din, cipher);
                w.out = new Encrypting(dout, cipher);
            }
        } catch (GeneralSecurityException | ReflectiveOperationException e) {
            throw new IOException("wire encryption: " + e, e);
        }
        return w;
    }

    /** The inverse of DefaultProvider.HandShake.unwrapKey, with the provider's own key table. */
    private static byte[] wrap(byte[] key) throws GeneralSecurityException, ReflectiveOperationException {
        Field f = DefaultProvider.class.getDeclaredField("KEY_TABLE");
        f.setAccessible(true);
        int[] table = (int[]) f.get(null);
        byte[] k = new byte[16];
        for (int i = 0, pos = 55; i < k.length; i++, pos--) {
            k[i] = (byte) table[pos];
        }
        Cipher c = Cipher.getInstance("Blowfish");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "Blowfish"));
        return c.doFinal(key);
    }

    private static final class Decrypting extends InputStream {
        private final DataInputStream in;
        private final CipherSpi cipher;
        private ByteArrayInputStream plain = new ByteArrayInputStream(new byte[0]);

        Decrypting(DataInputStream in, CipherSpi cipher) {
            this.in = in;
            this.cipher = cipher;
        }

        private boolean fill() throws IOException {
            while (plain.available() == 0) {
                int magic;
                try {
                    magic = in.readInt();
                } catch (java.io.EOFException e) {
                    return false;
                }
                if (magic != MAGIC) {
                    throw new IOException("bad encrypted block");
                }
                byte[] block = new byte[in.readInt()];
                in.readFully(block);
                try {
                    plain = new ByteArrayInputStream(cipher.decrypt(block));
                } catch (GeneralSecurityException e) {
                    throw new IOException(e);
                }
            }
            return true;
        }

        @Override
        public int read() throws IOException {
            return fill() ? plain.read() : -1;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return fill() ? plain.read(b, off, len) : -1;
        }
    }

    private static final class Encrypting extends OutputStream {
        private final DataOutputStream out;
        private final CipherSpi cipher;
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        Encrypting(DataOutputStream out, CipherSpi cipher) {
            this.out = out;
            this.cipher = cipher;
        }

        @Override
        public void write(int b) {
            buf.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            buf.write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            if (buf.size() == 0) {
                return;
            }
            try {
                byte[] c = cipher.encrypt(buf.toByteArray());
                out.writeInt(MAGIC);
                out.writeInt(c.length);
                out.write(c);
                out.flush();
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            buf.reset();
        }
    }
}
