package com.altevio.jdbc.lna;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * LNAEnvironment
 *
 *
 */
public class LNAEnvironment extends LNAObject {

    private static Hashtable encMappings = new Hashtable();

    static {

        encMappings.put("CP932", "MS932");
        encMappings.put("EUCJP", "EUC_JP");
        encMappings.put("UTF-8", "UTF8");
        encMappings.put("ISO8859_1", "ISO8859_1");
        encMappings.put("ASCII", "ASCII");

        encMappings.put("CP437", "Cp437");
        encMappings.put("CP737", "Cp737");
        encMappings.put("CP775", "Cp775");
        encMappings.put("CP850", "Cp850");
        encMappings.put("CP852", "Cp852");
        encMappings.put("CP855", "Cp855");
        encMappings.put("CP857", "Cp857");
        encMappings.put("CP858", "Cp858");
        encMappings.put("CP862", "Cp862");
        encMappings.put("CP866", "Cp866");
        encMappings.put("CP1250", "Cp1250");
        encMappings.put("CP1251", "Cp1251");
        encMappings.put("CP1252", "Cp1252");
        encMappings.put("CP1253", "Cp1253");
        encMappings.put("CP1254", "Cp1254");
        encMappings.put("CP1255", "Cp1255");
        encMappings.put("CP1256", "Cp1256");
        encMappings.put("CP1257", "Cp1257");
        encMappings.put("CP1258", "Cp1258");

        encMappings.put("437", "Cp437");
        encMappings.put("737", "Cp737");
        encMappings.put("775", "Cp775");
        encMappings.put("850", "Cp850");
        encMappings.put("852", "Cp852");
        encMappings.put("855", "Cp855");
        encMappings.put("857", "Cp857");
        encMappings.put("858", "Cp858");
        encMappings.put("862", "Cp862");
        encMappings.put("866", "Cp866");
        encMappings.put("932", "MS932");
        encMappings.put("1250", "Cp1250");
        encMappings.put("1251", "Cp1251");
        encMappings.put("1252", "Cp1252");
        encMappings.put("1253", "Cp1253");
        encMappings.put("1254", "Cp1254");
        encMappings.put("1255", "Cp1255");
        encMappings.put("1256", "Cp1256");
        encMappings.put("1257", "Cp1257");
        encMappings.put("1258", "Cp1258");
        encMappings.put("EUC-JP", "EUC_JP");

    }

    /**
     * Construct a LNAEnvironment
     *
     * @param session parent Session
     */
    public LNAEnvironment(LNASession session) {
        super(session);
    }

    /**
     * close
     *
     * @throws SQLException
     */
    @Override
    public void close() throws SQLException {
        if (!isClosed()) {
            super.close();
            try {
                d_session.close();
            }
            catch (IOException ioe) {
                throw new SQLException(ioe.toString());
            }
        }
    }

    /**
     * isClosed
     * @return boolean
     */
    @Override
    public boolean isClosed() {
        return d_session.isClosed();
    }

