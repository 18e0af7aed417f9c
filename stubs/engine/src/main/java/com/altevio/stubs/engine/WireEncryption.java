/*
 * Stand-in for the database server (not the product): the server side of wire encryption.
 */
package com.altevio.stubs.engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class WireEncryption {
    InputStream in;
    OutputStream out;

    static WireEncryption accept(InputStream in, OutputStream out) throws IOException {
        throw new IOException("wire encryption is not available");
    }
}
