/*
 * Stand-in for the certificate server of the vkey SDK (http://.../Manager_Ukey3/services/NAME; the SDK maker's own, not published),
 * part of the stand-in server: user registration, face-check authorizations, certificates issued and renewed by a
 * stand-in SM2 CA for the device's key (from its PKCS#10 request), PIN unlock, and invoice titles, addresses and
 * requests held per user (by ID number); replies are {retCode ("0" ok), retDis, ...}. Also the platform's certificate
 * login memberCenter/SUser006, which checks the SM2 signature against a certificate issued by this stand-in, and the same check
 * of the signed bids of certificate users (checkSignedBid, called by TradePaths).
 */
package stubserver;

import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CertificatePaths {
    /**
     * This provider is used by instance and never added to Security, so every SM2 or SM3 step must
     * be given it through setProvider or getInstance.
     */
    private static final Provider BC = new BouncyCastleProvider();
    private static final X500Name CA_NAME = new X500Name("CN=Stand-in SM2 CA,O=stubserver,C=CN");
    /**
     * The CA is fixed by caKey's seed, so certificates issued before a restart still pass
     * signedFields.
     */
    private static final KeyPair CA = caKey();

    private final State state;
    /** Registrations by login account (contenxtName). */
    private final Map<String, JsonObject> users = new HashMap<>();
    /** Face-check authorizations: token -> account; a token whose check passed is in passed until used. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> passed = new HashSet<>();
    /** Per ID number: "invoiceArray" (titles), "address" and "invoices". */
    private final Map<String, Map<String, List<JsonObject>>> records = new HashMap<>();
    /**
     * One counter serves all record kinds and ID numbers. The first record added gets id "1".
     */
    private int lastId;

    public CertificatePaths(State state) {
        this.state = state;
    }

    /** Issues a certificate (base64 DER, valid a year) to account for the key of a PKCS#10 request (base64 DER). */
    public static String issueCertificate(String account, String p10) throws Exception {
        // The MIME decoder skips line breaks, so a PEM-style wrapped body decodes too.
        JcaPKCS10CertificationRequest request = new JcaPKCS10CertificationRequest(Base64.getMimeDecoder().decode(p10));
        // The request must be signed by the key it carries, so the certificate goes only to a
        // holder of that private key.
        if (!request.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC)
                .build(request.getSubjectPublicKeyInfo()))) {
            throw new GeneralSecurityException("PKCS#10 signature invalid");
        }
        PublicKey key = request.setProvider(BC).getPublicKey();
        long now = System.currentTimeMillis();
        // The CN is the account. signedFields later requires it to equal the account that signs in
        // or bids.
        X500Name subject = new X500NameBuilder().addRDN(BCStyle.C, "CN").addRDN(BCStyle.CN, account).build();
        // The serial is a random positive 64-bit number. Validity starts a minute back, so a
        // device clock slightly behind still accepts it. It ends 365 days on: 365L*24*3600*1000 =
        // 31,536,000,000 ms, past the int range, hence the long.
        return Base64.getEncoder().encodeToString(new JcaX509v3CertificateBuilder(CA_NAME,
                new BigInteger(64, new SecureRandom()), new Date(now - 60_000), new Date(now + 365L * 24 * 3600 * 1000),
                subject, key)
                .addExtension(Extension.subjectKeyIdentifier, false, new JcaX509ExtensionUtils().createSubjectKeyIdentifier(key))
                .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation))
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(CA.getPrivate())).getEncoded());
    }

    /**
     * memberCenter/SUser006: the member whose certificate, issued by this stand-in to loginAccount, signed (PKCS#7, data attached)
     * "channelCode=..&loginAccount=RSA(account)&uuid=.." matching the request. Throws IllegalArgumentException with
     * the message for the user otherwise.
     */
    public State.User certificateLogin(JsonObject req) {
        String account = str(req, "loginAccount");
        Map<String, String> fields = signedFields(account, str(req, "signCert"), str(req, "signData"));
        try {
            // The signed channelCode and uuid must equal the request's, and the signed
            // loginAccount must decrypt to the plain loginAccount.
            if (!str(req, "channelCode").equals(fields.get("channelCode")) || !str(req, "uuid").equals(fields.get("uuid"))
                    || !account.equals(state.decrypt(fields.get("loginAccount")))) {
                throw new IllegalArgumentException("签名内容与请求不符");
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("证书验证失败");
        }
        State.User user = state.user(account);
        // Tourist accounts cannot sign in by certificate.
        if (user == null || "TOURIST".equals(user.userType)) {
            throw new IllegalArgumentException("账号不存在");
        }
        return user;
    }

    /**
     * The fields of the "name=value&..." data that signData (PKCS#7 SignedData, base64, data attached) carries, when
     * it was signed with the key of signCert, a certificate issued by this stand-in to account and valid now; throws
     * IllegalArgumentException("证书验证失败") otherwise.
     */
    static Map<String, String> signedFields(String account, String signCert, String signData) {
        try {
            X509CertificateHolder cert = new X509CertificateHolder(Base64.getMimeDecoder().decode(signCert));
            CMSSignedData signed = new CMSSignedData(Base64.getMimeDecoder().decode(signData));
            // Only the first signer is checked. A SignedData with no signer throws here and is
            // reported as 证书验证失败.
            SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
            if (!cert.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(CA.getPublic()))
                    || !cert.isValidOn(new Date()) || !cn(cert.getSubject()).equals(account) || !signer.getSID().match(cert)
                    || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert))) {
                throw new IllegalArgumentException("证书验证失败");
            }
            Map<String, String> fields = new HashMap<>();
            // Detached data has no content here and fails. "a=1&b=x=y" gives a→"1" and b→"x=y":
            // only the first '=' splits, and values are not URL-decoded. A repeated name keeps its
            // last value, and a field without '=' fails.
            for (String field : new String((byte[]) signed.getSignedContent().getContent(), StandardCharsets.UTF_8).split("&")) {
                fields.put(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
            }
            return fields;
        } catch (Exception e) {
            throw new IllegalArgumentException("证书验证失败");
        }
    }

    /**
     * A bid (targets/MTar014) that carries sign data must be signed with the bidder's certificate over the values it
     * sends; throws a Refusal with the message for the user otherwise. Returns whether the bid was signed.
     */
    static boolean checkSignedBid(JsonObject req, State.User user) throws StubServer.Refusal {
        // An unsigned bid passes here unchecked. The caller acts on the false.
        if (empty(str(req, "signData"))) {
            return false;
        }
        Map<String, String> fields;
        try {
            fields = signedFields(user.account, str(req, "signCert"), str(req, "signData"));
        } catch (IllegalArgumentException e) {
            throw new StubServer.Refusal(e.getMessage());
        }
        // Each name must be present on both sides. A missing one refuses the bid, since same() is
        // false on null.
        for (String name : new String[]{"activityNum", "amount", "biddingPrice", "channelCode", "custCode",
                "loginAccount", "objectNum", "userCode"}) {
            if (!same(fields.get(name), str(req, name))) {
                throw new StubServer.Refusal("签名内容与请求不符");
            }
        }
        return true;
    }

    /** Answers a POST to .../Manager_Ukey3/services/NAME. */
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject reply;
        // The maps here are plain HashMaps, so each request is answered while holding the lock on
        // state.
        synchronized (state) {
            try {
                // An empty body is read as {}. A body that is not a JSON object gives retCode "1".
                JsonObject req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                // Only the last path segment names the service.
                reply = answer(path.substring(path.lastIndexOf('/') + 1).trim(), req);
            } catch (Exception e) {
                e.printStackTrace();
                reply = reply("1", "请求处理失败");
            }
        }
        System.out.println(path + " -> " + reply.get("retCode").getAsString());
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length is in bytes: each Chinese character of retDis takes 3 in UTF-8.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String name, JsonObject req) throws Exception {
        String account = str(req, "account");
        switch (name) {
            case "userRegister": {
                String login = str(req, "contenxtName");
                if (empty(login) || empty(str(req, "name")) || empty(str(req, "idNo"))) {
                    return reply("1", "注册信息不完整");
                }
                if (users.containsKey(login)) {
                    return reply("1", "该账户已注册");
                }
                // The whole request is kept, not only the checked fields.
                users.put(login, req);
                return reply("0", "注册成功");
            }
            case "userStatus": {
                JsonObject user = users.get(account);
                if (user == null) {
                    return reply("0020025", "账户号不存在");
                }
                if (!str(user, "name").equals(str(req, "name")) || !str(user, "idNo").equals(str(req, "idNo"))) {
                    return reply("1", "姓名或身份证号与注册信息不符");
                }
                return reply("0", "账户已注册");
            }
            case "authorize":
            case "recoverAuthorize":
            case "delayAuthorize": {
                if (!users.containsKey(account)) {
                    return reply("0020025", "账户号不存在");
                }
                // Each call adds a new 32-hex token. Earlier ones stay valid.
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, account);
                JsonObject reply = reply("0", "授权成功");
                reply.addProperty("token", token);
                return reply;
            }
            case "faceVerification":
            case "recoverFaceVerification":
            case "delayFaceVerification": {
                String token = str(req, "token");
                // The token must have been issued to this same account.
                if (account == null || !account.equals(tokens.get(token)) || !allPassed(str(req, "facialResult"))) {
                    return reply("1", "人脸识别未通过");
                }
                passed.add(token);
                return reply("0", "人脸识别通过");
            }
            case "downCert":
            case "delayDownCert": {
                if (!faceChecked(req)) {
                    return reply("1", "请先通过人脸识别");
                }
                JsonObject reply = reply("0", "证书下载成功");
                // The certificate is issued to the request's account, which becomes its CN.
                reply.addProperty("signCert", issueCertificate(account, str(req, "p10")));
                return reply;
            }
            case "recoverPwd":
                // This only spends the token. No other state changes.
                return faceChecked(req) ? reply("0", "PIN码已解锁") : reply("1", "请先通过人脸识别");
            case "invoiceTitle":
                return records(req, "invoiceArray");
            case "address":
                return records(req, "address");
            case "applyInvoice": {
                // Both are looked up only under the request's own ID number.
                JsonObject title = find(list(str(req, "idNo"), "invoiceArray"), str(req, "titleId"));
                JsonObject address = find(list(str(req, "idNo"), "address"), str(req, "addressId"));
                if (title == null || address == null) {
                    return reply("1", "发票抬头或地址不存在");
                }
                JsonObject invoice = req.deepCopy();
                invoice.add("title", title);
                invoice.add("address", address);
                list(str(req, "idNo"), "invoices").add(invoice);
                return reply("0", "开票申请已提交");
            }
            default:
                return reply("1", "没有该服务");
        }
    }

    /** action "1" lists, "2" adds, "3" edits, "4" deletes (by id) the records of the request's ID number. */
    private JsonObject records(JsonObject req, String kind) {
        if (empty(str(req, "idNo"))) {
            return reply("1", "身份证号不能为空");
        }
        List<JsonObject> list = list(str(req, "idNo"), kind);
        // The stored record is the request without idNo and action. An edit keeps the id the
        // client sent.
        JsonObject record = req.deepCopy();
        record.remove("idNo");
        record.remove("action");
        // This gives -1 when no record has that id. Stored records are never null, so
        // indexOf(null) finds none.
        int at = list.indexOf(find(list, str(req, "id")));
        // A missing action gives "null" and falls to the default reply.
        switch (String.valueOf(str(req, "action"))) {
            case "1": {
                JsonArray array = new JsonArray();
                list.forEach(array::add);
                JsonObject reply = reply("0", "查询成功");
                reply.add(kind, array);
                return reply;
            }
            case "2":
                // This overwrites any id the client sent.
                record.addProperty("id", String.valueOf(++lastId));
                list.add(record);
                return reply("0", "添加成功");
            case "3":
                if (at < 0) {
                    return reply("1", "记录不存在");
                }
                list.set(at, record);
                return reply("0", "修改成功");
            case "4":
                if (at < 0) {
                    return reply("1", "记录不存在");
                }
                list.remove(at);
                return reply("0", "删除成功");
            default:
                return reply("1", "不支持的操作");
        }
    }

    private List<JsonObject> list(String idNo, String kind) {
        return records.computeIfAbsent(idNo, k -> new HashMap<>()).computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject record : list) {
            if (str(record, "id").equals(id)) {
                return record;
            }
        }
        return null;
    }

    /** A face check the server authorized for the request's account has passed; the token is used up. */
    private boolean faceChecked(JsonObject req) {
        String token = str(req, "token");
        // tokens.remove runs whenever an account is given, so a token gets one try. A call made
        // before its face check passed, or with another account, uses it up, and a fresh
        // authorization is needed.
        return str(req, "account") != null && str(req, "account").equals(tokens.remove(token)) && passed.remove(token);
    }

    /** The face-check result holds actions only, each passed ("result" YES). */
    private static boolean allPassed(String facialResult) {
        // No result (null) or an empty array fails. [{"result":"YES"},{"result":"NO"}] fails too.
        JsonArray actions = facialResult == null ? new JsonArray() : JsonParser.parseString(facialResult).getAsJsonArray();
        for (JsonElement action : actions) {
            if (!"YES".equals(str(action.getAsJsonObject(), "result"))) {
                return false;
            }
        }
        return actions.size() > 0;
    }

    /** The CA key comes from a fixed seed, so every process of the stand-in has the same CA. */
    private static KeyPair caKey() {
        try {
            SecureRandom seed = SecureRandom.getInstance("SHA1PRNG");
            seed.setSeed("stubserver SM2 CA".getBytes(StandardCharsets.UTF_8));
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
            generator.initialize(new ECGenParameterSpec("sm2p256v1"), seed);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String cn(X500Name name) {
        // Only the first CN is read. A subject without a CN throws, which signedFields reports as
        // 证书验证失败.
        return IETFUtils.valueToString(name.getRDNs(BCStyle.CN)[0].getFirst().getValue());
    }

    private static JsonObject reply(String code, String dis) {
        JsonObject reply = new JsonObject();
        reply.addProperty("retCode", code);
        reply.addProperty("retDis", dis);
        return reply;
    }

    /** The same text, or the same number however written (the app signs 1005.0 where JSON may carry 1005). */
    private static boolean same(String signed, String sent) {
        if (signed == null || sent == null) {
            return false;
        }
        try {
            // compareTo is used, not equals: BigDecimal.equals also compares scale, so 1005.0 and
            // 1005 would differ.
            return new BigDecimal(signed).compareTo(new BigDecimal(sent)) == 0;
        } catch (NumberFormatException e) {
            // When either side is not a number, the values are compared as plain text.
            return signed.equals(sent);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
