/*
 * Defines cipher suites as shared constants of two kinds: name-only suites that keep just their
 * name and id 0, and component suites built from authentication, session cipher, mode, strength
 * and digest names with ids 0xFD to 0xFF. Context passes the authentication, session and digest
 * names to its provider to get a handshake, cipher and digest. getSuiteById maps only the three
 * component ids back to their constants. toString returns the stored name or rebuilds one from the
 * components.
 */
package com.altevio.pscs;

/**
 * Cipher suite
 */
public class CipherSuite {
    /** No cipher suite has been specified */
    public static final CipherSuite TLS_NULL_WITH_NULL_NULL =
        new CipherSuite( "TLS_NULL_WITH_NULL_NULL" );

    // Cipher Suites using RSA as the Key Exchange Protocol
    public static final CipherSuite TLS_RSA_WITH_NULL_MD5 =
        new CipherSuite( "TLS_RSA_WITH_NULL_MD5" );

    /**
     * Like every suite made from a name alone, this one has id 0 and null components, so
     * getSuiteById never returns it and getJceTransformation gives null.
     */
    public static final CipherSuite TLS_RSA_WITH_NULL_SHA =
        new CipherSuite( "TLS_RSA_WITH_NULL_SHA" );

    public static final CipherSuite TLS_RSA_EXPORT_WITH_RC4_40_MD5 =
        new CipherSuite( "TLS_RSA_EXPORT_WITH_RC4_40_MD5" );

    public static final CipherSuite TLS_RSA_WITH_RC4_128_MD5 =
        new CipherSuite( "TLS_RSA_WITH_RC4_128_MD5" );

    public static final CipherSuite TLS_RSA_WITH_RC4_128_SHA =
        new CipherSuite( "TLS_RSA_WITH_RC4_128_SHA" );

    public static final CipherSuite TLS_RSA_EXPORT_WITH_RC2_CBC_40_MD5 =
        new CipherSuite( "TLS_RSA_EXPORT_WITH_RC2_CBC_40_MD5" );

    public static final CipherSuite TLS_RSA_WITH_IDEA_CBC_SHA =
        new CipherSuite( "TLS_RSA_WITH_IDEA_CBC_SHA" );

    public static final CipherSuite TLS_RSA_EXPORT_WITH_DES40_CBC_SHA =
        new CipherSuite( "TLS_RSA_EXPORT_WITH_DES40_CBC_SHA" );

    public static final CipherSuite TLS_RSA_WITH_DES_CBC_SHA =
        new CipherSuite( "TLS_RSA_WITH_DES_CBC_SHA" );

    public static final CipherSuite TLS_RSA_WITH_3DES_EDE_CBC_SHA =
        new CipherSuite( "TLS_RSA_WITH_3DES_EDE_CBC_SHA" );

    // Ciphersuites using Diffie-Hellman key agreement
    public static final CipherSuite TLS_DH_DSS_EXPORT_WITH_DES40_CBC_SHA =
        new CipherSuite( "TLS_DH_DSS_EXPORT_WITH_DES40_CBC_SHA" );

    public static final CipherSuite TLS_DH_DSS_WITH_DES_CBC_SHA =
        new CipherSuite( "TLS_DH_DSS_WITH_DES_CBC_SHA" );

    public static final CipherSuite TLS_DH_DSS_WITH_3DES_EDE_CBC_SHA =
        new CipherSuite( "TLS_DH_DSS_WITH_3DES_EDE_CBC_SHA" );

    public static final CipherSuite TLS_DH_RSA_EXPORT_WITH_DES40_CBC_SHA =
        new CipherSuite( "TLS_DH_RSA_EXPORT_WITH_DES40_CBC_SHA" );

    public static final CipherSuite TLS_DH_RSA_WITH_DES_CBC_SHA =
        new CipherSuite( "TLS_DH_RSA_WITH_DES_CBC_SHA" );

    public static final CipherSuite TLS_DH_RSA_WITH_3DES_EDE_CBC_SHA =
        new CipherSuite( "TLS_DH_RSA_WITH_3DES_EDE_CBC_SHA" );

    public static final CipherSuite TLS_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA =
        new CipherSuite( "TLS_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA" );

