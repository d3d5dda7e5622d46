/*
 * Stand-in for the native SM2 library "zdya" behind com.bravazo.CertDLL.SM2CertDLL (native code, which cannot load in the JVM that runs Robolectric): a Robolectric
 * shadow that does the SM2 work in Java with Bouncy Castle (curve sm2p256v1, SM3withSM2), for the natives that
 * ZDYAUnitrust calls. A key container (the "key" and "pfxData" arguments) is a base64 PKCS#12 holding one SM2 key
 * under the PIN; a certificate is base64 DER. A failure returns null (or a non-zero code) and sets
 * GetErrorCode/GetErrorMessage: 1 wrong PIN, 2 anything else. Register it in robolectric.properties
 * (shadows=com.bravazo.CertDLL.stubs.ShadowSM2CertDLL); Robolectric then instruments SM2CertDLL, which turns its
 * System.loadLibrary("zdya") into a no-op.
 */
package com.bravazo.CertDLL.stubs;

import com.bravazo.CertDLL.SM2CertDLL;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

@Implements(SM2CertDLL.class)
public class ShadowSM2CertDLL {
    private static final Provider BC = new BouncyCastleProvider();

    private int errorCode;
    private String errorMessage;

    @Implementation
    protected int GetErrorCode() {
        return errorCode;
    }

    @Implementation
    protected String GetErrorMessage() {
        return errorMessage;
    }

    /** 0 when password opens the key in pfxData. */
    @Implementation
    protected int verifyPwd(String pfxData, String password) {
        return open(pfxData, password) != null ? 0 : errorCode;
    }

    /** pfxData with its key stored under newPassword instead. */
    @Implementation
    protected String updatePwd(String pfxData, String oldPassword, String newPassword) {
        KeyStore store = open(pfxData, oldPassword);
        try {
            if (store == null) {
                return null;
            }
            String alias = store.aliases().nextElement();
            return save(alias, (PrivateKey) store.getKey(alias, oldPassword.toCharArray()), store.getCertificate(alias),
                    newPassword);
        } catch (Exception e) {
            return fail(2, e.toString());
        }
    }

    /** A new SM2 key pair: a container holding its private key under pwd, with a self-signed certificate CN=key. */
    @Implementation
    protected String genKeyPair(String key, String pwd) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
            generator.initialize(new ECGenParameterSpec("sm2p256v1"));
            KeyPair pair = generator.generateKeyPair();
            X500Name name = new X500NameBuilder().addRDN(BCStyle.CN, key).build();
            Date now = new Date();
            X509Certificate cert = new JcaX509CertificateConverter().setProvider(BC).getCertificate(
                    new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now.getTime()), now,
                            new Date(now.getTime() + 3650L * 24 * 3600 * 1000), name, pair.getPublic())
                            .build(signer(pair.getPrivate())));
            return save(key, pair.getPrivate(), cert, pwd);
        } catch (Exception e) {
            return fail(2, e.toString());
        }
    }

    /** A PKCS#10 request (base64 DER) for the key in key, subject C, ST, L, O, CN without the empty ones; caCertPath is not read. */
    @Implementation
    protected String genP10(String key, String pwd, String caCertPath, String C, String S, String L, String O,
                            String CN) {
        KeyStore store = open(key, pwd);
        try {
            if (store == null) {
                return null;
            }
            X500NameBuilder name = new X500NameBuilder();
            ASN1ObjectIdentifier[] types = {BCStyle.C, BCStyle.ST, BCStyle.L, BCStyle.O, BCStyle.CN};
            String[] values = {C, S, L, O, CN};
            for (int i = 0; i < types.length; i++) {
                if (values[i] != null && !values[i].isEmpty()) {
                    name.addRDN(types[i], values[i]);
                }
            }
            String alias = store.aliases().nextElement();
            return encode(new JcaPKCS10CertificationRequestBuilder(name.build(), store.getCertificate(alias).getPublicKey())
                    .build(signer((PrivateKey) store.getKey(alias, pwd.toCharArray()))).getEncoded());
        } catch (Exception e) {
            return fail(2, e.toString());
        }
    }

    /**
     * The SM2 signature of the data given in base64, as PKCS#7 SignedData (base64 DER) naming the signer by the
     * key identifier of its public key; signed attaches the data.
     */
    @Implementation
    protected String SM2Sign(String base64, String key, String pwd, boolean signed) {
        KeyStore store = open(key, pwd);
        try {
            if (store == null) {
                return null;
            }
            String alias = store.aliases().nextElement();
            byte[] keyId = new JcaX509ExtensionUtils()
                    .createSubjectKeyIdentifier(store.getCertificate(alias).getPublicKey()).getKeyIdentifier();
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                    .build(signer((PrivateKey) store.getKey(alias, pwd.toCharArray())), keyId));
            return encode(generator.generate(new CMSProcessableByteArray(decode(base64)), signed).getEncoded());
        } catch (Exception e) {
            return fail(2, e.toString());
        }
    }

    /**
     * Field method of the certificate given in pfxData: 0 holder (CN), 1 issuer (CN), 2 serial number (hex),
     * 3 version, 4 signature algorithm, 5 valid from, 6 valid to, 7 subject; InfoName is not read.
     */
    @Implementation
    protected String CertParser(String pfxData, int method, String InfoName) {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                    .generateCertificate(new ByteArrayInputStream(decode(pfxData)));
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            switch (method) {
                case 0:
                    return cn(cert.getSubjectX500Principal());
                case 1:
                    return cn(cert.getIssuerX500Principal());
                case 2:
                    return cert.getSerialNumber().toString(16).toUpperCase();
                case 3:
                    return "V" + cert.getVersion();
                case 4:
                    return cert.getSigAlgName();
                case 5:
                    return date.format(cert.getNotBefore());
                case 6:
                    return date.format(cert.getNotAfter());
                case 7:
                    return cert.getSubjectX500Principal().getName();
                default:
                    return fail(2, "no field " + method);
            }
        } catch (Exception e) {
            return fail(2, e.toString());
        }
    }

    /** The key store in a container, or null (error 1) when pwd does not open it. */
    private KeyStore open(String container, String pwd) {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12", BC);
            store.load(new ByteArrayInputStream(decode(container)), pwd.toCharArray());
            return store;
        } catch (IOException e) {
            fail(1, "PIN码错误");
            return null;
        } catch (Exception e) {
            fail(2, e.toString());
            return null;
        }
    }

    private static String save(String alias, PrivateKey key, Certificate cert, String pwd) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12", BC);
        store.load(null, null);
        store.setKeyEntry(alias, key, pwd.toCharArray(), new Certificate[]{cert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, pwd.toCharArray());
        return encode(out.toByteArray());
    }

    private static ContentSigner signer(PrivateKey key) throws Exception {
        return new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(key);
    }

    private static String cn(X500Principal principal) {
        return IETFUtils.valueToString(X500Name.getInstance(principal.getEncoded()).getRDNs(BCStyle.CN)[0]
                .getFirst().getValue());
    }

    private String fail(int code, String message) {
        errorCode = code;
        errorMessage = message;
        return null;
    }

    private static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
