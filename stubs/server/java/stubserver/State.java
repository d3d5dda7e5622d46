/*
 * Stand-in for the platform's servers (its maker's own, not published): the in-memory state the stand-in works
 * on. It is seeded from data.json (users, roles, tags, articles, pending pushes, trading sessions,
 * deposit balances, app and H5 releases) and holds the sessions, the SMS codes and the RSA key pair.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class State {
    public static class User {
        public String userId, account, password, phone, userType, custId, name, company, email, certCode, sex, address, areaId;
        public List<Integer> tags = new ArrayList<>();
        public List<Integer> ignoredTags = new ArrayList<>();
        public List<Integer> read = new ArrayList<>();
    }

    public static class Role {
        public String name;
        public List<String> privileges = new ArrayList<>();
    }

    public static class Tag {
        public int iTagId, iTagCategoryId, iDispOrder;
        public String sTagName;
    }

    /** iColumnId 1 = trade notices, 2 = deal notices, 3 = message centre. */
    public static class Article {
        public int iArticleid, iColumnId;
        public String sTitle, sShortDesc, sCentent, sURL, sAuthor, dPubDate;
    }

    public static class Push {
        public String userId, type;
        public int iArticleId;
    }

    public static class Bond {
        public double capital, freezeAmount, balance;
    }

    /** The APK (h5Name unset) or one H5 bundle; file is relative to data.json's folder. */
    public static class Release {
        public String h5Name, version, downLink, file, enforceTag;
    }

    public List<User> users = new ArrayList<>();
    public Map<String, Role> roles = new HashMap<>();
    public List<Tag> tags = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Push> pushes = new ArrayList<>();
    public List<JsonObject> activities = new ArrayList<>();
    public Map<String, Bond> balances = new HashMap<>();
    public Release apk;
    public List<Release> h5 = new ArrayList<>();

    public transient Map<String, User> sessions = new HashMap<>();
    public transient Map<String, String> codes = new HashMap<>();
    public transient KeyPair keys;
    private transient File dir;
    private transient SecureRandom random = new SecureRandom();

    /** Reads the seed; passwords are kept as the lower-case MD5 hex the app sends. */
    public static State load(String dataFile) throws IOException, GeneralSecurityException {
        File file = new File(dataFile);
        State state = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), State.class);
        for (User user : state.users) {
            user.password = md5(user.password.getBytes(StandardCharsets.UTF_8));
        }
        state.dir = file.getAbsoluteFile().getParentFile();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        state.keys = generator.generateKeyPair();
        return state;
    }

    public User user(String account) {
        for (User user : users) {
            if (user.account.equals(account)) {
                return user;
            }
        }
        return null;
    }

    public User addVisitor(String phone) {
        int last = 10000;
        for (User other : users) {
            last = Math.max(last, Integer.parseInt(other.userId));
        }
        User user = new User();
        user.userId = String.valueOf(last + 1);
        user.account = phone;
        user.phone = phone;
        user.userType = "TOURIST";
        users.add(user);
        return user;
    }

    public String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    public Article article(int id) {
        for (Article article : articles) {
            if (article.iArticleid == id) {
                return article;
            }
        }
        return null;
    }

    /** Makes a 6-digit code for key (an account or a visitor's phone) and "sends" it to phone. */
    public void sendCode(String key, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key, code);
        System.out.println("SMS to " + phone + ": " + code);
    }

    /** True when code is the one sent for key; a matching code is used up. */
    public boolean takeCode(String key, String code) {
        return code != null && codes.remove(key, code);
    }

    public String lastSmsCode(String phoneOrAccount) {
        if (codes.containsKey(phoneOrAccount)) {
            return codes.get(phoneOrAccount);
        }
        for (User user : users) {
            if (phoneOrAccount.equals(user.phone)) {
                return codes.get(user.account);
            }
        }
        return null;
    }

    /** Undoes the app's RSAsecurityUtil.publicKeyDeal(encryptBASE64(text)): base64 RSA text -> text. */
    public String decrypt(String data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] base64Text = cipher.doFinal(Base64.getMimeDecoder().decode(data));
        return new String(Base64.getMimeDecoder().decode(base64Text), StandardCharsets.UTF_8);
    }

    /** MD5 of a release's file, or null when the file is not there (then it is not offered). */
    public String md5Of(Release release) throws IOException {
        File file = new File(dir, String.valueOf(release.file));
        return release.file != null && file.isFile() ? md5(Files.readAllBytes(file.toPath())) : null;
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