    public static final CipherSuite TLS_DHE_DSS_WITH_DES_CBC_SHA =
        new CipherSuite( "TLS_DHE_DSS_WITH_DES_CBC_SHA" );

    public static final CipherSuite TLS_DHE_DSS_WITH_3DES_EDE_CBC_SHA =
        new CipherSuite( "TLS_DHE_DSS_WITH_3DES_EDE_CBC_SHA" );

    public static final CipherSuite TLS_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA =
        new CipherSuite( "TLS_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA" );

    public static final CipherSuite TLS_DHE_RSA_WITH_DES_CBC_SHA =
        new CipherSuite( "TLS_DHE_RSA_WITH_DES_CBC_SHA" );

    public static final CipherSuite TLS_DHE_RSA_WITH_3DES_EDE_CBC_SHA =
        new CipherSuite( "TLS_DHE_RSA_WITH_3DES_EDE_CBC_SHA" );

    // Ciphersuites that do not require authentication
    public static final CipherSuite TLS_DH_anon_EXPORT_WITH_RC4_40_MD5 =
        new CipherSuite( "TLS_DH_anon_EXPORT_WITH_RC4_40_MD5" );

    public static final CipherSuite TLS_DH_anon_WITH_RC4_128_MD5 =
        new CipherSuite( "TLS_DH_anon_WITH_RC4_128_MD5" );

    public static final CipherSuite TLS_DH_anon_EXPORT_WITH_DES40_CBC_SHA =
        new CipherSuite( "TLS_DH_anon_EXPORT_WITH_DES40_CBC_SHA" );

    public static final CipherSuite TLS_DH_anon_WITH_DES_CBC_SHA =
        new CipherSuite( "TLS_DH_anon_WITH_DES_CBC_SHA" );

    public static final CipherSuite TLS_DH_anon_WITH_3DES_EDE_CBC_SHA =
        new CipherSuite( "TLS_DH_anon_WITH_3DES_EDE_CBC_SHA" );

    // Ciphersuites for new Kerberos cipher suites
    public static final CipherSuite TLS_KRB5_WITH_DES_CBC_SHA =
        new CipherSuite( "TLS_KRB5_WITH_DES_CBC_SHA" );

    public static final CipherSuite TLS_KRB5_WITH_3DES_EDE_CBC_SHA =
        new CipherSuite( "TLS_KRB5_WITH_3DES_EDE_CBC_SHA" );

    public static final CipherSuite TLS_KRB5_WITH_RC4_128_SHA =
        new CipherSuite( "TLS_KRB5_WITH_RC4_128_SHA" );

    public static final CipherSuite TLS_KRB5_WITH_IDEA_CBC_SHA =
        new CipherSuite( "TLS_KRB5_WITH_IDEA_CBC_SHA" );

    public static final CipherSuite TLS_KRB5_WITH_DES_CBC_MD5 =
        new CipherSuite( "TLS_KRB5_WITH_DES_CBC_MD5" );

    public static final CipherSuite TLS_KRB5_WITH_3DES_EDE_CBC_MD5 =
        new CipherSuite( "TLS_KRB5_WITH_3DES_EDE_CBC_MD5" );

    public static final CipherSuite TLS_KRB5_WITH_RC4_128_MD5 =
        new CipherSuite( "TLS_KRB5_WITH_RC4_128_MD5" );

    public static final CipherSuite TLS_KRB5_WITH_IDEA_CBC_MD5 =
        new CipherSuite( "TLS_KRB5_WITH_IDEA_CBC_MD5" );

    public static final CipherSuite TLS_KRB5_EXPORT_WITH_DES_CBC_40_SHA =
        new CipherSuite( "TLS_KRB5_EXPORT_WITH_DES_CBC_40_SHA" );

    public static final CipherSuite TLS_KRB5_EXPORT_WITH_RC2_CBC_40_SHA =
        new CipherSuite( "TLS_KRB5_EXPORT_WITH_RC2_CBC_40_SHA" );

    public static final CipherSuite TLS_KRB5_EXPORT_WITH_RC4_40_SHA =
        new CipherSuite( "TLS_KRB5_EXPORT_WITH_RC4_40_SHA" );

    public static final CipherSuite TLS_KRB5_EXPORT_WITH_DES_CBC_40_MD5 =
        new CipherSuite( "TLS_KRB5_EXPORT_WITH_DES_CBC_40_MD5" );