    /**
     * connect
     *
     * @param connectString String
     * @throws SQLException
     * @return LNAConnection
     */
    public LNAConnection connect(String connectString) throws SQLException {
        d_errorsCleared = false;
        try {
            // encrypt the connect strings with a time derived salt
            byte[] b2 = connectString.getBytes(getEncoding());
            final int size = b2.length;
            byte[] bs = new byte[size + 2];
            long time = System.currentTimeMillis();
            bs[0] = (byte) (time & 0xFF);
            bs[1] = (byte) ((time >>> 8) & 0xFF);
            System.arraycopy(b2, 0, bs, 2, size);
            encrypt(bs);
            LNARequest req = new LNARequest(this);
            req.setFunction(LNAConstants.RPC_ConnectMP1);
            // send the encrypted connect string
            req.writeBytes(bs);
            req.writeInt(8192);
            LNAResponse resp = d_session.request(req);
            LNAConnection conn = new LNAConnection(this);
            conn.readFrom(resp);
            // get the encoded connect strings
            byte[] outputConnectString = conn.getConnInfo().d_outputConnectString;
            // decrypt the connect strings
            decrypt(outputConnectString);
            // create a new array skipping the salt bytes
            byte[] bytes = new byte[outputConnectString.length - 2];
            System.arraycopy(outputConnectString, 2, bytes, 0, bytes.length);
            // search for CODEPAGE= in the connect string
            String modifiedCodePage = "";
            int idx = search(bytes, "CODEPAGE=".getBytes(), 0);
            if (idx != -1) {
                int endidx = search(bytes, ";".getBytes(), idx + 1);
                if (endidx != -1) {
                    modifiedCodePage = new String(bytes, idx + 1, endidx - idx - 1);
                }
            }
            String translatedCodePage = (String) encMappings.get(modifiedCodePage);
            if (translatedCodePage == null) {
                if (modifiedCodePage.length() == 0) {
                    conn.setServerEncoding("UTF-8");
                }
                else {
                    conn.setServerEncoding(modifiedCodePage);
                }
            }
            else {
                conn.setServerEncoding(translatedCodePage);
            }
            try {
                if (resp.getReturnCode() == LNAConstants.LNA_ServerError) {
                    // get the error on the connection
                    conn.checkError(resp);
                }
                // check the error on the environment
                checkError(resp);
                return conn;
            }
            catch (SQLException sqe) {
                // unable to return the connection,
                // so close it.
                conn.close();
                throw sqe;
            }
        }
        catch (IOException ioe) {
            throw new SQLException(ioe.toString());
        }
    }


    /***************************************************************************************
     *
     *                        encryption / decryption
     *
     ****************************************************************************************/

    /**
     * Recursive GCD function.
     *
     * @param p First value
     * @param q Second value
     * @return int The GCD
     */
    private static int gcd(int p, int q) {
        return (0 == p ? q : (0 == q ? p : (p > q ? gcd(p % q, q) : gcd(p, q % p))));
    }

    /**
     * Munge function.
     *
     * @param value    The starting input value
     * @param position A second value
     * @return int The munged value
     */
    private static byte munge(byte value, int position) {
        return (byte) (value << (value + position & 0x07) | value >> (~(value + position) & 0x07));
    }

    /**
     * Encrypt a connect string (including its salt bytes) in place.
     *
     * @param string The byte array to encrypt
     */
    private static void encrypt(byte[] string) {
        int n = string.length;
        for (int j = 1; j < n; j++) {
            /* only steps coprime with the length are used */
            if (gcd(j, n) > 1)
                continue;
            for (int k1 = 0, k2 = 0; (k2 = (k2 + j) % n) != 0; k1 = k2) {
                string[k2] = (byte) (string[k2] ^ munge(string[k1], k2));
            }
        }
        for (int l = 1; l < n; l++)
            string[0] = (byte) (string[0] ^ string[l]);
    }

    /**
     * Decrypt a connect string (including its salt bytes).
     * Changes the connect string bytes in place
     *
     * @param string The byte array to decrypt
     */
    private static void decrypt(byte[] string) {
        int n = string.length;
        /* undo the XOR of byte [0] with the other bytes */
        for (int k = 1; k < n; k++)
            string[0] = (byte) (string[0] ^ string[k]);
        for (int i = n - 1; i > 0; i--) {
            /* only steps coprime with the length are used */
            if (gcd(i, n) > 1)
                continue;
            for (int k1 = n - i, k2; k1 != 0; k1 = k2) {
                k2 = (k1 - i + n) % n;
                string[k1] = (byte) (string[k1] ^ munge(string[k2], k1));
            }
        }
    }

    /**
     * Returns the index of the last byte of the first match of sig
     * in output at or after start, or -1.
     */
    int search(byte[] output, byte[] sig, int start) {
        int outputLength = output.length;
        int sigLength = sig.length;
        int pos = 0;
        for (int i = start; i < outputLength; i++) {
            if (output[i] == sig[pos]) {
                pos++;
            }
            else {
                if /* the byte does not match, but it matches the start of the sig */
                (output[i] == sig[0]) {
                    pos = 1;
                }
                else {
                    pos = 0;
                }
            }
            if (pos == sigLength) {
                return i;
            }
        }
        return -1;
    }

}