    public static final CipherSuite TLS_KRB5_EXPORT_WITH_RC2_CBC_40_MD5 =
        new CipherSuite( "TLS_KRB5_EXPORT_WITH_RC2_CBC_40_MD5" );

    public static final CipherSuite TLS_KRB5_EXPORT_WITH_RC4_40_MD5 =
        new CipherSuite( "TLS_KRB5_EXPORT_WITH_RC4_40_MD5" );

    /**
     * Component suites store no name, so toString assembles it: PSCS_KEK + _WITH_ + BLOWFISH +
     * _CBC_40_ + NULL gives PSCS_KEK_WITH_BLOWFISH_CBC_40_NULL, because the session is upper-cased
     * and the null digest prints as NULL.
     */
    public static final CipherSuite PSCS_KEK_WITH_BLOWFISH_CBC_40_NULL =
        new CipherSuite( "PSCS_KEK", "Blowfish", "CBC", "40", null, 0xFD );

    public static final CipherSuite PSCS_KEK_WITH_BLOWFISH_CBC_56_NULL =
        new CipherSuite( "PSCS_KEK", "Blowfish", "CBC", "56", null, 0xFE );

    /**
     * The strength string is read only by getStrength and toString, not by getJceTransformation;
     * the id 0xFF is the key getSuiteById answers to.
     */
    public static final CipherSuite PSCS_KEK_WITH_BLOWFISH_CBC_128_NULL =
        new CipherSuite( "PSCS_KEK", "Blowfish", "CBC", "128", null, 0xFF );

    //
    // Internal data
    //

    private String name;
    /**
     * Final, and 0 for every name-only suite, a value getSuiteById rejects.
     */
    private final int id;
    /**
     * These component names stay null for name-only suites, because their constructor never
     * assigns them.
     */
    private String authentication;
    private String session;
    private String mode;
    private String strength;
    /**
     * A null digest is reported as the string NULL by getDigest and toString.
     */
    private String digest;

    /**
     * Leaves name null, which is how toString and getJceTransformation tell a component suite
     * apart.
     */
    protected CipherSuite( String authentication, String session, String mode, String strength, String digest, int id ) {
        this.id = id;
        this.authentication = authentication;
        this.session = session;
        this.mode = mode;
        this.strength = strength;
        this.digest = digest;
    }

    /**
     * Keeps only the name; id becomes 0 and every component stays null, so getSession, getMode and
     * the like return null for these suites.
     */
    protected CipherSuite( String name ) {
        this.name = name;
        id = 0;
    }

    public int getId() { return id; }

    public String getAuthentication() {
        return authentication;
    }

    public String getSession() {
        return session;
    }

    public String getMode() {
        return mode;
    }

    public String getStrength() {
        return strength;
    }

    /**
     * Also returns NULL for name-only suites; Context passes this string to the provider's
     * getDigest.
     */
    public String getDigest() {
        return (digest == null) ? "NULL" : digest;
    }

    /**
     * Yields session/mode with no padding part, for example Blowfish/CBC; name-only suites give
     * null.
     */
    public String getJceTransformation() {
        return (name != null) ? null : (getSession() + "/" + getMode());
    }

    /**
     * Returns the same shared constant on each call; equals is not overridden, so suites compare
     * by identity and a suite built elsewhere never matches these.
     */
    public static CipherSuite getSuiteById( int id ) throws CipherSuiteNotSupportedException {
        switch( id ) {
        case 0xfd: return PSCS_KEK_WITH_BLOWFISH_CBC_40_NULL;
        case 0xfe: return PSCS_KEK_WITH_BLOWFISH_CBC_56_NULL;
        case 0xff: return PSCS_KEK_WITH_BLOWFISH_CBC_128_NULL;
        // Every other id, including 0, throws, so only the three Blowfish suites can be looked up
        // by id.
        default: throw new CipherSuiteNotSupportedException();
        }
    }

    /**
     * Only the session part is upper-cased; authentication, mode and strength are used as stored.
     */
    public String toString() {
        return (name != null) ? name : (getAuthentication() + "_WITH_" +
                getSession().toUpperCase() + "_" + getMode() + "_" + getStrength() + "_" + getDigest());
    }
}
